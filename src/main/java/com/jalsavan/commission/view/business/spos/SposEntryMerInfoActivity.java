/*
 * Collects a merchant's store and contact details, merges them with the identity, account and
 * license values passed in from the previous step, and posts everything to create a merchant.
 * initOther reads those extras, and initListener loads the fee and settlement settings, which are
 * shown read-only. The text watchers and the two picker results call updateSubmitState, which
 * enables submit only when all eight required fields are non-blank. submit checks the phone number
 * and email, asks for confirmation, then submitMerchant posts the form and opens the picture
 * upload page on success. Requesting an SMS code starts a 60-second countdown on a background
 * thread that updates the button through a main-thread Handler and stops when codeCountingDown
 * turns false.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// SPOS进件 - 填写商户信息
public class SposEntryMerInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Enabled only while updateSubmitState finds every required field non-blank after trimming;
     * onClick routes it to submit.
     */
    private TextView submitButton;

    private EditText signEdit;              // 店铺名称
    /**
     * Each clear-button layout is shown only while its field has text, toggled by that field's
     * watcher in initData.
     */
    private LinearLayout clearSignLayout;

    private EditText peopleEdit;            // 联系人姓名
    private LinearLayout clearPeopleLayout;

    private EditText phoneEdit;             // 手机号码
    private LinearLayout clearPhoneLayout;

    private EditText verifyEdit;            // 短信验证码
    private LinearLayout clearVerifyLayout;
    /**
     * Disabled and greyed while a countdown runs; its text shows the seconds left, and the Handler
     * restores it when the countdown ends.
     */
    private TextView getVerifyButton;

    private EditText emailEdit;             // 邮箱
    private LinearLayout clearEmailLayout;

    /**
     * Never typed into by a watcher-tracked path: it is filled only from the type picker's result
     * with the third-level name.
     */
    private EditText merTypeEdit;           // 商户类型
    private TextView chooseMerTypeView;
    /**
     * Filled from the address picker as province, city and county names joined by spaces; the
     * matching ids are kept separately for submission.
     */
    private EditText merAddrEdit;           // 商户地址
    private TextView chooseMerAddrView;
    private EditText merDetailAddrEdit;     // 详细地址
    private LinearLayout clearDetailAddrLayout;

    /**
     * Label switches between "收起" and "展开" to match whether productInfoLayout is visible.
     */
    private TextView toggleProductInfoView;

    private TextView plusView;
    private TextView minusView;
    private TextView terminalNumView;
    /**
     * Kept between 1 and 10 inclusive by the minus and plus handlers; submitMerchant sends the
     * displayed text of terminalNumView, which mirrors this value.
     */
    private int terminalCount = 1;

    private LinearLayout productInfoLayout;

    /**
     * The views from here to the scan rates are display-only and are filled by loadTradeConfig;
     * nothing on this page reads them back.
     */
    private TextView settleCycleView;
    private TextView settleCycle2View;
    private TextView debitCardRateView;     // 借记卡费率
    private TextView debitCardRate2View;
    private TextView debitCardLimitView;
    private TextView creditCardRateView;    // 信用卡费率
    private TextView scanNormalRateView;    // 扫码普通费率
    private TextView scanReduceRateView;    // 扫码优惠费率

    /**
     * merType and settleType come from the extras as ints, defaulting to 0 when absent; they are
     * sent as incomType and stlSign and forwarded to the upload page.
     */
    private int merType;
    private int settleType;
    /**
     * The string values below are copied from the extras with "" as the default and sent unchanged
     * in submitMerchant.
     */
    private String inAccount;
    private String settleAccount;
    private String idcard;
    private String idcardDueDate;
    private String openBankNo;
    private String legalName;
    private String legalIdcard;
    private String legalIdcardDueDate;
    private String licenseName;
    private String licenseAddr;
    private String licenseDueDate;
    private String licenseNo;

    /**
     * The ids stay "" until a picker returns RESULT_OK; submitMerchant sends whatever is stored
     * here.
     */
    private String provinceId = "";     // 省
    private String cityId = "";         // 市
    private String countyId = "";       // 区/县
    private String mccOneId = "";       // 一级MCC
    private String mccTwoId = "";       // 二级MCC
    private String mccThreeId = "";     // 三级MCC

    /**
     * Starts as true, so the first toggle press collapses the product info section.
     */
    private boolean productInfoExpanded = true;   // 产品信息是否展开中

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_mer_info;
    }

    @Override
    protected void initView() {
        // Sets the title bar text; the second argument is passed through to the base class.
        setTitleBar("商户信息", true);

        // All views are looked up here; initData attaches listeners to them, so it depends on this
        // lookup having run first.
        submitButton = (TextView) findViewById(R.id.txt_submit);

        signEdit = (EditText) findViewById(R.id.edit_sign);
        peopleEdit = (EditText) findViewById(R.id.edit_people);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        merTypeEdit = (EditText) findViewById(R.id.edit_mer_type);
        merAddrEdit = (EditText) findViewById(R.id.edit_mer_addr);
        merDetailAddrEdit = (EditText) findViewById(R.id.edit_mer_detail_addr);
        verifyEdit = (EditText) findViewById(R.id.edit_verify);

        clearSignLayout = (LinearLayout) findViewById(R.id.lLayout_del_sign);
        clearPeopleLayout = (LinearLayout) findViewById(R.id.lLayout_del_people);
        clearPhoneLayout = (LinearLayout) findViewById(R.id.lLayout_del_phone);
        clearVerifyLayout = (LinearLayout) findViewById(R.id.lLayout_del_verify);
        clearEmailLayout = (LinearLayout) findViewById(R.id.lLayout_del_email);
        productInfoLayout = (LinearLayout) findViewById(R.id.lLayout_product_info);
        getVerifyButton = (TextView) findViewById(R.id.txt_get_verify);
        chooseMerTypeView = (TextView) findViewById(R.id.txt_choose_mer_type);
        clearDetailAddrLayout = (LinearLayout) findViewById(R.id.lLayout_del_mer_detail_addr);
        chooseMerAddrView = (TextView) findViewById(R.id.txt_choose_mer_addr);
        toggleProductInfoView = (TextView) findViewById(R.id.txt_close_product_info);

        plusView = (TextView) findViewById(R.id.txt_plus);
        minusView = (TextView) findViewById(R.id.txt_minus);
        terminalNumView = (TextView) findViewById(R.id.txt_terminal_num);

        settleCycleView = (TextView) findViewById(R.id.txt_settle_cycle);
        settleCycle2View = (TextView) findViewById(R.id.txt_settle_cycle_2);
        debitCardRateView = (TextView) findViewById(R.id.txt_debit_card_rate);
        debitCardRate2View = (TextView) findViewById(R.id.txt_debit_card_rate_2);
        debitCardLimitView = (TextView) findViewById(R.id.txt_debit_card_limit);
        creditCardRateView = (TextView) findViewById(R.id.txt_credit_card_rate);
        scanNormalRateView = (TextView) findViewById(R.id.txt_scan_normal_rate);
        scanReduceRateView = (TextView) findViewById(R.id.txt_scan_reduce_rate);
    }

    @Override
    protected void initData() {
        // This activity handles every click itself and tells the views apart by id in onClick.
        submitButton.setOnClickListener(this);
        clearSignLayout.setOnClickListener(this);
        clearSignLayout.setOnClickListener(this);
        clearPeopleLayout.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearEmailLayout.setOnClickListener(this);
        clearVerifyLayout.setOnClickListener(this);
        clearDetailAddrLayout.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);
        chooseMerTypeView.setOnClickListener(this);
        chooseMerAddrView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        toggleProductInfoView.setOnClickListener(this);

        // Each of the six watchers follows the same pattern: show the clear button while the field
        // has text, then recompute whether submit is allowed. The type and address fields have no
        // watcher, so onActivityResult calls updateSubmitState itself after filling them.
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so a field holding only spaces still shows its clear
                // button, although updateSubmitState treats it as empty.
                if (s.length() > 0) {
                    clearSignLayout.setVisibility(View.VISIBLE);
                } else {
                    clearSignLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        peopleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPeopleLayout.setVisibility(View.VISIBLE);
                } else {
                    clearPeopleLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearEmailLayout.setVisibility(View.VISIBLE);
                } else {
                    clearEmailLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearVerifyLayout.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        merDetailAddrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearDetailAddrLayout.setVisibility(View.VISIBLE);
                } else {
                    clearDetailAddrLayout.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
    }

    @Override
    protected void initOther() {
        // Reads the values chosen on the previous step; getString with a default returns "" for a
        // missing key, and getInt returns 0.
        Bundle bundle = getIntent().getExtras();
        merType = bundle.getInt("sposMerType");
        settleType = bundle.getInt("sposSettleType");
        inAccount = bundle.getString("inAccount", "");
        settleAccount = bundle.getString("settleAccount", "");
        idcard = bundle.getString("idcard", "");
        idcardDueDate = bundle.getString("idcardDueDate", "");
        openBankNo = bundle.getString("openBankNo", "");
        legalName = bundle.getString("legalName", "");
        legalIdcard = bundle.getString("legalIdcard", "");
        legalIdcardDueDate = bundle.getString("legalIdcardDueDate", "");
        licenseName = bundle.getString("licenseName", "");
        licenseAddr = bundle.getString("licenseAddr", "");
        licenseDueDate = bundle.getString("licenseDueDate", "");
        licenseNo = bundle.getString("licenseNo", "");
    }

    @Override
    protected void initListener() {
        // The fee settings are fetched once, when the listeners are set up; there is no retry if
        // the request fails.
        loadTradeConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_verify:       // 获取验证码
                requestVerifyCode();
                break;
            case R.id.txt_minus:     // 负号
                // The count never drops below 1; pressing minus at 1 leaves both the count and the
                // label unchanged.
                if (terminalCount > 1) {
                    terminalCount -= 1;
                    terminalNumView.setText(String.valueOf(terminalCount));
                }
                break;
            case R.id.txt_plus:      // 正号
                // The count stops at 10; for example, pressing plus at 9 shows 10, and pressing it
                // again at 10 does nothing.
                if (terminalCount < 10) {
                    terminalCount += 1;
                    terminalNumView.setText(String.valueOf(terminalCount));
                }
                break;
            case R.id.txt_submit:    // 提交
                submit();
                break;
            case R.id.lLayout_del_sign:     // 清除店铺名称输入框
                // Setting empty text fires the field's watcher, which hides the clear button and
                // disables submit; the same holds for the other clear cases.
                signEdit.setText("");
                break;
            case R.id.lLayout_del_people:   // 清除联系人输入框
                peopleEdit.setText("");
                break;
            case R.id.lLayout_del_phone:    // 清除手机号码输入框
                phoneEdit.setText("");
                break;
            case R.id.lLayout_del_verify:   // 清除短信验证码输入框
                verifyEdit.setText("");
                break;
            case R.id.lLayout_del_email:    // 清除邮箱输入框
                emailEdit.setText("");
                break;
            case R.id.txt_choose_mer_type:  // 选择商户类型
                // Hides the keyboard before leaving, so it is not still up over the picker.
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                // Request code 302 is matched in onActivityResult to read back the three MCC
                // levels.
                startActivityForResult(new Intent(this, SposEntryMccListActivity.class), 302);
                break;
            case R.id.txt_choose_mer_addr:  // 选择商户地址
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                Intent intent = new Intent(this, SposEntryChooseAddrActivity.class);
                // Request code 301 is matched in onActivityResult to read back the address ids and
                // names.
                startActivityForResult(intent, 301);
                // The picker slides in from the bottom; passing 0 gives no exit animation for this
                // page.
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.lLayout_del_mer_detail_addr:  // 清除详细地址输入框
                merDetailAddrEdit.setText("");
                break;
            case R.id.txt_close_product_info:
                // Flips the flag first, so the branch below applies the new state: true shows the
                // section and offers "收起", false hides it and offers "展开".
                productInfoExpanded = !productInfoExpanded; // 展示/隐藏产品信息
                if (productInfoExpanded) {
                    toggleProductInfoView.setText("收起");
                    productInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    toggleProductInfoView.setText("展开");
                    productInfoLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or non-OK results are ignored, so the previous selection and the submit state
        // stay as they were.
        switch (requestCode) {
            case 301: // 商户地址选择页面返回
                if (resultCode == RESULT_OK) {
                    // The picker returns a Serializable AddrResult; its ids go into fields for
                    // submission and its names are shown for display only.
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();
                    // For example, names A, B and C produce the text "A B C", and the form sends
                    // this as adds.
                    merAddrEdit.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
                    // Needed here because merAddrEdit has no watcher; without it, filling the last
                    // missing field would not enable submit.
                    updateSubmitState();

                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
            case 302: // 商户类型选择页面返回
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The three MCC ids are stored for submission, defaulting to "" if a key is
                    // missing.
                    mccOneId = bundle.getString("mccOneId", "");
                    mccTwoId = bundle.getString("mccTwoId", "");
                    mccThreeId = bundle.getString("mccThreeId", "");

                    String mccOneName = bundle.getString("mccOneName", "");
                    String mccTwoName = bundle.getString("mccTowName", "");
                    String mccThreeName = bundle.getString("mccThreeName", "");
                    // Only the third-level name is shown; the first- and second-level names are
                    // only logged.
                    merTypeEdit.setText(mccThreeName);
                    // Needed here because merTypeEdit has no watcher.
                    updateSubmitState();

                    LogUtils.debug("mccOneId:" + mccOneId);
                    LogUtils.debug("mccTwoId:" + mccTwoId);
                    LogUtils.debug("mccThreeId:" + mccThreeId);

                    LogUtils.debug("mccOneName:" + mccOneName);
                    LogUtils.debug("mccTowName:" + mccTwoName);
                    LogUtils.debug("mccThreeName:" + mccThreeName);
                }
                break;
        }
    }

    // 加载交易参数配置
    private void loadTradeConfig() {
        // No params are sent and no onStart is overridden, so no loading dialog appears; on
        // failure the fee views keep whatever text the layout gives them.
        HttpUtils.get(this, "交易参数", ApiUrls.merchantPayConfigUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("交易参数返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(SposEntryMerInfoActivity.this, result, false);
                // Fields are filled only when the result is OK and its data parses as a JSON
                // object; otherwise nothing changes.
                if (resultInfo.isOK()) {
                    JSONObject object = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (object != null) {
                        // A missing stlTyp defaults to 1 and shows T+1, and 2 shows D+1; any other
                        // value leaves both settlement views untouched.
                        int stlTyp = object.optInt("stlTyp", 1);
                        if (stlTyp == 1) {
                            settleCycleView.setText("T+1");
                            settleCycle2View.setText("T+1");
                        } else if (stlTyp == 2) {
                            settleCycleView.setText("D+1");
                            settleCycle2View.setText("D+1");
                        }

                        // optString with "" means a missing rate still gets a suffix: "0.6" shows
                        // as "0.6%", while a missing value shows just "%".
                        String feeRat = object.optString("feeRat", "");
                        debitCardRateView.setText(feeRat + "%");
                        debitCardRate2View.setText(feeRat + "%");

                        // The debit card cap gets a "元" suffix, and the remaining rates get "%" in
                        // the same way as feeRat.
                        debitCardLimitView.setText(object.optString("maxFeeAmt", "") + "元");
                        creditCardRateView.setText(object.optString("feeRat1", "") + "%");
                        scanNormalRateView.setText(object.optString("feeRat2Scan", "") + "%");
                        scanReduceRateView.setText(object.optString("feeRat1Scan", "") + "%");
                    }
                }
            }
        });
    }

    // 更新提交按钮的状态
    private void updateSubmitState() {
        // Every field is trimmed before the length check, so whitespace-only input counts as
        // empty; all eight must be non-empty for the button to be enabled.
        if (signEdit.getText().toString().trim().length() > 0
                && peopleEdit.getText().toString().trim().length() > 0
                && phoneEdit.getText().toString().trim().length() > 0
                && verifyEdit.getText().toString().trim().length() > 0
                && emailEdit.getText().toString().trim().length() > 0
                && merTypeEdit.getText().toString().trim().length() > 0
                && merAddrEdit.getText().toString().trim().length() > 0
                && merDetailAddrEdit.getText().toString().trim().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void submit() {
        // Format checks happen here, before the dialog; updateSubmitState only ensures the fields
        // are non-blank.
        String phone = phoneEdit.getText().toString();
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
            return;
        }
        String email = emailEdit.getText().toString();
        // The checks stop at the first failure, so with both a bad phone and a bad email only the
        // phone message is shown.
        if (!ValidateUtils.isEmail(email)) {
            ToastUtils.show(this, "邮箱错误");
            return;
        }

        // The merchant is created only if the user presses "下一步"; "取消" closes the dialog with no
        // request.
        new AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("即将生成商户号，点击下一步进行后续操作", true)
                .setPositiveButton("下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitMerchant();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // 商户进件
    private void submitMerchant() {
        // All typed values are trimmed before they are put into the request.
        String signName = signEdit.getText().toString().trim();
        String contactName = peopleEdit.getText().toString().trim();
        String contactPhone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String detailAddr = merDetailAddrEdit.getText().toString().trim();
        String addr = merAddrEdit.getText().toString().trim();
        String mccName = merTypeEdit.getText().toString().trim();
        // Taken from the label text rather than terminalCount; onClick keeps the two in step.
        String terminalNum = terminalNumView.getText().toString();

        // The request merges three sources: values from the previous step, fields typed on this
        // page, and the ids returned by the two pickers.
        Map<String, String> params = new HashMap<>();
        params.put("incomType", String.valueOf(merType));
        params.put("stlSign", String.valueOf(settleType));
        params.put("bnkAcnm", inAccount);
        params.put("stlOac", settleAccount);
        params.put("wcLbnkNo", openBankNo);
        params.put("crpNm", legalName);
        params.put("crpIdNo", legalIdcard);
        params.put("crpExpDt", legalIdcardDueDate);
        params.put("bseLiceNm", licenseName);
        params.put("mercAdds", licenseAddr);
        params.put("busExpDt", licenseDueDate);
        params.put("busLicNo", licenseNo);

        params.put("stoeNm", signName);
        params.put("stoeCntNm", contactName);
        params.put("stoeCntTel", contactPhone);
        params.put("smsCode", verifyCode);
        params.put("stoeAdds", detailAddr);
        params.put("mailbox", email);
        params.put("trmRec", terminalNum);
        // Both flags are always sent as "Y"; this page has no control for them.
        params.put("alipayFlg", "Y");
        params.put("yhkpayFlg", "Y");

        params.put("crpExpDtTmp", idcardDueDate);
        params.put("icrpIdNo", idcard);

        // The three MCC levels map to supMccCd, mccTyp and mccCd, and the displayed type name is
        // sent as mccNm.
        params.put("supMccCd", mccOneId);
        params.put("mccTyp", mccTwoId);
        params.put("mccCd", mccThreeId);
        params.put("mccNm", mccName);
        // The province, city and county ids come from the address picker, and the joined name text
        // is sent as adds.
        params.put("mercProv", provinceId);
        params.put("mercCity", cityId);
        params.put("stoeAreaCod", countyId);
        params.put("adds", addr);

        HttpUtils.post(this, "商户进件", ApiUrls.merchantPurchaseUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog opens when the request starts, and both onSuccess and onError
                // close it.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("商户进件返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(SposEntryMerInfoActivity.this, result, false);
                // Moving on requires an OK result, data that parses as a JSON object, and both ids
                // non-blank; any other outcome falls through to the error below.
                if (resultInfo.isOK()) {
                    JSONObject object = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (object != null) {
                        String merchantId = object.optString("merchantId", "");
                        String merchantStoeId = object.optString("merchantStoeId", "");

                        if (!ValidateUtils.isBlank(merchantId) && !ValidateUtils.isBlank(merchantStoeId)) {    // merchantId和merchantStoeId均不为空时进入上传图片页面
                            // Returns early so the error display below is skipped on success.
                            openUploadPage(merchantStoeId);
                            return;
                        }
                    }
                }
                // The error text is empty when the result was OK but the ids were missing, and is
                // the server's message otherwise; "提交失败" is passed with it.
                HttpUtils.showError(SposEntryMerInfoActivity.this, resultInfo.isOK() ? "" : resultInfo.getErrorMsg(), "提交失败");
            }

            @Override
            public void onError(Response<String> response) {
                // A transport failure only closes the dialog; the form keeps its values, so the
                // user can submit again.
                dismissLoadingDialog();
            }
        });
    }

    // 打开上传图片页面
    private void openUploadPage(String merchantStoeId) {
        // Only the merchant type, the settlement type and the store id are forwarded; merchantId
        // is checked but not passed on.
        Bundle bundle = new Bundle();
        bundle.putInt("sposMerType", merType);      // 商户类型
        bundle.putInt("sposSettleType", settleType); // 结算标志
        bundle.putString("merchantStoeId", merchantStoeId);

        Intent intent = new Intent(this, SposEntryUploadPictureActivity.class);
        intent.putExtras(bundle);
        // This activity is not finished, so pressing back on the upload page returns to the
        // filled-in form.
        startActivity(intent);
    }

    /**
     * Shared between the UI thread and the countdown thread: the loop runs only while it is true,
     * and the Handler's reset message or onDestroy sets it back to false.
     */
    private boolean codeCountingDown = false;   // 验证码是否正在计时中

    // 发送验证码
    private void requestVerifyCode() {
        // The phone is trimmed here, and the blank check gets its own message before the format
        // check runs.
        String phone = phoneEdit.getText().toString().trim();
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // "type" is always sent as "4" on this page.
        params.put("type", "4");
        HttpUtils.get(this, "获取验证码", ApiUrls.h5SendCodeUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("获取验证码返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(SposEntryMerInfoActivity.this, result, false);
                // On failure the button stays enabled and no countdown starts, so the user can ask
                // again at once.
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(SposEntryMerInfoActivity.this, resultInfo.getErrorMsg(), "发送失败");
                } else {
                    // The phone shown is the trimmed value captured before the request was sent.
                    new AlertDialogBuilder(SposEntryMerInfoActivity.this)
                            .setMessage("验证码已发送至\n\n" + phone, true)
                            .setPositiveButton("确定", null)
                            .show();

                    // The countdown starts only after the server confirms the code was sent.
                    startCountdown();   // 验证码发送成功后开始计时
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A transport failure only closes the dialog; no countdown starts.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Created as a field, so it is bound to the main thread's looper and may touch views. A
     * message with what 0 shows the seconds held in arg1, and what 1 ends the countdown and
     * restores the button.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int second = msg.arg1;
                    getVerifyButton.setText("重新发送 " + second + "s");
                    break;
                case 1:
                    // Clearing the flag here also ends the loop if it is somehow still running.
                    codeCountingDown = false;
                    getVerifyButton.setEnabled(true);
                    getVerifyButton.setText("发送验证码");
                    getVerifyButton.setTextColor(ContextCompat.getColor(SposEntryMerInfoActivity.this, R.color.common_theme_blue));
                    break;
            }
        }
    };

    // 开始倒计时
    private void startCountdown() {
        // The flag is set before the thread starts, so the loop condition is true on its first
        // check.
        codeCountingDown = true;
        getVerifyButton.setEnabled(false);
        getVerifyButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
        new Thread() {
            @Override
            public void run() {
                // Counts from 60 down to 0, posting each value and sleeping one second after it:
                // 61 updates over about 61 seconds, from "重新发送 60s" to "重新发送 0s".
                int second = 60;
                // Checked on each pass, so clearing codeCountingDown stops the loop within about
                // one second.
                while (second >= 0 && codeCountingDown) {
                    Message message = messageHandler.obtainMessage(0);
                    message.arg1 = second;
                    messageHandler.sendMessage(message);
                    second--;
                    SystemClock.sleep(1000);
                }
                messageHandler.sendEmptyMessage(1); // 倒计时结束/提前终止后，重置验证码计时状态
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the countdown loop; the thread then still posts the reset message
        // once before it exits.
        codeCountingDown = false;
    }
}
