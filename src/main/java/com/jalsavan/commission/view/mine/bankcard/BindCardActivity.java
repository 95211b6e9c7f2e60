/*
 * Collects the card holder's name, ID card, card number, bank phone and province/city, and passes
 * them to BindCardSendMsgActivity, whose result decides what this screen reports. As the card
 * number is typed, BankCardWatcher reports whether it passes its check; a passing number triggers
 * a GET that fills in the bank name and icon, and a failing one clears them. Name and ID card come
 * from the launching intent and are editable only when its canEditIdCard flag is true. Province
 * and city IDs come from the region picker result (302); the send-message result (301) always
 * finishes this screen, passing RESULT_OK on to the caller only on success.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.BankCardWatcher;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.BankCardMatch;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.ChooseAddrPCActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * @program: Commission
 * <p>
 * @description: 绑定银行卡界面
 **/

public class BindCardActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * areaEdit only displays the picked names; the IDs that are passed on are held in the string
     * fields below.
     */
    private EditText idCardEdit, nameEdit, cardNoEdit, phoneEdit, areaEdit;
    private TextView areaCoverText, nextText, rightText, bankNameText;

    private ImageView bankIcon;

    /**
     * Empty until the picker returns. validateInput checks the area text rather than these IDs.
     */
    private String provinceId = "", cityId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    protected void initView() {
        setTitleBar("添加银行卡", true);
        idCardEdit = findViewById(R.id.edit_id_card);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        areaEdit = findViewById(R.id.edit_area);
        areaCoverText = findViewById(R.id.txt_area_cover);
        nextText = findViewById(R.id.txt_next);
        bankIcon = findViewById(R.id.img_bank_ic);
        bankNameText = findViewById(R.id.txt_bank_name);
        rightText = findViewById(R.id.txt_right);
        // The title bar's right text is relabelled here and opens the supported-banks list in
        // onClick.
        rightText.setText("支持银行");
        cardNoEdit = findViewById(R.id.edit_card_no);
    }

    @Override
    protected void initData() {
        areaCoverText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        BankCardWatcher.attachTo(cardNoEdit, new BankCardWatcher.CardCheckListener() {
            @Override
            public void onCardNoChanged(String cardNo) {

            }

            @Override
            public void onCardChecked(boolean isCardNoOk, String cardNo) {
                // Each accepted number starts a new lookup, and a rejected one clears the bank
                // name and icon so they never describe an earlier number.
                if (isCardNoOk) {
                    checkBankCard(cardNo);
                } else {
                    bankNameText.setText("");
                    bankIcon.setImageDrawable(null);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // Expects the launching intent to carry extras; missing keys fall back to empty strings
        // and false.
        Bundle bundle = getIntent().getExtras();
        String userName = bundle.getString("userName", "");
        String idCardNo = bundle.getString("idCardNo", "");
        boolean isAuth = bundle.getBoolean("canEditIdCard", false);

        nameEdit.setText(userName);
        // One flag controls both the name and the ID card field.
        nameEdit.setEnabled(isAuth);

        idCardEdit.setText(idCardNo);
        idCardEdit.setEnabled(isAuth);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txt_area_cover:
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                intent = new Intent(this, ChooseAddrPCActivity.class);
                intent.putExtra("isHF", true);
                // Request code 302 is matched in onActivityResult to read the picked province and
                // city.
                startActivityForResult(intent, 302);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.txt_next:
                // The next screen opens only when every check in validateInput passes; otherwise
                // that method has already shown a toast.
                if (validateInput()) {
                    goToSendMsg();
                }
                break;
            case R.id.txt_right:
                startActivity(new Intent(this, SupportBankCardListActivity.class));
                break;
            default:
                break;
        }
    }

    //查询银行卡匹配
    private void checkBankCard(String cardNo) {
        // The number from the watcher is sent as-is. On an OK, parsable result the bank name and
        // icon URL are shown; any other outcome leaves the current display unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", cardNo);
        HttpUtils.get(this, "银行卡匹配", ApiUrls.bankCheckUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("银行卡匹配返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(BindCardActivity.this, result, false);
                if (resultInfo.isOK()) {
                    BankCardMatch bankCardMatch = JsonUtils.fromJson2(resultInfo.getData(), BankCardMatch.class);
                    if (bankCardMatch != null) {
                        bankNameText.setText(bankCardMatch.getBank_name());
                        Glide.with(BindCardActivity.this).load(bankCardMatch.getUrl()).into(bankIcon);
                    }
                }
            }
        });
    }

    /**
     * Spaces are removed from the card number, so "6222 0200 1234" is sent as "622202001234". The
     * province key is spelled "provenceId", matching the spelling used in the profile request.
     */
    private void goToSendMsg() {
        Intent intent = new Intent(this, BindCardSendMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", nameEdit.getText().toString().trim());
        bundle.putString("idCardNo", idCardEdit.getText().toString().trim());
        bundle.putString("cardNo", cardNoEdit.getText().toString().trim().replace(" ", ""));
        bundle.putString("phone", phoneEdit.getText().toString().trim());
        bundle.putString("provenceId", provinceId);
        bundle.putString("cityId", cityId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // The screen finishes whatever the child returns; only a RESULT_OK is reported to
                // the caller, and any other result code leaves this screen's result unset.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    // The names are joined with two spaces here; only the non-blank state of this
                    // text is checked by validateInput.
                    areaEdit.setText(addrResult.getProvinceName() + "  " + addrResult.getCityName());
                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run top to bottom, and the first failure shows its toast and returns false. For
     * example, a filled name with a blank ID card shows only the ID card toast, and no later check
     * runs. The card number is checked with spaces removed, exactly as goToSendMsg sends it.
     */
    private boolean validateInput() {
        boolean result = false;
        String userName = nameEdit.getText().toString().trim();
        String idCardNo = idCardEdit.getText().toString().trim();
        String bankCardNo = cardNoEdit.getText().toString().trim().replace(" ", "");
        String bankPhone = phoneEdit.getText().toString().trim();
        String area = areaEdit.getText().toString().trim();
        if (ValidateUtils.isBlank(userName)) {
            ToastUtils.show(this, "请输入姓名");
        } else if (ValidateUtils.isBlank(idCardNo)) {
            ToastUtils.show(this, "请输入身份证号");
        } else if (ValidateUtils.isBlank(area)) {
            ToastUtils.show(this, "请选择开户省市");
        } else if (ValidateUtils.isBlank(bankCardNo)) {
            ToastUtils.show(this, "请输入银行卡号");
        } else if (!ValidateUtils.isLuhnValid(bankCardNo)) {
            ToastUtils.show(this, "银行卡号错误");
        } else if (ValidateUtils.isBlank(bankPhone)) {
            ToastUtils.show(this, "请输入银行预留手机号码");
        } else if (!ValidateUtils.isPhoneNumber(bankPhone)) {
            ToastUtils.show(this, "手机号错误");
        } else {
            result = true;
        }

        return result;
    }
}
