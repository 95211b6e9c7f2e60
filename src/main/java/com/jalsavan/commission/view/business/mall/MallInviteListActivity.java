/*
 * Shows a paged invite list with pull-to-refresh and load-more, asking the shop invite endpoint
 * for 50 entries of type 0 per page. initView binds the loading, retry and list views, initData
 * wires retry clicks and the list's refresh and load-more callbacks, and initListener triggers the
 * first load. Every path goes through loadInvites, which shares the page counter, list and adapter
 * with its callback. A first load or refresh resets to page 1 and replaces the adapter, while
 * load-more moves to the next page and appends. A failed load-more puts the page back, so the next
 * attempt asks for the same page.
 */
package com.jalsavan.commission.view.business.mall;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallInvite;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallInviteAdapter;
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
 * 业务界面-商城邀请列表
 */

public class MallInviteListActivity extends BaseAppCompatActivity implements
        View.OnClickListener {

    // UI相关
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private XRecyclerViewGif recyclerView;

    // 数据相关
    private List<MallInvite> invites;
    private MallInviteAdapter adapter;
    /**
     * Page number of the most recent request, starting at 1; it moves forward before a load-more
     * request and moves back when that request fails.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("邀请列表", true);

        // 获取控件
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        recyclerView = findViewById(R.id.recyclerview);

        // 初始化控件
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // 延迟1秒刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInvites(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the current one and appends its rows to the
                // existing list.
                loadInvites(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The first load runs with both flags false, so it shows the full-screen loading layout
        // and starts from page 1.
        loadInvites(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A retry repeats a first load with both flags false.
            case R.id.lLayout_loading_retry:
                // 加载数据
                loadInvites(false, false);
                break;
        }

    }

    /**
     * 加载邀请列表
     *
     * @param isPullRefresh 是否手动下拉刷新
     * @param isLoadMore    是否加载更多，加载下一页
     */
    private void loadInvites(final boolean isPullRefresh, final boolean isLoadMore) {
        // With no network, the loading and list indicators are cleared and page stays unchanged,
        // so a later retry or load-more starts from the same state.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // For example, after page 2 has loaded, load-more sends pageNum 3; a refresh or first load
        // sends 1 and clears the no-more flag so load-more can fire again.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            recyclerView.setNoMore(false);
        }

        // 构造请求参数
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(50));
        params.put("type", "0");

        HttpUtils.post(this, "邀请列表",
                ApiUrls.shopInviteListUrl,
                params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Only a first load or a retry shows the full-screen loading layout;
                        // refresh and load-more use the list's own indicators.
                        if (!isLoadMore && !isPullRefresh) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Indicators are cleared before parsing, so they stop even when the result
                        // is not OK or the data does not parse.
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String resultStr = response.body();
                        LogUtils.debug("邀请列表返回结果：" + resultStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(MallInviteListActivity.this, resultStr, false);
                        if (resultInfo.isOK()) { // 返回成功，继续
                            JSONObject jObj = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (jObj != null) {
                                List<MallInvite> jInvites = JsonUtils.fromJsonArray(jObj.optString("list"), MallInvite[].class);

                                // A first load or refresh replaces the data with a new adapter,
                                // and an empty first page hides the list entirely.
                                if (!isLoadMore) {
                                    if (!ValidateUtils.isListEmpty(jInvites)) {
                                        invites = jInvites;
                                        adapter = new MallInviteAdapter(MallInviteListActivity.this, invites);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (!ValidateUtils.isListEmpty(jInvites)) {
                                        invites.addAll(jInvites);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty next page marks the list as having no more
                                        // pages, and page stays at the empty page's number.
                                        recyclerView.setNoMore(true);
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            // A non-OK load-more reply rolls the page back; for example, a failed
                            // request for page 3 returns the counter to 2, so the next load-more
                            // asks for 3 again.
                            page--;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Request errors roll back a load-more the same way, while a failed first
                        // load or refresh leaves page at 1.
                        if (isLoadMore) {
                            page--;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }
}
