/*
 * Collects an email address, checks it with the server, and applies for the nocard code while a
 * three-step indicator shows progress. Tapping OK validates the email, moves to step 2, shows the
 * loading dialog and, one second later, posts the email to the usage-check endpoint. When that
 * returns data "0", applyWechat posts the same email to the add-user endpoint and branches on the
 * JSON "status": 0 moves to step 3 and shows a success dialog, 2 opens NocardAuditActivity, and
 * any other value returns to step 1 with a retry dialog. Both requests share one loading dialog.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NocardCodeApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Three-step indicator, changed only through updateStep, which colours one dot blue and its
     * description text blue while greying the other two.
     */
    private TextView step1Dot, step2Dot, step3Dot;
    private TextView step1Desc, step2Desc, step3Desc;

    private EditText emailEdit;
    private TextView okButton;

    /**
     * Created in initOther and shown on OK. The check request's callbacks dismiss it on every
     * outcome except data "0", where the apply request's callbacks dismiss it instead.
     */
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_code_apply;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("小微通推广码", true);

        step1Dot = (TextView) findViewById(R.id.txt_dot_1);
        step2Dot = (TextView) findViewById(R.id.txt_dot_2);
        step3Dot = (TextView) findViewById(R.id.txt_dot_3);

        step1Desc = (TextView) findViewById(R.id.txt_dot_desc_1);
        step2Desc = (TextView) findViewById(R.id.txt_dot_desc_2);
        step3Desc = (TextView) findViewById(R.id.txt_dot_desc_3);

        okButton = (TextView) findViewById(R.id.txt_ok);
        emailEdit = (EditText) findViewById(R.id.edit_email);
    }

    @Override
    protected void initData() {
        okButton.setOnClickListener(this);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is required to enable the button; the email format is
                // checked later in onClick.
                if (s.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        loadingDialog = DialogHelper.createProgressDialogWithMessage(this, "审核中...");
        // Cancelling the progress dialog calls HttpUtils.cancelRequests for this activity, covering
        // both the check and the apply request.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpUtils.cancelRequests(NocardCodeApplyActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                // The trimmed text must pass ValidateUtils.isEmail; otherwise a toast is shown,
                // the indicator keeps its step and no request is sent.
                if (!ValidateUtils.isEmail(emailEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "请输入正确的邮箱");
                    break;
                }
                updateStep(2);
                // 检测邮箱是否被占用，如果没占用的话就申请小微通
                loadingDialog.show();
                // The Handler is created on the main thread, so checkEmailUsed runs there one
                // second after the dialog appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkEmailUsed();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Any stepPos other than 1, 2 or 3 matches no case and leaves the indicator unchanged.
     */
    private void updateStep(int stepPos) {
        switch (stepPos) {
            case 1:
                step1Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_blue);
                step2Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);
                step3Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);

                step1Desc.setTextColor(Color.parseColor("#4387f0"));
                step2Desc.setTextColor(Color.parseColor("#b3b3b3"));
                step3Desc.setTextColor(Color.parseColor("#b3b3b3"));
                break;
            case 2:
                step1Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);
                step2Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_blue);
                step3Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);

                step1Desc.setTextColor(Color.parseColor("#b3b3b3"));
                step2Desc.setTextColor(Color.parseColor("#4387f0"));
                step3Desc.setTextColor(Color.parseColor("#b3b3b3"));
                break;
            case 3:
                step1Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);
                step2Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_gray);
                step3Dot.setBackgroundResource(R.drawable.shape_circle_nocard_code_apply_dot_blue);

                step1Desc.setTextColor(Color.parseColor("#b3b3b3"));
                step2Desc.setTextColor(Color.parseColor("#b3b3b3"));
                step3Desc.setTextColor(Color.parseColor("#4387f0"));
                break;
        }
    }

    // 检测邮箱是否被占用
    private void checkEmailUsed() {
        Map<String, String> map = new HashMap<>();
        // The email is read from the field again when the request is built, not captured at click
        // time.
        map.put("email", emailEdit.getText().toString().trim());
        HttpUtils.post(this, "判断邮箱是否被占用", ApiUrls.noncardEmailUseUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String result = response.body();
                LogUtils.info("判断邮箱是否被占用返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardCodeApplyActivity.this, result, false);
                // A non-OK result only closes the dialog, and the indicator stays on step 2.
                if (!resultInfo.isOK()) {
                    loadingDialog.dismiss();
                } else {
                    String data = resultInfo.getData();
                    // Any data other than "0", including null, is treated as already used. On "0"
                    // the dialog is deliberately left open for applyWechat to close.
                    if ("0".equals(data)) {
                        // 没被占用，申请小微通
                        applyWechat();
                    } else {
                        loadingDialog.dismiss();
                        showRetryDialog("该邮箱账号已是小微通用户，请重新填写");
                        updateStep(1);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error only closes the dialog; the indicator is not reset from step 2.
                loadingDialog.dismiss();
            }
        });
    }

    // 申请小微通
    private void applyWechat() {
        Map<String, String> map = new HashMap<>();
        map.put("email", emailEdit.getText().toString().trim());
        HttpUtils.post(this, "申请小微通", ApiUrls.noncardAddUserUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Dismissed before parsing, so every outcome of the apply request closes the
                // dialog.
                loadingDialog.dismiss();
                String result = response.body();
                LogUtils.info("申请小微通返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardCodeApplyActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(NocardCodeApplyActivity.this, resultInfo.getErrorMsg(), "请求异常");
                    updateStep(1);
                } else {
                    // A data string that does not parse to a JSON object is reported like a
                    // request error and resets to step 1.
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject == null) {
                        ToastUtils.show(NocardCodeApplyActivity.this, "请求异常");
                        updateStep(1);
                    } else {
                        // A missing "status" defaults to -2, which falls through to the final else
                        // branch and shows the retry dialog.
                        int status = jsonObject.optInt("status", -2);
                        if (status == 0) {
                            // 审核成功
                            showSuccessDialog(jsonObject.optString("content", ""));
                            updateStep(3);
                        } else if (status == 1) {
                            // 重新提交
                            showRetryDialog(jsonObject.optString("msg", "审核失败"));
                            updateStep(1);
                        } else if (status == 2) {
                            // 跳转审核页面
                            startActivityForResult(new Intent(NocardCodeApplyActivity.this, NocardAuditActivity.class), 301);
                        } else {
                            // 异常情况
                            showRetryDialog("审核失败");
                            updateStep(1);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog.dismiss();
                ToastUtils.show(NocardCodeApplyActivity.this, "请求异常");
                updateStep(1);
            }
        });
    }

    private void showRetryDialog(String msg) {
        new AlertDialogBuilder(this).setMessage(msg, true).setPositiveButton("重新提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the text watcher, which disables the OK button until a
                // new email is typed.
                emailEdit.setText("");
            }
        }).setCancelable(false).show();
    }

    /**
     * content comes from the apply response's "content" field; the email is read from the field
     * only when the button is tapped.
     */
    private void showSuccessDialog(final String content) {
        new AlertDialogBuilder(this).setTitle("审核成功").setMessage("恭喜您成功开通小微通业务，获得邀请码一枚！", true).setPositiveButton("查看推广码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NocardCodeApplyActivity.this, NocardCodeActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("email", emailEdit.getText().toString().trim());
                startActivity(intent);
                // RESULT_OK tells the caller the code was obtained; NocardDescActivity finishes
                // itself when it receives it.
                setResult(RESULT_OK);
                finish();
            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result code from the audit screen, including a cancel, sets RESULT_OK and closes
            // this screen.
            case 301:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics page
        // session is paired.
        MobclickAgent.onPageStart("小微通推广码申请");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小微通推广码申请");
        MobclickAgent.onPause(this);
    }
}
