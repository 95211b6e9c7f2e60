/*
 * Lists the agent's bank cards using a single GET that asks for page 1 with a page size of 10000,
 * so the whole list comes back in one page. loadBankCards runs at start and again when a child
 * screen returns RESULT_OK with request code 302 (from the unbind list) or 301, which also
 * refreshes the session's agent info. Whether any cards come back decides which of two views is
 * visible: the empty view (retryLayout) or the right-hand action (rightLayout), which opens the
 * unbind list. Both the add row and the empty view open the binding flow through
 * AgentSession.openBindCard, differing only in the boolean flag passed.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankCard;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.BankCardAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 
 * @program: Commission
 * <p>
 * @description: 我的银行卡
**/  

public class BankCardListActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    /**
     * retryLayout serves as the empty-list view; rightLayout is the title bar action that is
     * visible only while cards exist.
     */
    private LinearLayout loadingLayout, rightLayout, retryLayout;
    private RelativeLayout addLayout;

    /**
     * adapter and bankCards are replaced by a new instance on each successful non-empty load,
     * never updated in place.
     */
    private BankCardAdapter adapter;

    private List<BankCard> bankCards;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("我的银行卡", true);
        addLayout = findViewById(R.id.rLayout_add);
        loadingLayout = findViewById(R.id.lLayout_loading);
        rightLayout = findViewById(R.id.lLayout_right);
        retryLayout = findViewById(R.id.lLayout_loading_retry);

        // The retry image is given the blank-cards drawable because the retry layout is what
        // appears when the list is empty.
        ImageView retryImage = findViewById(R.id.img_retry);
        retryImage.setBackgroundResource(R.drawable.blank_cards);
        recyclerView = findViewById(R.id.recyclerview_bank_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        rightLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        loadBankCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_right:
                // Request code 302 makes onActivityResult reload the list when the unbind screen
                // reports RESULT_OK.
                startActivityForResult(new Intent(this, UnbindBankCardListActivity.class), 302);
                break;
            case R.id.rLayout_add:
                // The add row and the empty view (below) call the same method, passing false here
                // and true there.
                AgentSession.openBindCard(this, getLoadingDialog(), false);
                break;
            case R.id.lLayout_loading_retry:
                AgentSession.openBindCard(this, getLoadingDialog(), true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 301 reloads the cards and also refreshes the agent info kept in the
            // session.
            case 301:
                if (resultCode == RESULT_OK) {
                    loadBankCards();
                    AgentSession.refreshAgentInfo(this);
                }
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    loadBankCards();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the cards for the session phone. The loading view is shown in onStart and hidden in
     * both onSuccess and onError, so it cannot stay visible after the request ends either way.
     */
    private void loadBankCards() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "10000");
        map.put("account", AgentSession.getAgentPhone((Context) this));
        HttpUtils.get(this, "银行卡列表", ApiUrls.bankCardListUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                String result = response.body();
                LogUtils.info("银行卡列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(BankCardListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    // Cards are read from the "list" key of the data object. If the data cannot be
                    // parsed into an object, or the result is not OK, the previous list and
                    // visibility stay as they were.
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<BankCard> cards = JsonUtils.fromJsonArray(jsonObject.optString("list"), BankCard[].class);
                        // An empty or missing list shows the blank/retry layout and hides the
                        // right action. An adapter set by an earlier load is removed from the
                        // RecyclerView.
                        if (ValidateUtils.isListEmpty(cards)) {
                            recyclerView.setAdapter(null);
                            retryLayout.setVisibility(View.VISIBLE);
                            rightLayout.setVisibility(View.GONE);
                        } else {
                            retryLayout.setVisibility(View.GONE);
                            rightLayout.setVisibility(View.VISIBLE);
                            // A fresh adapter is built from the new list on each load instead of
                            // updating the old one.
                            bankCards = cards;
                            adapter = new BankCardAdapter(BankCardListActivity.this, bankCards);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On error only the loading view is hidden; any list from an earlier load stays on
                // screen.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
}
