/*
 * Pages through trade records from the noncardSubTradeDetailListUrl endpoint, 50 at a time, with
 * no date or name filters. loadTradeLowerList is the only loader: the first load, the retry view,
 * pull-to-refresh (after a one-second delay) and load-more all call it. It tracks the current page
 * in pageNum and either replaces or appends to the adapter's list. Rows are display-only, since no
 * item click handler is set.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.NocardTradeLower;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.NocardTradeLowerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台专属交易明细列表
 */
public class NocardTradeLowerListActivity extends BaseAppCompatActivity implements View
        .OnClickListener {


    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    /**
     * Tapping this view reloads page 1 through onClick.
     */
    private LinearLayout retryLayout;

    /**
     * Replaced on each page-1 load that has rows, and reused by load-more, which appends to
     * tradeList and notifies it.
     */
    private NocardTradeLowerAdapter adapter;
    private List<NocardTradeLower> tradeList;
    /**
     * One-based page index. It is incremented before a load-more request and decremented when that
     * request is rejected or errors, so the failed page is asked for again on the next scroll.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("平台专属交易明细", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        // Refresh reloads page 1 after one second without the full-screen loading view; load-more
        // requests the page after pageNum.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // 延迟1秒后刷新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTradeLowerList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTradeLowerList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The initial load shows the full-screen loading view while page 1 is requested.
        loadTradeLowerList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry: // 重试
                loadTradeLowerList(false, false);
                break;
        }
    }

    /**
     * 加载交易列表
     *
     * @param isRefresh 是否刷新
     * @param isAdd     是否累加数据
     */
    private void loadTradeLowerList(final boolean isRefresh, final boolean isAdd) {
        // Offline, no request is made and pageNum stays as it was. The indicators are still
        // stopped so a pull or load-more does not keep spinning.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            if (isAdd) {
                pageNum++;
            } else {
                // Restarting at page 1 also re-enables load-more after an earlier empty page
                // turned it off.
                pageNum = 1;
                recyclerView.setNoMore(false); // 设置没有更多数据重置为初始值
            }

            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            // Only paging parameters are sent, with a fixed page size of 50.
            params.put("pageSize", String.valueOf(50));

            HttpUtils.post(this, "下级交易明细列表",
                    ApiUrls.noncardSubTradeDetailListUrl, params, new
                    StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only the first load and retries pass false for both flags, so only
                            // they show the full-screen loading view.
                            if (!isAdd && !isRefresh) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Indicators are stopped before parsing, so they end even when the
                            // result is rejected.
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            String resultStr = response.body();
                            LogUtils.info("下级交易明细列表返回结果：" + resultStr);
                            ResultInfo resultInfo = HttpUtils.parseResult(NocardTradeLowerListActivity
                                    .this, resultStr, false);
                            if (resultInfo.isOK()) {
                                JSONObject data = JsonUtils.parseJsonObject(resultInfo
                                        .getData());
                                if (data != null) {
                                    List<NocardTradeLower> tradeList = JsonUtils
                                            .fromJsonArray(data.optString("list"),
                                                    NocardTradeLower[].class);

                                    // Page 1 replaces the list and the adapter. If it has no rows,
                                    // the list is hidden rather than shown empty.
                                    if (!isAdd) {
                                        if (!ValidateUtils.isListEmpty(tradeList)) {
                                            NocardTradeLowerListActivity.this.tradeList =
                                                    tradeList;
                                            adapter = new NocardTradeLowerAdapter(
                                                    NocardTradeLowerListActivity
                                                            .this,
                                                    NocardTradeLowerListActivity
                                                            .this.tradeList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A later page with rows is appended in place. An empty
                                        // one marks the end, so no further load-more fires.
                                        if (!ValidateUtils.isListEmpty(tradeList)) {
                                            NocardTradeLowerListActivity.this.tradeList.addAll
                                                    (tradeList);
                                            adapter.notifyDataSetChanged();
                                        } else { // 没有更多数据
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            } else if (isAdd) {
                                pageNum--;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A transport error also rolls back an append's increment before the
                            // indicators are stopped.
                            if (isAdd) {
                                pageNum--;
                            }
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        }
                    });
        }
    }

}
