/*
 * Shows a paged list of lower-level trade details fetched by POST, fifty rows per page. The base
 * activity's hooks set up the views, attach the refresh and load-more listener, and start the
 * first load. Every load goes through requestList: first load, retry, pull-to-refresh and
 * load-more. The pageNum field is shared across those calls. First loads and refreshes reset it
 * and replace the list and adapter, while load-more advances it and appends to the same list; the
 * loading, retry and list views are shown or hidden from the request callbacks.
 */
package com.jalsavan.commission.view.profit.payment.fpos;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposTradeLower;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TradeLowerAdapter2;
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

public class FposTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerViewGif recyclerView;

    /**
     * Holds the rows the adapter shows. A non-empty first load or refresh replaces it, and
     * load-more appends to it in place, so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<FposTradeLower> tradeList;//交易列表
    private TradeLowerAdapter2 adapter;
    /**
     * One-based page index sent to the server; e.g. after a first load and two load-mores it is 3.
     */
    private int pageNum = 1;//当前页

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(
                ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white),
                true
        );
        setTitleBar("平台专属交易明细", true);

        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//竖向列表
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posts the refresh on a Handler for the current thread's looper to run after 1000
                // ms, so the pull indicator stays visible at least that long.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                requestList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        requestList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A retry runs the same path as the first load, so the loading layout shows again
            // while it runs.
            case R.id.lLayout_loading_retry://加载失败重试
                requestList(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求下级交易列表
     *
     * @param isRefresh  是否是下拉刷新
     * @param isLoadMore 是否是上拉加载
     */
    private void requestList(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network no request is sent and the page counter is left unchanged.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            if (isLoadMore) {//上拉加载
                // The counter moves before the request is sent. It is restored when the request
                // fails or the result is not OK, but not on an empty page.
                pageNum++;
            } else {//首次加载、下拉刷新
                pageNum = 1;
                // Clears an earlier end-of-list mark so load-more can fire again.
                recyclerView.setNoMore(false);
            }

            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));

            HttpUtils.post(this, "下级交易列表",
                    ApiUrls.sposSubTradeDetailListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Hides the retry layout so a retry that succeeds does not leave it over the
                    // list.
                    retryLayout.setVisibility(View.GONE);
                    // Only a first load or a retry shows the full-screen loading layout; refresh
                    // and load-more use the list's own indicators.
                    if (!isLoadMore && !isRefresh) {//首次加载
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Both list indicators are finished on every success, whichever kind of
                    // request started it.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String result = response.body();
                    LogUtils.debug("下级交易列表返回结果：" + result);

                    ResultInfo resultInfo = HttpUtils.parseResult(FposTradeLowerListActivity.this, result, false);
                    // A result that is not OK, or that has no data object, leaves the current
                    // list and adapter as they are; a not-OK load-more steps the page counter back.
                    if (isLoadMore && !resultInfo.isOK()) {
                        pageNum--;
                    }
                    if (resultInfo.isOK()) {
                        JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (data != null) {
                            // The "list" field is read as a string and parsed into the entity
                            // array; a missing field gives the empty string from optString.
                            List<FposTradeLower> tList = JsonUtils.fromJsonArray(
                                    data.optString("list"),
                                    FposTradeLower[].class);//交易列表

                            if (!isLoadMore) {//首次加载、下拉刷新
                                if (!ValidateUtils.isListEmpty(tList)) {//交易列表不为空
                                    tradeList = tList;
                                    adapter = new TradeLowerAdapter2(FposTradeLowerListActivity.this, tradeList);
                                    recyclerView.setAdapter(adapter);

                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {//交易列表为空
                                    // An empty first page hides the list, while the earlier rows
                                    // and adapter stay in the fields.
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {//上拉加载
                                if (!ValidateUtils.isListEmpty(tList)) {//加载到交易列表
                                    tradeList.addAll(tList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty further page marks the end, which stops load-more
                                    // until the next refresh or first load clears the mark.
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed load-more steps back so the next attempt asks for the same page;
                    // e.g. a failed request for page 3 leaves the counter at 2.
                    if (isLoadMore) {
                        pageNum--;
                    } else if (!isRefresh) {
                        // Only a failed first load or retry shows the retry layout; a failed
                        // refresh keeps the current rows on screen.
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        } else {
            ToastUtils.show(this, "无网络连接");
            // Same rule as in onError: only a first load or a retry offers the retry layout.
            if (!isLoadMore && !isRefresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
}
