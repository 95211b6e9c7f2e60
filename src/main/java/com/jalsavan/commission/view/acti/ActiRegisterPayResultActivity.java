/*
 * Collects a delivery area and street address after payment, saves them to the user's profile, and
 * then forces a fresh login. The area comes back from ChooseAddrPCCActivity under request code 301
 * and is kept in the three id fields. The address is read from the edit box only when the confirm
 * button is pressed. Saving, whether it succeeds or fails, and giving up on the address all end in
 * relogin, which uses stored credentials or falls back to Weixin authorization. A local broadcast
 * receiver is registered in initOther and unregistered in onDestroy, and the back key is
 * swallowed.
 */
package com.jalsavan.commission.view.acti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class ActiRegisterPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView okTerminal;
    private TextView areaCoverText;
    private EditText addrEdit;
    private LinearLayout clearAddrLayout;

    /**
     * The ids start as empty strings, so the blank check on provinceId in onClick fails until an
     * area has been picked in the chooser.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    /**
     * Handles the local "wxAuthResultReceiver" broadcast. errCode defaults to -1 when the extra is
     * missing, so only an explicit 0 counts as success and passes the auth code on to a Weixin
     * login. Any other value shows a toast asking the user to log in again and logs the current
     * session out.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            if(errCode == 0) {
                String code = intent.getStringExtra("code");
                LogUtils.info("广播接收到微信登录授权结果code:" + code);
                AgentSession.weixinLogin(ActiRegisterPayResultActivity.this, code,
                        DialogHelper.createProgressDialogWithMessage(ActiRegisterPayResultActivity.this, "加载中..."), 5);
            }else{
                ToastUtils.show(ActiRegisterPayResultActivity.this, "申请成功，请重新登录");
                AgentSession.logout(ActiRegisterPayResultActivity.this, getLoadingDialog());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acti_register_pay_result;
    }

    @Override
    protected void initView() {
        setTitleBar("支付成功", false);
        okTerminal = (TextView) findViewById(R.id.txt_ok_terminal);
        areaCoverText = (TextView) findViewById(R.id.txt_area_cover);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        clearAddrLayout = (LinearLayout) findViewById(R.id.lLayout_clear_addr);
    }

    @Override
    protected void initData() {
        okTerminal.setOnClickListener(this);
        areaCoverText.setOnClickListener(this);
        clearAddrLayout.setOnClickListener(this);

        addrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text: typing one character
                // shows it, and deleting that character hides it again.
                if(s.length() > 0){
                    clearAddrLayout.setVisibility(View.VISIBLE);
                }else{
                    clearAddrLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // Must pair with the unregisterReceiver call in onDestroy. The receiver only sees
        // broadcasts sent through LocalBroadcastManager with this exact action string.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    // 拦截返回键，禁止返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lLayout_clear_addr:
                // Setting empty text also fires afterTextChanged, which hides this clear button.
                addrEdit.setText("");
                addrEdit.clearFocus();
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                break;

            case R.id.txt_area_cover:
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                intent = new Intent(this, ChooseAddrPCCActivity.class);
                // Request code 301 is the one onActivityResult matches to read the chosen area.
                startActivityForResult(intent, 301);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;

            case R.id.txt_ok_terminal:
                // Only provinceId and the trimmed address are checked. An address made only of
                // spaces counts as blank and leads to the abandon dialog instead of a save.
                if(ValidateUtils.isBlank(provinceId) || ValidateUtils.isBlank(addrEdit.getText().toString().trim())){
                    showAbandonDialog();
                }else {
                    // A logged-in user saves the address first. Otherwise the save is skipped, the
                    // flow goes straight to relogin, and the entered address is not sent.
                    if (AgentSession.isLoggedIn(this)) {
                        updateProfile();
                    } else {
                        relogin();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the chooser's AddrResult is read from the "addrResult" extra.
                    // Any other result code leaves the earlier ids and label as they were.
                    AddrResult result = (AddrResult) data.getSerializableExtra("addrResult");

                    provinceId = result.getProvinceId();
                    cityId = result.getCityId();
                    countyId = result.getCountyId();
                    // The label joins the three names with single spaces, so names A, B and C show
                    // as "A B C".
                    areaCoverText.setText(result.getProvinceName() + " " + result.getCityName() + " " + result.getCountyName());

                    LogUtils.info("provinceId:" + provinceId);
                    LogUtils.info("cityId:" + cityId);
                    LogUtils.info("countyId:" + countyId);
                    LogUtils.info("provinceName:" + result.getProvinceName());
                    LogUtils.info("cityName:" + result.getCityName());
                    LogUtils.info("countyName:" + result.getCountyName());
                }
                break;

            default:
                break;
        }
    }

    private void updateProfile(){
        Map<String, String> map = new HashMap<>();
        // Key names differ from the field names: the province goes under "provenceId" and countyId
        // is sent as "areaId".
        map.put("provenceId", provinceId);
        map.put("cityId", cityId);
        map.put("areaId", countyId);
        map.put("address", addrEdit.getText().toString().trim());
        HttpUtils.post(this, "修改用户扩展信息", ApiUrls.profileUpdateUrl, map, new StringCallback(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.error("修改用户扩展信息返回结果：" + result);
                //无论结果都重新登录
                relogin();
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                relogin();
            }
        });
    }

    private void showAbandonDialog(){
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Only the positive "放弃" button has an action, and it calls relogin without saving any
        // address.
        builder.setMessage("放弃填写收货地址，我们将无法给您发货。", true)
                .setNegativeButton("继续填写", null)
                .setPositiveButton("放弃", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        relogin();
                    }
                }).show();
    }

    private void relogin(){
        // Both values come from SpUtils with "" as the default, so a missing key and an empty
        // stored value are treated the same way.
        String account = (String) SpUtils.get(this, "user_name", "");
        String password = (String) SpUtils.get(this, "user_psw", "");
        if(ValidateUtils.isBlank(account) || ValidateUtils.isBlank(password)){
            // With a blank account or password a password login cannot be made, so Weixin
            // authorization is requested instead.
            AgentSession.sendWeixinAuth(this);
        }else{
            // The password is stored encrypted, so it is decrypted before it is sent.
            AgentSession.passwordLogin(this, DialogHelper.createProgressDialogWithMessage(this, "加载中..."),
                    account, CipherUtils.decrypt(password), 5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initOther, so the destroyed activity no longer gets
        // auth results.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }
}
