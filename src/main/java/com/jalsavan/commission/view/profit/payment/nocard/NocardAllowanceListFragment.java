/*
 * Shows a paged list of allowance records inside a fragment, fetched by POST from the allowance
 * detail endpoint 50 rows at a time. The from value and the today flag arrive through the
 * arguments bundle built by newInstance. onCreate reads them back, and every request then sends
 * them. The first load, retry, pull-to-refresh and load-more all go through loadData, which shares
 * pageNum with its callbacks. A full load resets pageNum to 1 and replaces the adapter, while
 * load-more advances pageNum first and appends, stepping it back on an error or a non-OK reply.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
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
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小微补贴列表
 */
public class NocardAllowanceListFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * 1-based number of the page last requested. loadData changes it before sending, so while the
     * callbacks run it already names the page in flight.
     */
    private int pageNum = 1;
    /**
     * Read from the "isToday" argument. When true, every request carries todayDetail=1.
     */
    private boolean todayOnly;//今日补贴
    /**
     * Read from the "from" argument. It is sent as the "from" request parameter and also passed to
     * each new adapter.
     */
    private int from;//来源

    private XRecyclerViewGif recyclerView;
    private NocardAllowanceAdapter adapter;
    /**
     * The rows on screen, shared with the adapter. A full load with a non-empty page replaces it,
     * and load-more appends to it, so addAll followed by notifyDataSetChanged shows the new rows.
     */
    private List<NocardAllowance> allowanceList;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private ImageView retryImage;
    /**
     * Inflated once in initView and added as the footer of every adapter a full load creates.
     */
    private View footerView;

    /**
     * The keys "from" and "isToday" must match the ones onCreate reads. Android keeps the
     * arguments bundle when it recreates the fragment, so the values survive.
     */
    public static NocardAllowanceListFragment newInstance(int from, boolean isToday) {
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putBoolean("isToday", isToday);
        NocardAllowanceListFragment fragment = new NocardAllowanceListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance. Without arguments, getArguments() returns
        // null and this line throws.
        from = getArguments().getInt("from");
        todayOnly = getArguments().getBoolean("isToday");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.lLayout_loading);
        retryLayout = view.findViewById(R.id.lLayout_loading_retry);
        retryImage = view.findViewById(R.id.img_retry);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // attachToRoot is false, so the footer takes the recycler's layout params but is not added
        // to it; the adapter places it.
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_footer_nocard_allowance_list, recyclerView, false);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs the refresh one second later on the main thread. isRefresh keeps the
                // full-screen loading layout hidden because the pull indicator is already showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once and moves pageNum forward inside loadData.
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // Only an agent whose proxy level is 3 gets this retry image background; every other level
        // keeps the one from the layout.
        if (AgentSession.getAgent(getActivity()).getZhongduan().getProxyLevel() == 3)
            retryImage.setBackgroundResource(R.drawable.blank_allowance);
    }

    @Override
    protected void initOther() {
        // The first load passes neither flag, so the full-screen loading layout shows while it
        // runs.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry://加载重试
                // A retry is a full load from page 1.
                loadData(false, false);
                break;
        }
    }

    /**
     * 获取小微通津贴列表
     *
     * @param isRefresh  是否刷新
     * @param isLoadMore 是否加载更多
     */
    private void loadData(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, no request is sent and pageNum is left unchanged. Both pull indicators are
        // stopped so the list does not stay in a loading state.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // For example, with pageNum at 2, load-more sends page 3 and a full load sends page 1.
            // A full load also clears the no-more flag, so load-more works again after an earlier
            // empty page.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            params.put("from", String.valueOf(from));
            // When todayOnly is false, the todayDetail key is left out entirely.
            if (todayOnly)
                params.put("todayDetail", "1");
            HttpUtils.post(getActivity(), "小微通津贴列表",
                    ApiUrls.noncardManagerDetailListUrl,
                    params, new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only a plain first load or retry shows the full-screen loader.
                            if (!isLoadMore && !isRefresh)
                                loadingLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Both indicators are stopped whichever kind of load finished.
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            String result = response.body();
                            LogUtils.debug("小微通津贴列表返回结果：" + result);
                            ResultInfo resultInfo = HttpUtils.parseResult(
                                    getActivity(), result, false);
                            // A non-OK result or a missing data object keeps the current rows; a
                            // non-OK append steps pageNum back.
                            if (isLoadMore && !resultInfo.isOK())
                                pageNum--;
                            if (resultInfo.isOK()) {
                                JSONObject dataObject = JsonUtils.parseJsonObject(
                                        resultInfo.getData());
                                if (dataObject != null) {
                                    List<NocardAllowance> list = JsonUtils.fromJsonArray(
                                            dataObject.optString("list"),
                                            NocardAllowance[].class);
                                    // A full load with rows builds a new adapter on the returned
                                    // list, dropping earlier rows. An empty first page hides the
                                    // list but leaves allowanceList and adapter as they were.
                                    if (!isLoadMore) {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            allowanceList = list;
                                            adapter = new NocardAllowanceAdapter(
                                                    getActivity(), allowanceList, from);
                                            adapter.addFooterView(footerView);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An empty appended page sets no-more and keeps pageNum.
                                        // For example, if pages 1 and 2 are full, an empty page 3
                                        // leaves pageNum at 3 until the next full load.
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            allowanceList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed append steps back, for example from 3 to 2, so the next
                            // load-more asks for page 3 again.
                            if (isLoadMore)
                                pageNum--;
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        }
                    });
        }
    }
}
