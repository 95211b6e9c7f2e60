/*
 * Shows a paged list of loan orders fetched from the server, with pull-to-refresh, load-more and a
 * status filter chosen from a popup. The base-class hooks find the views and register the
 * listeners, and initListener makes the first request through loadOrders. Refresh, retry and
 * filter selection all restart at page 1. Load-more moves pageNum forward and moves it back when
 * that request fails. The state field set by selectFilter is sent with every request, and orders
 * and adapter are replaced on a page-1 load and appended to on load-more.
 */
package com.jalsavan.commission.view.business.kadai;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanOrder;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanOrderAdapter;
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
 * 订单列表界面
 */
public class LoanOrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;

    private TextView invalidText;
    private TextView filterText;
    private ImageView filterImage;
    private LinearLayout filterLayout;
    private PopupWindow filterPopup;
    private XRecyclerViewGif recyclerView;

    /**
     * Page number sent to the server. Load-more increments it before the request and decrements it
     * again on an error or non-OK result, so the next load-more asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Status filter sent as the "state" parameter. When it is empty the parameter is left out, so
     * orders of every status are requested.
     */
    private String state = "";
    /**
     * List of shown orders. A non-empty page-1 result replaces it, and load-more appends to it. It
     * is null until the first non-empty result arrives.
     */
    private List<LoanOrder> orders;
    private LoanOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_order_list;
    }

    @Override
    protected void initView() {
        //设置状态栏颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        backLayout = findViewById(R.id.lLayout_back);
        filterLayout = findViewById(R.id.lLayout_filter);
        loadingLayout = findViewById(R.id.lLayout_loading);
        loadingRetryLayout = findViewById(R.id.lLayout_loading_retry);

        filterText = findViewById(R.id.txt_filter);
        invalidText = findViewById(R.id.txt_invalid);
        filterImage = findViewById(R.id.img_filter);

        recyclerView = findViewById(R.id.recyclerview);
        // 使用线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        //返回键
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        invalidText.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starts the refresh request only after a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新
                        loadOrders(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                //加载
                loadOrders(false, true);
            }

        });
    }

    @Override
    protected void initListener() {
        // First load: both flags are false, so page 1 is requested and onStart shows the
        // full-screen loading layout.
        loadOrders(false, false);
    }

    @Override
    public void onClick(View v) {
        // Every click comes through this switch, including the five filter options that
        // showFilterPopup registers on this activity.
        switch (v.getId()){
            //返回键
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.lLayout_filter:
                showFilterPopup();
                break;

            case R.id.txt_invalid:
                startActivity(new Intent(LoanOrderListActivity.this, LoanOrderInvalidListActivity.class));
                break;

            case R.id.lLayout_loading_retry:
                loadOrders(false, false);
                break;

            // 全部
            case R.id.txt_filter_all:
                // selectFilter turns the indexes -1 to 3 into a header label and a server state
                // value.
                selectFilter(-1);
                break;

            // 待批核
            case R.id.txt_filter_no:
                selectFilter(0);
                break;

            // 已批核
            case R.id.txt_filter_has:
                selectFilter(1);
                break;

            // 已结算
            case R.id.txt_filter_yes:
                selectFilter(2);
                break;

            // 未通过
            case R.id.txt_filter_fail:
                selectFilter(3);
                break;

            default:
                break;
        }
    }

    /**
     * 加载订单
     */
    private void loadOrders(final boolean isPullRefresh, final boolean isLoadMore) {
        //检查网络
        if(!NetworkUtils.isNetworkAvailable(this)){
            // With no network no request is sent and pageNum is left as it was. The loading layout
            // and any running refresh or load-more indicator are still ended, so nothing keeps
            // spinning.
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load-more asks for the next page. Any other load starts over at page 1 and clears the
        // no-more flag, so load-more works again after a refresh or filter change.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("pageNum", String.valueOf(pageNum));
        // Each page asks for 50 orders.
        paraMap.put("pageSize",String.valueOf(50));
        if(!"".equals(state)){
            paraMap.put("state", state);
        }

        // 请求
        HttpUtils.post(this, "订单列表", ApiUrls.loanOrderListUrl, paraMap, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only the initial, retry and filter loads cover the screen with the loading
                // layout. Pull-refresh and load-more rely on the list's own indicators.
                if (!isLoadMore && !isPullRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                //加载完毕
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.body();
                LogUtils.info("订单列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(LoanOrderListActivity.this, result, false);
                // A failed load-more undoes the increment made before the request; for example,
                // pageNum goes from 3 back to 2.
                if (isLoadMore && !resultInfo.isOK()) {
                    pageNum--;
                }
                if (resultInfo.isOK()) {
                    JSONObject object = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (object != null) {
                        // The orders are read from the "list" field of the data object in the
                        // result.
                        List<LoanOrder> list = JsonUtils.fromJsonArray(object.optString("list"), LoanOrder[].class);

                        // On a page-1 load, a non-empty result installs a new adapter and click
                        // listener over the new list. An empty result hides the whole list.
                        if (!isLoadMore) {
                            //初始化或刷新加载
                            if (!ValidateUtils.isListEmpty(list)) {
                                //有数据
                                orders = list;
                                adapter = new LoanOrderAdapter(LoanOrderListActivity.this, orders);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);

                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        //跳转订单详情
                                        LoanOrder order = orders.get(position - 1);
                                        Intent intent = new Intent(LoanOrderListActivity.this, LoanOrderDetailActivity.class);
                                        intent.putExtra("orderId", order.getOrderId());
                                        intent.putExtra("proportionsType", order.getProportionsType());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                //没有数据
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            //是加载更多
                            if(!ValidateUtils.isListEmpty(list)){
                                //列表有数据
                                orders.addAll(list);
                                // The new page is appended to orders, the list given to the
                                // adapter's constructor, and then the adapter is told to redraw.
                                // An empty page marks the list as having no more data.
                                adapter.notifyDataSetChanged();
                            }else{
                                //没有更多数据了，加载完毕
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network or server error on load-more rolls pageNum back in the same way as a
                // non-OK result in onSuccess.
                if (isLoadMore) {
                    pageNum--;
                }
                loadingLayout.setVisibility(View.GONE);
                //加载完毕
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

        });
    }

    /**
     * 弹出过滤
     */
    private void showFilterPopup() {
        // The popup and its option listeners are built on the first opening only and are reused
        // afterwards.
        if(filterPopup == null){
            View view = getLayoutInflater().inflate(R.layout.view_pop_loan_order_list_filter, null);

            TextView allText = view.findViewById(R.id.txt_filter_all);
            TextView noText = view.findViewById(R.id.txt_filter_no);
            TextView hasText = view.findViewById(R.id.txt_filter_has);
            TextView yesText = view.findViewById(R.id.txt_filter_yes);
            TextView failText = view.findViewById(R.id.txt_filter_fail);

            allText.setOnClickListener(this);
            noText.setOnClickListener(this);
            hasText.setOnClickListener(this);
            yesText.setOnClickListener(this);
            failText.setOnClickListener(this);

            filterPopup = DialogHelper.createPopupWindow(this, view, 0, 0, 0);
            //添加pop窗口关闭事件
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the arrow points down again and the window alpha goes back to 1,
                    // which undoes what showFilterPopup did when opening.
                    filterImage.setBackgroundResource(R.drawable.fl_ar_down);
                    //设置遮罩层透明度
                    NetworkUtils.setWindowAlpha(LoanOrderListActivity.this, 1f);
                }
            });
        }

        // Opening turns the arrow up and dims the window to 0.9 alpha.
        filterImage.setBackgroundResource(R.drawable.fl_ar_up);
        NetworkUtils.setWindowAlpha(this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }

    /**
     * 选择过滤
     */
    private void selectFilter(int type){
        // Relies on filterPopup already existing, which holds because the options live inside that
        // popup.
        filterPopup.dismiss();

        // Mapping: -1 gives all ("" so no parameter is sent), 0 gives "1,3" (two statuses under
        // one filter), 1 gives "4", 2 gives "0" and 3 gives "2". Any other type leaves the label
        // and state unchanged but still reloads.
        switch(type){
            //全部
            case -1: {
                filterText.setText("全部");
                state = "";
                break;
            }
            //待批核
            case 0: {
                filterText.setText("待批核");
                state = "1,3";
                break;
            }
            //已批核
            case 1: {
                filterText.setText("已批核");
                state = "4";
                break;
            }
            //已结算
            case 2: {
                filterText.setText("已结算");
                state = "0";
                break;
            }
            //未通过
            case 3: {
                filterText.setText("未通过");
                state = "2";
                break;
            }
        }

        // Reloads from page 1 with the new filter and shows the full-screen loading layout.
        loadOrders(false, false);
    }

}
