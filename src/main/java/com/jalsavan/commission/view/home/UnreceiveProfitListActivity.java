/*
 * Lists the agent's pending earnings page by page and links to a help page and to an application
 * flow. loadList posts only the page number and a page size of 50, replacing the list on the first
 * page and appending later pages. pageNum steps forward for each load-more and back when it fails.
 * The apply button opens ApplyTypeActivity with request code 301, and a RESULT_OK reply closes
 * this screen. Pull-to-refresh, load-more, the retry layout and the first load from initOther all
 * go through loadList.
 */
package com.jalsavan.commission.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UnreceiveProfit;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.UnreceiveProfitAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnreceiveProfitListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Page last requested; reset to 1 on refresh and raised by one for each load-more.
     */
    private int pageNum = 1;
    /**
     * Replaced by each non-empty first page and extended by later pages; the adapter shows this
     * same list.
     */
    private List<UnreceiveProfit> profitList;
    private UnreceiveProfitAdapter adapter;
    private TextView rightText, applyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unreceive_profit_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("待领收益", true);
        rightText = (TextView) findViewById(R.id.txt_right);
        // The right side of the title bar becomes the help link handled in onClick.
        rightText.setText("领取帮助");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        applyText = (TextView) findViewById(R.id.txt_apply);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        applyText.setOnClickListener(this);

        // Pull-to-refresh reloads page 1 after a one-second delay without the full loading layout;
        // load-more fetches the next page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        // First load of page 1 with the loading layout shown.
        loadList(false, false);
    }

    // 单击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加载失败
            case R.id.lLayout_loading_retry:
                loadList(false, false);

                break;

            case R.id.txt_right:
                Intent intent = new Intent(UnreceiveProfitListActivity.this, UnreceiveProfitHelpActivity.class);
                startActivity(intent);
                break;

            case R.id.txt_apply:
                // Opens the application screen with agentType 1 and the stored agent phone; the
                // result under code 301 is handled in onActivityResult.
                Intent typeIntent = new Intent(UnreceiveProfitListActivity.this, ApplyTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("agentType", 1);
                bundle.putString("phone", AgentSession.getAgentPhone(UnreceiveProfitListActivity.this));
                typeIntent.putExtras(bundle);
                startActivityForResult(typeIntent, 301);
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
                // Only a RESULT_OK reply closes this screen; any other result leaves the list as
                // it was.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 待领收益列表
     */
    private void loadList(final boolean silent, final boolean loadMore) {
        // With no network nothing is sent, both indicators stop and pageNum stays as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // The page moves before sending. From page 2, a load-more requests page 3, and a failure
        // brings pageNum back to 2.
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // Clears the end-of-list flag so a refresh can page forward again.
            recyclerView.setNoMore(false);
        }

        Map<String, String> cparams = new HashMap<>();
        cparams.put("pageNum", String.valueOf(pageNum));
        cparams.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "待领收益列表", ApiUrls.waitReceiveListUrl, cparams, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (!loadMore && !silent) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Stops the indicators before parsing so they end on every reply reaching
                // onSuccess.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.info("待领收益列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(UnreceiveProfitListActivity.this, result, false);
                // A failed load-more returns its page step, so the same page is asked for next
                // time.
                if (loadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<UnreceiveProfit> list = JsonUtils.fromJsonArray(jsonObject.optString("list"), UnreceiveProfit[].class);
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // A non-empty first page replaces profitList with the parsed list
                                // and binds a new adapter to it.
                                profitList = list;
                                adapter = new UnreceiveProfitAdapter(UnreceiveProfitListActivity.this, profitList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page hides the list view; held entries are left
                                // as they were.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                profitList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page sets the no-more state, which stays until
                                // the next refresh.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Request errors undo a load-more page step in the same way.
                if (loadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });

    }

}
