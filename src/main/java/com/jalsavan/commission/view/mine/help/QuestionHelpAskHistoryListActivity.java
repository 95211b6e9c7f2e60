/*
 * Lists the user's past help questions in pages of fifty and opens the detail screen for a tapped
 * item. loadHistory serves three cases: the first load or a retry tap, a pull-to-refresh delayed
 * by one second, and load-more. The shared pageNum is reset to 1 for the first load and for
 * refresh, advanced for load-more, and stepped back when a load-more fails. historyList and
 * historyAdapter are replaced on page 1 and appended to on later pages. The detail screen receives
 * the tapped item's answer id as its "historyId" extra.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpAskHistory;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.QuestionHelpAskHistoryAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionHelpAskHistoryListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The page last requested, counted from 1.
     */
    private int pageNum = 1;
    /**
     * Null until the first non-empty page arrives; load-more appends to it.
     */
    private List<QuestionHelpAskHistory> historyList;
    private QuestionHelpAskHistoryAdapter historyAdapter;

    private LinearLayout loadingLayout, retryLayout;
    private XRecyclerViewGif recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("历史提问", true);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        recyclerView = ((XRecyclerViewGif) findViewById(R.id.recyclerview));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListener() {
        retryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh request starts 1000 ms after the pull gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadHistory(false, true);
            }
        });
    }

    @Override
    protected void initData() {
        loadHistory(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadHistory(false, false);
                break;
        }
    }

    /**
     * 加载提问历史
     *
     * @param isRefresh  下拉刷新
     * @param isLoadMore 加载更多
     */
    private void loadHistory(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network no request is sent and pageNum is left as it is. The loading view and
        // both list indicators are cleared so nothing keeps spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // Example: after pages 1 and 2, load-more asks for page 3. A refresh or retry goes
            // back to page 1 and turns load-more back on if an earlier empty page had switched it
            // off.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            HttpUtils.get(this, "提问历史列表", ApiUrls.fqaAnswerListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading view is shown only for the first load or a retry,
                    // not for pull-to-refresh or load-more.
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    // Both indicators are reset on every success, whichever gesture started the
                    // request.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String body = response.body();
                    LogUtils.debug("提问历史列表返回结果：" + body);
                    ResultInfo result = HttpUtils.parseResult(QuestionHelpAskHistoryListActivity.this, body, false);
                    // A non-OK result on a first load or refresh changes nothing, so any list
                    // already shown stays.
                    if (result.isOK()) {
                        JSONObject json = JsonUtils.parseJsonObject(result.getData());
                        if (json != null) {
                            List<QuestionHelpAskHistory> list = JsonUtils.fromJsonArray(json.optString("list"), QuestionHelpAskHistory[].class);
                            // Page 1 replaces the list and builds a fresh adapter; an empty page 1
                            // hides the list instead.
                            if (!isLoadMore) {  //提问历史列表
                                if (!ValidateUtils.isListEmpty(list)) {
                                    historyList = list;
                                    historyAdapter = new QuestionHelpAskHistoryAdapter(QuestionHelpAskHistoryListActivity.this, historyList);
                                    recyclerView.setAdapter(historyAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            Intent intent = new Intent(QuestionHelpAskHistoryListActivity.this, QuestionHelpAskHistoryDetailActivity.class);
                                            // The click position is treated as one past the list
                                            // index, so position 1 opens the first item of
                                            // historyList.
                                            intent.putExtra("historyId", historyList.get(position - 1).getAnswerId());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {    //加载更多
                                // An empty later page marks the end, so load-more stays off until
                                // a refresh or retry resets it.
                                if (!ValidateUtils.isListEmpty(list)) {
                                    historyList.addAll(list);
                                    historyAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    } else if (isLoadMore) {
                        // Stepping back undoes the earlier increment, so the next load-more asks
                        // for the same page again; e.g. a rejected page 3 leaves pageNum at 2.
                        pageNum--;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // This is the same rollback as for a rejected response, so the failed page is
                    // requested again on the next load-more.
                    if (isLoadMore) {
                        pageNum--;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

}
