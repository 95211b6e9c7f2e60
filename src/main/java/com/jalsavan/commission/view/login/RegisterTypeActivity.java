/*
 * Offers the agent application types, each with an info link and an apply button, and carries the
 * chosen type, its fee and the phone number to the next screen. On start it fetches the terminal
 * fee from the H5 config endpoint. Only when that fee is positive does it chain a second request
 * for the loan fee, keeping loadingLayout visible across both. Info taps fetch a description URL
 * and open RegisterTypeDescActivity, while apply taps open RegisterPayActivity directly. Both
 * screens are started with request code 301, and a RESULT_OK from either is passed up by finishing
 * this screen with RESULT_OK too.
 */
package com.jalsavan.commission.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class RegisterTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView terminalMsgView, loanMsgView, loanInternMsgView;
    private TextView terminalApplyView, loanApplyView, loanInternApplyView, applyTipView;
    private LinearLayout terminalApplyLayout, loanInternApplyLayout, loadingLayout, successTipLayout;
    private TextView terminalApplyMoneyView, loanApplyMoneyView;
    /**
     * Both fees stay 0.0 until their request succeeds with a parsable number. Whatever value a fee
     * holds at tap time is what gets forwarded.
     */
    private double terminalFee, loanFee;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_type;
    }

    @Override
    protected void initView() {
        setTitleBar("选择申请类型", true);
        terminalMsgView = (TextView) findViewById(R.id.txt_terminal_msg);
        loanMsgView = (TextView) findViewById(R.id.txt_loan_msg);
        loanInternMsgView = (TextView) findViewById(R.id.txt_loan_intern_msg);
        terminalApplyView = (TextView) findViewById(R.id.txt_terminal_apply);
        loanApplyView = (TextView) findViewById(R.id.txt_loan_apply);
        applyTipView = (TextView) findViewById(R.id.txt_apply_tip);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        terminalApplyMoneyView = (TextView) findViewById(R.id.txt_terminal_apply_money);
        loanApplyMoneyView = (TextView) findViewById(R.id.txt_loan_apply_money);
        terminalApplyLayout = (LinearLayout) findViewById(R.id.lLayout_terminal_apply);
        loanInternApplyLayout = (LinearLayout) findViewById(R.id.lLayout_loan_intern_apply);
        loanInternApplyView = (TextView) findViewById(R.id.txt_loan_intern_apply);
        successTipLayout = (LinearLayout) findViewById(R.id.lLayout_success_tip);
    }

    @Override
    protected void initData() {
        terminalApplyView.setOnClickListener(this);
        loanApplyView.setOnClickListener(this);
        loanInternApplyView.setOnClickListener(this);
        terminalMsgView.setOnClickListener(this);
        loanMsgView.setOnClickListener(this);
        loanInternMsgView.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // getExtras is used without a null check, so this screen expects to be launched with a
        // bundle.
        Bundle bundle = getIntent().getExtras();
        int intentType = bundle.getInt("intentType", 0);
        boolean isRegisterLoanInternSuccess = bundle.getBoolean("isRegisterLoanInternSuccess", false);
        phone = bundle.getString("phone", "");
        // A successful intern registration swaps the generic tip for the success tip. Separately,
        // intentType 1 replaces the terminal section with the intern section. The two flags are
        // independent, so both changes can apply at once.
        if (isRegisterLoanInternSuccess) {
            applyTipView.setVisibility(View.GONE);
            successTipLayout.setVisibility(View.VISIBLE);
        }
        if (intentType == 1) {
            terminalApplyLayout.setVisibility(View.GONE);
            loanInternApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Starts the fee chain; loadLoanFee runs only from inside the success path of
        // loadTerminalFee.
        loadTerminalFee();
    }

    @Override
    public void onClick(View view) {
        // Each info/apply pair uses the same agentType (1, 2 or 4). Type 4 always forwards 0. The
        // fees are read at tap time, so a tap before the requests finish forwards 0.0.
        switch (view.getId()) {
            case R.id.txt_terminal_msg://相关信息-认购终端号
                fetchDescUrl(1, terminalFee);
                break;
            case R.id.txt_terminal_apply://申请-认购终端号
                openPayPage(1, terminalFee);
                break;
            case R.id.txt_loan_msg://相关信息-卡贷超市合伙人
                fetchDescUrl(2, loanFee);
                break;
            case R.id.txt_loan_apply://申请-卡贷超市合伙人
                openPayPage(2, loanFee);
                break;
            case R.id.txt_loan_intern_msg://相关信息-卡贷超市实习生
                fetchDescUrl(4, 0);
                break;
            case R.id.txt_loan_intern_apply://申请-卡贷超市实习生
                openPayPage(4, 0);
                break;
        }
    }

    private void loadTerminalFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "zhongduan_applyMoney");
        HttpUtils.get(this, "闪电宝合伙人申请费用", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("闪电宝合伙人申请费用返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(RegisterTypeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {
                        // A non-numeric value is caught. terminalFee keeps its previous value and
                        // loadingLayout is hidden below.
                        terminalFee = Double.parseDouble(resultInfo.getData());
                        // Only a positive fee updates the label and chains the loan-fee request;
                        // that request then becomes responsible for hiding loadingLayout.
                        if (terminalFee > 0) {
                            terminalApplyMoneyView.setText("认购终端号");
                            loadLoanFee();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Hides the loader in every case that did not chain: a non-OK result, a parse
                // failure, or a fee of 0 or less. The negated comparison also covers a NaN parse
                // result. For example, data "0" gives terminalFee 0.0, so the loan fee is never
                // requested, loanFee stays 0.0, and the loan apply button later forwards 0.
                if (!(terminalFee > 0)) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadLoanFee() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "daikuan_applyMoney");
        HttpUtils.get(this, "卡贷合伙人申请费用", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // loadingLayout, shown in loadTerminalFee, is hidden here for every outcome.
                dismissLoadingDialog();
                loadingLayout.setVisibility(View.GONE);
                String result = response.body();
                LogUtils.info("卡贷合伙人申请费用返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(RegisterTypeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {
                        loanFee = Double.parseDouble(resultInfo.getData());
                        // Only a positive fee changes the label. A zero or negative parsed value
                        // is still stored in loanFee and forwarded on the next loan tap.
                        if (loanFee > 0) {
                            loanApplyMoneyView.setText("卡贷超市合伙人(收费)");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    //获取注册类型详情地址
    private void fetchDescUrl(final int agentType, final double money) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "polystone.loan.product.url");
        HttpUtils.get(this, "注册类型详情地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("注册类型详情地址返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(RegisterTypeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String url = resultInfo.getData();
                    if (!ValidateUtils.isBlank(url)) {
                        // Type 1 gets ?type=1, and both 2 and 4 get ?type=2, appended as plain
                        // text, so a returned value U becomes U?type=1 or U?type=2. A non-OK
                        // result or a blank URL opens nothing.
                        if (agentType == 1) {
                            url += "?type=1";
                        } else {
                            url += "?type=2";
                        }
                        openDescPage(agentType, money, url);
                    }
                }
            }
        });
    }

    //直接打开支付页面
    private void openPayPage(int agentType, double money) {
        // Request code 301 is shared with openDescPage, so onActivityResult handles a result from
        // either screen the same way.
        Intent intent = new Intent(this, RegisterPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putDouble("money", money);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    //跳转详情页面
    private void openDescPage(int agentType, double money, String descUrl) {
        Intent intent = new Intent(this, RegisterTypeDescActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", agentType);
        bundle.putDouble("money", money);
        bundle.putString("phone", phone);
        bundle.putString("descUrl", descUrl);
        intent.putExtras(bundle);
        startActivityForResult(intent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // Only RESULT_OK closes this screen and passes RESULT_OK up to its own caller. Any
                // other result leaves the user here to pick again.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
