/*
 * Shows a paged list of headline messages. A single loader serves four triggers: the first load,
 * the retry view, pull-to-refresh (after a one-second delay) and load-more. The pageNum field is
 * shared by every request. A refresh or first load resets it to 1 and replaces both the list and
 * the adapter, while load-more advances it and appends. It is rolled back when a load-more request
 * fails, so the next attempt asks for the same page again.
 */
package com.jalsavan.commission.view.home;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Headline;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.HeadlineAdapter;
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
 * 头条消息列表
 */
public class HeadlineListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * A 1-based page number for the request last sent. After pages 1 and 2 have loaded it holds 2,
     * and it is moved only inside loadHeadlines.
     */
    private int pageNum = 1;

    /**
     * Stays null until a first page with items arrives. Load-more appends to this same list, which
     * the adapter also holds.
     */
    private List<Headline> headlines;
    private HeadlineAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("资讯头条", true);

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
                // The Handler is created on the main thread, so the refresh request starts there
                // about 1000 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHeadlines(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once, with no delay.
                loadHeadlines(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // 加载头条消息列表
        loadHeadlines(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadHeadlines(false, false);
                break;
        }
    }

    /**
     * 获取头条列表
     *
     * @param isRefresh  是否下拉刷新
     * @param isLoadMore 是否加载下一页
     */
    private void loadHeadlines(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network the full-screen spinner and both list indicators are cleared so the
        // list is not left spinning. pageNum is left unchanged because no request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {
            // With pageNum at 2, a load-more asks for page 3.
            pageNum++;
        } else {
            pageNum = 1;     // 设置列表页码
            // Clearing the no-more flag lets load-more fire again after a refresh that follows an
            // empty last page.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each page asks for at most 50 items.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "头条列表", ApiUrls.homeMessageListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only the first load and a retry show the full-screen loading view. Refresh and
                // load-more rely on the list's own header and footer indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Both list indicators are ended before the result is checked, so they stop even
                // when parsing fails.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String resultBody = response.body();
                LogUtils.info("头条列表返回结果：" + resultBody);
                ResultInfo resultInfo = HttpUtils.parseResult(HeadlineListActivity.this, resultBody, false);
                // A failed load-more undoes its increment. If page 3 fails, pageNum returns to 2
                // and the next load-more asks for 3 again.
                if (!resultInfo.isOK() && isLoadMore) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        // The items are read from the "list" field of the data object.
                        List<Headline> list = JsonUtils.fromJsonArray(jsonObject.optString("list"), Headline[].class);
                        if (!isLoadMore) {
                            // A first page or refresh with items gets a new adapter over the new
                            // list. An empty result hides the list view completely.
                            if (!ValidateUtils.isListEmpty(list)) {
                                headlines = list;

                                adapter = new HeadlineAdapter(HeadlineListActivity.this, headlines);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // The items are appended to the list the adapter already holds, so
                                // notifyDataSetChanged is enough to show them.
                                headlines.addAll(list);

                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page stops further load-more. pageNum keeps the
                                // empty page's number until the next refresh resets it to 1.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error rolls back a load-more the same way a failed result does. It
                // also clears every indicator.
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
