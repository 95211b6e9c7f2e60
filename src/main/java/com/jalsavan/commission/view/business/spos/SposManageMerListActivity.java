/*
 * Shows a merchant list fetched from the server, filtered by the audit status the caller passes in
 * the intent, and opens a detail screen for the tapped merchant. initOther reads that status and
 * picks the title, and initListener starts the first load. The retry view and pull-to-refresh both
 * call loadMerchants again, which sets the loading, retry and list visibility. Each successful
 * non-empty load replaces merList and builds a new adapter. The item click handler reads the
 * merList field at click time, so it uses the latest loaded list.
 */
package com.jalsavan.commission.view.business.spos;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.SposMer;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.SposMerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商户列表界面
 */
public class SposManageMerListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 加载控件
    private LinearLayout loadingLayout;
    /**
     * Shown only after a failed or skipped first load, never during a pull-to-refresh; tapping it
     * loads again.
     */
    private LinearLayout retryLayout;

    // 列表控件、适配器，数据集合
    private XRecyclerViewGif recyclerView;
    private SposMerAdapter adapter;
    private List<SposMer> merList;

    /**
     * Sent to the server as the state parameter and passed on to the adapter and the detail
     * screens; it is -1 when the intent has no sposAuditStatus extra.
     */
    private int auditStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void initView() {
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The whole list arrives in one response, so load-more is switched off here and onLoadMore
        // below is left empty.
        recyclerView.setNoMore(true);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 1000 ms later on a new Handler and passes isRefresh true,
                // so only the refresh header shows progress and the full-screen loading and retry
                // views stay hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMerchants(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void initOther() {
        // Must run before initListener, because the first request reads this value; with the
        // default -1 the server receives state -1.
        auditStatus = getIntent().getIntExtra("sposAuditStatus", -1);
        // Only the value 3 selects the first title; every other value, including the -1 default,
        // selects the second.
        if (auditStatus == 3) {
            setTitleBar("商户管理", true);
        } else {
            setTitleBar("进件管理", true);
        }
    }

    @Override
    protected void initListener() {
        // The first load uses isRefresh false, so the full-screen loading view appears and a
        // failure shows the retry view.
        loadMerchants(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry : { // 加载失败重试
                loadMerchants(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 加载商户集合
     */
    private void loadMerchants(final boolean isRefresh) {
        // Without a network the request is skipped, but the views are settled the same way as in
        // onError, so no loading view is left showing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            if (!isRefresh) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            // Also called in onSuccess and onError, so each of the three outcomes ends the list's
            // loading state.
            recyclerView.loadMoreComplete();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("state", String.valueOf(auditStatus));

        HttpUtils.post(this, "商户列表", ApiUrls.merchantListUrl,
                params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // On a retry the retry view is hidden before the new request goes out.
                        retryLayout.setVisibility(View.GONE);
                        if (!isRefresh) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.loadMoreComplete();

                        String result = response.body();
                        LogUtils.debug("商户列表返回结果：" + result);

                        ResultInfo resultInfo = HttpUtils.parseResult(SposManageMerListActivity.this, result, false);
                        // When the result is not OK, the current list and its visibility stay as
                        // they were.
                        if (resultInfo.isOK()) {
                            List<SposMer> list = JsonUtils.fromJsonArray(resultInfo.getData(), SposMer[].class);
                            // An empty result hides the list but leaves merList and the old
                            // adapter in place; a non-empty one replaces both.
                            if (!ValidateUtils.isListEmpty(list)) {
                                merList = list;
                                adapter = new SposMerAdapter(SposManageMerListActivity.this, merList, auditStatus);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);

                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // 默认是RecyclerView有一个HeaderView
                                        // RecyclerView和Adapter索引不同步，这里position-1才是当前item
                                        SposMer mer = merList.get(position - 1);
                                        // Value 2 opens SposManageCropActivity and any other value
                                        // opens SposManageTinyActivity; both receive the same two
                                        // extras.
                                        if (mer.getIncomType() == 2) {
                                            Intent intent = new Intent(SposManageMerListActivity.this, SposManageCropActivity.class);
                                            intent.putExtra("sposAuditStatus", auditStatus);
                                            intent.putExtra("sposMer", mer);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(SposManageMerListActivity.this, SposManageTinyActivity.class);
                                            intent.putExtra("sposAuditStatus", auditStatus);
                                            intent.putExtra("sposMer", mer);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        loadingLayout.setVisibility(View.GONE);
                        // A failed refresh only ends the refresh header and keeps the existing
                        // list on screen, while a failed first load shows the retry view.
                        if (!isRefresh) {
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                        recyclerView.loadMoreComplete();
                    }
                });
    }

}
