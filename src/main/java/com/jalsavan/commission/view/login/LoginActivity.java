/*
 * Runs a login screen that signs in with a phone number and password, starts WeChat authorization,
 * and opens the agreement pages. The base-class hooks bind the views, wire the click listeners and
 * the text watchers, prefill the last phone number, and register a local receiver for WeChat
 * results; onDestroy unregisters that receiver. The text watchers keep the login button enabled
 * only while both fields hold non-blank text. login posts the credentials and, on code "0", stores
 * the user JSON, token, phone and encrypted password before opening the main tab screen. Code "1"
 * branches on the remaining attempt count, and a password-recovery result clears the password
 * field.
 */
package com.jalsavan.commission.view.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.entity.UserAll;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mine.setting.ModLoginPswActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout layoutPswShow;
    private ImageView imgPswShow;
    private RelativeLayout rLayoutTopHide; // 顶部隐藏键盘层
    private EditText editPhone, editPsw; // 手机号, 密码
    private LinearLayout layoutClearPhone, layoutClearPsw; // 清除手机号, 清除密码
    private TextView txtLogin; // 登录
    private TextView txtForgetPsw; // 忘记密码
    private LinearLayout layoutWeixinLogin; // 微信登录
    private TextView txtServeProtocol, txtPrivacyProtocol; // 用户服务协议, 隐私权相关政策
    /**
     * Starts false, so the first tap on the eye button switches the password to plain text and the
     * next tap masks it again.
     */
    private boolean pswVisible = false; // 密码可见标识(默认不可见)

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initView; otherwise findViewById returns
        // null and the later listener calls throw.
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        layoutPswShow = (LinearLayout) findViewById(R.id.lLayout_psw_show_login);
        imgPswShow = (ImageView) findViewById(R.id.img_psw_show_login);
        rLayoutTopHide = (RelativeLayout) findViewById(R.id.rLayout_top_hide);
        editPhone = (EditText) findViewById(R.id.edit_phone_login);
        editPsw = (EditText) findViewById(R.id.edit_psw_login);
        layoutClearPhone = (LinearLayout) findViewById(R.id.lLayout_clear_phone_login);
        layoutClearPsw = (LinearLayout) findViewById(R.id.lLayout_clear_psw_login);
        txtLogin = (TextView) findViewById(R.id.txt_login);
        txtForgetPsw = (TextView) findViewById(R.id.txt_forget_psw);
        layoutWeixinLogin = (LinearLayout) findViewById(R.id.lLayout_weixin_login);
        txtServeProtocol = (TextView) findViewById(R.id.txt_serve_protocol);
        // setFlags replaces the paint's whole flag set with the underline flag alone, so
        // anti-aliasing is switched back on in the next line.
        txtServeProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        txtServeProtocol.getPaint().setAntiAlias(true);
        txtPrivacyProtocol = (TextView) findViewById(R.id.txt_privacy_protocol);
        txtPrivacyProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        txtPrivacyProtocol.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        layoutPswShow.setOnClickListener(this);
        rLayoutTopHide.setOnClickListener(this);
        layoutClearPhone.setOnClickListener(this);
        layoutClearPsw.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        txtForgetPsw.setOnClickListener(this);
        layoutWeixinLogin.setOnClickListener(this);
        txtServeProtocol.setOnClickListener(this);
        txtPrivacyProtocol.setOnClickListener(this);
        // 手机号输入框文本改变监听
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the phone field always disables login; when it has text, the password
                // field decides. Example: phone "138" with an empty password stays disabled, and
                // typing "a" into the password enables the button through the other watcher.
                if (s.length() > 0) {
                    layoutClearPhone.setVisibility(View.VISIBLE);
                    // The check on the other field is trimmed, so a password of only spaces keeps
                    // the button disabled.
                    updateLoginButton(editPsw);
                } else {
                    layoutClearPhone.setVisibility(View.GONE);
                    txtLogin.setEnabled(false); // 使不可点击
                }
            }
        });
        // 密码输入框文本改变监听
        editPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher. Here the phone field is the one checked, so both
                // watchers must agree before the button is enabled.
                if (s.length() > 0) {
                    layoutClearPsw.setVisibility(View.VISIBLE);
                    updateLoginButton(editPhone);
                } else {
                    layoutClearPsw.setVisibility(View.GONE);
                    txtLogin.setEnabled(false); // 使不可点击
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // 填充最近登录的手机号
        String userName = (String) SpUtils.get(this, "user_name", "");
        // setText fires the phone watcher, so the clear icon appears, but login stays disabled
        // until a password is typed.
        if (!ValidateUtils.isBlank(userName)) {
            editPhone.setText(userName);
        }
        // 广播接收器动态注册
        LocalBroadcastManager.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Every listener set in initData points to this method, so each
        // registered view needs a case here or its clicks are ignored.
        switch (view.getId()) {
            // 登录
            case R.id.txt_login:
                login();
                break;
            // 顶部隐藏键盘层
            case R.id.rLayout_top_hide:
                // 隐藏键盘
                NetworkUtils.hideSoftInput(this, getCurrentFocus());
                break;
            // 清除,手机号
            case R.id.lLayout_clear_phone_login:
                editPhone.setText("");
                break;
            // 清除,密码
            case R.id.lLayout_clear_psw_login:
                editPsw.setText("");
                break;
            // 密码可见
            case R.id.lLayout_psw_show_login:
                // The icon and the transformation method are switched together, so the eye image
                // always matches whether the text is masked.
                pswVisible = !pswVisible; // 取反
                if (pswVisible) {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_s); // 修改为睁眼
                    // 明文: 设置已输入的文本内容的样式
                    editPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_h); // 修改为闭眼
                    // 暗文: 设置已输入的文本内容的样式
                    editPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 设置输入光标
                editPsw.setSelection(editPsw.getText().toString().trim().length());
                break;
            // 忘记密码
            case R.id.txt_forget_psw:
                // Request code 302 ties this launch to the branch in onActivityResult that clears
                // the password on RESULT_OK.
                startActivityForResult(new Intent(this, ModLoginPswActivity.class), 302);
                break;
            // 微信登录
            case R.id.lLayout_weixin_login:
                // The authorization result does not come back here; it arrives later as a local
                // broadcast handled by wxAuthReceiver.
                AgentSession.sendWeixinAuth(this);
                break;
            // 软件服务协议
            case R.id.txt_serve_protocol:
                LogUtils.debug("点击软件服务协议");
                // The page title is taken from the label's displayed text, so changing the label
                // text changes the web page title too.
                openProtocolPage(txtServeProtocol, ApiUrls.userUseAgreementUrl);
                break;
            // 隐私权相关协议
            case R.id.txt_privacy_protocol:
                LogUtils.debug("点击隐私政策");
                openProtocolPage(txtPrivacyProtocol, ApiUrls.userRegisterUrl);
                break;
        }
    }

    /**
     * 打开用户相关协议页面
     *
     * @param title 标题
     * @param url   对应H5链接
     */
    private void openProtocolPage(TextView title, String url) {
        // Bundle keys "title" and "url" are what WebPageLauncher.open receives. Both protocol
        // links build the bundle the same way.
        Bundle bundle = new Bundle();
        bundle.putString("title", title.getText().toString());
        bundle.putString("url", url);
        WebPageLauncher.open(this, bundle);
    }

    /**
     * 更新登录按钮的可点击状态
     *
     * @param editText 另一个需非空的输入框
     */
    private void updateLoginButton(EditText editText) {
        // Decides only from the field passed in; the caller has already checked that its own field
        // is non-empty.
        if (editText.getText().toString().trim().length() > 0) {
            txtLogin.setEnabled(true);
        } else {
            txtLogin.setEnabled(false);
        }
    }

    /**
     * 广播接收器, 用于接收微信授权反馈结果
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. Only code 0 is acted on, so any other result, such as a
            // refusal, is ignored without feedback.
            int errCode = intent.getIntExtra("errCode", -1);
            switch (errCode) {
                case 0: // 允许
                    // The authorization code from the broadcast is handed to
                    // AgentSession.weixinLogin together with the progress dialog.
                    String code = intent.getStringExtra("code");
                    LogUtils.debug("广播接收到微信登录授权结果");
                    Dialog dialog = DialogHelper.createProgressDialogWithMessage(LoginActivity.this, "登录中...");
                    // The dialog is created here but neither shown nor dismissed by this receiver.
                    // Both are left to weixinLogin.
                    AgentSession.weixinLogin(LoginActivity.this, code, dialog, 1);
                    break;
            }
        }
    };

    /**
     * 处理Activity返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 301 with RESULT_OK closes this screen; any other result code keeps it open.
            case 301:
                switch (resultCode) {
                    case RESULT_OK:
                        finish();
                        break;
                }
                break;
            case 302: // 找回密码返回值
                switch (resultCode) {
                    case RESULT_OK:
                        // Only the password is cleared; the phone field keeps its text, so the
                        // user just retypes the new password.
                        editPsw.setText(""); // 清空密码输入框
                        break;
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Both values are trimmed before sending. Only the phone number is format-checked here; a
        // blank password is kept off by the button state.
        final String phoneNum = editPhone.getText().toString().trim();
        final String psw = editPsw.getText().toString().trim();
        boolean isPhoneNum = ValidateUtils.isPhoneNumber(phoneNum);
        if (!isPhoneNum) {
            ToastUtils.show(this, "手机号错误");
            return;
        }
        // The dialog is created before the request. It is shown in onStart and dismissed on each
        // exit path of onSuccess and onError.
        final Dialog dialog = DialogHelper.createProgressDialogWithMessage(this, "登录中...");
        final Map<String, String> params = new HashMap<>();
        params.put("userName", phoneNum);
        params.put("pwd", psw);
        HttpUtils.post(this, "登录", ApiUrls.h5LoginUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.info("登录返回结果已收到");
                try {
                    // A body that is not valid JSON throws here and ends in the catch block with
                    // the generic failure toast.
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric 0 into "0", so the code matches whether the server
                    // sends it as a number or a string.
                    if ("0".equals(code)) {
                        String loginObj = jsonObject.optString("obj");
                        UserAll userAll = JsonUtils.fromJson2(loginObj, UserAll.class);
                        // A null result from parsing obj is treated like a failed login rather
                        // than letting later getters throw.
                        if (userAll == null) {
                            dialog.dismiss();
                            ToastUtils.show(LoginActivity.this, "目前无法登录");
                            return;
                        }
                        UserWeixin userWechat = userAll.getWeixin();
                        UserAgent userAgent = userAll.getAgent();
                        // 微信信息,代理信息为空, 则登录失败
                        if (userWechat == null && userAgent == null) {
                            dialog.dismiss();
                            ToastUtils.show(LoginActivity.this, "目前无法登录");
                            return;
                        }
                        // 微信信息非空,则保存为json
                        if (userWechat != null) {
                            SpUtils.put(LoginActivity.this, "user_weixin_json", JsonUtils.toJson2(userWechat));
                        }
                        // 代理信息非空,则保存为json
                        if (userAgent != null) {
                            SpUtils.put(LoginActivity.this, "user_agent_json", JsonUtils.toJson2(userAgent));
                            // token
                            SpUtils.put(LoginActivity.this, "token", userAgent.getToken());
                            // 已登录手机号
                            SpUtils.put(LoginActivity.this, "user_name", phoneNum);
                            // 加密后的已登录密码
                            SpUtils.put(LoginActivity.this, "user_psw", CipherUtils.encrypt(psw));
                        }
                        // Waits 1000 ms before dismissing the dialog and switching screens. The
                        // Handler posts to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // 进入主页面
                                Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    } else if ("1".equals(code)) {
                        dialog.dismiss();
                        // 通过返回字符串, 判断已消除密码剩余次数
                        int remain = jsonObject.optInt("obj", -1);
                        if (remain > 0) {
                            new AlertDialogBuilder(LoginActivity.this).setMessage("密码错误\n\n今日还有" + remain + "次机会", true)
                                    .setPositiveButton("重新输入", null).setNegativeButton("找回密码", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the same request code 302 as the forget-password link,
                                    // so a successful recovery clears the password field here too.
                                    startActivityForResult(new Intent(LoginActivity.this, ModLoginPswActivity.class), 302);
                                }
                            }).show();
                        } else {
                            String msg = jsonObject.optString("msg", "目前无法登录");
                            // A count of 0, or a message containing the lock word, shows the lock
                            // dialog. Any other negative count shows the server message, or the
                            // default text if msg is absent.
                            if (remain == 0 || msg.contains("锁定")) {
                                new AlertDialogBuilder(LoginActivity.this).setMessage("账号已锁定\n\n错误次数已达上限", true)
                                        .setPositiveButton("联系客服", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dials the number kept in the contact string
                                                // resource.
                                                WebPageLauncher.dial(LoginActivity.this, getResources().getString(R.string.contact));
                                            }
                                        }).
                                        setNegativeButtonWithColor("确定", ContextCompat.getColor(LoginActivity.this, R.color.common_theme_blue), null).show();
                            } else {
                                // 否则, 使用msg
                                ToastUtils.showLong(LoginActivity.this, msg);
                            }
                        }
                    } else {
                        // Any code other than "0" or "1", including a missing one, ends with the
                        // generic failure toast.
                        dialog.dismiss();
                        ToastUtils.show(LoginActivity.this, "目前无法登录");
                    }
                } catch (Exception e) {
                    // Catches JSON errors and anything thrown while saving preferences or parsing
                    // users, so the dialog is always dismissed.
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.show(LoginActivity.this, "目前无法登录");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Runs on network or HTTP failure; the toast text differs from the one for
                // server-side refusals.
                dialog.dismiss();
                ToastUtils.show(LoginActivity.this, "暂时无法连接");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initOther, so the receiver cannot call into this activity
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }
}
