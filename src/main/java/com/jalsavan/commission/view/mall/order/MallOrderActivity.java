/*
 * Shows the user's mall orders as a paged list filtered by one of five status tabs, and sends each
 * row's actions to other screens or to server calls. Every tab change goes through
 * switchOrderStatus, which stores the status, highlights the matching tab and marker, and loads
 * page one through loadOrders. loadOrders also serves pull-to-refresh and load-more by adjusting
 * pageNum, and it drops load-more results that arrive after the tab has changed. Each non-empty
 * first-page load builds a new adapter over the orders field and rewires the row callbacks, which
 * read orders by adapter position. Cancel, delete and confirm-receipt post to the server and then
 * reload the list or open the comment screen, and onActivityResult reloads or switches tabs
 * depending on which child screen returned.
 */
package com.jalsavan.commission.view.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrder;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderAdapter;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mall.MallPayModeListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城订单列表界面类
 *
 */
public class MallOrderActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;                    //返回键
    private TextView allTab, notPayTab, notDeliverTab, hasDeliverTab;//全部、待付款、待发货、已发货
    private TextView doneTab;                            //已完成选项
    private TextView serveTab;                            //售后选项

    private ImageView allTagImage, notPayTagImage, notDeliverTagImage, hasDeliverTagImage, doneTagImage;//标记

    private XRecyclerViewGif recyclerView;                    //订单列表
    private LinearLayout loadingLayout, loadingRetryLayout;//正在加载Layout、重试Layout
    private MallOrderAdapter adapter;                //列表适配器

    /**
     * Sent as the orderStatus filter except for -1, which means all; the tabs use 0, 10, 20 and
     * 30, which switchOrderStatus maps to tab indexes 1 to 4.
     */
    private int orderStatus;                        //下单状态
    /**
     * Read from the launching intent; when false the back view is hidden and onKeyDown skips the
     * default key handling.
     */
    private boolean canClickBack = false;            //是否可以点击返回按钮关闭，默认false
    private List<MallOrder> orders;                    //订单集合
    /**
     * Page requested from the server; set back to 1 by every plain load or refresh, raised by one
     * for load-more, and lowered again when that load-more fails.
     */
    private int pageNum = 1;                        //页数，从1开始

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);

        allTab = (TextView) findViewById(R.id.txt_all);
        notPayTab = (TextView) findViewById(R.id.txt_not_pay);
        notDeliverTab = (TextView) findViewById(R.id.txt_not_deliver);
        hasDeliverTab = (TextView) findViewById(R.id.txt_has_deliver);
        doneTab = (TextView) findViewById(R.id.txt_done);
        serveTab = (TextView) findViewById(R.id.txt_serve);

        allTagImage = (ImageView) findViewById(R.id.img_tag_all);
        notPayTagImage = (ImageView) findViewById(R.id.img_tag_not_pay);
        notDeliverTagImage = (ImageView) findViewById(R.id.img_tag_not_deliver);
        hasDeliverTagImage = (ImageView) findViewById(R.id.img_tag_has_deliver);
        doneTagImage = (ImageView) findViewById(R.id.img_tag_done);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initTabs();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);

        allTab.setOnClickListener(this);
        notPayTab.setOnClickListener(this);
        notDeliverTab.setOnClickListener(this);
        hasDeliverTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);

        loadingRetryLayout.setOnClickListener(this);
        serveTab.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page one after a one-second delay and passes isRefresh, so the
                // full-screen loading layout stays hidden behind the pull-down header.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once and appends the next page to orders.
                loadOrders(false, true);
            }
        });
    }

    @Override
    protected void initData() {
        // Without the extra the screen opens on the all tab (-1).
        orderStatus = getIntent().getIntExtra("orderStatus", -1);

        canClickBack = getIntent().getBooleanExtra("canClickBack", false);
        if (canClickBack)
            backLayout.setVisibility(View.VISIBLE);
        else
            backLayout.setVisibility(View.GONE);

        switchOrderStatus(orderStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            // The service tab is not one of the five status tabs; it opens a separate screen and
            // leaves the current selection unchanged.
            case R.id.txt_serve:
                startActivity(new Intent(this, MallOrderServeListActivity.class));
                break;
            case R.id.txt_all:
                switchOrderStatus(-1);
                break;
            case R.id.txt_not_pay:
                switchOrderStatus(0);
                break;
            case R.id.txt_not_deliver:
                switchOrderStatus(10);
                break;
            case R.id.txt_has_deliver:
                switchOrderStatus(20);
                break;
            case R.id.txt_done:
                switchOrderStatus(30);
                break;
            // Retry reloads page one of the current status and shows the full loading layout.
            case R.id.lLayout_loading_retry:
                loadOrders(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Parallel lists indexed by tab position: 0 all, 1 not paid, 2 not delivered, 3 delivered, 4
     * done. switchOrderStatus reads both lists, so initTabs must have filled them before its first
     * call.
     */
    private List<TextView> tabViews;
    private List<ImageView> tagViews;

    /**
     * 初始化全部列表
     */
    private void initTabs() {
        // The order of adds must match the index mapping in switchOrderStatus, or the wrong tab
        // and marker are highlighted.
        tabViews = new ArrayList<>();
        tabViews.add(allTab);
        tabViews.add(notPayTab);
        tabViews.add(notDeliverTab);
        tabViews.add(hasDeliverTab);
        tabViews.add(doneTab);

        tagViews = new ArrayList<>();
        tagViews.add(allTagImage);
        tagViews.add(notPayTagImage);
        tagViews.add(notDeliverTagImage);
        tagViews.add(hasDeliverTagImage);
        tagViews.add(doneTagImage);
    }

    /**
     * 传入订单状态，更新列表
     *
     * @param orderStatus
     */
    private void switchOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        int index = 0;
        // The index only chooses which tab to highlight; the status itself was stored unchanged
        // above.
        switch (orderStatus) {
            case -1:
                index = 0;
                break;
            case 0:
                index = 1;
                break;
            case 10:
                index = 2;
                break;
            case 20:
                index = 3;
                break;
            case 30:
                index = 4;
                break;
            // Any other status highlights the all tab but is still sent as the filter; e.g. 40
            // shows the all tab while requesting orderStatus=40.
            default:
                index = 0;
                break;
        }
        // Exactly one tab gets the red text and a visible marker, and the others are reset, so no
        // earlier highlight is left over after a switch.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == index) {
                tabViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.common_theme_red_mall));
                tagViews.get(i).setVisibility(View.VISIBLE);
            } else {
                tabViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.common_text_black_light));
                tagViews.get(i).setVisibility(View.GONE);
            }
        }

        // Every switch, including tapping the tab that is already selected, reloads page one.
        loadOrders(false, false);
    }

    /**
     * 获取商城订单列表
     *
     * @param isRefresh 是否下拉刷新（不显示加载布局）
     * @param loadMore  是否加载更多，否则从第一页加载
     */
    private void loadOrders(final boolean isRefresh, final boolean loadMore) {
        // With no network the loading states are cleared and pageNum is left unchanged, so a later
        // load-more asks for the same next page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 1, a load-more requests pageNum 2; a refresh, tab switch or retry
        // sets it back to 1 and turns load-more back on with setNoMore(false).
        if (loadMore)
            pageNum++;
        else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Each request asks for a fixed page size of 50 orders.
        params.put("pageSize", String.valueOf(50));
        if (orderStatus != -1)//-1表示全部
            params.put("orderStatus", String.valueOf(orderStatus));
        // Captures the status this request was made for, so the callbacks can tell whether the
        // user switched tabs while it was in flight.
        final int requestStatus = orderStatus;

        HttpUtils.get(this, "商城订单列表", ApiUrls.mallOrderListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only plain loads show the full-screen loading layout, because refresh and
                // load-more have their own indicators in the list.
                if (!loadMore && !isRefresh)
                    loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // All three indicators are cleared whatever kind of load this was, so none of them
                // keeps spinning.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String json = response.body();
                LogUtils.debug("商城订单列表返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderActivity.this, json, false);
                // A failed result or a missing data object leaves the current list as it is, and a
                // failed load-more steps the page back.
                if (resultInfo.isOK()) {
                    JSONObject result = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (result != null) {
                        // Orders are read from the list field inside the data object.
                        List<MallOrder> tempOrders = JsonUtils.fromJsonArray(result.optString("list"), MallOrder[].class);
                        // A first-page result replaces orders and builds a fresh adapter, so the
                        // row callbacks have to be set again on that new instance.
                        if (!loadMore) {
                            if (!ValidateUtils.isListEmpty(tempOrders)) {
                                orders = tempOrders;
                                adapter = new MallOrderAdapter(MallOrderActivity.this, orders);
                                recyclerView.setAdapter(adapter);

                                recyclerView.setVisibility(View.VISIBLE);
                                initAdapterListeners();
                            } else {
                                // An empty first page hides the list; the orders field and the old
                                // adapter are left as they were.
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else if (requestStatus == orderStatus) {
                            if (!ValidateUtils.isListEmpty(tempOrders)) {
                                orders.addAll(tempOrders);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page marks the end, which stops load-more until
                                // the next page-one load turns it back on.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (loadMore && requestStatus == orderStatus) {
                    pageNum--;
                }
            }

            // On request failure the loading states are cleared and a load-more steps the page
            // back. No message is shown and the list stays as it was.
            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (loadMore && requestStatus == orderStatus)
                    pageNum--;
            }
        });
    }

    /**
     * 设置列表适配器的回调
     */
    private void initAdapterListeners() {
        // Callbacks report a position one higher than the index in orders, so each one reads
        // orders.get(position - 1); position 1 is the first order.
        adapter.setOnDetailClickListener(new MallOrderAdapter.OnDetailClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MallOrderActivity.this, MallOrderDetailActivity.class);
                intent.putExtra("orderNo", orders.get(position - 1).getOrderNo());
                // Request code 301 lets onActivityResult act on the detail screen's result codes.
                startActivityForResult(intent, 301);
            }
        });

        adapter.setOnPayClickListener(new MallOrderAdapter.OnPayClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the order's number, amount and creation time to the pay screen; request
                // code 303 reloads the list when payment returns RESULT_OK.
                MallOrder order = orders.get(position - 1);
                Intent intent = new Intent(MallOrderActivity.this, MallPayModeListActivity.class);
                intent.putExtra("orderNo", order.getOrderNo());
                intent.putExtra("orderMoney", order.getOrderMoney());
                intent.putExtra("orderTime", order.getCreateTime());
                // Trade type 4 is the membership goods' (type 6) trade, so the pay screen signs it as such.
                intent.putExtra("goodsType", order.getTradeType() == 4 ? 6 : 1);
                startActivityForResult(intent, 303);
            }
        });

        adapter.setOnCancelClickListener(new MallOrderAdapter.OnCancelClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Cancelling goes through a yes/no dialog; only the yes button posts the
                // cancellation.
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认取消此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder(orders.get(position - 1).getOrderNo());
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(MallOrderActivity.this, R.color.common_theme_blue), null)
                        .show();
            }
        });

        adapter.setOnSureClickListener(new MallOrderAdapter.OnSureClickListener() {
            @Override
            public void onItemClick(final int position) {
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认收货？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MallOrder order = orders.get(position - 1);
                                // The order's goods are passed along so that, after a successful
                                // confirmation, the comment screen can open without another
                                // request.
                                confirmReceipt(order.getOrderNo(), order.getOrderGoods());
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(MallOrderActivity.this, R.color.common_theme_blue), null)
                        .show();
            }
        });

        adapter.setOnTransportClickListener(new MallOrderAdapter.OnTransportClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MallOrderActivity.this, MallOrderTransportActivity.class);
                intent.putExtra("orderNo", orders.get(position - 1).getOrderNo());
                // Opened without a request code, so coming back from the transport screen does not
                // reload the list.
                startActivity(intent);
            }
        });

        adapter.setOnDeleteClickListener(new MallOrderAdapter.OnDeleteClickListener() {
            @Override
            public void onItemClick(final int position) {
                new AlertDialogBuilder(MallOrderActivity.this)
                        .setMessage("确认删除此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MallOrder order = orders.get(position - 1);
                                deleteOrder(order.getOrderNo());
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(MallOrderActivity.this, R.color.common_theme_blue), null)
                        .show();
            }
        });

        adapter.setOnCommentClickListener(new MallOrderAdapter.OnCommentClickListener() {
            @Override
            public void onItemClick(int position) {
                MallOrder order = orders.get(position - 1);
                toComment(order.getOrderNo(), order.getOrderGoods());
            }
        });

        adapter.setOnServeClickListener(new MallOrderAdapter.OnServeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds the after-sale request: goodsMoney sums price times quantity over every
                // goods in the order, while goodsList keeps only the goods whose canReturn is 0.
                MallOrder order = orders.get(position - 1);
                List<MallOrderGoods> goodsList = new ArrayList<>();
                double goodsMoney = 0d;
                for (MallOrderGoods goods : order.getOrderGoods()) {
                    // E.g. goods of 10.0 × 2 and 5.5 × 1 give goodsMoney 25.5, even when only one
                    // of them goes into goodsList.
                    goodsMoney += goods.getGoodsPrice() * goods.getGoodsNum();
                    if (goods.getCanReturn() == 0)
                        goodsList.add(goods);
                }
                Intent intent = new Intent(MallOrderActivity.this, MallOrderServeChooseActivity.class);
                // goodsList is a new ArrayList, which implements Serializable, so this cast always
                // succeeds.
                intent.putExtra("goodsList", (Serializable) goodsList);
                intent.putExtra("orderNo", order.getOrderNo());
                intent.putExtra("offerMoney", order.getOfferMoney());
                intent.putExtra("goodsMoney", goodsMoney);
                // Request code 304 reloads the list only when the after-sale choice returns
                // RESULT_OK.
                startActivityForResult(intent, 304);
            }
        });
    }

    /**
     * 取消商城订单
     *
     * @param orderNo
     */
    private void cancelOrder(final String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        HttpUtils.post(this, "取消商城订单", ApiUrls.mallOrderCancelUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String json = response.body();
                LogUtils.debug("取消商城订单返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderActivity.this, json, false);
                // On a server-side failure, the server's message and a fallback text go to
                // HttpUtils.showError and the list is kept; on success, page one of the current
                // tab is reloaded.
                if (!resultInfo.isOK())
                    HttpUtils.showError(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                else {
                    ToastUtils.show(MallOrderActivity.this, "已取消");
                    loadOrders(false, false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // A failed request shows only the fallback toast and leaves the list unchanged.
                ToastUtils.show(MallOrderActivity.this, "操作失败");
            }
        });
    }

    /**
     * 删除商城订单
     *
     * @param orderNo
     */
    private void deleteOrder(final String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        HttpUtils.post(this, "删除商城订单", ApiUrls.mallOrderDeleteUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String json = response.body();
                LogUtils.debug("删除商城订单返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderActivity.this, json, false);
                // Handled the same way as cancelOrder, with a different success text.
                if (!resultInfo.isOK())
                    HttpUtils.showError(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                else {
                    ToastUtils.show(MallOrderActivity.this, "删除成功");
                    loadOrders(false, false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallOrderActivity.this, "操作失败");
            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderNo
     */
    private void confirmReceipt(final String orderNo, final List<MallOrderGoods> goods) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        HttpUtils.post(this, "确认收货", ApiUrls.mallOrderConfirmGotGoodsUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String json = response.body();
                LogUtils.debug("确认收货返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderActivity.this, json, false);
                if (!resultInfo.isOK())
                    HttpUtils.showError(MallOrderActivity.this, resultInfo.getErrorMsg(), "操作失败");
                else {
                    // Success does not reload the list here; the comment screen opens with request
                    // code 302, and its return switches to the status-30 tab.
                    toComment(orderNo, goods);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallOrderActivity.this, "操作失败");
            }
        });
    }

    /**
     * 跳转评价界面
     *
     * @param orderNo
     * @param goods   订单商品集合
     */
    private void toComment(String orderNo, List<MallOrderGoods> goods) {
        Intent intent = new Intent(this, MallOrderCommentActivity.class);
        intent.putExtra("orderNo", orderNo);
        // The cast succeeds only if the runtime class of the list implements Serializable;
        // otherwise a ClassCastException is thrown before the screen starts.
        intent.putExtra("goodsList", (Serializable) goods);
        startActivityForResult(intent, 302);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes identify the child screen: 301 detail, 302 comment, 303 payment, 304
        // after-sale choice.
        switch (requestCode) {
            case 301:
                // Result codes 104, 106 and 107 reload the current tab, 105 switches to the
                // status-30 tab, and any other code leaves the list as it is.
                if (resultCode == 104) {
                    loadOrders(false, false);
                } else if (resultCode == 105) {
                    switchOrderStatus(30);
                } else if (resultCode == 106) {
                    loadOrders(false, false);
                } else if (resultCode == 107) {
                    loadOrders(false, false);
                }
                break;
            case 302:
                // Any return from the comment screen, including a cancelled comment, switches to
                // the status-30 tab and reloads it.
                switchOrderStatus(30);
                break;
            case 303:
                if (resultCode == Activity.RESULT_OK)
                    loadOrders(false, false);
                break;
            case 304:
                if (resultCode == Activity.RESULT_OK)
                    loadOrders(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While back is not allowed, every key event skips the Activity's default handling and is
        // reported as unhandled.
        if (canClickBack)
            return super.onKeyDown(keyCode, event);
        else
            return false;
    }
}
