/*
 * Shows the user's withdrawal records as a paged list and opens per-record screens from it.
 * loadRecords drives every fetch: the first load, a retry tap and a returned result of 101 all
 * restart at page 1, pull-to-refresh does the same after a one-second delay, and load-more asks
 * for the next page. The fields pageNum, records and adapter are shared by these paths; a
 * first-page reply replaces the list and adapter, while a later page is appended to records. Row
 * taps open the detail screen and change-card taps open the bank-card chooser, both started for a
 * result.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.WithdrawRecord;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.WithdrawRecordAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mine.bankcard.ChooseBankCardListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>提现记录列表
 */

public class WithdrawRecordListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;
    private WithdrawRecordAdapter adapter;
    private List<WithdrawRecord> records;

    /**
     * One-based page counter sent with each request; any call that is not load-more resets it to
     * 1, and only load-more moves it forward.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("提现记录", true);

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
                // Refresh waits 1000 ms before requesting; the refresh indicator keeps spinning
                // until a response or error calls refreshComplete.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRecords(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadRecords(false, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The initial load is neither refresh nor load-more, so the full-screen loading layout is
        // shown while it runs.
        loadRecords(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadRecords(false, false);
                break;

            default:
                break;
        }
    }

    /**
     * <p>加载提现记录列表
     */
    private void loadRecords(final boolean isRefresh, final boolean isLoadMore) {
        // Without network all indicators stop and the method returns before pageNum is touched, so
        // a refused load-more does not skip a page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: after page 1, load-more sends pageNum 2; any other call sends 1 and turns
        // load-more back on, which an earlier empty page may have switched off.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Pages are requested 50 rows at a time.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "提现记录列表", ApiUrls.agentWithdrawCashListUrl,
                params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only a plain initial or retry load shows the loading layout; refresh and
                // load-more rely on the list's own indicators.
                if (!isLoadMore && !isRefresh) loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String body = response.body();
                LogUtils.debug("提现记录列表返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(WithdrawRecordListActivity.this, body, false);
                // A rejected load-more steps pageNum back so the next load-more asks for the same
                // page again, e.g. a failed page 2 returns the counter to 1.
                if (isLoadMore && !resultInfo.isOK()) pageNum--;
                if (resultInfo.isOK()) {
                    JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObject != null) {
                        List<WithdrawRecord> tempList = JsonUtils.fromJsonArray(dataObject.optString("list"), WithdrawRecord[].class);
                        // A first-page reply builds a new adapter over the fetched list and binds
                        // both tap listeners again; an empty first page only hides the list.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                records = tempList;
                                adapter = new WithdrawRecordAdapter(WithdrawRecordListActivity.this, records);
                                recyclerView.setAdapter(adapter);

                                recyclerView.setVisibility(View.VISIBLE);

                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The tap position counts from 1 relative to records, so
                                        // position 1 selects records index 0; the change-card
                                        // listener uses the same mapping.
                                        WithdrawRecord record = records.get(position - 1);
                                        Bundle bundle = new Bundle();
                                        // The detail screen gets the record id, its card id under
                                        // disableCardId and its cash type; request code 302
                                        // identifies its return in onActivityResult.
                                        bundle.putString("recordId", record.getId());
                                        bundle.putString("disableCardId", record.getCardId());
                                        bundle.putInt("cashType", record.getCashType());
                                        Intent intent = new Intent(WithdrawRecordListActivity.this,
                                                WithdrawRecordDetailActivity.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 302);
                                    }
                                });

                                adapter.setOnChangeCardClickListener(new WithdrawRecordAdapter.OnChangeCardClickListener() {
                                    @Override
                                    public void onChangeCard(int position) {
                                        WithdrawRecord record = records.get(position - 1);
                                        Bundle bundle = new Bundle();
                                        // The chooser gets intentType 1 plus the same record
                                        // fields as the detail screen, under request code 301.
                                        bundle.putInt("intentType", 1);
                                        bundle.putString("recordId", record.getId());
                                        bundle.putString("disableCardId", record.getCardId());
                                        bundle.putInt("cashType", record.getCashType());
                                        Intent intent = new Intent(WithdrawRecordListActivity.this,
                                                ChooseBankCardListActivity.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 301);
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                // Later pages are appended to records, the list both tap listeners
                                // index into, and the adapter is then told to redraw; an empty
                                // page marks the list as having no more pages.
                                records.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                }
            }

            // On failure the indicators are stopped and a load-more steps the page back; the rows
            // already loaded stay.
            @Override
            public void onError(Response<String> response) {
                if (isLoadMore) pageNum--;
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes behave alike: result code 101 reloads from page 1 as an initial load,
        // and any other result leaves the list as it is.
        switch (requestCode) {
            case 301:
                if (resultCode == 101) {
                    loadRecords(false, false);
                }
                break;

            case 302:
                if (resultCode == 101) {
                    loadRecords(false, false);
                }
                break;

            default:
                break;
        }
    }
}
