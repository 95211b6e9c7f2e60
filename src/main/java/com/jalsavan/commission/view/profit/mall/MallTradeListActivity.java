/*
 * Lists mall trade records page by page from a server endpoint, with pull-to-refresh, load-more
 * paging and a settlement filter picked from a dialog. Every load goes through loadTrades. It sets
 * pageNum and posts it with a page size of 50 and the optional isSettlement filter. On success it
 * either replaces the list and builds a new adapter (first load, retry, filter change, refresh) or
 * appends to trades (load-more). Row clicks in the adapter open detail, transport and buyer
 * screens for the tapped order, and pageNum, trades, adapter and settlementFilter are shared by
 * the dialog, the recycler callbacks and the network callbacks.
 */
package com.jalsavan.commission.view.profit.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallTrade;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallTradeOrderAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mall.order.MallOrderTransportActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城交易明细页
 */
public class MallTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private TextView rightText;

    private XRecyclerViewGif recyclerView;

    /**
     * Number of the last page loaded or being loaded. A refresh resets it to 1, and a load-more
     * raises it before the request is sent.
     */
    private int pageNum = 1;

    private List<MallTrade> trades;
    private MallTradeOrderAdapter adapter;

    /**
     * Value sent as isSettlement: empty means no filter and the parameter is left out, while "0"
     * or "1" come from the dialog's second or third choice.
     */
    private String settlementFilter = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易明细", true);

        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("筛选");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // These listeners go on views looked up in initView, so initView must have run before this
        // method.
        rightText.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        // Pull-to-refresh waits one second and then reloads page 1 silently, so the full-screen
        // loading layout stays hidden; load-more asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTrades(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTrades(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The first load is a non-silent page-1 request, so it shows the full-screen loading
        // layout.
        loadTrades(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                showFilterDialog();
                break;
            case R.id.lLayout_loading_retry:
                // Retry reloads page 1 with the current filter and shows the loading layout again.
                loadTrades(false, false);
                break;
        }
    }

    private void showFilterDialog() {
        // The list is shown with -1 as the checked item, so no choice starts selected.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MallTradeListActivity.this, android.R.layout.simple_list_item_1, new String[]{"全部", "待结算", "已结算"});
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                settlementFilter = "";
                                break;
                            case 1:
                                settlementFilter = "0";
                                break;
                            case 2:
                                settlementFilter = "1";
                                break;
                        }

                        // Any choice restarts at page 1 with the new filter; choosing 待结算, for
                        // example, sets settlementFilter to "0" and the request carries
                        // isSettlement=0.
                        loadTrades(false, false);
                    }
                })
                .show();
    }

    /**
     * @param silent   静默
     * @param loadMore 加载更多
     */
    private void loadTrades(final boolean silent, final boolean loadMore) {
        // With no network the method clears the loading layout and both list spinners so a pending
        // refresh or load-more does not hang; pageNum is untouched because it only changes after
        // this check.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");

            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Load-more advances the page before sending, for example from 2 to 3; any other load goes
        // back to 1 and turns load-more on again after an earlier empty page switched it off.
        if (loadMore)
            pageNum += 1;
        else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));

        // A blank filter sends only pageNum and pageSize.
        if (!ValidateUtils.isBlank(settlementFilter))
            params.put("isSettlement", settlementFilter);

        HttpUtils.post(this, "商城交易列表", ApiUrls.profitTradeCommissionListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only a non-silent first-page load shows the full-screen loading layout; refresh
                // and load-more use the list's own indicators.
                if (!loadMore && !silent)
                    loadingLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(Response<String> response) {
                // All indicators are cleared before parsing, so they stop whatever the result
                // turns out to be.
                loadingLayout.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String resultJsonStr = response.body();
                LogUtils.debug("商城交易列表返回结果：" + resultJsonStr);

                ResultInfo resultInfo = HttpUtils.parseResult(MallTradeListActivity.this, resultJsonStr, false);

                // A failed load-more undoes the earlier increment: if page 3 fails, pageNum drops
                // back to 2 and the next load-more asks for 3 again.
                if (loadMore && !resultInfo.isOK())
                    pageNum -= 1;

                if (resultInfo.isOK()) {
                    JSONObject result = JsonUtils.parseJsonObject(resultInfo.getData());
                    // If the data is not a JSON object, the current list and page count are left
                    // as they are.
                    if (null == result)
                        return;

                    List<MallTrade> trades = JsonUtils.fromJsonArray(result.optString("list"), MallTrade[].class);
                    // First-page results replace the list: an empty page hides the recycler, and
                    // otherwise the parsed list becomes trades with a new adapter and click
                    // listeners built over it.
                    if (!loadMore) {
                        if (ValidateUtils.isListEmpty(trades)) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            MallTradeListActivity.this.trades = trades;
                            adapter = new MallTradeOrderAdapter(MallTradeListActivity.this, MallTradeListActivity.this.trades);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);

                            adapter.setOnDetailClickListener(new MallTradeOrderAdapter.DetailClickListener() {
                                @Override
                                public void onDetailClick(int position) {
                                    // The adapter's position is one more than the index in trades,
                                    // hence position - 1; position 1 opens trades.get(0).
                                    MallTrade trade = MallTradeListActivity.this.trades.get(position - 1);
                                    Intent intent = new Intent(MallTradeListActivity.this, MallTradeDetailActivity.class);
                                    intent.putExtra("orderNo", trade.getOrderNo());
                                    intent.putExtra("settlementStatus", trade.getSettlementStatus());
                                    startActivity(intent);
                                }
                            });

                            adapter.setOnTransportClickListener(new MallTradeOrderAdapter.TransportClickListener() {
                                @Override
                                public void onTransportClick(int position) {
                                    Intent intent = new Intent(MallTradeListActivity.this, MallOrderTransportActivity.class);
                                    intent.putExtra("orderNo", MallTradeListActivity.this.trades.get(position - 1).getOrderNo());
                                    startActivity(intent);
                                }
                            });

                            adapter.setOnBuyerClickListener(new MallTradeOrderAdapter.BuyerClickListener() {
                                @Override
                                public void onBuyerClick(int position) {
                                    Intent intent = new Intent(MallTradeListActivity.this, MallTradeBuyerActivity.class);
                                    intent.putExtra("orderNo", MallTradeListActivity.this.trades.get(position - 1).getOrderNo());
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // An empty next page marks the end so load-more stops firing; otherwise
                        // the rows are appended to trades and the adapter is told to redraw.
                        if (ValidateUtils.isListEmpty(trades))
                            recyclerView.setNoMore(true);
                        else {
                            MallTradeListActivity.this.trades.addAll(trades);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A transport failure rolls back a load-more increment just like a failed result
                // does, then clears the indicators.
                if (loadMore)
                    pageNum -= 1;
                loadingLayout.setVisibility(View.GONE);

                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
