/*
 * Lists the reviews of one goods item in a pull-to-refresh, load-more list that is fetched page by
 * page from the server. The first load, refresh, load-more and the retry tap all go through
 * requestComments, which sends the goods id read from the Intent. That method owns pageNum: a
 * first load or refresh resets it to 1, load-more advances it, and a failed load-more steps it
 * back. A first load or refresh replaces the adapter with the returned list, while load-more
 * appends to the shared comments list.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallGoodsComment;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.GoodsCommentAdapter;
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
 *
 * 商品评价列表
 *
 */

public class MallGoodsCommentListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;
    private XRecyclerViewGif recyclerView;
    private GoodsCommentAdapter adapter;
    /**
     * Holds every page loaded so far; load-more appends into this list, which the current adapter
     * also displays.
     */
    private List<MallGoodsComment> comments;

    private String goodsId;
    /**
     * 1-based index of the last page requested.
     */
    private int pageNum = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this,R.color.white), true);
        setTitleBar("评价", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(MallGoodsCommentListActivity.this));
    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1000 ms before requesting, so the pull indicator stays visible at
                // least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新
                        requestComments(true, false);
                    }
                },1000);
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                requestComments(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("mallGoodsId");
    }

    @Override
    protected void initListener() {
        requestComments(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lLayout_loading_retry:
                requestComments(false, false);
                break;
        }
    }

    private void requestComments(final boolean isRefresh, final boolean isLoadMore) {

        // When not logged in, the method returns without touching any loading indicator.
        if (!AgentSession.isLoggedIn(this)) {
            return;
        }

        // With no network, both list indicators are stopped and the full-screen loading view is
        // hidden so nothing stays spinning; pageNum is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load-more advances the page before sending; any other call starts over at page 1 and
        // re-enables load-more.
        if(isLoadMore){
            pageNum++;
        }else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        final String reqUrl = ApiUrls.mallH5HomeGoodEvaluationUrl;
        final String reqName = "评价列表";
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Pages hold 50 reviews; for example, the third load-more after a first load asks for
        // pageNum 4.
        params.put("pageSize", String.valueOf(50));
        params.put("id", goodsId);

        HttpUtils.post(this, reqName, reqUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The full-screen loading view shows only for a first load or a retry, since pull
                // gestures have their own indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String resultStr = response.body();

                LogUtils.info("评价列表返回结果：" + resultStr);

                ResultInfo resultInfo = HttpUtils.parseResult(MallGoodsCommentListActivity.this, resultStr, false);
                // A rejected load-more reverts pageNum, so the next attempt asks for the same page
                // again.
                if (isLoadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        String goods = jsonObject.optString("list");
                        List<MallGoodsComment> goodsList = JsonUtils.fromJsonArray(goods, MallGoodsComment[].class);

                        // Any success that is not a load-more replaces the list and the adapter;
                        // an empty first page hides the list.
                        if (!isLoadMore) { // 主动刷新
                            if (!ValidateUtils.isListEmpty(goodsList)) {
                                comments = goodsList;
                                adapter = new GoodsCommentAdapter(MallGoodsCommentListActivity.this, comments);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else { //  加载更多
                            if (!ValidateUtils.isListEmpty(goodsList)) {
                                comments.addAll(goodsList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page stops load-more until the next refresh or retry
                                // resets it.
                                recyclerView.setNoMore(true);
                            }
                        }


                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On failure the loading state is cleared and a load-more page number is stepped
                // back; comments already shown stay.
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
