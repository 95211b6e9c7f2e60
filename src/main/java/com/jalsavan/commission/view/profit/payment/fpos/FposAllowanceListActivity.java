/*
 * Shows a paged allowance list with a fixed footer view under the items. Each load goes through
 * loadAllowances, called at start, by the retry layout, by pull-to-refresh after a one-second
 * delay and by load-more. A page-1 result with items builds a new adapter and attaches footerView
 * to it. Later pages append to allowanceList and notify that adapter. initOther changes the retry
 * image for one proxy level. pageIndex moves back on a failed load-more or one whose result is not
 * OK.
 */
package com.jalsavan.commission.view.profit.payment.fpos;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposAllowance;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.FposAllowanceAdapter;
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
 * 管理津贴列表
 */
public class FposAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * 1-based number of the page last loaded or being loaded. A load-more advances it; any other
     * load resets it to 1.
     */
    private int pageIndex = 1;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;
    /**
     * Image inside the retry layout; initOther may replace its background.
     */
    private ImageView retryImage;
    private FposAllowanceAdapter adapter;
    /**
     * Holds the items shown by the adapter; load-more appends here, so it must stay the list the
     * adapter was built with.
     */
    private List<FposAllowance> allowanceList;
    /**
     * Inflated once in initView and attached as a footer to each adapter created for a page-1
     * result.
     */
    private View footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("管理津贴", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        retryImage = (ImageView) findViewById(R.id.img_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The parent is passed only for layout params; with attachToRoot false the view is not
        // added to the list here.
        footerView = getLayoutInflater().inflate(R.layout.view_footer_nocard_allowance_list, recyclerView, false);
    }

    @Override
    protected void initData() {
        loadingRetryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {//刷新被触发
                // Refresh reloads page 1 after a one-second delay; load-more asks for the next
                // page at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAllowances(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {//加载更多被触发
                loadAllowances(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        // Only agents whose getZhongduan().getProxyLevel() is 3 get the blank_allowance drawable
        // on the retry image; other levels keep the layout's image. It relies on retryImage having
        // been found in initView.
        if (AgentSession.getAgent((Context) this).getZhongduan().getProxyLevel() == 3) {
            retryImage.setBackgroundResource(R.drawable.blank_allowance);
        }
    }

    @Override
    protected void initListener() {
        // The initial load is a plain load and shows the loading layout.
        loadAllowances(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry:
                loadAllowances(false, false);
                break;
        }
    }

    /**
     * isRefresh only keeps the full-screen loading layout hidden; isLoadMore asks for pageIndex +
     * 1 and appends. Example: a load-more after page 1 sends pageNum=2, pageSize=50 and returns
     * pageIndex to 1 on failure.
     */
    private void loadAllowances(final boolean isRefresh, final boolean isLoadMore) {
        // Runs before pageIndex changes, so an offline attempt only stops the indicators.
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
            // A load that is not a load-more starts at page 1 and turns load-more back on.
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));

        final String url = ApiUrls.sposManagerDetailListUrl;
        HttpUtils.post(this, "闪pos津贴列表", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only a plain load shows the loading layout; refresh and load-more have their own
                // indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The indicators stop whatever the outcome.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("闪pos津贴列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(FposAllowanceListActivity.this, result, false);

                if (resultInfo.isOK()) {
                    JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObject != null) {
                        // optString gives an empty string when "list" is missing.
                        String listValue = dataObject.optString("list");
                        List<FposAllowance> list = JsonUtils.fromJsonArray(listValue, FposAllowance[].class);
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                allowanceList = list;
                                adapter = new FposAllowanceAdapter(FposAllowanceListActivity.this, allowanceList);
                                // The footer goes onto each new adapter before it is set, so it
                                // appears under the first page's items.
                                adapter.addFooterView(footerView);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page 1 hides the list view and leaves the old adapter
                                // behind it.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                allowanceList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page stops load-more until the next load that is
                                // not a load-more.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // A result that is not OK gives back the load-more page; an OK result whose
                    // data is not an object keeps the advanced number.
                    pageIndex--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failure keeps the current list and gives back a load-more page; the indicators reset.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (isLoadMore) {
                    pageIndex--;
                }
            }
        });
    }

}
