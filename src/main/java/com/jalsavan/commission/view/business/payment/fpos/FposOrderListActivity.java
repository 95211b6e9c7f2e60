/*
 * Shows the user's orders as a paged list with pull-to-refresh, load-more and a tap-to-view
 * address dialog. initView finds the views, initData wires the retry click and the refresh and
 * load-more listeners, initOther reads the buy info from the launching intent, and initListener
 * starts the first load. loadOrders is the single path to the server: it sets the shared pageNum,
 * posts it, then either replaces the list and adapter (first page) or appends to them (load more).
 * Because loadOrders touches views found in initView, the first load needs initView to have run
 * before initListener.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposBuyInfo;
import com.jalsavan.commission.entity.FposOrder;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.OrderAdapter;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FposOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 头部
    private LinearLayout loadingLayout;// 加载提示布局
    private LinearLayout retryLayout;// 加载重试布局

    // 体
    private XRecyclerViewGif recyclerView;

    // 其他参数
    private int pageNum = 1;
    /**
     * Created only when a first-page load returns at least one order; load-more results are
     * appended to the same instance.
     */
    private OrderAdapter adapter;
    /**
     * Replaced by a non-empty first page and extended by load more; the address click handler
     * indexes into this same list.
     */
    private List<FposOrder> orderList;// 列表数据
    /**
     * Null if the intent carries no "fposBuyInfo" extra; handed to each new OrderAdapter.
     */
    private FposBuyInfo buyInfo;// 购买信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        // Black status bar with white title colour; the final flag is passed through to the base
        // class unchanged.
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("我的订单", true);

        // 头部
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        // 体
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);// 重试加载

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 1000 ms and then reloads page 1 with refreshing=true, so
                // the full-screen loading layout stays hidden and only the list's own refresh
                // header is shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load more requests the next page at once, with no delay.
                loadOrders(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        buyInfo = (FposBuyInfo) getIntent().getSerializableExtra("fposBuyInfo");
    }

    @Override
    protected void initListener() {
        // First load: both flags are false, so onStart shows the full-screen loading layout.
        loadOrders(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:// 重新加载
                // A retry is a fresh page-1 load, the same as the first load.
                loadOrders(false, false);
                break;
        }
    }

    /**
     * 获取订单列表
     */
    private void loadOrders(final boolean refreshing, final boolean loadMore) {
        // Without a network, both list indicators are stopped and the method returns before
        // pageNum changes or any request is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {// 无网络
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (loadMore) {
            // Load more asks for the next page; pageNum goes up before the request and goes back
            // down if the request then fails.
            pageNum++;
        } else {
            // Any load that is not load-more restarts at page 1 and clears setNoMore, which an
            // earlier empty load-more page may have set.
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("pageNum", String.valueOf(pageNum));
        // Page size is fixed at 50; both values are sent as strings.
        requestMap.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "订单列表", ApiUrls.sposOrderListUrl,
                requestMap, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Only the first load and a retry show the loading layout; refresh and
                        // load more already have indicators inside the list.
                        if (!loadMore && !refreshing) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // 结束加载
                        loadingLayout.setVisibility(View.GONE);
                        // Both calls run on every outcome, so whichever indicator started this
                        // request is stopped.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();

                        String orderResult = response.body();
                        LogUtils.debug("订单列表返回结果：" + orderResult);
                        ResultInfo resultInfo = HttpUtils.parseResult(FposOrderListActivity.this, orderResult, false);
                        // A load-more whose result is not OK undoes the earlier increment, so the
                        // next attempt asks for the same page: pageNum 2 becomes 3, fails, and
                        // returns to 2.
                        if (!resultInfo.isOK() && loadMore) {
                            pageNum--;
                        }
                        if (resultInfo.isOK()) {
                            // If the data cannot be parsed into an object, the list is left
                            // exactly as it was.
                            JSONObject dataObj = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (dataObj != null) {
                                List<FposOrder> list = JsonUtils.fromJsonArray(
                                        dataObj.optString("list"), FposOrder[].class);

                                // A first-page load builds a new adapter instead of updating the
                                // old one, so stale rows from earlier pages are dropped.
                                if (!loadMore) {// 刷新
                                    if (!ValidateUtils.isListEmpty(list)) {
                                        orderList = list;
                                        adapter = new OrderAdapter(FposOrderListActivity.this, orderList, buyInfo);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        adapter.setOnAddrClickListener(new OrderAdapter.OnAddrClickListener() {
                                            @Override
                                            public void onAddressClick(int position) {
                                                // The position passed here is one ahead of the list
                                                // index, so position 1 maps to orderList.get(0).
                                                showAddressDialog(orderList.get(position - 1));
                                            }
                                        });
                                    } else {
                                        // An empty first page hides the list; nothing else is
                                        // shown in its place.
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {// 加载更多
                                    if (!ValidateUtils.isListEmpty(list)) {
                                        orderList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page ends paging; pageNum keeps the empty
                                        // page's number (for example 3) until the next refresh
                                        // resets it to 1.
                                        recyclerView.setNoMore(true);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request undoes the load-more increment, the same way as a
                        // non-OK result.
                        if (loadMore) {
                            pageNum--;
                        }
                        // 结束加载
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }

    /**
     * 显示地址弹框
     */
    private void showAddressDialog(FposOrder fposOrder) {
        AgentSession.getAgentPhone(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_fpos_order_addr, null);
        LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);// 背景
        TextView txtName = (TextView) view.findViewById(R.id.txt_addr_name);
        TextView txtPhone = (TextView) view.findViewById(R.id.txt_addr_phone);
        TextView txtAddrDetail = (TextView) view.findViewById(R.id.txt_addr_detail);
        TextView txtClose = (TextView) view.findViewById(R.id.txt_close);

        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        // The dialog background is 72% of the screen width, truncated to whole pixels: 1080 px
        // gives 777 px.
        params.width = (int) (NetworkUtils.getDisplayMetrics(this).widthPixels * 0.72);
        bgLayout.setLayoutParams(params);

        final Dialog dialog = DialogHelper.createDialog(this, view, 0, 0);

        // 关闭
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 信息
        txtName.setText(AgentSession.getAgentNickName(this));
        txtPhone.setText(AgentSession.getAgentPhone(this));
        txtAddrDetail.setText(fposOrder.getAddress());
        dialog.show();
    }
}
