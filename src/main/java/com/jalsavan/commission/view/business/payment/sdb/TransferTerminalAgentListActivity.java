/*
 * Lets the user pick one agent as the target of a terminal transfer, from a paged and searchable
 * list. loadAgents drives every fetch. A fresh load (first load, search, cleared search, retry or
 * pull-to-refresh) resets to page 1 and swaps in a new adapter, while load-more appends to agents.
 * selectAgent keeps at most one selectable agent chosen and enables "next" only while one is
 * chosen. "Next" fetches a per-agent maximum transfer count and, if it is positive, opens the
 * number-list screen for a result; a successful result closes this screen as well.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TransferTerminalAgent;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.AgentAdapter;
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
 * 划拨终端 - 代理商列表
 */
public class TransferTerminalAgentListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //搜索输入框
    private EditText searchEdit;
    //清除输入框文字
    private LinearLayout clearLayout;
    //recyclerview
    private XRecyclerViewGif recyclerView;
    /**
     * Replaced with a new instance on every non-load-more success; load-more only notifies the
     * existing one.
     */
    private AgentAdapter agentAdapter;
    //loading、重试
    private LinearLayout loadingLayout, loadingRetryLayout;
    //下一步
    private TextView nextText;

    //页码
    private int pageNum = 1;
    //搜索代理商关键字
    private String keyword = "";

    //代理商列表
    private List<TransferTerminalAgent> agents;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_terminal_agent_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("选择对象", true);
        clearLayout = findViewById(R.id.lLayout_del);
        loadingLayout = findViewById(R.id.lLayout_loading);
        loadingRetryLayout = findViewById(R.id.lLayout_loading_retry);
        searchEdit = findViewById(R.id.edit_search);
        //下一步
        nextText = findViewById(R.id.txt_next);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        clearLayout.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        //上拉下拉加载
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits one second, then reloads page 1 without the full-screen
                // loading layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAgents(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks loadAgents to advance pageNum and append.
                loadAgents(false, true);
            }
        });
        //搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the field, by typing or by the clear button, drops the keyword and
                    // reloads page 1 unfiltered.
                    clearLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(TransferTerminalAgentListActivity.this, searchEdit);
                    keyword = "";
                    loadAgents(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        //搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A search runs on the keyboard's search action or on the Enter key.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String key = searchEdit.getText().toString().trim();
                    // A blank keyword only shows a toast and sends no request.
                    if (ValidateUtils.isBlank(key)) {
                        ToastUtils.show(TransferTerminalAgentListActivity.this, "请输入代理商简称");
                    } else {
                        NetworkUtils.hideSoftInput(TransferTerminalAgentListActivity.this, searchEdit);
                        keyword = key;
                        loadAgents(false, false);
                        searchEdit.clearFocus();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        loadAgents(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清除搜索输入框文字
            case R.id.lLayout_del:
                // Setting empty text fires afterTextChanged, whose empty branch performs the
                // reload; nothing else is needed here.
                searchEdit.setText("");
                break;
            //loading重试
            case R.id.lLayout_loading_retry:
                loadAgents(false, false);
                break;
            //下一步（选中代理商后才可以点击，并且只能选择一个）
            case R.id.txt_next:
                //获取选择的代理商
                TransferTerminalAgent transferAgent = null;
                // The first chosen agent is taken. selectAgent ensures that at most one agent is
                // chosen at a time.
                for (TransferTerminalAgent agent : agents) {
                    if (agent.isChoose()) {
                        transferAgent = agent;
                        break;
                    }
                }
                if (transferAgent != null) {
                    queryMaxTransferCount(transferAgent);
                }
                break;
            default:
                break;
        }
    }

    private void queryMaxTransferCount(TransferTerminalAgent transferAgent) {
        Map<String, String> params = new HashMap<>();
        // The config key ends with the agent's enterprise id, so the limit is looked up per
        // enterprise.
        params.put("key", "com.agent.distribute." + transferAgent.getEnterpriseId());
        HttpUtils.post(this, "划拨终端最大数量", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("划拨终端最大数量返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(TransferTerminalAgentListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject dataJson = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataJson != null) {
                        //划拨终端最大数量
                        int maxCount = dataJson.optInt("maxCount", 0);
                        // A missing or non-positive maxCount (optInt defaults to 0) opens nothing
                        // and shows no message.
                        if (maxCount > 0) {
                            Intent intent = new Intent(TransferTerminalAgentListActivity.this, TransferTerminalNumberListActivity.class);
                            intent.putExtra("maxCount", maxCount);
                            intent.putExtra("transferTerminalAgent", transferAgent);
                            // Request code 301 is the one matched in onActivityResult.
                            startActivityForResult(intent, 301);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //返回成功时关闭该页面
            case 301:
                // Only RESULT_OK from the number-list screen closes this screen; any other result
                // leaves the user on the list.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载代理商列表
     */
    private void loadAgents(boolean isRefresh, boolean isLoadMore) {
        // Without a network, the spinners stop while pageNum and the list stay unchanged, so a
        // later retry requests the same page.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            if (isLoadMore) {
                // pageNum is advanced before the request and lowered again on error or a non-OK
                // reply. For example, on page 2 a load-more asks for 3, and a failure drops
                // pageNum back to 2 for the next try.
                pageNum++;
            } else {
                pageNum = 1;//重新加载，页码从1开始
                // Clearing the no-more flag lets load-more work again after an earlier load
                // reached the end.
                recyclerView.setNoMore(false);
            }

            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            if (!"".equals(keyword)) {
                params.put("name", keyword);
            }
            HttpUtils.post(this, "划拨终端代理商列表", ApiUrls.terminalGiveMemberUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading layout appears only for first, search and retry
                    // loads, not for pull gestures, which show their own indicators.
                    if (!isLoadMore && !isRefresh) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    if (isLoadMore) {
                        pageNum--;
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    String result = response.body();
                    LogUtils.debug("划拨终端代理商列表返回结果：" + result);
                    ResultInfo resultInfo = HttpUtils.parseResult(TransferTerminalAgentListActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        JSONObject dataJson = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (dataJson != null) {
                            String listString = dataJson.optString("list");
                            List<TransferTerminalAgent> transferTerminalAgentList = JsonUtils.fromJsonArray(listString, TransferTerminalAgent[].class);
                            // A fresh load replaces agents and the adapter when it has rows. An
                            // empty result only hides the list, and agents keeps its previous
                            // contents.
                            if (!isLoadMore) {
                                if (!ValidateUtils.isListEmpty(transferTerminalAgentList)) {
                                    agents = transferTerminalAgentList;
                                    agentAdapter = new AgentAdapter(TransferTerminalAgentListActivity.this, agents);
                                    recyclerView.setAdapter(agentAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    //代理商条目点击监听器
                                    agentAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The reported position minus one is used as the index
                                            // into agents; position 1 selects agents.get(0).
                                            selectAgent(position - 1);
                                        }
                                    });
                                    //设置代理商下一步为false
                                    nextText.setEnabled(false);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                if (!ValidateUtils.isListEmpty(transferTerminalAgentList)) {
                                    agents.addAll(transferTerminalAgentList);
                                    agentAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page marks the end of the list. pageNum keeps its
                                    // advanced value, since only errors and non-OK replies lower
                                    // it.
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    } else if (isLoadMore) {
                        // A non-OK reply to load-more undoes the page advance, just as onError
                        // does.
                        pageNum--;
                    }
                }
            });
        }
    }

    //选择代理商
    private void selectAgent(int position) {
        TransferTerminalAgent agent = agents.get(position);
        // Only agents whose getCanGiveTerminal() is 1 react to taps; tapping any other agent
        // changes nothing.
        if (agent.getCanGiveTerminal() == 1) {
            // Tapping the chosen agent deselects it. Tapping another agent chooses it and clears
            // every other flag, keeping a single choice.
            if (agent.isChoose()) {
                agent.setChoose(false);
            } else {
                for (int i = 0; i < agents.size(); i++) {
                    TransferTerminalAgent agent1 = agents.get(i);
                    if (i == position) {
                        agent1.setChoose(true);
                    } else {
                        agent1.setChoose(false);
                    }
                }
            }
            agentAdapter.notifyDataSetChanged();
            //遍历选择的代理商
            boolean agentNext = false;
            // "Next" is enabled exactly when some agent is still chosen after the toggle.
            for (TransferTerminalAgent agent1 : agents) {
                if (agent1.isChoose()) {
                    agentNext = true;
                    break;
                }
            }
            //下一步
            nextText.setEnabled(agentNext);
        }
    }

}
