/*
 * Lists the agent's orders from agentOrderListUrl, 50 per page, using the same refresh and
 * load-more scheme as the application list. It receives a TerBuyInfo in the "terBuyInfo" extra and
 * passes it to each newly built adapter. Tapping an order's address opens a dialog showing the
 * agent's nickname and phone together with that order's address.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerBuyInfo;
import com.jalsavan.commission.entity.TerminalApplyOrder;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalApplyOrderAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单列表
 */
public class TerminalApplyOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;        // 加载中 / 重试布局
    private XRecyclerViewGif recyclerView;                  // 列表
    private TerminalApplyOrderAdapter adapter;              // 适配器
    private List<TerminalApplyOrder> orderList;             // 订单列表

    /**
     * Read from the intent in initOther; getSerializableExtra yields null when the extra is
     * absent.
     */
    private TerBuyInfo buyInfo; // 终端购买信息
    /**
     * Reset to 1 for non-load-more calls, advanced before load-more, and decremented when a
     * load-more fails or is rejected.
     */
    private int pageNum = 1;    // 分页请求页码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("我的订单", true);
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

                // A refresh waits 1000 ms, then reloads page 1 silently, keeping the loading
                // layout hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadOrderList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

                // Load-more asks for the next page and never shows the loading layout.
                loadOrderList(false, true);
            }
        });
    }

    @Override
    protected void initOther() {

        // Each first-page adapter receives whatever value this field holds when its response
        // arrives.
        buyInfo = (TerBuyInfo) getIntent().getSerializableExtra("terBuyInfo");
    }

    @Override
    protected void initListener() {

        // The initial load shows the loading layout.
        loadOrderList(false, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lLayout_loading_retry:       // 暂时无网络 || 刷新重试
                // Retry repeats the initial page-1 load.
                loadOrderList(false, false);
                break;
        }
    }

    /*------------------------------------ 获取订单列表 ------------------------------------*/
    private void loadOrderList(final boolean silent, final boolean loadMore) {

        // 先判断是否联网，没网，无需发起请求，直接更新界面
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network no request is sent and pageNum is untouched; both indicators are
            // stopped.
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
            // Clearing the no-more flag lets a refresh re-enable loading more.
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 50.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "订单列表", ApiUrls.agentOrderListUrl, params, new StringCallback() {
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

                // Both indicators are stopped whatever kind of load this was.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String responseStr = response.body();

                LogUtils.info("订单列表返回结果：" + responseStr);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyOrderListActivity.this, responseStr, false);
                // The counter is rolled back before the data is used, and only for a rejected
                // load-more; an OK result keeps the advanced page.
                if (loadMore && !resultInfo.isOK()) {
                    pageNum--;
                }

                if (resultInfo.isOK()) {

                    JSONObject orderPageInfo = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (null != orderPageInfo) {

                        // The array is read from the "list" field of the data object; a missing
                        // field gives "".
                        String listStr = orderPageInfo.optString("list");
                        List<TerminalApplyOrder> list = JsonUtils.fromJsonArray(listStr, TerminalApplyOrder[].class);

                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                orderList = list;
                                // The buy info is passed into the adapter together with the newly
                                // loaded orders.
                                adapter = new TerminalApplyOrderAdapter(TerminalApplyOrderListActivity.this, orderList, buyInfo);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Address taps report positions one above the list index, so the
                                // listener subtracts one: position 1 reads orderList index 0.
                                adapter.setOnAddrClickListener(new TerminalApplyOrderAdapter.OnAddrClickListener() {
                                    @Override
                                    public void onAddrClick(int position) {
                                        // 收货地址点击
                                        TerminalApplyOrder order = orderList.get(position - 1);
                                        showAddressDialog(order);
                                    }
                                });

                            } else {
                                // An empty first page hides the list.
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                // 更新数组 ; 刷新UI
                                orderList.addAll(list);
                                // Appends to the orderList built by the first page, then notifies
                                // the adapter.
                                adapter.notifyDataSetChanged();
                            } else {
                                // 设置没有更多数据了
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

                if (loadMore) {
                    // A failed load-more rolls the counter back, so the same page is requested
                    // next time.
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /*------------------------------------ 查看收货地址 ------------------------------------*/
    private void showAddressDialog(TerminalApplyOrder order) {

        // 用户手机号
        AgentSession.getAgentPhone(TerminalApplyOrderListActivity.this);

        View addressDialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_fpos_order_addr, null);

        LinearLayout bgLayout = (LinearLayout) addressDialogView.findViewById(R.id.lLayout_bg);
        TextView addrNameText = (TextView) addressDialogView.findViewById(R.id.txt_addr_name);      //  收货地址 : 姓名
        TextView addrPhoneText = (TextView) addressDialogView.findViewById(R.id.txt_addr_phone);    //  收货地址 : 电话号码
        TextView addrDetailText = (TextView) addressDialogView.findViewById(R.id.txt_addr_detail);  //  收货地址 : 详细地址

        TextView closeText = (TextView) addressDialogView.findViewById(R.id.txt_close);             //  关闭对话框

        // 设置 LinearLayout 宽
        //  获取屏幕的宽度
        DisplayMetrics dm = NetworkUtils.getDisplayMetrics(this);
        // The dialog body is sized to 72% of the screen width: a 1080 px screen gives 777 px,
        // since 777.6 is truncated by the int cast.
        int width = dm.widthPixels;

        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        params.width = (int) (width * 0.72);
        bgLayout.setLayoutParams(params);

        // The close text dismisses this dialog instance.
        final Dialog repayPlanDialog = DialogHelper.createDialog(this, addressDialogView, 0, 0);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayPlanDialog.dismiss();
            }
        });

        // Name and phone come from the agent session rather than from the order; only the detail
        // address comes from the order.
        addrNameText.setText(AgentSession.getAgentNickName(TerminalApplyOrderListActivity.this));
        addrPhoneText.setText(AgentSession.getAgentPhone(TerminalApplyOrderListActivity.this));
        addrDetailText.setText(order.getAddress());
        repayPlanDialog.show();
    }
}
