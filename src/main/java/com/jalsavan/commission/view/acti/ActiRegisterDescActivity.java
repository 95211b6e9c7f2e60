/*
 * Shows a web page of activity rules and lets the user apply for a terminal. initView sets up the
 * WebView, initListener asks the config endpoint for the page address under one key, and loads it.
 * Tapping the apply text asks the same endpoint for the fee under another key. A positive fee
 * opens RegisterPayActivity with request code 301; when that returns RESULT_OK, this screen also
 * returns RESULT_OK and finishes.
 */
package com.jalsavan.commission.view.acti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.login.RegisterPayActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动注册规则说明
 *
 */
public class ActiRegisterDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Stays blank until the rules-address request succeeds with a non-blank address.
     */
    private WebView webView;
    private TextView applyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acti_register_desc;
    }

    /**
     * The lint warning is suppressed because initView turns JavaScript on for the rules page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("领取规则", true);

        applyText = (TextView) findViewById(R.id.txt_apply);
        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode only exists from API 21 (Lollipop), hence the version check;
        // compatibility mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Despite its name, this method only registers the click handler; the network request starts
     * in initListener.
     */
    @Override
    protected void initData() {
        applyText.setOnClickListener(ActiRegisterDescActivity.this);
    }

    @Override
    protected void initListener() {
        requestRegisterDesc();//获取说明地址
    }

    /**
     * Only the apply text is handled; clicks from any other id fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply:
                requestApplyFee();//终端申请费用
                break;
        }
    }

    /**
     * 获取申领规则地址
     */
    private void requestRegisterDesc() {
        // The single "key" parameter picks which config value the endpoint returns;
        // requestApplyFee posts to the same endpoint with a different key.
        Map<String, String> params = new HashMap<>();
        params.put("key", "activity.index.regular");
        HttpUtils.post(this, "领取规则地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("领取规则地址返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(ActiRegisterDescActivity.this, result, false);

                // On a failed result nothing is loaded and no message is shown here, so the
                // WebView stays empty.
                if (resultInfo.isOK()) {
                    String descUrl = resultInfo.getData();

                    // A blank address is skipped rather than passed to loadUrl.
                    if (!ValidateUtils.isBlank((CharSequence) descUrl)) {
                        webView.loadUrl(descUrl);
                    }
                }
            }
        });
    }

    /**
     * 终端申请费用
     */
    private void requestApplyFee() {
        // Unlike the rules request, this one shows a loading dialog, because the user is waiting
        // on a tap.
        Map<String, String> params = new HashMap<>();
        params.put("key", "zhongduan_applyMoney");
        HttpUtils.post(this, "终端申请费用", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }

            // This override shows the loading dialog. Both onError and onSuccess dismiss it, so it closes
            // whichever of them runs.
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.debug("终端申请费用返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(ActiRegisterDescActivity.this, result, false);

                if (resultInfo.isOK()) {

                    try {
                        // The data is expected to be a number string. If parsing throws, the
                        // exception is printed and a short message is shown.
                        double applyFee = Double.parseDouble(resultInfo.getData());
                        // Only a fee above zero navigates: "12.5" opens the pay screen with money
                        // 12.5, while "0" parses to 0.0 and the tap does nothing.
                        if (applyFee > 0) {//有费用则进入付款页面
                            Intent intent = new Intent(ActiRegisterDescActivity.this, RegisterPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The pay screen gets a fixed agent type of 1 and the phone from the
                            // stored agent session.
                            bundle.putInt("agentType", 1);
                            bundle.putString("phone", AgentSession.getAgentPhone((Context) ActiRegisterDescActivity.this));
                            bundle.putDouble("money", applyFee);
                            intent.putExtras(bundle);
                            // Request code 301 must match the case in onActivityResult, or the
                            // payment result is ignored.
                            startActivityForResult(intent, 301);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(ActiRegisterDescActivity.this, "获取申请费用失败");
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301://支付返回
                // A cancelled or failed payment leaves this screen open so the user can try again.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);//支付后的处理成功，则返回成功
                    finish();
                }
                break;
        }
    }

}
