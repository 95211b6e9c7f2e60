/*
 * Shows a paged list of after-sale requests from a remote endpoint, with pull-to-refresh,
 * load-more, a retry panel, and per-row detail and cancel actions. initListener makes the first
 * load. Every load goes through loadList, which shares pageNum and serveList between kinds of
 * load: a refresh replaces the rows and a load-more appends to them. Each non-empty refresh builds
 * a new adapter and binds its click listeners again. Cancelling a request, or coming back from the
 * detail screen with RESULT_OK, reloads from page one.
 */
package com.jalsavan.commission.view.mall.order;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderServe;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderServeAdapter;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallOrderServeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private XRecyclerViewGif recyclerView;

    /**
     * One-based page index sent to the server. It is raised before a load-more request and lowered
     * again when that request fails, so the next attempt asks for the same page.
     */
    private int pageNum = 1;

    /**
     * Rows shown by the adapter. A non-empty refresh replaces it, a load-more appends to it, and
     * it is null until the first non-empty refresh.
     */
    private List<MallOrderServe> serveList;

    /**
     * Rebuilt on every non-empty refresh; after a load-more appends to serveList,
     * notifyDataSetChanged is called on it.
     */
    private MallOrderServeAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("售后", true);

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
                // Reloads page one after a one-second delay with silent set to true, so the
                // full-screen loading layout stays hidden during a pull-to-refresh.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; loadList raises pageNum before the request.
                loadList(false, true);
            }
        });
    }


    @Override
    protected void initListener() {
        // First load, not silent, so the full-screen loading layout is shown while it runs.
        loadList(false, false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_loading_retry:
                // Retrying reloads page one the same way as the first load.
                loadList(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载列表
     */
    private void loadList(final boolean silent, final boolean loadMore) {
        // The flag pairs are (false, false) for the first load and retries, (true, false) for
        // pull-to-refresh and (false, true) for load-more. Without a network no request is made
        // and pageNum is left as it is. Both refresh and load-more indicators are stopped so the
        // list does not stay in a loading state.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);

            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {

            // Any load that is not a load-more restarts at page one and clears the no-more flag so
            // load-more works again. For example, after pages 1 to 3 were loaded, a refresh sets
            // pageNum back to 1.
            if (loadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNum", String.valueOf(pageNum));
            // Page size is fixed at 50 rows.
            params.put("pageSize", String.valueOf(50));

            HttpUtils.get(this, "售后列表", ApiUrls.mallAftersaleListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading layout appears only for the first load and retries.
                    if (!silent && !loadMore) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Both indicators are stopped whichever kind of load this was, because only
                    // one of them is active at a time.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String body = response.body();
                    LogUtils.debug("售后列表返回结果：" + body);
                    ResultInfo resultInfo = HttpUtils.parseResult(MallOrderServeListActivity.this, body, false);
                   
                    // The rows are read from the "list" field of the data object.
                    if (resultInfo.isOK()) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (jsonObject != null) {
                            List<MallOrderServe> serves = JsonUtils.fromJsonArray(jsonObject.optString("list"),
                                    MallOrderServe[].class);

                            // A refresh with an empty list hides the recycler view and keeps the
                            // old serveList and adapter. A load-more with an empty list sets
                            // no-more but leaves pageNum raised; for example, an empty page 3
                            // leaves pageNum at 3.
                            if (!loadMore) {//刷新
                                if (!ValidateUtils.isListEmpty(serves)) {
                                    serveList = serves;
                                    adapter = new MallOrderServeAdapter(MallOrderServeListActivity.this, serveList);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    bindAdapterListeners();
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {//加载更多
                                if (!ValidateUtils.isListEmpty(serves)) {
                                    serveList.addAll(serves);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    } else if (loadMore) {
                        pageNum--;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Same rollback as for a failed result, here for network or HTTP errors.
                    if (loadMore) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

            });
        }
    }

    /**
     * 设置MallOrderServeAdapter的监听
     */
    private void bindAdapterListeners() {

        // Called after each new adapter is created, because the listeners belong to that adapter
        // instance.
        adapter.setOnDetailClickListener(new MallOrderServeAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(final int position) {
                Intent intent = new Intent(MallOrderServeListActivity.this, MallOrderServeDetailActivity.class);
                // The adapter position is one ahead of the serveList index, so position 1 maps to
                // serveList.get(0). Request code 301 is the one onActivityResult checks.
                intent.putExtra("afterSaleNo", serveList.get(position - 1).getAfterSaleNo());
                startActivityForResult(intent, 301);
            }
        });

        adapter.setOnCancelClickListener(new MallOrderServeAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(final int position) {
                // Asks for confirmation first; only the positive button sends the cancel request.
                new AlertDialogBuilder(MallOrderServeListActivity.this).setMessage("确认取消申请？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            public void onClick(View v) {
                                // The row is looked up in serveList when the button is pressed,
                                // not when the listener is bound.
                                cancelAfterSale(serveList.get(position - 1).getAfterSaleNo());
                            }
                        }).setNegativeButton("否", null).show();
            }
        });

    }


    /**
     * 取消售后
     */
    private void cancelAfterSale(String afterSaleNo) {
        // Posts the after-sale number. On success it reloads page one with the loading layout
        // showing, so the cancelled entry appears in its new state. A failed result passes the
        // server message and a generic failure text to HttpUtils.showError.
        Map<String, String> params = new HashMap<String, String>();
        params.put("afterSaleNo", afterSaleNo);

        HttpUtils.post(this, "取消售后", ApiUrls.mallAftersaleCancelUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // A blocking loading dialog covers the request; it is closed on both success and
                // error.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.debug("取消售后返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderServeListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallOrderServeListActivity.this, "已取消");

                    //刷新列表
                    loadList(false, false);
                } else {
                    HttpUtils.showError(MallOrderServeListActivity.this, resultInfo.getErrorMsg(), "操作失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallOrderServeListActivity.this, "操作失败");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the detail screen's request code 301 is handled, and the list reloads only when
        // that screen returns RESULT_OK.
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    //刷新列表
                    loadList(false, false);
                }
                break;
            default:
                break;
        }
    }
}
