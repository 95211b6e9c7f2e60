/*
 * Shows TerminalTrain rows fetched page by page, 50 at a time, from
 * ApiUrls.agentTrainDetailListUrl, in a list with pull-to-refresh and load-more. The lifecycle
 * hooks run in a fixed order: initView finds the views, initData attaches the retry and loading
 * listeners, and initListener issues the first request. Every load goes through requestList.
 * There, showLoading and loadMore decide whether the overlay appears and whether the response
 * replaces the list or is appended to it. The page field is the only paging state: it is reset on
 * refresh, advanced before a load-more request, and rolled back when that request fails.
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
import com.jalsavan.commission.entity.TerminalTrain;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.adapter.TerminalTrainAdapter;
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
 * 终端培训明细列表
 *
 */
public class TerminalTrainListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Overlay made visible in onStart only when neither pull-to-refresh nor load-more started the
     * request.
     */
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerViewGif recyclerView;
    /**
     * Current one-based page; requestList both reads it for the request and changes it before
     * sending.
     */
    private int page = 1;
    private TerminalTrainAdapter adapter;
    /**
     * The list on screen: replaced by a first page, extended by later non-empty pages.
     */
    private List<TerminalTrain> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_train_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("培训明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Must follow initView, since the listeners are set on views found there.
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
                        // Runs 1000 ms after the pull; showLoading true keeps the full-screen
                        // overlay hidden during the pull.
                        requestList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { // 上拉加载
                // Asks for the next page and appends it.
                requestList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // First load: page 1 with the overlay, because both flags are false.
        requestList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                // Tapping retry behaves exactly like the first load.
                requestList(false, false);
                break;
        }
    }

    /**
     * With loadMore false, page resets to 1 and the rows are replaced. With loadMore true, page is
     * incremented and new rows are appended. showLoading only suppresses the overlay.
     */
    private void requestList(final boolean showLoading, final boolean loadMore) {

        // Offline, the refresh and load-more indicators are closed and the method returns before
        // page changes, so nothing needs rolling back.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 4, load-more sends pageNum 5. A refresh sends 1 and re-enables
        // load-more if the end had been reached.
        if (loadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        // Fixed page size of 50.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "终端培训列表", ApiUrls.agentTrainDetailListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (!loadMore && !showLoading) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Indicators close first so they stop on every successful HTTP reply, whatever the
                // result code.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("终端培训列表返回结果：" + result);

                ResultInfo info = HttpUtils.parseResult(TerminalTrainListActivity.this, result, false);
                if (info.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(info.getData());
                    if (jsonObject != null) {
                        // Rows are read from the "list" field inside the response's data object.
                        List<TerminalTrain> items = JsonUtils.fromJsonArray(jsonObject.optString("list"), TerminalTrain[].class);

                        // On a first page, a fresh adapter is built over the new rows. If there
                        // are no rows, the list is hidden.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(items)) {
                                TerminalTrainListActivity.this.items = items;

                                adapter = new TerminalTrainAdapter(TerminalTrainListActivity.this, TerminalTrainListActivity.this.items);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-empty later page extends the adapter's rows and triggers a
                            // redraw. An empty one sets no-more, and page keeps the number of that
                            // empty page until a refresh.
                            if (!ValidateUtils.isListEmpty(items)) {
                                TerminalTrainListActivity.this.items.addAll(items);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore) {
                    // A failed load-more result moves page back by one, for example 5 to 4, so the
                    // same page is requested next time.
                    page--;
                }
            }

            // Failure resets indicators, steps a load-more page back and keeps the rows shown.
            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Only a load-more incremented page, so only a load-more decrements it.
                if (loadMore) {
                    page--;
                }
            }
        });
    }

}
