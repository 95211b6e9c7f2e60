/*
 * Shows the paged allowance detail list fetched by POST, fifty rows per page, and can limit it to
 * today's entries. initOther reads the isToday flag from the launching intent, and every request
 * then carries it. The agent's proxy level picks the image on the retry view. Every load goes
 * through requestList, and the pageNum field is shared across its calls. First loads and
 * pull-to-refresh reset the counter and rebuild the adapter with a footer, while load-more
 * advances it and appends to the same list.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.NocardAllowance;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.NocardAllowanceAdapter;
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
 * 管理津贴列表页面
 */

public class NocardAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private ImageView retryImage;
    private XRecyclerViewGif recyclerView;

    private NocardAllowanceAdapter adapter;
    private List<NocardAllowance> dataList;
    private int pageNum = 1;
    /**
     * Comes from the "isToday" intent extra. When it is true, each request adds todayDetail=1.
     */
    private boolean isToday;
    /**
     * Inflated once with the list as layout parent, without attaching it. It is then added as the
     * footer of each adapter built on a first load or refresh.
     */
    private View footerView;//列表底部视图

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
        setTitleBar("管理津贴", true);

        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        retryImage = findViewById(R.id.img_retry);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        footerView = getLayoutInflater().inflate(R.layout.view_footer_nocard_allowance_list, recyclerView, false);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posts the refresh on a Handler for the current thread's looper to run after 1000
                // ms, so the pull indicator stays at least that long.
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
    protected void initOther() {
        // A missing extra reads as false, so the full list is requested.
        isToday = getIntent().getBooleanExtra("isToday", false);

        // Only proxy level 3 gets the allowance-specific blank image on the retry view; other
        // levels keep the layout's image.
        if (AgentSession.getAgent((Context) this).getZhongduan().getProxyLevel() == 3) {
            retryImage.setBackgroundResource(R.drawable.blank_allowance);
        }
    }

    @Override
    protected void initListener() {
        requestList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                // A retry follows the first-load path and shows the loading layout again.
                requestList(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求津贴列表
     *
     * @param isRefresh  是否是下拉刷新
     * @param isLoadMore 是否是上拉加载
     */
    private void requestList(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network the method returns before pageNum changes, so a later load-more still
        // asks for the next page; the retry layout is not shown on this path.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {//上拉加载
            // The counter moves before the request is sent. It is restored when the request fails
            // or the result is not OK, but not on an empty page.
            pageNum++;
        } else {//首次连接、下拉刷新
            pageNum = 1;
            // Clears an earlier end-of-list mark so load-more works again after a refresh.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        // The parameter is sent only when the flag is true; otherwise it is absent rather than set
        // to another value.
        if (isToday)
            params.put("todayDetail", "1");

        HttpUtils.post(this, "小微通津贴列表",
                ApiUrls.noncardManagerDetailListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only the first load or a retry shows the loading layout; this onStart leaves the
                // retry layout's visibility as it is.
                if (!isLoadMore) {//首次连接、下拉刷新
                    if (!isRefresh) {//首次连接
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Every success finishes both the refresh and the load-more indicators.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("小微通津贴列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(NocardAllowanceListActivity.this, result, false);
                // A result that is not OK, or that has no data object, leaves the current list and
                // adapter as they are; a not-OK load-more steps the page counter back.
                if (isLoadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data != null) {
                        List<NocardAllowance> aList = JsonUtils.fromJsonArray(
                                data.optString("list"),
                                NocardAllowance[].class);

                        if (!isLoadMore) {//首次连接、下拉刷新
                            if (!ValidateUtils.isListEmpty(aList)) {//加载到津贴列表
                                dataList = aList;
                                // A fresh adapter is built over the new list for each non-empty
                                // first load or refresh.
                                adapter = new NocardAllowanceAdapter(NocardAllowanceListActivity.this, dataList, 0);
                                // The footer is added to the new adapter before the adapter is set
                                // on the list.
                                adapter.addFooterView(footerView);
                                recyclerView.setAdapter(adapter);

                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty first page hides the list, while the previous list and
                                // adapter stay in the fields.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {//上拉加载
                            if (!ValidateUtils.isListEmpty(aList)) {//加载到津贴列表
                                dataList.addAll(aList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty further page marks the end of the list until the next
                                // refresh or first load.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load-more steps back, e.g. a failed page 4 leaves the counter at 3, so
                // the next try asks for page 4 again.
                if (isLoadMore) {
                    pageNum--;
                }
                // A failure here shows no retry layout; it only finishes the indicators and leaves
                // the existing rows in place.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
