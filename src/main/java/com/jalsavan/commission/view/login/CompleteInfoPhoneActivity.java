/*
 * An Android screen where a user signed in through WeChat completes their profile with a phone
 * number and an SMS code. "Get code" posts to the send-code endpoint and, on success, starts a
 * 60-second countdown. A worker thread drives the countdown and posts ticks to a main-thread
 * Handler, and the two share the countingDown flag. "OK" chains three requests: check whether the
 * phone is registered, then check the code, then either bind the WeChat unionId to the existing
 * account or open CompleteInfoPswActivity to register. After binding, this screen waits for a
 * local broadcast that wxAuthReceiver turns into a login or a logout.
 */
package com.jalsavan.commission.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class CompleteInfoPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    private EditText etPhone;
    private EditText etVerifyCode;
    private LinearLayout layoutClearPhone;
    private LinearLayout layoutClearVerify;
    private TextView txtGetVerify;
    private TextView txtOk;

    /**
     * Written on the main thread by startCountdown, the handler's message 1 and onDestroy, and
     * read by the countdown thread's loop, so it is volatile. Clearing it stops the loop after its
     * current one-second sleep.
     */
    private volatile boolean countingDown;

    /**
     * Registered in initOther and unregistered in onDestroy, so it only hears broadcasts while
     * this activity exists. A missing "errCode" extra reads as -1.
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int errCode = intent.getIntExtra("errCode", -1);
            // Only errCode 0 takes the login path with the "code" extra. Any other value,
            // including the -1 default, shows the toast and logs out.
            if (0 == errCode)
            {
                String code = intent.getStringExtra("code");
                LogUtils.info("广播接收到微信登录授权结果code");
                // A new progress dialog is created on each broadcast and handed to weixinLogin
                // along with the int 2.
                AgentSession.weixinLogin(CompleteInfoPhoneActivity.this, code, DialogHelper.createProgressDialogWithMessage(CompleteInfoPhoneActivity.this, "加载中..."),
                               2);
            }
            else
            {
                ToastUtils.showLong(CompleteInfoPhoneActivity.this, "成功绑定手机号，请重新登录");
                AgentSession.logout(CompleteInfoPhoneActivity.this, getLoadingDialog());
            }
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_complete_info_phone;
    }

    @Override
    protected void initView()
    {
        setTitleBar("完善信息", true);
        etPhone = (EditText)findViewById(R.id.edit_phone);
        etVerifyCode = (EditText)findViewById(R.id.edit_verify);
        layoutClearPhone = (LinearLayout)findViewById(R.id.lLayout_clear_phone);
        layoutClearVerify = (LinearLayout)findViewById(R.id.lLayout_clear_verify);
        txtGetVerify = (TextView)findViewById(R.id.txt_get_verify);
        txtOk = (TextView)findViewById(R.id.txt_ok);
    }

    /**
     * Listeners are attached here, after initView has looked up every view they touch.
     */
    @Override
    protected void initData()
    {
        txtGetVerify.setOnClickListener(this);
        txtOk.setOnClickListener(this);
        layoutClearPhone.setOnClickListener(this);
        layoutClearVerify.setOnClickListener(this);
        // 注册监听
        etPhone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // OK is enabled only when both fields are non-empty. This field is checked by raw
                // length and the other by its trimmed text, so phone "138" with code "  " leaves
                // OK disabled.
                if (s.length() > 0)
                {
                    layoutClearPhone.setVisibility(View.VISIBLE);
                    checkInputAndEnableOk(etVerifyCode);
                }
                else
                {
                    layoutClearPhone.setVisibility(View.GONE);
                    txtOk.setEnabled(false);
                }
            }
        });
        etVerifyCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Mirror of the phone watcher: a non-empty code defers to the trimmed phone field,
                // and an empty code disables OK.
                if (s.length() > 0)
                {
                    layoutClearVerify.setVisibility(View.VISIBLE);
                    checkInputAndEnableOk(etPhone);
                }
                else
                {
                    layoutClearVerify.setVisibility(View.GONE);
                    txtOk.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther()
    {
        // Paired with the unregister in onDestroy. It must be in place before bindWeChat's auth
        // request, whose outcome this receiver handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxAuthReceiver, new IntentFilter("wxAuthResultReceiver"));
    }

    @Override
    public void onClick(View v)
    {
        // Views with any other id fall through and do nothing.
        switch (v.getId())
        {
            case R.id.txt_get_verify:
                sendVerifyCode();
                break;

            case R.id.lLayout_clear_phone:
                etPhone.setText("");
                break;

            case R.id.lLayout_clear_verify:
                etVerifyCode.setText("");
                break;

            case R.id.txt_ok:
                checkPhoneRegistered();
                break;
        }
    }

    // 另一输入框非空时启用确定按钮
    private void checkInputAndEnableOk(EditText editText)
    {
        // The trim means a field holding only spaces counts as empty here.
        String input = editText.getText().toString().trim();
        if (input.length() > 0)
            txtOk.setEnabled(true);
        else
            txtOk.setEnabled(false);
    }

    // 发送验证码
    private void sendVerifyCode()
    {
        String phone = etPhone.getText().toString().trim();
        // The empty check runs before the format check so each case gets its own toast.
        if (ValidateUtils.isEmpty(phone))
        {
            ToastUtils.show(CompleteInfoPhoneActivity.this, "请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone))
        {
            ToastUtils.show(CompleteInfoPhoneActivity.this, "手机号错误");
            return;
        }

        // 获取验证码
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // checkVerifyCode sends the same "type" value "0" when it checks this code, so the two
        // requests refer to the same kind of code.
        params.put("type", "0");
        HttpUtils.post(CompleteInfoPhoneActivity.this, "获取验证码", ApiUrls.h5SendCodeUrl, params, new StringCallback()
        {
            @Override
            public void onStart(Request<String, ? extends Request> request)
            {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.debug("获取验证码返回结果：" + json);
                ResultInfo info = HttpUtils.parseResult(CompleteInfoPhoneActivity.this, json, false);
                if (info.isOK())
                {
                    new AlertDialogBuilder(CompleteInfoPhoneActivity.this).setMessage("验证码已发送至\n\n" + phone, true)
                                                                          .setPositiveButton("确定", null).show();
                    // The countdown starts only after the server confirms the send. A failed send
                    // or a network error leaves the button enabled for an immediate retry.
                    startCountdown();
                }
                else
                {
                    HttpUtils.showError(CompleteInfoPhoneActivity.this, info.getErrorMsg(), "发送失败");
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                dismissLoadingDialog();
                ToastUtils.show(CompleteInfoPhoneActivity.this, "暂时无法连接");
            }
        });
    }

    // 检测手机号是否已经注册
    private void checkPhoneRegistered()
    {
        // Unlike sendVerifyCode, this method has no separate empty check; the comment below covers
        // what happens to an empty number.
        final String phone = etPhone.getText().toString().trim();
        // There is no separate empty check here. An empty phone number fails isPhoneNumber and gets the
        // same "wrong number" toast.
        if (!ValidateUtils.isPhoneNumber(phone))
        {
            ToastUtils.show(CompleteInfoPhoneActivity.this, "手机号错误");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpUtils.post(CompleteInfoPhoneActivity.this, "检查手机号是否已经注册", ApiUrls.h5CheckAccountUrl, params, new StringCallback()
        {
            @Override
            public void onStart(Request<String, ? extends Request> request)
            {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                // On the OK path the loading dialog is not dismissed, because checkVerifyCode
                // continues the same flow and its onStart shows the dialog again.
                String json = response.body();
                LogUtils.debug("检查手机号是否已经注册返回结果：" + json);
                ResultInfo info = HttpUtils.parseResult(CompleteInfoPhoneActivity.this, json, false);
                if (info.isOK())
                {
                    // The data is compared with the string "true". Any other value, null included,
                    // is treated as unregistered and goes to mode 1, which leads to the
                    // registration screen.
                    if ("true".equals(info.getData())) // 已注册，校验验证码后绑定微信
                        checkVerifyCode(0);
                    else
                        checkVerifyCode(1);
                }
                else
                {
                    dismissLoadingDialog();
                    HttpUtils.showError(CompleteInfoPhoneActivity.this, info.getErrorMsg(), "请稍后重试");
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                dismissLoadingDialog();
                ToastUtils.show(CompleteInfoPhoneActivity.this, "暂时无法连接");
            }
        });
    }

    // 检验验证码是否正确
    private void checkVerifyCode(final int mode)
    {
        // Both fields are read again when the call is made, not taken from checkPhoneRegistered.
        // The code is not validated here; the OK button is only enabled while the code field is
        // non-empty.
        final String phone = etPhone.getText().toString().trim();
        final String verifyCode = etVerifyCode.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verifyCode);
        params.put("type", "0");
        HttpUtils.post(CompleteInfoPhoneActivity.this, "检查验证码", ApiUrls.checkCodeUrl, params, new StringCallback()
        {
            @Override
            public void onStart(Request<String, ? extends Request> request)
            {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                String json = response.body();
                LogUtils.debug("检查验证码返回结果：" + json);
                ResultInfo info = HttpUtils.parseResult(CompleteInfoPhoneActivity.this, json, false);
                if (info.isOK())
                {
                    // Mode 0 leaves the loading dialog up because bindWeChat follows. Mode 1
                    // dismisses it before starting the next screen.
                    if (0 == mode)
                    {
                        bindWeChat(phone, verifyCode);
                    }
                    else // 立即注册
                    {
                        dismissLoadingDialog();
                        Intent intent = new Intent(CompleteInfoPhoneActivity.this, CompleteInfoPswActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        bundle.putString("code", verifyCode);
                        // The inviter comes from the stored WeChat session info and is put in the
                        // bundle only when non-empty, so the next screen may find no "inviter"
                        // key.
                        String inviter = AgentSession.getWeixin(CompleteInfoPhoneActivity.this).getRecommendPhone();
                        if (!ValidateUtils.isEmpty(inviter))
                            bundle.putString("inviter", inviter);
                        intent.putExtras(bundle);
                        // Request code 301 matches the case in onActivityResult, which closes this
                        // screen once registration succeeds.
                        startActivityForResult(intent, 301);
                    }
                }
                else
                {
                    dismissLoadingDialog();
                    HttpUtils.showError(CompleteInfoPhoneActivity.this, info.getErrorMsg(), "请稍后重试");
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                dismissLoadingDialog();
                ToastUtils.show(CompleteInfoPhoneActivity.this, "暂时无法连接");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 301:
                // Only RESULT_OK finishes this screen. Any other result, such as backing out,
                // returns here so the user can retry with the same inputs.
                if (RESULT_OK == resultCode)
                    finish();
                break;
            default:
                break;
        }
    }

    // 绑定微信
    private void bindWeChat(String phone, String verifyCode)
    {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", verifyCode);
        // The unionId comes from the stored WeChat session info. This request goes through
        // postJson, while the other requests in this class use form-style post.
        params.put("unionId", AgentSession.getWeixin(this).getUnionId());
        HttpUtils.postJson(CompleteInfoPhoneActivity.this, "微信绑定老账号", ApiUrls.weixinBindUrl, params, new StringCallback()
        {
            @Override
            public void onStart(Request<String, ? extends Request> request)
            {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.debug("微信绑定老账号返回结果：" + json);
                ResultInfo info = HttpUtils.parseResult(CompleteInfoPhoneActivity.this, json, false);
                if (info.isOK())
                {
                    // No navigation happens here. This screen stays open until wxAuthReceiver acts
                    // on a broadcast with its action.
                    AgentSession.sendWeixinAuth(CompleteInfoPhoneActivity.this);
                }
                else
                {
                    // A rejected bind only shows the error; the inputs stay in place, so tapping
                    // OK reruns the whole three-request chain.
                    HttpUtils.showError(CompleteInfoPhoneActivity.this, info.getErrorMsg(), "请稍后重试");
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                dismissLoadingDialog();
                ToastUtils.show(CompleteInfoPhoneActivity.this, "暂时无法连接");
            }
        });
    }

    // 获取验证码倒计时
    private void startCountdown()
    {
        // The flag is set and the button disabled before the thread starts, so no second countdown
        // can begin while this one runs.
        countingDown = true;
        txtGetVerify.setEnabled(false);
        txtGetVerify.setTextColor(ContextCompat.getColor(CompleteInfoPhoneActivity.this, R.color.common_text_gray));
        new Thread()
        {
            @Override
            public void run()
            {
                // The loop sends ticks 60, 59, …, 0 about a second apart, which makes 61 ticks.
                // After tick 0 it decrements to -1, sleeps once more and exits, so message 1
                // arrives roughly 61 seconds after the start.
                int waitTime = 60;
                while (waitTime >= 0 && countingDown)
                {
                    // The worker thread cannot touch views, so each tick is sent to the Handler,
                    // which was created with the activity on the main thread and runs there.
                    Message message = handler.obtainMessage(0);
                    message.arg1 = waitTime;
                    handler.sendMessage(message);
                    waitTime--;
                    SystemClock.sleep(1000);
                }
                // Sent whether the loop ran out or was stopped early by clearing countingDown, so
                // the button reset always follows.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    // 更新倒计时显示，结束后恢复发送按钮
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // what 0 is a tick carrying the seconds left in arg1; what 1 ends the countdown. Any
            // other value is ignored.
            switch (msg.what)
            {
                case 0:
                    int waitTime = msg.arg1;
                    // For example, arg1 of 45 shows the resend text followed by "45s".
                    txtGetVerify.setText("重新发送 " + waitTime + "s");
                    break;

                case 1:
                    // The flag is cleared before the button is re-enabled, so a later countdown
                    // starts from a clean state.
                    countingDown = false;
                    txtGetVerify.setEnabled(true);
                    txtGetVerify.setText("发送验证码");
                    txtGetVerify.setTextColor(ContextCompat.getColor(CompleteInfoPhoneActivity.this, R.color.common_theme_blue));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the flag ends the countdown thread after its current sleep. Unregistering the
        // receiver matches the registration in initOther.
        countingDown = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }
}
