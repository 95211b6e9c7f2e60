/*
 * Registration completion screen for a phone number and verification code that arrive as intent
 * extras. It collects a password, a confirmation, a nickname and an optional inviter phone number.
 * Text watchers show each field's clear button and enable the confirm button only while the
 * password, confirmation and name are all non-empty. On confirm, validateInput checks the input
 * locally and, when an inviter is given, asks the server whether that phone number is an agent. It
 * then calls register, whose success hands the phone and password to AgentSession.passwordLogin.
 * initOther uses views found in initView, so initView must run first.
 */
package com.jalsavan.commission.view.login;

import android.content.Context;
import android.os.Bundle;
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
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single click listener serves the confirm button and every clear or visibility layout, and
 * onClick dispatches on the view id.
 */
public class CompleteInfoPswActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText etPassword;
    private EditText etPasswordAgain;
    private EditText etName;
    private EditText etInviter;

    private LinearLayout layoutClearPsw;
    private LinearLayout layoutClearPswAgain;
    private LinearLayout layoutClearName;
    private LinearLayout layoutClearInviter;
    private LinearLayout layoutPswShow;

    private TextView txtOk;
    private ImageView imgPswShow;

    /**
     * Set once in initOther and sent unchanged in the registration request; the phone number is
     * also reused for the follow-up password login.
     */
    private String phone;//手机号码
    private String code;//验证码

    /**
     * One flag drives both password fields, so they are always shown or hidden together.
     */
    private boolean passwordVisible = false;  //密码是否显示状态

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info_psw;
    }

    @Override
    protected void initView() {
        setTitleBar("完善信息", true);

        etPassword = (EditText) findViewById(R.id.edit_psw);
        etPasswordAgain = (EditText) findViewById(R.id.edit_psw_again);
        etName = (EditText) findViewById(R.id.edit_name);
        etInviter = (EditText) findViewById(R.id.edit_inviter);

        layoutClearPsw = (LinearLayout) findViewById(R.id.lLayout_clear_psw);
        layoutClearPswAgain = (LinearLayout) findViewById(R.id.lLayout_clear_psw_again);
        layoutClearName = (LinearLayout) findViewById(R.id.lLayout_clear_name);
        layoutClearInviter = (LinearLayout) findViewById(R.id.lLayout_clear_inviter);
        layoutPswShow = (LinearLayout) findViewById(R.id.lLayout_psw_show);

        txtOk = (TextView) findViewById(R.id.txt_ok);

        imgPswShow = (ImageView) findViewById(R.id.img_psw_show);
    }

    @Override
    protected void initData() {
        txtOk.setOnClickListener(this);

        layoutClearPsw.setOnClickListener(this);
        layoutClearPswAgain.setOnClickListener(this);
        layoutClearName.setOnClickListener(this);
        layoutClearInviter.setOnClickListener(this);
        layoutPswShow.setOnClickListener(this);

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty field shows its clear button and rechecks the other two required
                // fields; an empty one disables confirm at once. This field's own text is not
                // trimmed here, so a password of "   " (length 3) with the other fields filled
                // enables the button, and validateInput then rejects it as shorter than 6.
                if (s.length() > 0) {
                    layoutClearPsw.setVisibility(View.VISIBLE);
                    updateNextButtonState(etPasswordAgain, etName);

                } else {
                    layoutClearPsw.setVisibility(View.GONE);
                    txtOk.setEnabled(false);
                }
            }
        });

        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    layoutClearPswAgain.setVisibility(View.VISIBLE);
                    // The same pattern holds in each required watcher: it passes the two required
                    // fields other than the one that just changed.
                    updateNextButtonState(etPassword, etName);

                } else {
                    layoutClearPswAgain.setVisibility(View.GONE);
                    txtOk.setEnabled(false);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    layoutClearName.setVisibility(View.VISIBLE);
                    updateNextButtonState(etPassword, etPasswordAgain);

                } else {
                    layoutClearName.setVisibility(View.GONE);
                    txtOk.setEnabled(false);
                }
            }
        });

        // The inviter is optional, so its watcher only toggles the clear button and never touches
        // the confirm button.
        etInviter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    layoutClearInviter.setVisibility(View.VISIBLE);

                } else {
                    layoutClearInviter.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // Requires the launching intent to carry extras; phone and code are read without a
        // default, while the inviter falls back to an empty string.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        code = bundle.getString("code");

        String inviter = bundle.getString("inviter", "");
        if (!ValidateUtils.isBlank(inviter)) {
            // setText fires the inviter watcher, which makes the clear button visible, so it is
            // hidden again afterwards; disabling the field keeps a passed-in inviter from being
            // edited.
            etInviter.setText(inviter);
            layoutClearInviter.setVisibility(View.GONE);
            etInviter.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                validateInput();
                break;
            case R.id.lLayout_clear_psw:
                // Clearing a field fires its watcher, which hides the clear button and, for
                // required fields, disables confirm.
                etPassword.setText("");
                break;
            case R.id.lLayout_clear_psw_again:
                etPasswordAgain.setText("");
                break;
            case R.id.lLayout_clear_name:
                etName.setText("");
                break;
            case R.id.lLayout_clear_inviter:
                etInviter.setText("");
                break;
            case R.id.lLayout_psw_show:
                passwordVisible = !passwordVisible;

                // HideReturnsTransformationMethod shows plain text, while
                // PasswordTransformationMethod masks it; both fields follow the same flag.
                if (passwordVisible) {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_s);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    imgPswShow.setBackgroundResource(R.drawable.l_e_h);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the transformation method moves the cursor, so it is placed back at the
                // end. Trimmed length is never above the real length, so the index stays in range;
                // trailing spaces leave the cursor just before them.
                etPassword.setSelection(etPassword.getText().toString().trim().length());
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().trim().length());
                break;
            default:
                break;
        }
    }

    /**
     * 输入框状态变化时，更新下一步按钮状态
     *
     * @param editText2
     * @param editText3
     */
    private void updateNextButtonState(EditText editText2, EditText editText3) {
        // Both arguments are trimmed, so a name of only spaces keeps the button disabled even
        // though that field's own watcher saw a non-empty text.
        if (editText2.getText().toString().trim().length() > 0
                && editText3.getText().toString().trim().length() > 0) {
            txtOk.setEnabled(true);
        } else {
            txtOk.setEnabled(false);
        }
    }

    /**
     * 输入校验
     */
    private void validateInput() {
        String password = etPassword.getText().toString().trim();
        String passwordAgain = etPasswordAgain.getText().toString().trim();
        String inviter = etInviter.getText().toString().trim();

        // Only the lower bound is checked here, on both trimmed values; for example, "abc12" (5
        // chars) shows the hint even when both fields match.
        if (password.length() < 6 || passwordAgain.length() < 6) {
            ToastUtils.show(this, "请设置6-20位的数字字母组合密码");
        } else if (!ValidateUtils.isLetterAndDigit(password)) {
            ToastUtils.show(this, "请设置6-20位的数字字母组合密码");
        } else if (!(TextUtils.equals(password, passwordAgain))) {
            ToastUtils.show(this, "两次密码不一致，请重新输入");
        } else {
            // A blank inviter skips the server check and registers directly.
            if (ValidateUtils.isBlank(inviter)) {
                register();

            } else if (!(ValidateUtils.isPhoneNumber(inviter))) {
                ToastUtils.show(this, "邀请人手机号错误");
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("phone", inviter);
                // The loading dialog opened in onStart stays up when the inviter qualifies,
                // because register opens and later dismisses its own dialog. Every branch that
                // does not register dismisses it here.
                HttpUtils.get(this, "手机号对应的代理商类型", ApiUrls.h5CheckAgentTypeUrl, params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("手机号对应的代理商类型返回结果：" + result);

                        ResultInfo retInfo = HttpUtils.parseResult(CompleteInfoPswActivity.this, result, false);
                        if (retInfo.isOK()) {
                            try {
                                JSONObject infoData = new JSONObject(retInfo.getData());
                                // Missing keys default to 0 and count as not an agent. Either flag
                                // equal to 1 qualifies, so terminal 0 with loan 1 still registers.
                                int terminal = infoData.optInt("terminal", 0);
                                int loan = infoData.optInt("loan", 0);

                                if (terminal == 1 || loan == 1) {
                                    register();
                                } else {
                                    dismissLoadingDialog();
                                    ToastUtils.show(CompleteInfoPswActivity.this, "您输入的邀请人不是代理商");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissLoadingDialog();
                                ToastUtils.show(CompleteInfoPswActivity.this, "请稍后重试");
                            }

                        } else {
                            dismissLoadingDialog();
                            HttpUtils.showError(CompleteInfoPswActivity.this, retInfo.getErrorMsg(), "请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(CompleteInfoPswActivity.this, "暂时无法连接");
                    }
                });
            }
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The values are read again from the views rather than passed in from validateInput. The
        // password is final so the callback below can capture it for the login call.
        final String password = etPassword.getText().toString().trim();
        String nickName = etName.getText().toString().trim();
        String inviter = etInviter.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("nickName", nickName);
        // The union id comes from the WeChat info kept in AgentSession and is sent with every
        // registration.
        params.put("unionId", AgentSession.getWeixin((Context) this).getUnionId());

        params.put("zd", "0");
        params.put("dk", "1");

        // The inviter key is left out entirely when blank, rather than sent as an empty value.
        if (!ValidateUtils.isBlank(inviter)) {
            params.put("inviter", inviter);
        }

        HttpUtils.post(this, "注册", ApiUrls.h5RegisterUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Dismissed before parsing because, on success, passwordLogin is given a fresh
                // progress dialog of its own.
                dismissLoadingDialog();

                String responseStr = response.body();
                LogUtils.debug("注册返回结果：" + responseStr);
                ResultInfo retInfo = HttpUtils.parseResult(CompleteInfoPswActivity.this, responseStr, false);
                if (retInfo.isOK()) {
                    // The login uses the phone from the intent and the trimmed password just
                    // registered, so the user signs in without typing them again.
                    AgentSession.passwordLogin(CompleteInfoPswActivity.this,
                            DialogHelper.createProgressDialogWithMessage(CompleteInfoPswActivity.this, "加载中..."),
                            phone, password, 3);
                } else {
                    // When the server sends no usable error message, "目前无法注册" is passed as the
                    // fallback text.
                    HttpUtils.showError(CompleteInfoPswActivity.this, retInfo.getErrorMsg(), "目前无法注册");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure here only closes the dialog and shows no message, unlike the
                // inviter check, which shows "暂时无法连接".
                dismissLoadingDialog();
            }
        });
    }
}
