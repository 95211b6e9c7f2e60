/*
 * Lists the agent's terminal application records from promoteApplyListUrl, 50 per page, with
 * pull-to-refresh and load-more. One method, loadApplyList, serves the first load, retry, refresh
 * and load-more, distinguished by its silent and loadMore flags. It shares the pageNum counter and
 * the applyList/adapter pair across calls. A first page replaces the list and adapter, and later
 * pages append to it. Tapping a row opens TerminalApplyDetailActivity with that record.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalApply;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalApplyAdapter;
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
 * 终端申请记录
 */
public class TerminalApplyListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;        // 加载中 / 重试布局
    private XRecyclerViewGif recyclerView;                  // 列表
    private TerminalApplyAdapter adapter;                   // 适配器
    private List<TerminalApply> applyList;                  // 申请列表
    /**
     * The page counter is reset to 1 for non-load-more calls, advanced before each load-more and
     * decremented when a load-more fails. So a failed request for page 3 returns it to 2, and the
     * next attempt asks for page 3 again.
     */
    private int pageNum = 1;                                // 分页请求页码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("申请记录", true);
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

                // A refresh waits 1000 ms, then reloads page 1 with silent set, so the full-screen
                // loading layout stays hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadApplyList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

                // Load-more never shows the loading layout, because onStart checks loadMore first.
                loadApplyList(false, true);
            }
        });
    }

    @Override
    protected void initListener() {

        // The initial load is neither silent nor load-more, so the loading layout is shown.
        loadApplyList(false, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lLayout_loading_retry:       // 暂时无网络 || 刷新重试
                // Retry repeats the initial page-1 load with the loading layout visible.
                loadApplyList(false, false);
                break;
        }
    }

    /*------------------------------------ 获取终端申请列表 ------------------------------------*/
    private void loadApplyList(final boolean silent, final boolean loadMore) {

        // 先判断是否联网，没网，无需发起请求，直接更新界面
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network no request is made and pageNum is left unchanged. Both indicators
            // are stopped, so whichever gesture triggered the call ends.
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // 页码
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // Clearing the no-more flag lets a refresh re-enable loading more after the end was
            // reached.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "终端申请列表", ApiUrls.promoteApplyListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {

                if (!loadMore) {
                    if (!silent) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {

                // Both the refresh and load-more indicators are stopped whatever kind of load this
                // was.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String responseStr = response.body();
                LogUtils.debug("终端申请列表返回结果：" + responseStr);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyListActivity.this, responseStr, false);

                if (resultInfo.isOK()) {

                    JSONObject orderPageInfo = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (null != orderPageInfo) {

                        // The data is an object whose "list" field holds the record array;
                        // optString yields "" when the field is absent.
                        String listStr = orderPageInfo.optString("list");
                        List<TerminalApply> list = JsonUtils.fromJsonArray(listStr, TerminalApply[].class);

                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // A non-empty first page replaces applyList and builds a new
                                // adapter; an empty first page hides the list instead.
                                applyList = list;
                                adapter = new TerminalApplyAdapter(TerminalApplyListActivity.this, applyList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent intent = new Intent(TerminalApplyListActivity.this, TerminalApplyDetailActivity.class);
                                        // Click positions are one above the list index, so
                                        // position 1 opens applyList index 0.
                                        intent.putExtra("terminalApply", applyList.get(position - 1));
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // 更新数组 ; 刷新UI
                                applyList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 设置没有更多数据了
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore) {
                    // A rejected load-more rolls back the counter so that page is asked for again.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {

                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (loadMore) {
                    // A failed load-more request also rolls back the counter.
                    pageNum--;
                }
            }
        });
    }

}
