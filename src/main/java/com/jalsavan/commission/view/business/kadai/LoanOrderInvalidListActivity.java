/*
 * Lists invalid loan orders from the order-list endpoint, fifty per page, with a fixed state
 * filter, and opens the detail screen for a tapped row. initListener and the retry view start a
 * full load with the spinner, pull-to-refresh starts a silent full load after one second, and
 * reaching the end appends the next page. pageNum advances before an append and steps back if that
 * append fails. A full load builds a new adapter and attaches a click listener that reads from the
 * same orders list appends extend. The back view finishes the activity.
 */
package com.jalsavan.commission.view.business.kadai;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanOrder;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanOrderInvalidAdapter;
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
 * 失效订单列表页面
 */
public class LoanOrderInvalidListActivity extends BaseAppCompatActivity implements View.OnClickListener {

  /**
   * Clicking it finishes the activity.
   */
  private LinearLayout               backLayout;
  private LinearLayout               loadingLayout;
  private LinearLayout               retryLayout;
  private XRecyclerViewGif           recyclerView;
  /**
   * The adapter and the click listener share this list, so rows added by an append open correctly
   * when tapped.
   */
  private List<LoanOrder>            orders;
  private LoanOrderInvalidAdapter adapter;
  /**
   * 1-based number of the last page requested; only loadOrders changes it.
   */
  private int                        pageNum = 1;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_loan_order_invalid_list;
  }

  @Override
  protected void initView() {
    setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
    setTitleBar("失效订单", true);
    backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
    loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
    retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
    recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  protected void initData() {
    backLayout.setOnClickListener(this);
    retryLayout.setOnClickListener(this);
    recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
      @Override
      public void onRefresh() {
        // The refresh waits one second and passes silent, so only the pull indicator shows, not
        // the full-screen spinner.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            loadOrders(true, false);
          }
        }, 1000);
      }

      @Override
      public void onLoadMore() {
        loadOrders(false, true);
      }
    });
  }

  @Override
  protected void initListener() {
    loadOrders(false, false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lLayout_back:
        finish();
        break;
      case R.id.lLayout_loading_retry:
        loadOrders(false, false);
        break;
      default:
        break;
    }
  }

  /**
   * 加载失效订单列表
   * 
   * @param silent 静默刷新
   * @param loadMore 加载更多标志
   */
  private void loadOrders(final boolean silent, final boolean loadMore) {
    // Without a network, nothing is sent and pageNum stays as it was; the indicators are cleared
    // so a pending pull or append ends.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtils.show(LoanOrderInvalidListActivity.this, "无网络连接");
      loadingLayout.setVisibility(View.GONE);
      recyclerView.refreshComplete();
      recyclerView.loadMoreComplete();
      return;
    }

    // Example: with two pages shown, pageNum is 2 and an append asks for 3. A full load returns to
    // page 1 and re-enables loading more after an earlier empty page.
    if (loadMore) {
      pageNum++;
    } else {
      pageNum = 1;
      recyclerView.setNoMore(false);
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("pageNum", String.valueOf(pageNum));
    params.put("pageSize", String.valueOf(50));
    // The same state filter is sent with every page, including appends.
    params.put("state", "-1");
    String url = ApiUrls.loanOrderListUrl;
    HttpUtils.post(this, "订单列表", url, params, new StringCallback() {
      @Override
      public void onStart(Request<String, ? extends Request> request) {
        if (!loadMore && !silent) {
          loadingLayout.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onSuccess(Response<String> response) {
        // The indicators are cleared before parsing, so they end whatever the reply holds.
        loadingLayout.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        String result = response.body();
        LogUtils.debug("订单列表返回结果：" + result);
        ResultInfo resultInfo = HttpUtils.parseResult(LoanOrderInvalidListActivity.this, result, false);
        if (resultInfo.isOK()) {
          JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
          if (jsonObject != null) {
            // The page's rows are read from the "list" field of the data object.
            String data = jsonObject.optString("list");
            List<LoanOrder> list = JsonUtils.fromJsonArray(data, LoanOrder[].class);
            if (!loadMore) {
              if (!ValidateUtils.isListEmpty(list)) {
                orders = list;
                adapter = new LoanOrderInvalidAdapter(LoanOrderInvalidListActivity.this, orders);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                // The listener is attached only when a full load builds a new adapter; appends
                // reuse that adapter, so the listener carries over.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                  @Override
                  public void onItemClick(View child, int position) {
                    LoanOrder order = orders.get(position - 1);// 点击位置比数据下标多一
                    Intent intent = new Intent(LoanOrderInvalidListActivity.this, LoanOrderDetailActivity.class);
                    // LoanOrderDetailActivity reads these two extras: the id for its request, and
                    // proportionsType for the ratio format and whether amounts are shown.
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("proportionsType", order.getProportionsType());
                    startActivity(intent);
                  }
                });
              } else {
                // An empty first page hides the recycler; the previous adapter stays set but is
                // not visible.
                recyclerView.setVisibility(View.GONE);
              }
            } else {
              if (!ValidateUtils.isListEmpty(list)) {
                orders.addAll(list);
                adapter.notifyDataSetChanged();
              } else {
                // An empty appended page stops further load-more calls until a full load resets
                // them.
                recyclerView.setNoMore(true);
              }
            }
          }
        } else if (loadMore) {
          // A reply that is not OK undoes an append's page number, so the next append asks for
          // that page again.
          pageNum--;
        }
      }

      // A failed request clears the loading state and restores the page number of an append. The
      // list already shown is kept.
      @Override
      public void onError(Response<String> response) {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (loadMore) {
          pageNum--;
        }
      }
    });
  }

}
