/*
 * Collects the settlement details for a corporate merchant entry on one screen and hands them to
 * SposEntryMerInfoActivity. initView binds the views, and initData depends on those views: it
 * routes every clear button, date chooser and the bank and settle-type taps to onClick, and adds
 * text watchers to the typed fields. Each edit, clear, pick or date choice ends in
 * refreshNextState, which enables the next button only when every required field has non-blank
 * text. One lazily built TimePickerView serves three date fields, and dueDateType picks which
 * field it fills. The bank list is fetched once and cached in bankPicker. Tapping next first asks
 * for camera and storage permissions, and only a granted camera permission leads to toMerInfo,
 * which packs the trimmed values into a Bundle.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.OpenBank;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Date;
import java.util.List;

/**
 * 功能：商户进件（企业——结算信息）
 */
public class SposEntryCorpSettleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView  txtSettleType;                        // 结算类型
    private LinearLayout  lLayoutChooseIdcardDueDate;                 // 选择身份证到期期
    private LinearLayout  lLayoutChooseIdcardDueDateForever;                  // 选择身份证到期期（永久）
    private EditText  editIdcardDueDate;                        // 身份证到期日期(yyyy-MM-dd)
    private TextView  txtNext;                       // 下一步
    private EditText  editInAccount;                        // 入账账号
    private LinearLayout  lLayoutDelInAccount;                  // 清除入账账号
    private EditText  editSettleAccount;                       // 结算账号
    private LinearLayout  lLayoutDelSettleAccount;                  // 清除结算账号
    private EditText  editIdcard;                        // 身份证号
    private LinearLayout  lLayoutDelIdcard;                 // 清除身份证号
    /**
     * No text watcher is attached to this field; only the bank picker callback writes it, and that
     * callback calls refreshNextState itself.
     */
    private EditText  editOpenBankName;                        // 开户银行名
    private EditText  editLegalName;                        // 法人姓名
    private LinearLayout  lLayoutDelLegalName;                  // 清除法人姓名
    private EditText  editLegalIdcard;                        // 法人身份证号
    private LinearLayout  lLayoutDelLegalIdcard;                 // 清除法人身份证号
    private EditText  editLegalIdcardDueDate;                        // 法人身份证到期日期(yyyy-MM-dd)
    private LinearLayout  lLayoutChooseLegalIdcardDueDate;                  // 选择法人身份证到期期
    private LinearLayout  lLayoutChooseLegalIdcardDueDateForever;                 // 选择法人身份证到期期（永久）
    private EditText  editLicenseName;                        // 营业执照名称
    private LinearLayout  lLayoutDelLicenseName;                  // 清除营业执照名称
    private EditText  editLicenseAddr;                        // 营业执照地址
    private LinearLayout  lLayoutDelLicenseAddr;                    // 清除营业执照地址
    private EditText  editLicenseDueDate;                        // 营业执照到期日期(yyyy-MM-dd)
    private LinearLayout  lLayoutChooseLicenseDueDate;                    // 选择营业执照到期期
    private LinearLayout lLayoutChooseLicenseDueDateForever;                    // 选择营业执照到期期（永久）
    private EditText  editLicenseNo;                        // 营业执照号
    private LinearLayout  lLayoutDelLicenseNo;                    // 清除营业执照号
    /**
     * Tapping this view opens the bank picker, but the chosen bank name is written into
     * editOpenBankName, not here.
     */
    private TextView txtOpenBankName;                         // 开户银行名称

    /**
     * Holds the personal id card inputs; it is shown for settleType 1 and hidden for 0, kept in
     * step by chooseSettleType.
     */
    private LinearLayout lLayoutIdcard;                    // 身份证

    /**
     * Built on the first date tap and reused for all three due date fields, so one callback must
     * route by dueDateType.
     */
    private TimePickerView dueDatePicker;                              // 选择到期日期（年月日）
    /**
     * Assigned only after a successful response with a non-empty bank list; otherwise it stays
     * null and the next tap requests the list again.
     */
    private OptionsPickerView<OpenBank> bankPicker;             // 选择开户行列表

    /**
     * Starts at 1, so the id card number and its due date count as required until the user
     * switches to 0.
     */
    private int settleType = 1;                          // 结算类型 0-对公 1-对私
    /**
     * Written by onClick just before chooseDueDate and read later in the picker callback, so it
     * decides which field receives the selected date.
     */
    private int dueDateType = 0;                          // 到期日期类型（0-身份证 1-法人身份证 2-执照营业）
    /**
     * Stays empty until a bank is picked; refreshNextState checks the bank name text, not this
     * value.
     */
    private String openBankNo = "";                      // 开户行号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spos_entry_corp_settle;
    }

    @Override
    protected void initView() {
        setTitleBar("结算信息", true);

        this.txtSettleType = findViewById(R.id.txt_settle_type);
        this.lLayoutChooseIdcardDueDate = findViewById(R.id.lLayout_choose_idcard_due_date);
        this.lLayoutChooseIdcardDueDateForever = findViewById(R.id.lLayout_choose_idcard_due_date_forever);
        this.editIdcardDueDate = findViewById(R.id.edit_idcard_due_date);
        this.txtNext = findViewById(R.id.txt_next);
        this.editInAccount = findViewById(R.id.edit_in_account);
        this.editSettleAccount = findViewById(R.id.edit_settle_account);
        this.editIdcard = findViewById(R.id.edit_idcard);
        this.editOpenBankName = findViewById(R.id.edit_open_bank_name);
        this.editLegalName = findViewById(R.id.edit_legal_name);
        this.editLegalIdcard = findViewById(R.id.edit_legal_idcard);
        this.editLegalIdcardDueDate = findViewById(R.id.edit_legal_idcard_due_date);
        this.editLicenseName = findViewById(R.id.edit_license_name);
        this.editLicenseAddr = findViewById(R.id.edit_license_addr);
        this.editLicenseDueDate = findViewById(R.id.edit_license_due_date);
        this.editLicenseNo = findViewById(R.id.edit_license_no);

        this.lLayoutDelInAccount = findViewById(R.id.lLayout_del_in_account);
        this.lLayoutDelSettleAccount = findViewById(R.id.lLayout_del_settle_account);
        this.lLayoutDelIdcard = findViewById(R.id.lLayout_del_idcard);
        this.lLayoutDelLegalName = findViewById(R.id.lLayout_del_legal_name);
        this.lLayoutDelLegalIdcard = findViewById(R.id.lLayout_del_legal_idcard);
        this.lLayoutChooseLegalIdcardDueDate = findViewById(R.id.lLayout_choose_legal_idcard_due_date);
        this.lLayoutChooseLegalIdcardDueDateForever = findViewById(R.id.lLayout_choose_legal_idcard_due_date_forever);
        this.lLayoutDelLicenseName = findViewById(R.id.lLayout_del_license_name);
        this.lLayoutDelLicenseAddr = findViewById(R.id.lLayout_del_license_addr);
        this.lLayoutChooseLicenseDueDate = findViewById(R.id.lLayout_choose_license_due_date);
        this.lLayoutChooseLicenseDueDateForever = findViewById(R.id.lLayout_choose_license_due_date_forever);
        this.lLayoutDelLicenseNo = findViewById(R.id.lLayout_del_license_no);
        txtOpenBankName = findViewById(R.id.txt_open_bank_name);

        lLayoutIdcard = findViewById(R.id.lLayout_idcard);
    }

    @Override
    protected void initData() {
        // Every listener here is this activity, so onClick must have a case for each id registered
        // below; a view added without a case does nothing when tapped.
        this.txtSettleType.setOnClickListener(this);
        this.lLayoutChooseIdcardDueDate.setOnClickListener(this);
        this.lLayoutChooseIdcardDueDateForever.setOnClickListener(this);
        this.txtNext.setOnClickListener(this);
        this.lLayoutDelInAccount.setOnClickListener(this);
        this.lLayoutDelSettleAccount.setOnClickListener(this);
        this.lLayoutDelIdcard.setOnClickListener(this);
        this.lLayoutDelLegalName.setOnClickListener(this);
        this.lLayoutDelLegalIdcard.setOnClickListener(this);
        this.lLayoutChooseLegalIdcardDueDate.setOnClickListener(this);
        this.lLayoutChooseLegalIdcardDueDateForever.setOnClickListener(this);
        this.lLayoutDelLicenseName.setOnClickListener(this);
        this.lLayoutChooseLicenseDueDate.setOnClickListener(this);
        this.lLayoutChooseLicenseDueDateForever.setOnClickListener(this);
        this.lLayoutDelLicenseAddr.setOnClickListener(this);
        this.lLayoutDelLicenseNo.setOnClickListener(this);
        txtOpenBankName.setOnClickListener(this);

        // Each watcher below follows the same pattern: show the field's clear button while it has
        // any text, hide it when empty, then recompute the next button.
        this.editInAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length here counts spaces, while refreshNextState trims; a field holding
                // only "  " shows its clear button but still does not count as filled.
                if (s.length() > 0)
                    lLayoutDelInAccount.setVisibility(View.VISIBLE);
                else
                    lLayoutDelInAccount.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        this.editSettleAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelSettleAccount.setVisibility(View.VISIBLE);
                else
                    lLayoutDelSettleAccount.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        // The id card watcher also refreshes the button because under settleType 1 this field is
        // required, so clearing it must disable next.
        this.editIdcard.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelIdcard.setVisibility(View.VISIBLE);
                else
                    lLayoutDelIdcard.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        this.editLegalName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelLegalName.setVisibility(View.VISIBLE);
                else
                    lLayoutDelLegalName.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        this.editLegalIdcard.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelLegalIdcard.setVisibility(View.VISIBLE);
                else
                    lLayoutDelLegalIdcard.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        this.editLicenseName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelLicenseName.setVisibility(View.VISIBLE);
                else
                    lLayoutDelLicenseName.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        this.editLicenseAddr.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelLicenseAddr.setVisibility(View.VISIBLE);
                else
                    lLayoutDelLicenseAddr.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });

        // Only these eight typed fields have watchers; the three date fields and the bank name are
        // filled in code, so their writers call refreshNextState by hand.
        this.editLicenseNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    lLayoutDelLicenseNo.setVisibility(View.VISIBLE);
                else
                    lLayoutDelLicenseNo.setVisibility(View.GONE);

                refreshNextState(); // 刷新按钮状态
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clear cases only empty the text and rely on that field's watcher
        // to hide the clear button and refresh the next button.
        switch (v.getId()) {
            case R.id.txt_settle_type: // 结算类型
                chooseSettleType();
                break;
            case R.id.lLayout_del_in_account: // 清除入账账号
                // Setting empty text fires afterTextChanged with length 0, which hides
                // lLayoutDelInAccount and disables next, so no explicit refresh is needed here.
                editInAccount.setText("");
                break;
            case R.id.lLayout_del_idcard: // 清除身份证号
                editIdcard.setText("");
                break;
            case R.id.lLayout_choose_idcard_due_date: // 选择身份证到期期
                // Must be set before chooseDueDate, because the shared picker reads it only when a
                // date is confirmed; setting it afterwards would fill the wrong field.
                dueDateType = 0;

                chooseDueDate(); // 选择到期日期
                break;
            case R.id.lLayout_choose_idcard_due_date_forever: // 选择到期期（永久）
                // The due date fields have no watcher, so after writing the fixed date string the
                // button state is recomputed explicitly.
                editIdcardDueDate.setText("9999-12-31");

                refreshNextState(); // 刷新按钮状态
                break;
            case R.id.lLayout_del_settle_account: // 清除结算账号
                editSettleAccount.setText("");
                break;
            case R.id.txt_open_bank_name: // 开户银行
                chooseOpenBank(); // 选择开户银行
                break;
            case R.id.lLayout_del_legal_name: // 清除法人姓名
                editLegalName.setText("");
                break;
            case R.id.lLayout_del_legal_idcard: // 清除法人身份证号
                editLegalIdcard.setText("");
                break;
            case R.id.lLayout_choose_legal_idcard_due_date: // 选择法人身份证到期期
                // Value 1 routes the picker result to the legal person id card due date field.
                dueDateType = 1;
                chooseDueDate(); // 选择到期日期
                break;
            case R.id.lLayout_choose_legal_idcard_due_date_forever: // 选择到期法人期（永久）
                editLegalIdcardDueDate.setText("9999-12-31");
                refreshNextState(); // 刷新按钮状态
                break;
            case R.id.lLayout_del_license_name: // 清除营业执照名称
                editLicenseName.setText("");
                break;
            case R.id.lLayout_del_license_addr: // 清除营业执照地址
                editLicenseAddr.setText("");
                break;
            case R.id.lLayout_choose_license_due_date: // 选择营业执照到期期
                // Value 2 routes the picker result to the license due date field.
                dueDateType = 2;
                chooseDueDate(); // 选择到期日期
                break;
            case R.id.lLayout_choose_license_due_date_forever: // 选择到期营业执照期（永久）
                editLicenseDueDate.setText("9999-12-31");
                refreshNextState(); // 刷新按钮状态
                break;
            case R.id.lLayout_del_license_no: // 清除营业执照号
                editLicenseNo.setText("");
                break;
            case R.id.txt_next: // 下一步
                // Next does not open the next screen directly; the permission callback decides
                // whether toMerInfo runs.
                requestPermission(); // 权限判断
                break;
        }
    }

    /**
     * 结算类型
     */
    private void chooseSettleType() {
        // Closes the soft keyboard for the focused view so it does not stay over the dialog.
        NetworkUtils.hideSoftInput(SposEntryCorpSettleActivity.this, getCurrentFocus());

        // Item order fixes the meaning of which: index 0 is 对公 and index 1 is 对私, the same numbers
        // stored in settleType.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"对公", "对私"});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A checked index of -1 leaves no item preselected; dismissing the dialog without a choice
        // changes nothing.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0:
                        settleType = 0;
                        txtSettleType.setText("对公");
                        // Hiding the block leaves its text in place; toMerInfo still reads and
                        // sends the id card fields for either type.
                        lLayoutIdcard.setVisibility(View.GONE);
                        break;
                    case 1:
                        settleType = 1;
                        txtSettleType.setText("对私");
                        lLayoutIdcard.setVisibility(View.VISIBLE);
                        break;
                }

                // Switching changes the required set; for example, moving from 对公 to 对私 while the
                // id card is empty turns next off.
                refreshNextState(); // 刷新按钮状态
            }
        });
        builder.show();
    }

    /**
     * 选择到期日期
     */
    private void chooseDueDate() {
        if (dueDatePicker == null) {
            // 控件初始化
            TimePickerView.Builder pickerBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) { // 回调
                    // 0, 1 and 2 map to id card, legal person id card and license due dates; any
                    // other value writes nothing, though the refresh still runs.
                    if (dueDateType == 0) { // 身份证
                        // The picked Date is converted to milliseconds and formatted by
                        // DateUtils.formatDate before display.
                        editIdcardDueDate.setText(DateUtils.formatDate(date.getTime()));
                    } else if (dueDateType == 1) {
                        editLegalIdcardDueDate.setText(DateUtils.formatDate(date.getTime()));
                    } else if (dueDateType == 2) {
                        editLicenseDueDate.setText(DateUtils.formatDate(date.getTime()));
                    }

                    refreshNextState(); // 刷新按钮状态
                }
            });

            // 属性设置
            pickerBuilder.setTitleSize(16);
            pickerBuilder.setContentSize(16);
            pickerBuilder.setTitleText("到期日期"); // 标题文字
            pickerBuilder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            pickerBuilder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
            pickerBuilder.setBgColor(ContextCompat.getColor(this, R.color.white));
            // The six flags stand for year, month, day, hour, minute and second; only the first
            // three are true, so the picker shows a date with no time.
            pickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
            pickerBuilder.setLabel("年", "月", "日", "时", "分", "秒");
            pickerBuilder.isCenterLabel(false);

            dueDatePicker = pickerBuilder.build(); // 创建TimePickerView
        }

        // The keyboard is hidden on every call, not only on first build, so the picker is not
        // covered by it.
        NetworkUtils.hideSoftInput(SposEntryCorpSettleActivity.this, getCurrentFocus());
        dueDatePicker.show();
    }

    /**
     * 权限申请
     */
    private void requestPermission() {
        // Code 201 must match the case in both permissionListener callbacks; any other code
        // reaches neither branch and nothing happens.
        AndPermission.with(this)
                .requestCode(201)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionListener)
                .start();
    }

    /**
     * 选择开户银行
     */
    private void chooseOpenBank() {
        NetworkUtils.hideSoftInput(SposEntryCorpSettleActivity.this, getCurrentFocus());

        // Once built, the cached picker is reused with the first loaded list for the rest of this
        // activity's life; no reload happens.
        if (bankPicker != null) {
            bankPicker.show();
        } else {
            // Posts with no parameters; onStart shows the loading dialog and both onSuccess and
            // onError dismiss it.
            HttpUtils.post(this, "开户行列表", ApiUrls.bankNameQueryUrl, null, new StringCallback() {

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();

                    String result = response.body();
                    LogUtils.debug("开户行列表返回结果：" + result);

                    // parseResult wraps the raw body; isOK decides whether data is read at all.
                    ResultInfo resultInfo = HttpUtils.parseResult(SposEntryCorpSettleActivity.this, result, false);

                    // On a failed result or an empty list no picker is built or shown, so
                    // bankPicker stays null and the next tap posts again.
                    if (resultInfo.isOK()) { // 成功
                        // Declared final so the selection listener below can index into the same
                        // list that is handed to setPicker.
                        final List<OpenBank> banks = JsonUtils.fromJsonArray(resultInfo.getData(), OpenBank[].class);

                        if (!ValidateUtils.isListEmpty(banks)) {
                            OptionsPickerView.Builder bankPickerBuilder = new OptionsPickerView.Builder(SposEntryCorpSettleActivity.this, new OptionsPickerView.OnOptionsSelectListener() {

                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    // options1 is the row index in the single-level list given by
                                    // setPicker(banks), so it indexes banks directly; options2 and
                                    // options3 are not used.
                                    OpenBank bank = banks.get(options1);

                                    // Name and bank number come from the same OpenBank, so the
                                    // displayed name and the openBankNo sent later stay matched.
                                    editOpenBankName.setText(bank.getLbnk_nm());
                                    openBankNo = bank.getWc_lbnk_no();

                                    refreshNextState(); // 刷新按钮状态
                                }
                            });

                            bankPickerBuilder.setTitleSize(16);
                            bankPickerBuilder.setContentSize(16);
                            bankPickerBuilder.setSubmitColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, R.color.common_theme_blue));
                            bankPickerBuilder.setTitleBgColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, R.color.white));
                            bankPickerBuilder.setBgColor(ContextCompat.getColor(SposEntryCorpSettleActivity.this, R.color.white));

                            // Caching happens only here, after a non-empty list, which is what
                            // lets later taps skip the request.
                            bankPicker = bankPickerBuilder.build();

                            bankPicker.setPicker(banks);
                            bankPicker.show();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 权限回调方法
     */
    private PermissionListener permissionListener = new PermissionListener() {

        // Called when the request completes as granted; only CAMERA is checked here, so the
        // storage grant does not affect navigation.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permissions) {
            switch (requestCode) {
                case 201: // 存储、相机权限
                    // Proceeds to the next screen only when the camera permission is held;
                    // otherwise a denial dialog for the camera is shown.
                    if(AndPermission.hasPermission(SposEntryCorpSettleActivity.this, Permission.CAMERA)){ // 拥有相机权限
                        toMerInfo(); // 跳入商户信息页
                    }else{ // 拒绝相机权限
                        DialogHelper.showPermissionDenied(SposEntryCorpSettleActivity.this, "相机");
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permissions) {
            switch (requestCode) {
                case 201: // 存储、相机权限
                    DialogHelper.showCameraPermissionFailed(SposEntryCorpSettleActivity.this, "相机或存储");
                    break;
            }
        }
    };

    /**
     * 刷新下一步按钮状态
     */
    private void refreshNextState() {
        // All ten shared fields must be non-blank after trimming; for example, a license number of
        // "   " trims to length 0 and keeps next disabled.
        if (editInAccount.getText().toString().trim().length() > 0
                && editSettleAccount.getText().toString().trim().length() > 0
                && editOpenBankName.getText().toString().trim().length() > 0
                && editLegalName.getText().toString().trim().length() > 0
                && editLegalIdcard.getText().toString().trim().length() > 0
                && editLegalIdcardDueDate.getText().toString().trim().length() > 0
                && editLicenseName.getText().toString().trim().length() > 0
                && editLicenseAddr.getText().toString().trim().length() > 0
                && editLicenseDueDate.getText().toString().trim().length() > 0
                && editLicenseNo.getText().toString().trim().length() > 0) {
            // settleType 1 adds two more requirements, the id card number and its due date; any
            // other value enables next as soon as the shared fields are filled.
            if (settleType == 1) { // 对私
                if (editIdcard.getText().toString().trim().length() > 0 && editIdcardDueDate.getText().toString().trim().length() > 0) {
                    txtNext.setEnabled(true);
                } else {
                    // With the shared fields filled but the id card due date empty, next stays
                    // disabled under settleType 1.
                    txtNext.setEnabled(false);
                }
            } else {
                txtNext.setEnabled(true);
            }
        } else {
            txtNext.setEnabled(false);
        }
    }

    /**
     * 下一步
     */
    private void toMerInfo() {
        // 封装参数
        Bundle bundle = new Bundle();
        // The merchant type is sent as the fixed value 2, not taken from any input on this screen.
        bundle.putInt("sposMerType", 2); // 商户类型
        // settleType is passed as 0 or 1 so the next screen knows which settle branch was chosen.
        bundle.putInt("sposSettleType", settleType); // 结算方式
        bundle.putString("inAccount", editInAccount.getText().toString().trim()); // 入账账号
        bundle.putString("settleAccount", editSettleAccount.getText().toString().trim()); // 结算账号
        // The id card values are sent for both settle types; under 0 they hold whatever text the
        // hidden fields still contain, possibly empty.
        bundle.putString("idcard", editIdcard.getText().toString().trim()); // 身份证号
        bundle.putString("idcardDueDate", editIdcardDueDate.getText().toString().trim()); // 身份证到期日期
        // Sent as an empty string until a bank is picked from the list.
        bundle.putString("openBankNo", openBankNo); // 开户行号
        bundle.putString("legalName", editLegalName.getText().toString().trim()); // 法人姓名
        bundle.putString("legalIdcard", editLegalIdcard.getText().toString().trim()); // 法人身份证号
        bundle.putString("legalIdcardDueDate", editLegalIdcardDueDate.getText().toString().trim()); // 法人身份证到期日期
        bundle.putString("licenseName", editLicenseName.getText().toString().trim()); // 营业执照名称
        bundle.putString("licenseAddr", editLicenseAddr.getText().toString().trim()); // 营业执照地址
        bundle.putString("licenseDueDate", editLicenseDueDate.getText().toString().trim()); // 营业执照期限
        bundle.putString("licenseNo", editLicenseNo.getText().toString().trim()); // 营业执照号

        // 页面跳转
        Intent intent = new Intent(this, SposEntryMerInfoActivity.class);
        intent.putExtras(bundle);
        // The values travel only through the Intent extras; nothing is stored on this screen for
        // later reuse.
        startActivity(intent);
    }

}
