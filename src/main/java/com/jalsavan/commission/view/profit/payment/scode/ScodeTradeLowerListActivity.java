/*
 * Loads ScodeTradeLower records from ApiUrls.scodeSubTradeDetailListUrl, 50 at a time, into a
 * TradeLowerAdapter on an XRecyclerViewGif. The first page is requested by initListener and by the
 * retry layout. Pull-to-refresh reloads page 1 after one second, and pull-up load-more asks for
 * the next page. Each of these calls loadData, which keeps pageNum, lowerTradeList and adapter
 * between calls. A first page replaces list and adapter, and a later page is appended.
 */
package com.jalsavan.commission.view.profit.payment.scode;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.ScodeTradeLower;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TradeLowerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScodeTradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 1-based number of the page last requested. It goes up before each load-more request and back
     * down if that request errors or returns a non-OK result.
     */
    private int pageNum = 1;
    /**
     * Rows behind the adapter. A non-empty first page replaces it, and each non-empty later page
     * is added to it.
     */
    private List<ScodeTradeLower> lowerTradeList;
    private TradeLowerAdapter adapter;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("平台专属交易明细", true);
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        // Refresh reloads page 1 after a one-second delay; load-more asks for the next page
        // immediately.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                //上拉加载
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // Begins with page 1 and the loading layout shown.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry: {
                // Retry is the same as the initial load, page 1 with the loading layout.
                loadData(false, false);
                break;
            }
        }
    }


    /**
     * isRefresh affects only whether the loading layout appears; isLoadMore decides between
     * fetching the next page and starting over at page 1.
     */
    private void loadData(boolean isRefresh, boolean isLoadMore) {
        // With no network, clear the loading layout and finish both indicators so they can be
        // triggered again; pageNum is kept as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {
            pageNum++;
        } else {
            // Every call that is not load-more restarts at page 1 and undoes a no-more set by an
            // earlier empty page.
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        // Only an empty page stops paging: with 75 rows page 1 gives 50, page 2 gives 25, and page
        // 3 is empty and sets no-more.
        map.put("pageSize", String.valueOf(50));
        HttpUtils.post(this, "下级交易列表", ApiUrls.scodeSubTradeDetailListUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> progress) {
                // The loading layout is for initial and retry loads; refresh and load-more rely on
                // the list's own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String responseString = response.body();
                LogUtils.debug("下级交易列表返回结果：" + responseString);
                ResultInfo resultInfo = HttpUtils.parseResult(ScodeTradeLowerListActivity.this, responseString, false);
                // A non-OK load-more result takes back its increment, e.g. page 5 requested goes
                // back to 4, so the next pull asks for page 5 again.
                if (isLoadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject respObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    // Without a parsable data object the shown list is left as it was.
                    if (null != respObject) {
                        List<ScodeTradeLower> list = JsonUtils.fromJsonArray(
                                respObject.optString("list"), ScodeTradeLower[].class);
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                lowerTradeList = list;
                                // A new adapter for each non-empty first page, so a refresh drops
                                // pages appended before it.
                                adapter = new TradeLowerAdapter(ScodeTradeLowerListActivity.this, lowerTradeList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page hides the list.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                lowerTradeList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page ends paging until the next page-1 load turns
                                // load-more back on.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network or HTTP failure, a load-more undoes its increment so the same page
                // is asked for again.
                if (isLoadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

}
