/*
 * Shows a paged list of trade records from one endpoint. Each load goes through loadTrades, called
 * at start, by the retry layout, by pull-to-refresh after a one-second delay and by load-more. A
 * page-1 result with items replaces tradeList and the adapter; a load-more appends and notifies.
 * pageIndex moves back before parsing when a load-more's result is not OK, and in onError before
 * the indicators reset. An OK result with data that is not an object keeps the advanced page.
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
import com.jalsavan.commission.entity.FposTrade;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TradeAdapter2;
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
 * 交易明细列表
 */
public class FposTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * 1-based number of the page last loaded or being loaded. A load-more advances it; any other
     * load resets it to 1.
     */
    private int pageIndex = 1;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;
    /**
     * Created with tradeList on each page-1 result with items; load-more adds to tradeList and
     * notifies this adapter, so they share one list.
     */
    private TradeAdapter2 adapter;
    private List<FposTrade> tradeList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易明细", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {//刷新被触发
                // Refresh reloads page 1 after one second; load-more fetches the next page
                // straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTrades(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {//加载更多被触发
                loadTrades(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The initial plain load shows the full-screen loading layout.
        loadTrades(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry:
                loadTrades(false, false);
                break;
        }
    }

    /**
     * isRefresh only suppresses the loading layout; isLoadMore requests pageIndex + 1 and appends.
     * Example: after two pages, a load-more sends pageNum=3, pageSize=50; a failure leaves
     * pageIndex at 2.
     */
    private void loadTrades(final boolean isRefresh, final boolean isLoadMore) {
        // Checked before the page number changes, so an offline attempt only stops the indicators.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {
            pageIndex++;
        } else {
            // Every load that is not a load-more starts again at page 1 and re-enables load-more.
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));

        final String url = ApiUrls.sposTradeDetailListUrl;
        HttpUtils.post(this, "交易列表", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Refresh and load-more show their own indicators, so only a plain load shows the
                // loading layout.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The indicators stop before anything is parsed.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("交易列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(FposTradeListActivity.this, result, false);

                // Only a result that is not OK gives back the load-more page; an OK result is kept
                // even if its data cannot be read as an object.
                if (!resultInfo.isOK() && isLoadMore) {
                    pageIndex--;
                }

                if (resultInfo.isOK()) {
                    JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObject != null) {
                        // optString returns an empty string when the "list" key is absent.
                        String listValue = dataObject.optString("list");
                        List<FposTrade> list = JsonUtils.fromJsonArray(listValue, FposTrade[].class);
                        if (!isLoadMore) {
                            // An empty page 1 hides the list view; the earlier adapter stays
                            // attached underneath.
                            if (!ValidateUtils.isListEmpty(list)) {
                                tradeList = list;
                                adapter = new TradeAdapter2(FposTradeListActivity.this, tradeList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                tradeList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page ends load-more until the next load that is
                                // not a load-more.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failure keeps the current list; the indicators reset and a load-more asks for
                // the same page again next time.
                if (isLoadMore) {
                    pageIndex--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

}
