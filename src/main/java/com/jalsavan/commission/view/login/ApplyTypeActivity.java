/*
 * Runs the partner application screen for one of two partner kinds, chosen by the "agentType"
 * extra (1 or 2). initOther reads the kind and phone from the intent and changes the title; the
 * poster request, started from initListener, uses agentType in its callback to choose the "sdb" or
 * "loan" image URL. Tapping apply fetches that kind's fee from the config endpoint, parses it as a
 * number, and opens RegisterPayActivity with request code 301 only if the fee is positive. When
 * that screen returns RESULT_OK, this activity hands RESULT_OK to its own caller and finishes.
 */
package com.jalsavan.commission.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请合伙人类型
 */
public class ApplyTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView applyButton;
    private ImageView posterImage;

    /**
     * Only 1 and 2 do anything: with any other value the default title stays, no poster loads and
     * the apply tap does nothing.
     */
    private int agentType;
    /**
     * Defaults to an empty string when the extra is missing, and is passed on to the payment
     * screen unchanged.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_type;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        // This default title is replaced in initOther for kinds 1 and 2.
        setTitleBar("申请闪电宝合伙人", true);

        applyButton = (TextView) findViewById(R.id.txt_apply);
        posterImage = (ImageView) findViewById(R.id.img_click);
    }

    @Override
    protected void initData() {
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Bundle bundle = getIntent().getExtras();
        // A missing key gives 0, which matches neither kind.
        agentType = bundle.getInt("agentType");
        phone = bundle.getString("phone", "");
        if (agentType == 1) {
            setTitleBar("申请支付业务合伙人", true);
        } else if (agentType == 2) {
            setTitleBar("申请卡贷超市合伙人", true);
        }
    }

    @Override
    protected void initListener() {
        loadPosterImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply:
                // The fee key depends on the kind: kind 1 uses loadSdbFee and kind 2 uses
                // loadLoanFee.
                if (agentType == 1) {
                    loadSdbFee();
                } else if (agentType == 2) {
                    loadLoanFee();
                }
                break;
        }
    }

    /**
     * 获取申请说明图片
     */
    private void loadPosterImage() {
        Map<String, String> params = new HashMap<>();
        // One config key returns both poster URLs, under "sdb" and "loan".
        params.put("key", "sdb.apply.pg");
        HttpUtils.post(this, "代理商申请说明图片",
                ApiUrls.h5ConfigUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        dismissLoadingDialog();
                        String result = responses.body();
                        LogUtils.debug("代理商申请说明图片返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(ApplyTypeActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            JSONObject dataJsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (dataJsonObject != null) {
                                // Both URLs are read but only the one for the current kind is
                                // loaded; a missing key gives an empty string.
                                String sdbUrl = dataJsonObject.optString("sdb", "");
                                String loanUrl = dataJsonObject.optString("loan", "");
                                if (agentType == 1) {
                                    Glide.with(ApplyTypeActivity.this).load(sdbUrl).into(posterImage);
                                } else if (agentType == 2) {
                                    Glide.with(ApplyTypeActivity.this).load(loanUrl).into(posterImage);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取闪电宝合伙人申请费用
     */
    private void loadSdbFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "zhongduan_applyMoney");
        HttpUtils.post(this, "闪电宝合伙人申请费用",
                ApiUrls.h5ConfigUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        dismissLoadingDialog();
                        String result = responses.body();
                        LogUtils.debug("闪电宝合伙人申请费用返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(ApplyTypeActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            try {
                                // Text that is not a number is logged, a short message is
                                // shown, and nothing opens.
                                double money = Double.parseDouble(resultInfo.getData());
                                // A fee of zero or less, for example "0" parsed to 0.0, opens
                                // nothing and shows no message.
                                if (money > 0) {
                                    openRegisterPay(money);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtils.show(ApplyTypeActivity.this, "获取申请费用失败");
                            }
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading dialog shows when the request starts and is dismissed in
                        // both the success and the error callback.
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> responses) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 获取卡贷合伙人申请费用
     */
    private void loadLoanFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "daikuan_applyMoney");
        HttpUtils.post(this, "卡贷合伙人申请费用",
                ApiUrls.h5ConfigUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        dismissLoadingDialog();
                        String result = responses.body();
                        LogUtils.debug("卡贷合伙人申请费用返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(ApplyTypeActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            try {
                                // Same parse as the other fee: text that is not a number shows the
                                // failure message, and a fee of zero or less stops without a
                                // message.
                                double money = Double.parseDouble(resultInfo.getData());
                                if (money > 0) {
                                    openRegisterPay(money);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtils.show(ApplyTypeActivity.this, "获取申请费用失败");
                            }
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> responses) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 申请注册支付
     *
     * @param money 支付金额
     */
    private void openRegisterPay(double money) {
        // The payment screen gets the kind, the phone and the fee in a single bundle.
        Intent intent = new Intent(this, RegisterPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putString("phone", phone);
        bundle.putDouble("money", money);
        intent.putExtras(bundle);
        // The code 301 has to match the case checked in onActivityResult, or the result is
        // ignored.
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK closes this screen and passes success on; any other result
                    // code leaves it open so the user can apply again.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

}
