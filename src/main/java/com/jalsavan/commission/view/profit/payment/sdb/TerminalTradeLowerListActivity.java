/*
 * Shows TerminalTradeLower rows fetched page by page, 50 at a time, from
 * ApiUrls.agentSubTradeDetailListUrl, in a list with pull-to-refresh and load-more. initView must
 * run before initData, because initData attaches listeners to the views that initView looks up;
 * initListener then starts the first load. The initial load, the retry tap, pull-to-refresh and
 * load-more all go through requestList. Its two flags decide whether the full-screen loading
 * overlay appears and whether the response replaces the list or is appended to it. The shared page
 * counter moves forward before each load-more request and back when that request fails.
 */
package com.jalsavan.commission.view.profit.payment.sdb;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalTradeLower;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.adapter.TerminalTradeLowerAdapter;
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
 * 终端下级交易列表
 *
 */
public class TerminalTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Full-screen loading overlay; onStart shows it only for the initial load and the retry tap,
     * never for pull-to-refresh or load-more.
     */
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerViewGif recyclerView;
    /**
     * One-based number of the last page requested; it is the only paging state the list keeps
     * between calls.
     */
    private int page = 1;
    private TerminalTradeLowerAdapter adapter;
    /**
     * Rows on screen: the first page's list replaces it, and each later non-empty page is appended
     * to it.
     */
    private List<TerminalTradeLower> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("平台专属交易明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Uses retryLayout and recyclerView, so it depends on initView having filled them in first.
     */
    @Override
    protected void initData() {
        // 设置重试监听器
        retryLayout.setOnClickListener(this);

        // 设置下拉刷新以及上拉加载监听器
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {

            @Override
            public void onRefresh() {// 下拉刷新
                // 延迟1秒后刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after the pull and passes showLoading true, so onStart
                        // leaves the overlay hidden while the list's own refresh header is active.
                        requestList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { // 上拉加载
                // loadMore true makes requestList advance page and append rather than replace.
                requestList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // Both flags false, so page 1 is requested with the full-screen overlay shown.
        requestList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                // Retrying repeats the initial first-page load, overlay included.
                requestList(false, false);
                break;
        }
    }

    /**
     * The overlay is shown only when both flags are false; loadMore chooses between advancing the
     * page and appending, or resetting to page 1 and replacing the rows.
     */
    private void requestList(final boolean showLoading, final boolean loadMore) {

        // Without a network it stops every indicator so no spinner hangs, and leaves page
        // unchanged so the next attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // For example, with page 2 a load-more requests 3, while any other call drops back to 1
        // and clears the no-more mark so load-more works again after the end was reached.
        if (loadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        // The page size is fixed at 50.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "终端下级交易列表", ApiUrls.agentSubTradeDetailListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (!loadMore && !showLoading) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Indicators are stopped before the result is parsed, so they end even when the
                // server reports failure.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("终端下级交易列表返回结果：" + result);

                ResultInfo info = HttpUtils.parseResult(TerminalTradeLowerListActivity.this, result, false);
                if (info.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(info.getData());
                    if (jsonObject != null) {
                        // The rows come from the "list" field of the response's data object.
                        List<TerminalTradeLower> items = JsonUtils.fromJsonArray(jsonObject.optString("list"), TerminalTradeLower[].class);

                        // A first-page load builds a new adapter over the fresh rows; an empty
                        // first page hides the list entirely.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(items)) {
                                TerminalTradeLowerListActivity.this.items = items;

                                adapter = new TerminalTradeLowerAdapter(TerminalTradeLowerListActivity.this, TerminalTradeLowerListActivity.this.items);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A later page is added to the rows handed to the adapter, which is
                            // then notified. An empty page marks the end with setNoMore(true), and
                            // page stays on that empty page's number until the next refresh.
                            if (!ValidateUtils.isListEmpty(items)) {
                                TerminalTradeLowerListActivity.this.items.addAll(items);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore) {
                    // A rejected load-more steps page back; for example 3 returns to 2, so the
                    // next pull asks for page 3 again.
                    page--;
                }
            }

            // On failure the indicators are reset and a load-more page is rolled back; the rows already shown are kept.
            @Override
            public void onError(Response<String> response) {
                // The decrement only undoes the increment made for this load-more request.
                if (loadMore) {
                    page--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

}
