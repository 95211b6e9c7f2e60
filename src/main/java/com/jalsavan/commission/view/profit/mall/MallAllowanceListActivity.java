/*
 * Shows the mall management allowance list, paged 50 records at a time, with a full-screen loading
 * view, pull-to-refresh, load-more and a retry view. Every entry point funnels into loadList,
 * whose two flags choose the behaviour. With loadMore false, it covers both the first load and a
 * refresh: it resets to page 1 and replaces the list and adapter. With loadMore true, it requests
 * the next page and appends to the same list. pageNum is the state shared across calls: it is
 * bumped before a load-more request and stepped back when that request errors or returns a non-OK
 * result. A tap on a row opens MallAllowanceDetailActivity with that row's id.
 */
package com.jalsavan.commission.view.profit.mall;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallAllowance;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallAllowanceAdapter;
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
 * 商城管理津贴列表
 */
public class MallAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * loadingLayout is shown only for a load with both flags false; retryLayout is wired to the
     * retry click in initData.
     */
    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;

    private MallAllowanceAdapter adapter;
    /**
     * Shared by the first-page load, the load-more append and the row click handler, which all
     * index into this same list object.
     */
    private List<MallAllowance> allowances;
    /**
     * Incremented before a load-more request is sent, so after page 1 has loaded the next
     * load-more asks for page 2.
     */
    private int pageNum = 1;//第一页默认从1开始

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("管理津贴", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second before requesting, so the pull indicator stays up at
                // least that long, because refreshComplete is only called from loadList.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more requests immediately, with no delay.
                loadList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // Both flags false, which is the only case in which onStart shows the full-screen loading
        // view.
        loadList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry://重新加载
                // A retry takes the same path as the first load: page 1, a new list and the
                // loading view.
                loadList(false, false);
                break;
        }
    }

    private void loadList(final boolean pullToRefresh, final boolean loadMore) {
        // With no network, the request is skipped and every indicator is cleared, so a pull or
        // load-more spinner does not stay stuck; pageNum is left untouched.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // Resetting the no-more flag lets load-more work again after a refresh that follows an
            // exhausted list.
            recyclerView.setNoMore(false);
        }

        Map<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "商城津贴列表", ApiUrls.mallProfitManagerListUrl, param, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Refresh and load-more have their own indicators in the list view, so the
                // full-screen loading view is kept for the plain first load and retries.
                if (!loadMore && !pullToRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                // Both completion calls run whichever flag started the request, since only one of
                // the two indicators is active at a time.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("商城津贴列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallAllowanceListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonData = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonData != null) {
                        // The page items sit under the "list" key of the data object and are
                        // parsed as an array of MallAllowance.
                        List<MallAllowance> list = JsonUtils.fromJsonArray(jsonData.optString("list"), MallAllowance[].class);

                        // A refresh also goes through this branch, so a refreshed page 1 replaces
                        // the earlier pages rather than being merged into them.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // Later pages are appended to this same list object with addAll,
                                // and the click handler reads from it as well.
                                allowances = list;
                                adapter = new MallAllowanceAdapter(MallAllowanceListActivity.this, allowances);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);

                                //点击列表项事件
                                adapter.setOnDetailClickListener(new MallAllowanceAdapter.OnDetailClickListener() {
                                    @Override
                                    public void onDetailClick(int listPosition) {
                                        Intent intent = new Intent(MallAllowanceListActivity.this, MallAllowanceDetailActivity.class);
                                        // listPosition is one more than the index into allowances,
                                        // so a reported position of 1 opens allowances[0].
                                        intent.putExtra("allowanceId", allowances.get(listPosition - 1).getId());
                                        startActivity(intent);
                                    }
                                });


                            } else {
                                // An empty first page hides the list; allowances keeps whatever it
                                // held before.
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                allowances.addAll(list);
                                // A full notify is used because the append adds a whole page at an
                                // index past the old end.
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page ends load-more for good until the next
                                // refresh; pageNum is not stepped back in this case.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore) {
                    // A non-OK load-more steps the page back, so the next attempt asks for the
                    // same page again rather than skipping it.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Same rollback for a transport error. A failed first load or refresh needs none,
                // because pageNum is already 1.
                if (loadMore) {
                    pageNum--;
                }
            }
        });
    }

}
