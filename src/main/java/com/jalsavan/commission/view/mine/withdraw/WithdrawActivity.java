/*
 * Shows three commission accounts (terminal, loan and mall), each with a withdrawable amount and a
 * status label, and sends a tap on a label either to card binding or to the withdrawal confirm
 * screen. loadBankCards sets every status label to the bind-card text or the withdraw text,
 * depending on whether the card list is empty. loadAccountAmount fills the money labels each time
 * the screen resumes. onClick reads these labels back as state: the label text picks the branch,
 * and the money text is parsed into the balance that fetchWithdrawFee and openConfirm pass on to
 * WithdrawConfirmActivity.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankCard;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.WithdrawInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Inline loading view, used only by the bank card request; the fee request uses the loading
     * dialog instead.
     */
    private LinearLayout loadingLayout;

    /**
     * Each shows "¥" plus a formatted amount, or the literal "¥0.00"; onClick strips "¥" and
     * parses the rest as a double, so this format and that parsing must agree.
     */
    private TextView terminalMoneyText;
    private TextView loanMoneyText;
    private TextView mallMoneyText;

    /**
     * These labels act as state: after loadBankCards succeeds they hold either the bind-card text
     * or the withdraw text, and onClick compares against the bind-card text.
     */
    private TextView terminalStatusText;
    private TextView loanStatusText;
    private TextView mallStatusText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("佣金列表", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);

        terminalMoneyText = (TextView) findViewById(R.id.txt_terminal_money);
        loanMoneyText = (TextView) findViewById(R.id.txt_loan_money);
        mallMoneyText = (TextView) findViewById(R.id.txt_mall_money);

        terminalStatusText = (TextView) findViewById(R.id.txt_terminal_status);
        loanStatusText = (TextView) findViewById(R.id.txt_loan_status);
        mallStatusText = (TextView) findViewById(R.id.txt_mall_status);
    }

    @Override
    protected void initData() {
        terminalStatusText.setOnClickListener(this);
        loanStatusText.setOnClickListener(this);
        mallStatusText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The card list is loaded here, while the balances reload in onResume.
        loadBankCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_terminal_status: // 机具
                // The bind-card label opens card binding. Otherwise the exact text "¥0.00" shows
                // the insufficient-balance toast, and any other amount, e.g. "¥12.50", becomes
                // 12.5 and is sent with agent type 1; the loan and mall cases repeat this with
                // types 2 and 3.
                if ("去绑卡".equals(terminalStatusText.getText().toString())) {
                    AgentSession.openBindCard(WithdrawActivity.this, getLoadingDialog(), true);
                } else {
                    if ("¥0.00".equals(terminalMoneyText.getText().toString())) {
                        ToastUtils.show(WithdrawActivity.this, "余额不足");
                    } else {
                        fetchWithdrawFee(1, Double.parseDouble(terminalMoneyText.getText().toString().replace("¥", "")));
                    }
                }
                break;
            case R.id.txt_loan_status: // 贷款
                if ("去绑卡".equals(loanStatusText.getText().toString())) {
                    AgentSession.openBindCard(WithdrawActivity.this, getLoadingDialog(), true);
                } else {
                    if ("¥0.00".equals(loanMoneyText.getText().toString())) {
                        ToastUtils.show(WithdrawActivity.this, "余额不足");
                    } else {
                        fetchWithdrawFee(2, Double.parseDouble(loanMoneyText.getText().toString().replace("¥", "")));
                    }
                }
                break;
            case R.id.txt_mall_status: // 电商
                if ("去绑卡".equals(mallStatusText.getText().toString())) {
                    AgentSession.openBindCard(WithdrawActivity.this, getLoadingDialog(), true);
                } else {
                    if ("¥0.00".equals(mallMoneyText.getText().toString())) {
                        ToastUtils.show(WithdrawActivity.this, "余额不足");
                    } else {
                        fetchWithdrawFee(3, Double.parseDouble(mallMoneyText.getText().toString().replace("¥", "")));
                    }
                }
                break;
        }
    }

    /**
     * 获取提现手续费
     */
    private void fetchWithdrawFee(final int agentType, final double balance) {
        // Only the config key is sent. The reply's data is read as a JSON object for two charge
        // numbers and two description strings, which default to 0 or "" when a key is absent.
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.jalsavan.withdraw.new.fee");

        HttpUtils.post(this, "提现手续费", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.debug("提现手续费返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(WithdrawActivity.this, result, false);
                // Only an OK result that parses as JSON reaches openConfirm; otherwise the tap
                // ends once the dialog has been dismissed.
                if (resultInfo.isOK()) {
                    try {
                        JSONObject resultObject = new JSONObject(resultInfo.getData());

                        double withdrawChargeT0 = resultObject.optDouble("02030000", 0);
                        double withdrawChargeT1 = resultObject.optDouble("02030010", 0);
                        String withdrawDescT0 = resultObject.optString("T0", "");
                        String withdrawDescT1 = resultObject.optString("T1", "");

                        openConfirm(agentType, balance, withdrawChargeT0, withdrawChargeT1, withdrawDescT0, withdrawDescT1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 跳转提现确认
     */
    private void openConfirm(int agentType, double balance, double withdrawChargeT0, double withdrawChargeT1, String withdrawDescT0, String withdrawDescT1) {
        // The confirm screen receives all six values as Bundle extras under these key names, and
        // request code 302 routes its result back to onActivityResult.
        Intent intent = new Intent(this, WithdrawConfirmActivity.class);

        Bundle bundle = new Bundle();

        bundle.putInt("agentType", agentType);
        bundle.putDouble("balance", balance);
        bundle.putDouble("withdrawChargeT0", withdrawChargeT0);
        bundle.putDouble("withdrawChargeT1", withdrawChargeT1);
        bundle.putString("withdrawDescT0", withdrawDescT0);
        bundle.putString("withdrawDescT1", withdrawDescT1);

        intent.putExtras(bundle);

        startActivityForResult(intent, 302);
    }

    /**
     * 查询银行卡列表
     */
    private void loadBankCards() {
        Map<String, String> params = new HashMap<>();

        // Requests only the first page of up to ten cards; the result is used only to tell whether
        // any card exists.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("account", AgentSession.getAgentPhone(this));

        HttpUtils.post(this, "银行卡列表", ApiUrls.bankCardListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The inline loading view is hidden in both onSuccess and onError.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);

                String result = response.body();
                LogUtils.debug("银行卡列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(WithdrawActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {

                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        String bankCardsStr = jsonObject.optString("list");

                        List<BankCard> bankCards = JsonUtils.fromJsonArray(bankCardsStr, BankCard[].class);

                        // A single card is enough to switch all three labels to the withdraw text,
                        // and an empty list switches all three to the bind-card text. On a failed
                        // request or a parse error the labels keep whatever text they had.
                        if (ValidateUtils.isListEmpty(bankCards)) {
                            terminalStatusText.setText("去绑卡");
                            loanStatusText.setText("去绑卡");
                            mallStatusText.setText("去绑卡");
                        } else {
                            terminalStatusText.setText("去提现");
                            loanStatusText.setText("去提现");
                            mallStatusText.setText("去提现");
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

    /**
     * 获取账号信息
     */
    private void loadAccountAmount() {
        // When the user is not logged in, the request is skipped and the money labels stay
        // unchanged. With no onError handler, a failed request also leaves them as they were.
        if (AgentSession.isLoggedIn(this)) {
            HttpUtils.post(this, "提现信息", ApiUrls.accountAmountUrl, null, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtils.debug("提现信息返回结果：" + result);

                    ResultInfo resultInfo = HttpUtils.parseResult(WithdrawActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        WithdrawInfo withdrawInfo = JsonUtils.fromJson2(resultInfo.getData(), WithdrawInfo.class);

                        // A null parse result is skipped, so the labels keep their previous
                        // amounts.
                        if (withdrawInfo != null) {
                            // The reply holds one withdrawable balance, the one Mine shows and the
                            // confirm screen draws from whichever account is tapped.
                            double T0 = withdrawInfo.getBalance();
                            double T1 = withdrawInfo.getBalance();
                            double eCommerce = withdrawInfo.getBalance();

                            // 剩余可提现金额
                            if (T0 > 0) {
                                terminalMoneyText.setText("¥" + NumberUtils.format(T0, 2));
                            } else {
                                terminalMoneyText.setText("¥0.00");
                            }

                            if (T1 > 0) {
                                loanMoneyText.setText("¥" + NumberUtils.format(T1, 2));
                            } else {
                                loanMoneyText.setText("¥0.00");
                            }

                            if (eCommerce > 0) {
                                mallMoneyText.setText("¥" + NumberUtils.format(eCommerce, 2));
                            } else {
                                mallMoneyText.setText("¥0.00");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // An OK result reloads the cards, so the labels can switch to the withdraw text, and
            // then prompts the user to set a trade password.
            case 301:
                if (resultCode == RESULT_OK) {
                    loadBankCards();

                    AgentSession.promptSetTradePsw(this);
                }
                break;
            case 302:
                // An OK result from the confirm screen started in openConfirm also finishes this
                // screen; any other result leaves it open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading the balances on every resume refreshes the amounts after the user returns from
        // the confirm or bind screens.
        loadAccountAmount();
    }

}
