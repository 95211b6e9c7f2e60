/*
 * Shows the agent's messages with paging, pull-to-refresh and load-more, and marks them read when
 * the screen opens. initListener starts the first page load and the read request together.
 * loadMessages keeps pageNum, the messages list and the adapter in step: a page-1 reply replaces
 * the list and adapter, and later pages append to it. On any reply or failure it hides the loading
 * view and ends both the refresh and load-more spinners, and a failed load-more steps pageNum
 * back.
 */
package com.jalsavan.commission.view.home;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Messag;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MessageAdapter;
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
 * 消息中心：分页列出个人消息，打开时把消息标为已读
 */
public class MessageActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    /**
     * 1-based number of the page last requested; raised before a load-more request and reset to 1
     * for the first load, refresh and retry.
     */
    private int pageNum = 1;

    /**
     * Set only by a non-empty page-1 reply and then shared with the adapter; load-more appends
     * into this same list and notifies the adapter.
     */
    private List<Messag> messages;
    private MessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("消息中心", true);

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
                // The refresh reload runs one second after the pull, posted on a Handler created
                // on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadMessages(false, true);
            }
        });
    }

    /**
     * The list load and the read mark are sent one after the other without waiting, so their
     * replies may arrive in either order.
     */
    @Override
    protected void initListener() {
        // 加载消息列表
        loadMessages(false, false);
        // 标记消息已读
        markMessagesRead();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadMessages(false, false);
                break;
        }
    }

    /**
     * 获取消息列表
     *
     * @param isRefresh  是否下拉刷新
     * @param isLoadMore 是否加载下一页
     */
    private void loadMessages(final boolean isRefresh, final boolean isLoadMore) {
        // With no network nothing is sent and pageNum is left unchanged; every indicator is
        // cleared so that a pull or load-more spinner does not keep running.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // Example: after page 1, a load-more sends pageNum 2; a refresh or retry sends 1 again and
        // re-enables load-more, which an earlier empty page may have switched off.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("agentPhone", AgentSession.getAgentPhone(this));
        params.put("pageNum", String.valueOf(pageNum));
        // Fixed page size of 50 messages per request.
        params.put("pageSize", String.valueOf(50));

        HttpUtils.post(this, "消息列表", ApiUrls.messageListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The full-screen loading view is shown only for the first load and for retry;
                // refresh and load-more have their own spinners in the list.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String resultBody = response.body();
                LogUtils.debug("消息列表返回结果：" + resultBody);
                ResultInfo resultInfo = HttpUtils.parseResult(MessageActivity.this, resultBody, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null) {
                        List<Messag> list = JsonUtils.fromJsonArray(jsonObject.optString("list"), Messag[].class);
                        // A page-1 reply (first load, refresh or retry) replaces the list and
                        // creates a new adapter; an empty page 1 hides the list.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                messages = list;
                                adapter = new MessageAdapter(MessageActivity.this, messages);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty later page means the end was reached, so load-more is
                            // turned off until the next page-1 load; pageNum then stays at the
                            // empty page's number.
                            if (!ValidateUtils.isListEmpty(list)) {
                                messages.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // A non-OK load-more reply undoes the increment so the same page is asked for
                    // again; e.g. page 3 fails, pageNum goes back to 2, and the next attempt sends
                    // 3.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A transport failure on load-more likewise rolls pageNum back by one; first-page
                // failures keep pageNum at 1.
                if (isLoadMore) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * 把本人的未读消息标为已读，首页的消息红点随之消失
     */
    private void markMessagesRead() {
        Map<String, String> params = new HashMap<>();
        params.put("agentPhone", AgentSession.getAgentPhone(this));
        // Only the reply body is logged; the list on this screen is not reloaded after marking.
        HttpUtils.post(this, "消息已读", ApiUrls.messageReadUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.debug("消息已读返回结果：" + response.body());
            }
        });
    }
}
