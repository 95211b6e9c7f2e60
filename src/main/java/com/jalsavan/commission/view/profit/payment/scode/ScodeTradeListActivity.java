/*
 * Pages through ScodeTrade records from ApiUrls.scodeTradeDetailListUrl in pages of 50 and shows
 * them with a TradeAdapter. initListener and the retry layout start a first-page load.
 * Pull-to-refresh reloads page 1 after a one-second delay, and pull-up load-more fetches the next
 * page. loadData serves all of these, sharing pageNum, tradeList and adapter between calls. A
 * first page builds a new list and adapter, and later pages are appended to that list.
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
import com.jalsavan.commission.entity.ScodeTrade;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TradeAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScodeTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 1-based number of the page last asked for. Load-more raises it before the request, and an
     * error or non-OK result lowers it again.
     */
    private int pageNum = 1;
    /**
     * Data behind the adapter. It is replaced by a non-empty first page and added to in place by
     * each non-empty later page.
     */
    private List<ScodeTrade> tradeList;
    private TradeAdapter adapter;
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
        setTitleBar("交易明细", true);
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        // Pull-to-refresh reloads page 1 after one second; load-more fetches the next page
        // straight away.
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
        // Initial load of page 1 with the loading layout visible.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry: {
                // Retry is a plain load: page 1 again, with the loading layout shown.
                loadData(false, false);
                break;
            }
        }
    }


    /**
     * isRefresh only hides the loading layout during the request; isLoadMore chooses appending the
     * next page over restarting at page 1.
     */
    private void loadData(boolean isRefresh, boolean isLoadMore) {
        // Without a network, end the loading layout and both list indicators so the gestures can
        // fire again; pageNum is not changed.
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
            // Refresh, retry and the first load all restart at page 1 and re-enable load-more
            // after an earlier empty page turned it off.
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        // Paging ends only on an empty page: 120 rows give pages of 50, 50 and 20, and page 4
        // comes back empty and sets no-more.
        map.put("pageSize", String.valueOf(50));
        HttpUtils.post(this, "交易列表", ApiUrls.scodeTradeDetailListUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> progress) {
                // Only the initial or retry load shows the loading layout; refresh and load-more
                // use the list's own indicators.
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
                LogUtils.debug("交易列表返回结果：" + responseString);
                ResultInfo resultInfo = HttpUtils.parseResult(ScodeTradeListActivity.this, responseString, false);
                // Anything other than an OK result with a data object changes nothing but the
                // indicators above, and a non-OK load-more steps the page number back.
                if (!resultInfo.isOK() && isLoadMore) {
                    // Example: pageNum 2 was raised to 3 for the request, and a non-OK result puts
                    // it back to 2 so the next pull asks for page 3 again.
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject respObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (null != respObject) {
                        List<ScodeTrade> list = JsonUtils.fromJsonArray(
                                respObject.optString("list"), ScodeTrade[].class);
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                tradeList = list;
                                // A fresh adapter for every non-empty first page, so a refresh
                                // discards rows appended by earlier load-mores.
                                adapter = new TradeAdapter(ScodeTradeListActivity.this, tradeList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page hides the list entirely.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                tradeList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page means the end, and load-more stays off until
                                // the next page-1 load.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load-more gives back its increment so the same page is requested on the
                // next pull.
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
