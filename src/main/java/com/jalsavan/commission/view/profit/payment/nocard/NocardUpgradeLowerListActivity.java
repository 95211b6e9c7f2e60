/*
 * Lists exclusive merchant upgrade records with a type filter. It pages 50 rows at a time from the
 * same upgrade list endpoint the reward list uses, but sends agentType 2. tradeType, set from the
 * filter dialog, persists across requests and is sent only when non-blank; picking any item
 * reloads page 1. Every load goes through loadData, which shares pageNum with its callbacks. Full
 * loads reset pageNum and replace the adapter, while appends advance it first and step it back on
 * an error or a non-OK reply.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.content.DialogInterface;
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
import com.jalsavan.commission.entity.NocardUpgrade;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.NocardUpgradeLowerAdapter;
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
 * 平台专属商户升级列表
 */
public class NocardUpgradeLowerListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 1-based number of the page last requested. It is updated before sending, so the callbacks
     * see the page in flight.
     */
    private int pageNum = 1;

    /**
     * An empty value sends no filter. Dialog item 1 sets "0" and item 2 sets "1".
     */
    private String tradeType = "";//类型

    private XRecyclerViewGif recyclerView;
    private NocardUpgradeLowerAdapter adapter;
    /**
     * Shared with the adapter. It is replaced by a full load with rows and appended to by
     * load-more.
     */
    private List<NocardUpgrade> upgradeList;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    /**
     * The title bar's right-hand text view, reused to open the filter dialog.
     */
    private TextView filterButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("平台专属商户升级", true);
        filterButton = findViewById(R.id.txt_right);
        filterButton.setText("筛选");

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
    }

    @Override
    protected void initData() {
        // The retry view and the filter button share the onClick below, which dispatches by view
        // id.
        retryLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh runs one second later on the main thread. isRefresh keeps the
                // full-screen loader hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once and advances pageNum.
                loadData(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The first load passes neither flag, so the full-screen loader shows.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry://加载重试
                loadData(false, false);
                break;
            case R.id.txt_right:
                // The item order matches the switch below: 0 clears tradeType, 1 sets "0", 2 sets
                // "1".
                String items[] = new String[] {"全部", "商户升级", "商户达标"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, items);
                // The -1 means no item starts out checked. With no buttons, the first tap closes
                // the dialog.
                new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 1:
                                        tradeType = "0";
                                        break;
                                    case 2:
                                        tradeType = "1";
                                        break;
                                    case 0:
                                        tradeType = "";
                                        break;
                                    default:
                                        // Any other index keeps the old tradeType, but the list
                                        // still reloads.
                                        break;
                                }
                                // Every pick reloads from page 1 with the chosen type.
                                loadData(false, false);
                            }
                        }).show();
                break;
        }
    }

    /**
     * 获取升级奖励列表
     *
     * @param isRefresh  是否刷新
     * @param isLoadMore 是否加载更多
     */
    private void loadData(final boolean isRefresh, final boolean isLoadMore) {
        // When offline, nothing is sent and pageNum is unchanged. Both indicators are stopped.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // For example, pageNum 2 becomes 3 on load-more. A full load resets it to 1 and clears
            // no-more.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            // This list always sends agentType 2 to the same URL the reward list calls with
            // agentType 1.
            params.put("agentType", "2");
            // A blank tradeType is left out, so the "all" choice sends no type.
            if (!ValidateUtils.isBlank(tradeType))
                params.put("tradeType", tradeType);
            HttpUtils.post(this, "升级奖励列表",
                    ApiUrls.noncardUpLvListUrl, params,
                    new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only a plain first load, retry or filter pick shows the full-screen
                            // loader.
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
                            LogUtils.debug("升级奖励列表返回结果：" + result);
                            ResultInfo resultInfo = HttpUtils.parseResult(
                                    NocardUpgradeLowerListActivity.this, result, false);
                            // A non-OK result or a missing data object keeps the current rows; a
                            // non-OK append steps pageNum back.
                            if (isLoadMore && !resultInfo.isOK())
                                pageNum--;
                            if (resultInfo.isOK()) {
                                JSONObject dataObject = JsonUtils.parseJsonObject(
                                        resultInfo.getData());
                                if (dataObject != null) {
                                    List<NocardUpgrade> list = JsonUtils.fromJsonArray(
                                            dataObject.optString("list"),
                                            NocardUpgrade[].class);
                                    // A full load with rows builds a new adapter on the returned
                                    // list. An empty first page hides the list and keeps the old
                                    // list and adapter.
                                    if (!isLoadMore) {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            upgradeList = list;
                                            adapter = new NocardUpgradeLowerAdapter(
                                                    NocardUpgradeLowerListActivity.this, upgradeList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An empty appended page sets no-more and keeps pageNum on
                                        // that page until a full load resets it.
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            upgradeList.addAll(list);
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
                            // load-more requests page 3 again.
                            if (isLoadMore)
                                pageNum--;
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        }
                    }
            );
        }
    }
}
