/*
 * Lists the agent's bound bank cards and lets the user unbind one of them. loadBankCards posts a
 * single request for page 1 with a page size of 10000, so the whole list is asked for in one
 * response. It parses the data's "list" array into BankCard objects and installs a
 * BankCardAdapter2 whose item clicks open a confirmation dialog. Confirming calls unbindBankCard
 * with that card, which posts the card id as bindId. On success the activity sets RESULT_OK and
 * finishes; on failure it only shows a toast and keeps the list on screen.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
import com.jalsavan.commission.view.adapter.BankCardAdapter2;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnbindBankCardListActivity extends BaseAppCompatActivity {

    /**
     * Inline loading indicator used only by the list request; the unbind request uses the base
     * class's loading dialog instead.
     */
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;

    /**
     * The list the adapter was built from; item click positions index straight into it, so it has
     * to stay the same list that was handed to the adapter.
     */
    private List<BankCard> bankCards;
    private BankCardAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar_nomore;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("解绑银行卡", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        // This hook starts the network load rather than attaching listeners, because item clicks
        // can only be wired once the card list has arrived.
        loadBankCards();
    }

    private void loadBankCards() {
        // Page 1 with size 10000 asks for every card in one response; the account is the phone
        // number kept in AgentSession.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("account", AgentSession.getAgentPhone(this));

        HttpUtils.post(this, "银行卡列表",
                ApiUrls.bankCardListUrl, params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The indicator is hidden before parsing, so it still clears if the
                        // parsing below throws.
                        loadingLayout.setVisibility(View.GONE);

                        String responseJsonStr = response.body();
                        LogUtils.debug("银行卡列表返回结果：" + responseJsonStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(UnbindBankCardListActivity.this, responseJsonStr, false);

                        // When the result is not OK, nothing else happens here: no adapter is set
                        // and no message is shown, so the screen stays empty.
                        if (resultInfo.isOK()) {
                            try {
                                // The data is read as a JSON object holding a "list" array;
                                // optString yields an empty string when the key is missing, and
                                // any JSON or parse exception is caught below and only printed.
                                JSONObject obj = new JSONObject(resultInfo.getData());
                                String cardListStr = obj.optString("list");
                                List<BankCard> cardList = JsonUtils.fromJsonArray(cardListStr, BankCard[].class);
                                // The adapter and click handler are created only for a non-empty
                                // list; each successful load replaces any earlier adapter with a
                                // fresh one.
                                if (!ValidateUtils.isListEmpty(cardList)) {
                                    bankCards = cardList;
                                    adapter = new BankCardAdapter2(UnbindBankCardListActivity.this, bankCards);
                                    recyclerView.setAdapter(adapter);

                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The card is fetched at click time and captured as
                                            // final, so the dialog's confirm button unbinds
                                            // exactly the card that was tapped.
                                            final BankCard card = bankCards.get(position);

                                            // Unbinding waits for the user to confirm; the cancel
                                            // button is given a null listener.
                                            new AlertDialogBuilder(UnbindBankCardListActivity.this)
                                                    .setMessage("请确认是否解除绑定银行卡", true)
                                                    .setPositiveButton("确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            unbindBankCard(card);
                                                        }
                                                    })
                                                    .setNegativeButton("取消", null)
                                                    .show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error the indicator is hidden with no message and no retry.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void unbindBankCard(BankCard card) {
        Map<String, String> params = new HashMap<>();
        // The card's getCardId value is what the server receives as bindId.
        params.put("bindId", card.getCardId());

        HttpUtils.post(this, "解绑银行卡",
                ApiUrls.bankUnbindUrl, params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();

                        String responseJsonStr = response.body();
                        LogUtils.debug("解绑银行卡返回结果：" + responseJsonStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(UnbindBankCardListActivity.this, responseJsonStr, false);

                        // On failure the server's error text is shown when it is not blank,
                        // otherwise the generic unbind-failed text; the activity stays open with
                        // the same list.
                        if (!resultInfo.isOK()) {
                            String errorMsg = "解绑失败";
                            if (!ValidateUtils.isBlank(resultInfo.getErrorMsg())) {
                                errorMsg = resultInfo.getErrorMsg();
                            }

                            ToastUtils.show(UnbindBankCardListActivity.this, errorMsg);
                        } else {
                            ToastUtils.show(UnbindBankCardListActivity.this, "解绑成功");

                            // The list here is not reloaded after a successful unbind; RESULT_OK
                            // goes back to the starting activity and this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network error only dismisses the dialog, with no toast.
                        dismissLoadingDialog();
                    }
                });
    }
}
