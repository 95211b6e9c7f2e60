/*
 * Shows a paged list of terminal management allowances from agentManagerDetailListUrl, 50 rows per
 * request, with a fixed footer view under the rows. loadAllowances does every fetch. initListener
 * and retry clicks load page 1 with the full-screen loading view, pull-to-refresh reloads page 1
 * silently after one second, and pull-up requests the next page. pageNum, allowances, adapter and
 * footerView are shared by these paths: each page-1 load with rows builds a new adapter and gives
 * it the same footer, and a load-more appends to the current list. initOther changes the retry
 * image depending on the agent's proxy level.
 */
package com.jalsavan.commission.view.profit.payment.sdb;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalAllowance;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalAllowanceAdapter;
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
 * 终端管理津贴列表
 */

public class TerminalAllowanceListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout loadingLayout, retryLayout;
    /**
     * Its background is replaced in initOther only when the agent's proxy level is 3.
     */
    private ImageView retryImage;
    private XRecyclerViewGif recyclerView;
    /**
     * Inflated once and handed to every new adapter, so the footer is not inflated again on each
     * refresh.
     */
    private View footerView;
    /**
     * Holds the page last loaded or being loaded. It is advanced before a load-more is sent,
     * stepped back if that load-more fails, and reset to 1 for every other load.
     */
    private int pageNum = 1;    //页码

    /**
     * Both are set only by a page-1 load that returned rows. Load-more adds to allowances and then
     * notifies this adapter.
     */
    private TerminalAllowanceAdapter adapter;
    private List<TerminalAllowance> allowances;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list_trans_status_bar;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("\u7ba1\u7406\u6d25\u8d34", true);

        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        retryImage = findViewById(R.id.img_retry);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The recycler view is passed as parent with attachToRoot false. The footer gets layout
        // params from that parent but is not added to it here; the adapter places it.
        footerView = getLayoutInflater().inflate(R.layout.view_footer_nocard_allowance_list, recyclerView, false);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        // Both gestures end in loadAllowances. That method stops both pull indicators when there
        // is no network, on success and on error.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {   //下拉刷新
                // Runs on the UI thread one second later. isSilent=true keeps the full-screen
                // loading view hidden.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadAllowances(true, false);
                    }
                }, 1000);   // 1秒后执行Runnable
            }

            @Override
            public void onLoadMore() {    //上拉加载更多
                loadAllowances(false, true);
            }
        });
    }

    /**
     * The level is read through chained calls on AgentSession, so a stored agent with a non-null
     * getZhongduan() is expected. The level does not affect how the list loads.
     */
    @Override
    protected void initOther() {
        //代理级别为3时更换空白页图片
        if (AgentSession.getAgent(this).getZhongduan().getProxyLevel() == 3) {
            retryImage.setBackgroundResource(R.drawable.blank_allowance);
        }
    }

    @Override
    protected void initListener() {
        // The first load is page 1 and not silent, so the full-screen loading view shows.
        loadAllowances(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                // Retry restarts at page 1 and clears any no-more state.
                loadAllowances(false, false);
                break;
        }
    }

    /**
     * 查询终端管理津贴列表
     * isSilent-是否静默加载
     * isLoadMore-是否加载更多数据
     */
    private void loadAllowances(boolean isSilent, boolean isLoadMore) {
        // With no network, no request is sent and pageNum stays as it was. The loading states are
        // only cleared.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "\u65e0\u7f51\u7edc\u8fde\u63a5");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // Example: with pages 1 and 2 loaded, pageNum is 2 and a pull-up sends 3. A failure
            // sets it back to 2, so the next pull-up retries page 3.
            if (isLoadMore) {
                pageNum++;  //加载更多页码+1
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }

            // Only the page number and a fixed page size of 50 are sent.
            Map<String, String> parmaMap = new HashMap<>();
            parmaMap.put("pageNum", String.valueOf(pageNum));
            parmaMap.put("pageSize", String.valueOf(50));

            String requestUrl = ApiUrls.agentManagerDetailListUrl;
            HttpUtils.post(this, "\u7ec8\u7aef\u6d25\u8d34\u5217\u8868", requestUrl, parmaMap, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Only a non-silent page-1 load shows the full-screen loading view.
                    if (!isLoadMore && !isSilent) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // The indicators stop before parsing, so they end even when the result is not
                    // OK.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String body = response.body();
                    LogUtils.debug("\u7ec8\u7aef\u6d25\u8d34\u5217\u8868\u8fd4\u56de\u7ed3\u679c\uff1a" + body);
                    ResultInfo result = HttpUtils.parseResult(TerminalAllowanceListActivity.this, body, false);
                    // The page step-back for a non-OK load-more is done here, before the OK
                    // branch, so the next pull-up asks for the same page again.
                    if (!result.isOK() && isLoadMore) {
                        pageNum--;
                    }
                    if (result.isOK()) {
                        // The data must parse to a JSON object whose list field holds the rows.
                        JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                        if (jsonObject != null) {
                            String listString = jsonObject.optString("list");
                            List<TerminalAllowance> allowanceList = JsonUtils.fromJsonArray(listString, TerminalAllowance[].class);
                            if (!isLoadMore) {
                                if (!ValidateUtils.isListEmpty(allowanceList)) {
                                    allowances = allowanceList;
                                    adapter = new TerminalAllowanceAdapter(TerminalAllowanceListActivity.this, allowances);
                                    // Each new adapter gets the same footerView instance, so the
                                    // footer stays under the rows after every page-1 reload.
                                    adapter.setFooter(footerView);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty page 1 hides the list, and the previous list and
                                    // adapter stay in the fields.
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                if(!ValidateUtils.isListEmpty(allowanceList)) {
                                    allowances.addAll(allowanceList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Only a later page-1 load clears this end-of-data state.
                                    recyclerView.setNoMore(true);   //数据已全部加载完成，显示“没有更多”
                                }
                            }
                        }
                    }
                }

                // A failed request steps back a load-more page number, then stops the same
                // indicators as onSuccess.
                @Override
                public void onError(Response<String> response) {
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
