/*
 * Resets the login password with an SMS code. Four inputs, each with a clear button, are watched
 * so the OK button is enabled only while all of them hold text. The send-code button validates the
 * phone, requests a code and then runs a 60-second countdown. The countdown's background thread
 * posts ticks to a main-thread Handler that relabels the button. OK validates locally and posts
 * the phone, code and new password; on success it opens the result screen and finishes with
 * `RESULT_OK`. `onDestroy` clears `isCounting` so the countdown thread stops.
 */
package com.jalsavan.commission.view.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/*
    描 述: 修改登录密码
 */
public class ModLoginPswActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText phoneEdit, verifyEdit, pswEdit, pswAgainEdit;
    private LinearLayout clearPhoneLayout, clearVerifyLayout, clearPswLayout, clearPswAgainLayout, pswShowLayout;
    private TextView getVerifyText, okText;
    private ImageView pswShowImage;

    // 标记是否正在倒计时
    private volatile boolean isCounting;
    // 显示/隐藏密码
    private boolean pswVisible = false;

    /**
     * Created while the activity is constructed on the main thread, so this Handler runs there and
     * may touch views on behalf of the countdown thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // `arg1` holds the seconds left; 60 shows "重新发送 60s".
                case 0: // 倒计时中
                    int countdown = msg.arg1;
                    getVerifyText.setText("重新发送 " + countdown + "s");
                    break;

                case 1: // 倒计时结束
                    // Message 1 ends a countdown, whether it ran out or was stopped early, and
                    // re-enables the send button.
                    isCounting = false;

                    getVerifyText.setEnabled(true);
                    getVerifyText.setText("发送验证码");
                    getVerifyText.setTextColor(ContextCompat.getColor(ModLoginPswActivity.this, R.color.common_theme_blue));

                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_login_psw;
    }

    @Override
    protected void initView() {
        setTitleBar("修改登录密码", true);

        phoneEdit = findViewById(R.id.edit_phone);
        verifyEdit = findViewById(R.id.edit_verify);
        pswEdit = findViewById(R.id.edit_psw);
        pswAgainEdit = findViewById(R.id.edit_psw_again);
        clearPhoneLayout = findViewById(R.id.lLayout_clear_phone);
        clearVerifyLayout = findViewById(R.id.lLayout_clear_verify);
        clearPswLayout = findViewById(R.id.lLayout_clear_psw);
        clearPswAgainLayout = findViewById(R.id.lLayout_clear_psw_again);
        pswShowLayout = findViewById(R.id.lLayout_psw_show);
        getVerifyText = findViewById(R.id.txt_get_verify);
        okText = findViewById(R.id.txt_ok);
        pswShowImage = findViewById(R.id.img_psw_show);
    }

    @Override
    protected void initData() {
        getVerifyText.setOnClickListener(this);
        okText.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
        clearVerifyLayout.setOnClickListener(this);
        clearPswLayout.setOnClickListener(this);
        clearPswAgainLayout.setOnClickListener(this);
        pswShowLayout.setOnClickListener(this);

        // Each watcher treats its own field as filled once it has any character and asks
        // `updateOkState` about the other three; an emptied field disables OK straight away.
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

                    updateOkState(verifyEdit, pswEdit, pswAgainEdit);
                } else {
                    clearPhoneLayout.setVisibility(View.GONE);

                    okText.setEnabled(false);
                }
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

                    updateOkState(phoneEdit, pswEdit, pswAgainEdit);
                } else {
                    clearVerifyLayout.setVisibility(View.GONE);

                    okText.setEnabled(false);
                }
            }
        });
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPswLayout.setVisibility(View.VISIBLE);

                    updateOkState(phoneEdit, verifyEdit, pswAgainEdit);
                } else {
                    clearPswLayout.setVisibility(View.GONE);

                    okText.setEnabled(false);
                }
            }
        });
        pswAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearPswAgainLayout.setVisibility(View.VISIBLE);

                    updateOkState(phoneEdit, verifyEdit, pswEdit);
                } else {
                    clearPswAgainLayout.setVisibility(View.GONE);

                    okText.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                submitNewPsw();
                break;

            case R.id.txt_get_verify:
                requestVerifyCode();
                break;

            case R.id.lLayout_clear_psw:
                pswEdit.setText("");
                break;

            // Both password fields switch together between plain and masked text, and the icon
            // follows the state.
            case R.id.lLayout_psw_show:
                // 设置显示/隐藏密码
                pswVisible = !pswVisible;

                if (pswVisible) {
                    pswShowImage.setBackgroundResource(R.drawable.l_e_s);

                    pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pswShowImage.setBackgroundResource(R.drawable.l_e_h);

                    pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // 使光标移到末尾
                pswEdit.setSelection(pswEdit.getText().toString().trim().length());
                // The cursor goes to the trimmed length, which never exceeds the real length; for
                // "abc  " (length 5) it lands at 3, before the trailing spaces.
                pswAgainEdit.setSelection(pswAgainEdit.getText().toString().trim().length());

                break;

            case R.id.lLayout_clear_phone:
                phoneEdit.setText("");
                break;

            case R.id.lLayout_clear_verify:
                verifyEdit.setText("");
                break;

            case R.id.lLayout_clear_psw_again:
                pswAgainEdit.setText("");
                break;
        }
    }

    // 输入变化时更新提交按钮的状态
    private void updateOkState(EditText editText1, EditText editText2, EditText editText3) {
        // The other three fields count as filled only when their trimmed text is non-empty, so a
        // field holding only spaces keeps OK disabled.
        if (editText1.getText().toString().trim().length() > 0 &&
                editText2.getText().toString().trim().length() > 0 &&
                editText3.getText().toString().trim().length() > 0) {
            okText.setEnabled(true);
        } else {
            okText.setEnabled(false);
        }
    }

    // 重设密码
    private void submitNewPsw() {
        // All four values are trimmed, and the trimmed versions are validated and sent.
        String phone = phoneEdit.getText().toString().trim();
        String verify = verifyEdit.getText().toString().trim();
        String psw = pswEdit.getText().toString().trim();
        String pswAgain = pswAgainEdit.getText().toString().trim();

        // Checks run in order (phone format, length of both passwords, letters and digits,
        // equality), and only the first failure is shown; the code gets no local check beyond the
        // OK button needing text in it.
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
        } else if (psw.length() < 6 || pswAgain.length() < 6) {
            ToastUtils.show(this, "密码至少6位");
        } else if (!ValidateUtils.isLetterAndDigit(psw)) {
            ToastUtils.show(this, "密码必须包含数字和字母");
        } else if (!TextUtils.equals(psw, pswAgain)) {
            ToastUtils.show(this, "两次密码不一致，请重新输入");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("code", verify);
            params.put("pwd", psw);

            String uri = ApiUrls.resetPwdUrl;

            // A loading dialog covers the POST and is dismissed on both success and error.
            HttpUtils.post(this, "重设密码", uri, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();

                    String respStr = response.body();

                    LogUtils.error("重设密码返回结果：" + respStr);

                    ResultInfo resultInfo = HttpUtils.parseResult(ModLoginPswActivity.this, respStr, false);

                    // On success the result screen opens with `modType` 0, the caller receives
                    // `RESULT_OK`, and this screen closes.
                    if (resultInfo.isOK()) {
                        Intent intent = new Intent(ModLoginPswActivity.this, ModPswResultActivity.class);
                        intent.putExtra("modType", 0);
                        startActivity(intent);

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        String msg = resultInfo.getErrorMsg();

                        // The server's error message is shown when present, otherwise a generic
                        // retry prompt.
                        if (ValidateUtils.isBlank(msg)) {
                            msg = "请稍后重试";
                        }

                        ToastUtils.show(ModLoginPswActivity.this, msg);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // On a network error this callback only closes the loading dialog; the inputs
                    // stay as they are for another attempt.
                    dismissLoadingDialog();
                }
            });
        }
    }

    // 发送验证码
    private void requestVerifyCode() {
        // `phone` is final so the success dialog can show the number the code was sent to.
        final String phone = phoneEdit.getText().toString().trim();

        // A blank phone and a malformed phone produce different prompts.
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // The code is requested with `type` "1".
            params.put("type", "1");

            String uri = ApiUrls.h5SendCodeUrl;

            HttpUtils.get(this, "获取验证码", uri, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();

                    String respStr = response.body();

                    LogUtils.error("获取验证码返回结果：" + respStr);

                    // 结果处理
                    ResultInfo resultInfo = HttpUtils.parseResult(ModLoginPswActivity.this, respStr, false);

                    // The countdown starts only after the server reports that the code was sent; a
                    // failure leaves the button enabled.
                    if (resultInfo.isOK()) {
                        new AlertDialogBuilder(ModLoginPswActivity.this)
                                .setMessage("验证码已发送至\n\n" + phone, true)
                                .setPositiveButton("确定", null)
                                .show();

                        // 开始倒计时
                        startCountdown();
                    } else {
                        String msg = resultInfo.getErrorMsg();

                        if (ValidateUtils.isBlank(msg)) {
                            msg = "发送失败";
                        }

                        ToastUtils.show(ModLoginPswActivity.this, msg);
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
     * The flag and the disabled button are set on the main thread before the thread starts, so a
     * disabled button receives no clicks and a second countdown cannot begin.
     */
    private void startCountdown() {
        isCounting = true;

        getVerifyText.setEnabled(false);
        getVerifyText.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));

        new Thread() {
            @Override
            public void run() {
                // The loop posts ticks 60 through 0, which is 61 messages about a second apart,
                // and stops early once `isCounting` turns false.
                int countdown = 60;

                while (countdown >= 0 && isCounting) {
                    Message msg = countdownHandler.obtainMessage(0);
                    msg.arg1 = countdown;
                    countdownHandler.sendMessage(msg);

                    countdown--;

                    // The one-second pause sets the pace of the countdown.
                    SystemClock.sleep(1000);
                }

                // The end message is sent after a full run and after an early stop alike, so the
                // button is always restored.
                countdownHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the volatile flag lets the countdown thread see the change and leave its loop
        // within about a second.
        isCounting = false;
    }
}
