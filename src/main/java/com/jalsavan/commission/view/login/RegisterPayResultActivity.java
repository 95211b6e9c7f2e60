/*
 * Shows the outcome of a paid application and then signs the agent back in. The launching intent's
 * agentType decides which confirm button appears. Only type 1 also shows a delivery-address form:
 * its area comes back from ChooseAddrPCCActivity under request code 301, and the street is typed
 * into addrEdit. Every confirm path ends in autoLogin, which logs in with stored credentials or,
 * when none are stored, starts WeChat authorization. The answer to that authorization arrives
 * later through the local broadcast caught by resultReceiver, which is registered in initOther and
 * unregistered in onDestroy.
 */
package com.jalsavan.commission.view.login;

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
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class RegisterPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView okTerminalView, okLoanView;
    private TextView applyDescView;
    private TextView areaCoverView;
    private EditText addrEdit;
    private LinearLayout clearAddrLayout, addrLayout;
    /**
     * All three are empty until an area is chosen. The terminal confirm path checks only
     * provinceId to decide whether an area was picked; cityId and countyId are just sent along.
     */
    private String provinceId = "", cityId = "", countyId = "";
    /**
     * Receives the answer to the authorization started by sendWeixinAuth in autoLogin. A missing
     * errCode reads as -1 and, like any non-zero code, takes the failure branch: the user is told
     * to log in again and the session is logged out. Only errCode 0 passes the returned code on to
     * weixinLogin.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                String code = intent.getStringExtra("code");
                LogUtils.debug("广播接收到微信登录授权结果code:" + code);
                AgentSession.weixinLogin(RegisterPayResultActivity.this, code, DialogHelper.createProgressDialogWithMessage(
                        RegisterPayResultActivity.this, "加载中..."), 5);
            } else {
                ToastUtils.show(RegisterPayResultActivity.this, "申请成功，请重新登录");
                AgentSession.logout(RegisterPayResultActivity.this, getLoadingDialog());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_pay_result;
    }

    @Override
    protected void initView() {
        setTitleBar("申请结果", false);
        okTerminalView = (TextView) findViewById(R.id.txt_ok_terminal);
        okLoanView = (TextView) findViewById(R.id.txt_ok_loan);
        applyDescView = (TextView) findViewById(R.id.txt_apply_desc);
        areaCoverView = (TextView) findViewById(R.id.txt_area_cover);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        clearAddrLayout = (LinearLayout) findViewById(R.id.lLayout_clear_addr);
        addrLayout = (LinearLayout) findViewById(R.id.lLayout_addr);
    }

    @Override
    protected void initData() {
        okTerminalView.setOnClickListener(this);
        okLoanView.setOnClickListener(this);
        areaCoverView.setOnClickListener(this);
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
                // Shows the clear button only while the address field holds text. An empty field,
                // for example after the clear button sets it to "", hides the button again.
                if (s.length() > 0) {
                    clearAddrLayout.setVisibility(View.VISIBLE);
                } else {
                    clearAddrLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // A missing extra falls back to 2. Types 1, 2 and 4 each set the text and reveal one
        // confirm button. Any other value leaves both buttons hidden, so no confirm path can be
        // started.
        int agentType = getIntent().getIntExtra("agentType", 2);
        switch (agentType) {
            case 1:
                applyDescView.setText("恭喜您成为闪电宝合伙人");
                okTerminalView.setVisibility(View.VISIBLE);
                addrLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                applyDescView.setText("恭喜您成为卡贷超市合伙人");
                okLoanView.setVisibility(View.VISIBLE);
                break;
            case 4:
                applyDescView.setText("恭喜您成为卡贷超市实习生");
                okLoanView.setVisibility(View.VISIBLE);
                break;
        }
        // Registered here and released in onDestroy. A broadcast sent before this point is not
        // delivered to this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_area_cover:
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                // Request code 301 must match the case in onActivityResult for the chosen area to
                // be stored.
                startActivityForResult(new Intent(this, ChooseAddrPCCActivity.class), 301);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.lLayout_clear_addr:
                // Clearing only empties the street text; the chosen area and its ids stay as they
                // are.
                addrEdit.setText("");
                addrEdit.clearFocus();
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                break;
            case R.id.txt_ok_terminal:
                // If no area was chosen (provinceId still empty) or the trimmed street is blank,
                // the give-up dialog is shown instead of a submit. With both present, a logged-in
                // session submits the address first, while a logged-out one goes straight to
                // autoLogin and the address is not sent.
                if (ValidateUtils.isBlank(provinceId) || ValidateUtils.isBlank(addrEdit.getText().toString().trim())) {
                    showGiveUpDialog();
                } else {
                    if (AgentSession.isLoggedIn(this)) {
                        submitAddress();
                    } else {
                        autoLogin();
                    }
                }
                break;
            case R.id.txt_ok_loan:
                // The loan types have no address form, so confirming only logs in.
                autoLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // Overwrites all three ids together and shows the names as "province city
                    // county" joined by single spaces. A cancelled picker, meaning any result
                    // other than RESULT_OK, keeps the previous selection.
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();
                    areaCoverView.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
        }
    }

    private void submitAddress() {
        Map<String, String> params = new HashMap<>();
        // Keys are sent to profileUpdateUrl exactly as written here; countyId travels under the
        // areaId key.
        params.put("provenceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("address", addrEdit.getText().toString().trim());
        HttpUtils.post(this, "修改用户扩展信息", ApiUrls.profileUpdateUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            // Success and error both end in autoLogin, so a failed address update does not stop
            // the sign-in. The response body is only logged.
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("修改用户扩展信息返回结果：" + result);
                autoLogin();
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                autoLogin();
            }
        });
    }

    private void showGiveUpDialog() {
        // The positive button gets no listener. Only the negative button acts: it calls autoLogin,
        // so the user proceeds without an address.
        new AlertDialogBuilder(this)
                .setMessage("放弃填写收货地址，我们将无法给您发货。", true)
                .setPositiveButton("继续填写", null)
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        autoLogin();
                    }
                })
                .show();
    }

    /**
     * When values are saved under user_name and user_psw, the password route is taken, with the
     * stored password passed through CipherUtils.decrypt first. If either value is blank, WeChat
     * authorization is started instead, and its result reaches resultReceiver later rather than
     * returning to this method.
     */
    private void autoLogin() {
        String username = (String) SpUtils.get(this, "user_name", "");
        String password = (String) SpUtils.get(this, "user_psw", "");
        if (ValidateUtils.isBlank(username) || ValidateUtils.isBlank(password)) {
            AgentSession.sendWeixinAuth(this);
        } else {
            //用户名，密码登录
            AgentSession.passwordLogin(this, DialogHelper.createProgressDialogWithMessage(this, "加载中..."),
                    username, CipherUtils.decrypt(password), 5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    //系统返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing back does not close this screen. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
