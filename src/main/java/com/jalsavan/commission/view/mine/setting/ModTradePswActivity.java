/*
 * Resets the trade password using an SMS code. The phone number arrives through the intent and is
 * locked. requestVerifyCode asks the server for a code and, once it is sent, starts a 60-second
 * countdown; submitReset checks the fields and posts phone, code and new password. Four text
 * watchers enable the submit button only while every field has text, and show or hide each field's
 * clear button. A background thread drives the countdown through the handler and shares the
 * volatile counting flag with onDestroy, which stops it. On success the user moves to
 * ModPswResultActivity with modType 1.
 */
package com.jalsavan.commission.view.mine.setting;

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

/**
 * 功能描述：修改交易密码
 */

public class ModTradePswActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * The UI thread writes this flag (countdown start, the finish message, onDestroy) and the
     * countdown thread reads it, which is why it is volatile. Clearing it ends the countdown loop
     * within about one second.
     */
    private volatile boolean counting;
    private TextView tvOk;
    private EditText etPhone;
    private EditText etVerify;
    private EditText etPsw;
    private EditText etPswAgain;
    private TextView tvGetVerify;
    private LinearLayout llClearPhone;
    private LinearLayout llClearVerify;
    private LinearLayout llClearPsw;
    private LinearLayout llClearPswAgain;
    private LinearLayout llPswShow;
    private ImageView imgPswShow;
    /**
     * One show/hide state covers both password fields. It starts hidden and flips on each tap of
     * the eye button.
     */
    private boolean pswVisible = false;
    /**
     * The handler is created on the thread that builds the activity, so its messages run on the UI
     * thread. Message 0 carries the seconds left in arg1 for the button label. Message 1 ends the
     * countdown and restores the button to enabled, blue "send code".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = msg.arg1;
                    tvGetVerify.setText("重新发送 " + progress + "s");
                    break;
                // The thread sends this once after its loop exits, whether the count reached zero
                // or the flag was cleared.
                case 1:
                    counting = false;
                    tvGetVerify.setEnabled(true);
                    tvGetVerify.setText("发送验证码");
                    tvGetVerify.setTextColor(ContextCompat.getColor(ModTradePswActivity.this,R.color.common_theme_blue));
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_trade_psw;
    }

    @Override
    protected void initView() {
        setTitleBar("设置交易密码", true);
        etPhone = (EditText) findViewById(R.id.edit_phone);
        etVerify = (EditText) findViewById(R.id.edit_verify);
        etPsw = (EditText) findViewById(R.id.edit_psw);
        etPswAgain = (EditText) findViewById(R.id.edit_psw_again);
        llClearPhone = (LinearLayout) findViewById(R.id.lLayout_clear_phone);
        llClearVerify = (LinearLayout) findViewById(R.id.lLayout_clear_verify);
        llClearPsw = (LinearLayout) findViewById(R.id.lLayout_clear_psw);
        llClearPswAgain = (LinearLayout) findViewById(R.id.lLayout_clear_psw_again);
        llPswShow = (LinearLayout) findViewById(R.id.lLayout_psw_show);
        tvGetVerify = (TextView) findViewById(R.id.txt_get_verify);
        tvOk = (TextView) findViewById(R.id.txt_ok);
        imgPswShow = (ImageView)findViewById(R.id.img_psw_show);
    }

    @Override
    protected void initData() {
        // Relies on initView having looked up every view first; otherwise these fields are still
        // null.
        tvGetVerify.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        llClearPhone.setOnClickListener(this);
        llClearVerify.setOnClickListener(this);
        llClearPsw.setOnClickListener(this);
        llClearPswAgain.setOnClickListener(this);
        llPswShow.setOnClickListener(this);

        // Each watcher checks only its own field for emptiness and passes the other three to
        // updateSubmitState. The button therefore turns on only when all four fields are filled,
        // and emptying any one field turns it off at once.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    llClearPhone.setVisibility(View.VISIBLE);
                    // The field being edited counts by raw length while the other three are
                    // trimmed, so spaces alone in this field still count as filled here.
                    updateSubmitState(etVerify,etPsw,etPswAgain);
                } else {
                    llClearPhone.setVisibility(View.GONE);
                    tvOk.setEnabled(false);
                }
            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    llClearVerify.setVisibility(View.VISIBLE);
                    updateSubmitState(etPhone,etPsw,etPswAgain);
                } else {
                    llClearVerify.setVisibility(View.GONE);
                    tvOk.setEnabled(false);
                }
            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    llClearPsw.setVisibility(View.VISIBLE);
                    updateSubmitState(etPhone,etVerify,etPswAgain);
                } else {
                    llClearPsw.setVisibility(View.GONE);
                    tvOk.setEnabled(false);
                }
            }
        });

        etPswAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    llClearPswAgain.setVisibility(View.VISIBLE);
                    updateSubmitState(etPhone,etVerify,etPsw);
                } else {
                    llClearPswAgain.setVisibility(View.GONE);
                    tvOk.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        String title = getIntent().getStringExtra("title");
        String phone = getIntent().getStringExtra("phone");
        // A non-blank "title" extra replaces the default title. SettingActivity sends its row
        // label, which reads "modify" instead of "set" once the server reports that a trade
        // password exists.
        if(!ValidateUtils.isBlank(title)) {
            setTitleBar(title,true);
        }
        // If the phone watcher is already attached, setText fires it and may show the clear
        // button. The next two lines lock the field and hide that button again.
        etPhone.setText(phone);
        etPhone.setEnabled(false);
        llClearPhone.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                submitReset();
                break;
            case R.id.txt_get_verify:
                requestVerifyCode();
                break;
            case R.id.lLayout_clear_psw:
                etPsw.setText("");
                break;
            case R.id.lLayout_psw_show:
                // Both password fields always switch together. HideReturnsTransformationMethod
                // shows the characters, and PasswordTransformationMethod masks them.
                pswVisible = !pswVisible;
                if(pswVisible) {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_s); //可见密码
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPswAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_h); //隐藏密码
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPswAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places each cursor after the field's trimmed text. The trimmed length never
                // exceeds the real length, so the index is always valid.
                etPsw.setSelection(etPsw.getText().toString().trim().length());
                etPswAgain.setSelection(etPswAgain.getText().toString().trim().length());
                break;
            case R.id.lLayout_clear_phone:
                etPhone.setText("");
                break;
            case R.id.lLayout_clear_verify:
                etVerify.setText("");
                break;
            case R.id.lLayout_clear_psw_again:
                etPswAgain.setText("");
                break;
        }
    }

    /**
     * Enables submit only when all three given fields have non-empty trimmed text. For example, a
     * code field holding only "  " trims to "", so the button stays disabled.
     */
    private void updateSubmitState(EditText editText1,EditText editText2,EditText editText3) {
        String value1 = editText1.getText().toString().trim();
        String value2 = editText2.getText().toString().trim();
        String value3 = editText3.getText().toString().trim();
        if(value1.length() > 0 && value2.length() > 0 && value3.length() > 0) {
            tvOk.setEnabled(true);
        } else {
            tvOk.setEnabled(false);
        }
    }

    private void submitReset() {
        String phone = etPhone.getText().toString().trim();
        String verify = etVerify.getText().toString().trim();
        // Passwords are trimmed before the checks and before sending, so leading and trailing
        // spaces are dropped from what the server receives.
        String psw = etPsw.getText().toString().trim();
        String pswAgain = etPswAgain.getText().toString().trim();
        // The checks run in order and stop at the first failure: phone format, then length, then
        // match. "12345" in either field is rejected; any 6 or more trimmed characters pass the
        // length step. The code is not checked here because the button is only enabled when it is
        // non-empty.
        if(!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
        } else if(psw.length() < 6 || pswAgain.length() < 6) {
            ToastUtils.show(this, "请输入6位交易密码");
        } else if(!TextUtils.equals(psw,pswAgain)) {
            ToastUtils.show(this, "两次密码不一致，请重新输入");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("code", verify);
            params.put("pwd", psw);
            HttpUtils.post(this, "重设交易密码", ApiUrls.tradePwdResetUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();
                    String result = response.body();
                    LogUtils.debug("重设交易密码返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(ModTradePswActivity.this, result, false);
                    // On a failed result, shows the server's message, or a generic "try later"
                    // text when that message is blank. The form stays open for another attempt.
                    if (!resultInfo.isOK() ) {
                        String errorMsg = resultInfo.getErrorMsg();
                        if(ValidateUtils.isBlank(errorMsg)) {
                            errorMsg = "请稍后重试";
                        }
                        ToastUtils.show(ModTradePswActivity.this, errorMsg);

                    } else {
                        // On success, opens the result screen with modType 1 and finishes this
                        // one, so Back does not return to the filled form.
                        Intent intent = new Intent(ModTradePswActivity.this,ModPswResultActivity.class);
                        intent.putExtra("modType",1);
                        startActivity(intent);
                        finish();
                    }
                }

                // A network error only closes the loading dialog; no message is shown.
                @Override
                public void onError(Response<String> response) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 申请验证码
     */
    private void requestVerifyCode() {
        // Declared final so the success callback can put the number in its dialog.
        final String phone = etPhone.getText().toString().trim();
        // Blank is checked before format so that empty input gets the "enter phone number" message
        // instead of "wrong phone number".
        if (ValidateUtils.isBlank(phone)) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "手机号错误");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type","3");
            HttpUtils.get(this, "获取验证码", ApiUrls.h5SendCodeUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dismissLoadingDialog();
                    String result = response.body();
                    LogUtils.debug("获取验证码返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(ModTradePswActivity.this, result, false);
                    if (!resultInfo.isOK() ) {
                        String errorMsg = resultInfo.getErrorMsg();
                        if(ValidateUtils.isBlank(errorMsg)) {
                            errorMsg = "发送失败";
                        }
                        ToastUtils.show(ModTradePswActivity.this, errorMsg);

                    } else {
                        // The countdown starts only after the server reports success, so a failed
                        // send leaves the button enabled for an immediate retry.
                        new AlertDialogBuilder(ModTradePswActivity.this).setMessage("验证码已发送至\n\n"+phone, true).setPositiveButton("确定",null).show();
                        startCountdown();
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
     * The button is disabled before the thread starts, so further taps are not delivered while a
     * countdown runs.
     */
    private void startCountdown() {
        counting = true;
        tvGetVerify.setEnabled(false);
        tvGetVerify.setTextColor(ContextCompat.getColor(this,R.color.common_text_gray));
        new Thread() {
            @Override
            public void run() {
                // Sends 60, 59 … 0, one second apart: 61 labels and 61 sleeps. The button comes
                // back about 61 seconds after the start, or sooner if counting is cleared.
                int progress = 60;
                while (progress >= 0 && counting) {
                    Message msg = handler.obtainMessage(0);
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                    progress--;
                    SystemClock.sleep(1000);
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the countdown thread leave its loop within about a second instead
        // of running the full minute.
        counting = false;
    }
}
