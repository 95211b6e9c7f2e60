/*
 * Runs the WeChat binding flow for an account that already signed in with a password. Tapping the
 * auth button asks WeChat for authorization, and the outcome comes back later as a local broadcast
 * handled by authReceiver. A success code is sent to the server to get the WeChat unionId, that
 * unionId is bound to the account, and then the app logs in again with the saved username and
 * password. One progress dialog is shared by every step: each failure dismisses it, and each
 * success leaves it up for the next request. The receiver is registered in initOther and
 * unregistered in onDestroy.
 */
package com.jalsavan.commission.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAll;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定微信页
 */

public class BindWeixinActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private LinearLayout closeLayout;
    private TextView authButton;

    /**
     * Shared progress dialog. It is shown when the unionId request starts, stays visible through
     * the bind request and is finally passed to the password login call. It is built once, on the
     * first auth tap, and reused on later taps.
     */
    private Dialog loadingDialog2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_weixin;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        closeLayout = (LinearLayout) findViewById(R.id.lLayout_close);
        authButton = (TextView) findViewById(R.id.txt_auth);
    }

    @Override
    protected void initData() {
        closeLayout.setOnClickListener(this);
        authButton.setOnClickListener(this);
    }

    /**
     * The action string is the only link to whoever broadcasts the authorization result, so it
     * must match the action used when that result is sent.
     */
    @Override
    protected void initOther() {
        //注册微信广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lLayout_close:
                this.finish();
                this.overridePendingTransition(0,0);    //设置无切换动画
                break;
            case R.id.txt_auth:
                // The dialog is built before the authorization request goes out because the
                // receiver and both network callbacks show or dismiss it.
                if(loadingDialog2 == null)
                    loadingDialog2 = DialogHelper.createProgressDialogWithMessage(BindWeixinActivity.this, "授权中...");

                // Nothing is returned here. The outcome arrives later through authReceiver.
                AgentSession.sendWeixinAuth(this);  //发送微信授权
                break;
        }
    }

    /**获取微信unionID*/
    private void fetchUnionId(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // Success needs three checks to pass in turn: the result is OK, its data parses to
        // UserAll, and that object holds a weixin entry. A failure at any step dismisses the
        // dialog and shows a message.
        HttpUtils.post(this, "微信登录获取unionId", ApiUrls.weixinLoginUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingDialog2.show();
            }

            @Override
            public void onSuccess(Response<String> s) {
                String jsonResult = s.body();
                LogUtils.info("微信登录获取unionId返回结果：" + jsonResult);
                ResultInfo info0 = HttpUtils.parseResult(BindWeixinActivity.this, jsonResult, false);
                if(!info0.isOK()) {
                    loadingDialog2.dismiss();
                    HttpUtils.showError(BindWeixinActivity.this, info0.getErrorMsg(), "请稍后重试");
                }else {
                    // 获取到微信用户信息，并绑定
                    UserAll userAll = JsonUtils.fromJson2(info0.getData(), UserAll.class);
                    if(userAll == null) {
                        loadingDialog2.dismiss();
                        ToastUtils.show(BindWeixinActivity.this, "请稍后重试");
                    }else {
                        UserWeixin weixin = userAll.getWeixin();
                        if(weixin == null) {
                            loadingDialog2.dismiss();
                            ToastUtils.show(BindWeixinActivity.this, "请稍后重试");
                        }else {
                            // The dialog is not dismissed here, so it stays on screen while the
                            // bind request runs.
                            bindWechat(weixin.getUnionId());    //绑定微信
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog2.dismiss();
                ToastUtils.show(BindWeixinActivity.this, "暂时无法连接");
            }
        });
    }

    /**绑定微信*/
    private void bindWechat(String unionId) {
        Map<String, String> params = new HashMap<>();
        params.put("unionId", unionId);
        // This callback has no onStart, because the dialog shown by the unionId request is still
        // visible.
        HttpUtils.post(this, "老账号绑定微信", ApiUrls.weixinBindWechatUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> s) {
                String jsonResult = s.body();
                LogUtils.info("老账号绑定微信返回结果：" + jsonResult);
                ResultInfo info1 = HttpUtils.parseResult(BindWeixinActivity.this, jsonResult, false);
                if(!info1.isOK()) {
                    loadingDialog2.dismiss();
                    HttpUtils.showError(BindWeixinActivity.this, info1.getErrorMsg(), "请稍后重试");
                }else {
                    // On success the dialog is still up and is handed to the login call.
                    loginWithSavedAccount();    //绑定成功后，自动登录
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog2.dismiss();
                ToastUtils.show(BindWeixinActivity.this, "暂时无法连接");
            }
        });
    }

    /**使用之前登录时填写的用户名和密码登录*/
    private void loginWithSavedAccount() {
        // Both values default to "" when nothing is saved. The password is stored encrypted, so it
        // is decrypted before it is passed on.
        String username = (String) SpUtils.get(this, "user_name", "");
        String password = (String) SpUtils.get(this, "user_psw", "");
        password = CipherUtils.decrypt(password);

        AgentSession.passwordLogin(this, loadingDialog2, username, password, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its activity window.
        if (loadingDialog2 != null) loadingDialog2.dismiss();
        //注销微信授权广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the close button is the only way out.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /*微信授权回调接收器*/
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //微信是否授权成功
            int errCode = intent.getIntExtra("errCode", -1);    //授权结果，0：授权成功
            if(errCode == 0) {
                // This is the one-time authorization code from WeChat. fetchUnionId exchanges it
                // for the unionId on the server.
                String code = intent.getStringExtra("code");
                LogUtils.debug("广播接收到微信登录授权结果code");

                fetchUnionId(code);    //获取unionId并登录之
            }else {
                loadingDialog2.dismiss();
                ToastUtils.show(BindWeixinActivity.this, "授权失败");
            }
        }
    };
}
