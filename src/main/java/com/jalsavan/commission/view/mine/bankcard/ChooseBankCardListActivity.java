/*
 * Lists the logged-in agent's bank cards and lets the user pick one, in one of two modes set by
 * the intentType extra. In the default mode a tap returns the chosen card to the caller in the
 * bankCard extra with RESULT_OK. With intentType 1 the screen resubmits an earlier withdrawal: the
 * card named by disableCardId is greyed out, and a tap posts a retry for recordId on the chosen
 * card, finishing with result 101 on success. The title-bar button starts the add-card flow, and a
 * successful return for request 301 reloads the list.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankCard;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.BankCardAdapter3;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 选择银行卡界面
 */
public class ChooseBankCardListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Holds the last non-empty list from the server; item clicks index into it, so it must match
     * what the adapter shows.
     */
    private List<BankCard> cardList;
    private BankCardAdapter3 adapter;
    private LinearLayout loadingLayout;
    /**
     * 0 when the extra is missing, since Bundle.getInt returns the given default; 1 switches on
     * retry-withdraw mode.
     */
    private int intentType;
    private TextView addCardButton;

    /**
     * Set and read only in mode 1, together with recordId and cashType.
     */
    private String disableCardId;
    private String recordId;
    private int cashType;
    /**
     * Blocks repeat taps for one second after a retry is sent.
     */
    private boolean isRetrying = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar_nomore;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("选择银行卡", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        addCardButton = (TextView) findViewById(R.id.txt_right);
        addCardButton.setText("添加银行卡");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        addCardButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Bundle bundle = getIntent().getExtras();
        intentType = bundle.getInt("intentType", 0);
        if (intentType == 1) {
            // 重新提现
            recordId = bundle.getString("recordId");
            disableCardId = bundle.getString("disableCardId");
            // Falls back to 0 if absent and is sent back unchanged, as a string, in retryWithdraw.
            cashType = bundle.getInt("cashType");
            LogUtils.debug("recordId:" + recordId + " , disableCardId:" + disableCardId + " , cashType:" + cashType);
        }
    }

    @Override
    protected void initData() {
        loadBankCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // 添加银行卡
                AgentSession.openBindCard(this, getLoadingDialog(), false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // The reload builds a new adapter, so a newly bound card appears.
                    loadBankCards();
                }
                break;
        }
    }

    /**
     * Fetches every card in one page by asking for page 1 with size 10000. The data field must be
     * a JSON object whose list field holds the cards. A null object or empty list leaves the
     * current adapter in place, so an account with no cards shows an empty list rather than an
     * error.
     */
    private void loadBankCards() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("account", AgentSession.getAgentPhone((Context) this));
        HttpUtils.get(this, "银行卡列表", ApiUrls.bankCardListUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                String issue = response.body();
                LogUtils.info("银行卡列表返回结果：" + issue);
                ResultInfo resultInfo = HttpUtils.parseResult(ChooseBankCardListActivity.this, issue, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<BankCard> tempList = JsonUtils.fromJsonArray(jsonObject.optString("list"),
                                BankCard[].class);
                        if (!ValidateUtils.isListEmpty(tempList)) {
                            cardList = tempList;
                            // 对不可用的银行卡置灰
                            if (intentType == 1) {
                                for (BankCard card : cardList) {
                                    if (disableCardId.equals(card.getCardId())) {
                                        card.setCanChoose(false);
                                        break;
                                    }
                                }
                            }
                            // A new adapter and click listener are made on each load; the listener
                            // reads cardList, which was just replaced above.
                            adapter = new BankCardAdapter3(ChooseBankCardListActivity.this, cardList);
                            recyclerView.setAdapter(adapter);

                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    BankCard card = cardList.get(position);
                                    // Taps on greyed cards are ignored.
                                    if (card.isCanChoose()) {
                                        if (intentType == 1) {
                                            // 重新提现，重新提交
                                            if (!isRetrying) {
                                                isRetrying = true;
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isRetrying = false;
                                                    }
                                                }, 1000);
                                                retryWithdraw(card);
                                            }
                                        } else {
                                            // 返回选中的银行卡
                                            returnSelectedCard(card);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // No message on network error; the list keeps whatever it showed before.
                loadingLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The caller reads the card from the bankCard extra; putExtra accepts it only because BankCard
     * is Serializable or Parcelable.
     */
    private void returnSelectedCard(BankCard card) {
        Intent intent = new Intent();
        intent.putExtra("bankCard", card);
        ChooseBankCardListActivity.this.setResult(RESULT_OK, intent);
        ChooseBankCardListActivity.this.finish();
    }

    /**
     * 重新提现
     */
    private void retryWithdraw(BankCard card) {
        // recordId names the withdrawal to resubmit and cardId the new card; platformType is
        // always sent as 1.
        Map<String, String> params = new HashMap<>();
        params.put("id", recordId);
        params.put("cardId", card.getCardId());
        params.put("cashType", String.valueOf(cashType));
        params.put("platformType", "1");
        HttpUtils.post(this, "重新提现", ApiUrls.withdrawRetryUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String issue = response.body();
                LogUtils.info("重新提现返回结果：" + issue);
                ResultInfo info = HttpUtils.parseResult(ChooseBankCardListActivity.this, issue, false);
                if (!info.isOK()) {
                    // A rejected retry keeps the screen open, so another card can be tried.
                    HttpUtils.showError(ChooseBankCardListActivity.this, info.getErrorMsg(), "提现失败");
                } else {
                    // 提现申请成功
                    ToastUtils.show(ChooseBankCardListActivity.this, "更换成功，已为您重新提交");
                    // Result 101 rather than RESULT_OK lets the caller tell a resubmission from a
                    // plain pick, which returns RESULT_OK with the card.
                    setResult(101);
                    ChooseBankCardListActivity.this.finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // A network failure shows a fixed text instead of a server message.
                ToastUtils.show(ChooseBankCardListActivity.this, "提现失败");
            }
        });
    }
}
