/*
 * Lets the user apply for the no-card service with a single post that sends no parameters, then
 * branches on the status inside the returned data. Status 0 opens a success dialog that passes
 * content and email on to NocardCodeActivity. Status 2 only shows an under-review prompt and keeps
 * the screen open. Status 1, or any other value, opens a failure dialog. Both dialogs can only be
 * left through their button, which closes this screen.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

/**
 * 小微通审核
 */

public class NocardAuditActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The only control on the screen; each tap sends a new application request.
     */
    private LinearLayout refreshLayout;             //刷新布局

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_audit;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("小微通推广码", true);
        refreshLayout = (LinearLayout) findViewById(R.id.lLayout_refresh);
    }

    @Override
    protected void initData() {
        refreshLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_refresh:
                applyWechat();
                break;
        }
    }

    /**
     * 申请小微通
     */
    private void applyWechat() {
        // The loading dialog opens when the request starts and is closed in both the success and
        // the error callbacks.
        HttpUtils.post(this, "申请小微通", ApiUrls.noncardAddUserUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("申请小微通返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardAuditActivity.this, result, false);
                // A rejected result shows the server's error message, with a generic text as
                // fallback; a missing data object only shows a prompt.
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(NocardAuditActivity.this, resultInfo.getErrorMsg(), "请求异常");
                } else {
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data == null) {
                        ToastUtils.show(NocardAuditActivity.this, "请求异常");
                        return;
                    }
                    // A missing status reads as -2, which falls through to the last branch and
                    // shows the default failure dialog. Status 1 shows the server's msg field,
                    // with the same default text if that field is absent.
                    int status = data.optInt("status", -2);
                    if (status == 0) {
                        showSuccessDialog(data.optString("content", ""), data.optString("email", ""));
                    } else if (status == 1) {
                        showFailDialog(data.optString("msg", "审核失败"));
                    } else if (status ==2) {
                        //审核中
                        ToastUtils.show(NocardAuditActivity.this, "正在审核，请稍后重试");
                    }else {
                        showFailDialog("审核失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(NocardAuditActivity.this, "请求异常");
            }
        });
    }

    /**
     * 显示失败对话框
     *
     * @param msg 消息
     */
    private void showFailDialog(String msg) {
        // The dialog is not cancelable, so its button is the only way out, and that button
        // finishes this activity.
        new AlertDialogBuilder(this)
                .setTitle("审核失败")
                .setMessage(msg, true)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 显示成功对话框
     *
     * @param content 二维码内容
     * @param email   邮箱
     */
    private void showSuccessDialog(final String content, final String email) {
        new AlertDialogBuilder(this)
                .setTitle("审核成功")
                .setMessage("恭喜您成功开通小微通业务，获得邀请码一枚！", true)
                .setPositiveButton("查看推广码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NocardAuditActivity.this, NocardCodeActivity.class);
                        // The extra keys "content" and "email" must match what NocardCodeActivity
                        // reads in initOther. Finishing removes this screen from the back stack.
                        intent.putExtra("content", content);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
