/*
 * Fetches ScodeAllowance rows from ApiUrls.scodeManagerDetailListUrl, 50 per page, and shows them
 * in an XRecyclerViewGif. A first-page load is started by initListener and by the retry layout.
 * Pull-to-refresh reloads page 1 after one second, and pull-up load-more asks for the next page.
 * Every path runs through loadData, which shares pageNum, allowanceList and adapter across calls.
 * A first-page result replaces the list and its adapter, while a later page is appended to the
 * same list.
 */
package com.jalsavan.commission.view.profit.payment.scode;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.ScodeAllowance;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.AllowanceAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScodeAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 1-based number of the page last requested. It is raised before a load-more request and
     * lowered again when that request errors or returns a non-OK result.
     */
    private int pageNum = 1;
    /**
     * Rows behind the adapter. A non-empty first page replaces this list, and each non-empty later
     * page is added to it in place so notifyDataSetChanged picks the new rows up.
     */
    private List<ScodeAllowance> allowanceList;
    private AllowanceAdapter adapter;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private View footerView;
    private ImageView retryImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("管理津贴", true);
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        retryImage = findViewById(R.id.img_retry);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with recyclerView as parent only for layout params (attachToRoot is false),
        // then given to each new adapter as its footer.
        footerView = getLayoutInflater().inflate(R.layout.view_footer_nocard_allowance_list, recyclerView, false);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        // Refresh waits one second before reloading page 1, while load-more requests the following
        // page at once.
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
    protected void initOther() {
        // When the agent's terminal proxy level is 3, the retry image gets the blank_allowance
        // background; other levels keep the layout's default.
        if (AgentSession.getAgent(this).getZhongduan().getProxyLevel() == 3) {
            retryImage.setBackgroundResource(R.drawable.blank_allowance);
        }
    }

    @Override
    protected void initListener() {
        // Starts the first-page load with the loading layout shown.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry runs a plain load, so it restarts at page 1 and shows the loading layout
            // again.
            case R.id.lLayout_loading_retry: {
                loadData(false, false);
                break;
            }
        }
    }

    /**
     * isRefresh only keeps the loading layout hidden; isLoadMore picks next-page or page-1
     * handling. Both false means an initial or retry load.
     */
    private void loadData(boolean isRefresh, boolean isLoadMore) {
        // Offline: hide the loading layout and end both list indicators so they can fire again,
        // leaving pageNum untouched so the next try asks for the same page.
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
            // Any call that is not load-more restarts paging at page 1 and turns back on the
            // load-more that an earlier empty page switched off.
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        // A short page does not end paging; only an empty one does. For example, with 60 rows page
        // 1 returns 50, page 2 returns 10, and page 3 is empty and sets no-more.
        map.put("pageSize", String.valueOf(50));
        HttpUtils.post(this, "津贴列表", ApiUrls.scodeManagerDetailListUrl, map, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> progress) {
                // Refresh and load-more show their own indicators inside the list, so only an
                // initial or retry load shows the loading layout.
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
                LogUtils.debug("津贴列表返回结果：" + responseString);
                ResultInfo resultInfo = HttpUtils.parseResult(ScodeAllowanceListActivity.this, responseString, false);
                // Undo the load-more step on a non-OK result: pageNum goes from 3 to 4 for the
                // request and back to 3, so the next pull asks for page 4 again.
                if (isLoadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject respObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    // A missing or unparsable data object leaves the shown list as it was.
                    if (null != respObject) {
                        List<ScodeAllowance> list = JsonUtils.fromJsonArray(
                                respObject.optString("list"), ScodeAllowance[].class);
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                allowanceList = list;
                                // Each non-empty first page gets a fresh adapter over the new
                                // list, so a refresh drops any pages appended earlier.
                                adapter = new AllowanceAdapter(ScodeAllowanceListActivity.this, allowanceList);
                                // The footer is set again on every new adapter because the
                                // previous adapter is replaced.
                                adapter.setFooterView(footerView);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                allowanceList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page marks the end, so the list offers no more
                                // load-more until the next page-1 load.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network or HTTP error, roll back a load-more increment so the same page is
                // requested next time.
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
