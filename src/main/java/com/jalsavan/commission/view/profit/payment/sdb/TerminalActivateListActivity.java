/*
 * Shows activated terminals as a paged list of 50 rows per request, which can be filtered by a
 * terminal number typed into the search box. Every fetch goes through loadTerminals. initListener,
 * retry clicks and search changes load page 1 with the full-screen loading view. Pull-to-refresh
 * loads page 1 one second later without that view, and pull-up asks for the next page. pageNum,
 * searchKeyword, terminals and adapter are shared by these paths: a page-1 load replaces the list
 * and adapter, and a load-more appends to the ones a non-empty page-1 load created.
 */
package com.jalsavan.commission.view.profit.payment.sdb;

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
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalInfoAdapter;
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
 * 终端激活详情列表
 */

public class TerminalActivateListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout clearLayout, loadingLayout, retryLayout;
    private EditText searchEdit;
    private XRecyclerViewGif recyclerView;
    /**
     * Holds the page last loaded or being loaded. It is advanced before a load-more is sent and
     * reset to 1 for every other load.
     */
    private int pageNum = 1;    //页码
    /**
     * An empty value means no filter, because loadTerminals adds terminalNo only when this is
     * non-empty. It is set by a search-key action and cleared when the box becomes empty, so it
     * also applies to later refreshes and load-mores.
     */
    private String searchKeyword = "";  //终端号搜索关键词

    /**
     * Created only when a page-1 load returns rows. Load-more adds rows to terminals and then
     * calls notifyDataSetChanged on this adapter.
     */
    private TerminalInfoAdapter adapter;
    private List<TerminalInfo> terminals;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_activate_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("\u7ec8\u7aef\u6fc0\u6d3b", true);

        clearLayout = findViewById(R.id.lLayout_del);
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        searchEdit = findViewById(R.id.edit_search);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        clearLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);

        // Both gestures end in loadTerminals. That method stops the refresh and load-more
        // indicators when there is no network, on success and on error, so neither indicator is
        // left spinning.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {   //下拉刷新
                // The Handler posts to the thread that created it, here the UI thread, one second
                // later. isSilent=true keeps the full-screen loading view hidden for this reload.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTerminals(true, false);
                    }
                }, 1000);   // 1秒后执行Runnable
            }

            @Override
            public void onLoadMore() {   //上拉加载更多
                // isLoadMore=true makes loadTerminals advance pageNum and append the rows it gets
                // instead of replacing the list.
                loadTerminals(false, true);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing only shows the clear button and does not search. Emptying the box, by the
                // clear button or by deleting text, drops the keyword and reloads page 1 with the
                // loading view.
                if (editable.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                    //隐藏键盘
                    NetworkUtils.hideSoftInput(TerminalActivateListActivity.this, searchEdit);
                    searchKeyword = "";
                    loadTerminals(false, false);

                    searchEdit.clearFocus();    //清除EditText焦点
                }
            }
        });

        // A search happens only on the keyboard search action or an Enter key. Returning true
        // consumes the event even when the keyword is blank. Any other action returns false and is
        // left to default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                //判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String keyword = searchEdit.getText().toString().trim();
                    // A keyword that is blank after trim only shows a toast, and the current list
                    // and filter stay as they are.
                    if (ValidateUtils.isBlank(keyword)) {
                        ToastUtils.show(TerminalActivateListActivity.this, "\u8bf7\u8f93\u5165\u7ec8\u7aef\u53f7");
                    } else {
                        //隐藏键盘
                        NetworkUtils.hideSoftInput(TerminalActivateListActivity.this, searchEdit);
                        // Stored before loading, so loadTerminals sends it as terminalNo on this
                        // and every later request until the box is emptied.
                        searchKeyword = keyword;
                        loadTerminals(false, false);

                        searchEdit.clearFocus();    //清除EditText焦点
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        loadTerminals(false, false);
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires afterTextChanged, which clears the keyword and reloads. For
        // that reason this case does not call loadTerminals itself.
        switch (v.getId()) {
            case R.id.lLayout_del:
                searchEdit.setText("");
                break;
            case R.id.lLayout_loading_retry:
                // Retry always restarts from page 1, using the current keyword.
                loadTerminals(false, false);
                break;
        }
    }

    /**
     * 查询终端列表
     * isSilent-是否静默加载
     * isLoadMore-是否加载更多数据
     */
    private void loadTerminals(boolean isSilent, boolean isLoadMore) {
        // With no network, no request is sent and pageNum is left unchanged. The loading view is
        // hidden and both pull indicators are stopped.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "\u65e0\u7f51\u7edc\u8fde\u63a5");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // Example: after pages 1 and 2 are loaded, pageNum is 2. A pull-up sends 3, and a
            // failure of that request puts it back to 2, so the next pull-up asks for 3 again. Any
            // other load restarts at 1 and clears the no-more state an earlier empty page may have
            // set.
            if (isLoadMore) {
                pageNum++;  //加载更多页码+1
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }

            // Every request sends pageNum, pageSize 50 and activationState 1. terminalNo is added
            // only when a keyword is set.
            Map<String, String> parmaMap = new HashMap<>();
            parmaMap.put("pageNum", String.valueOf(pageNum));
            parmaMap.put("pageSize", String.valueOf(50));
            parmaMap.put("activationState", "1");
            if (!"".equals(searchKeyword)) {
                parmaMap.put("terminalNo", searchKeyword);
            }

            String requestUrl = ApiUrls.agentActiveDetailListUrl;
            HttpUtils.post(this, "\u7ec8\u7aef\u5217\u8868", requestUrl, parmaMap, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // The full-screen loading view appears only for a non-silent page-1 load.
                    // Refresh and load-more show only the list's own indicators.
                    if (!isLoadMore && !isSilent) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // The indicators are stopped before the body is parsed, so they also end when
                    // the result is not OK.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String body = response.body();
                    LogUtils.debug("\u7ec8\u7aef\u5217\u8868\u8fd4\u56de\u7ed3\u679c\uff1a" + body);
                    // Only an OK result is read further. Its data must parse to a JSON object
                    // whose list field holds the rows.
                    ResultInfo result = HttpUtils.parseResult(TerminalActivateListActivity.this, body, false);
                    if (result.isOK()) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(result.getData());
                        if (jsonObject != null) {
                            String listString = jsonObject.optString("list");
                            List<TerminalInfo> terminalList = JsonUtils.fromJsonArray(listString, TerminalInfo[].class);

                            // A page-1 result replaces the list and builds a new adapter. An empty
                            // page 1 only hides the list, and the fields keep the previous list
                            // and adapter.
                            if (!isLoadMore) {
                                if (!ValidateUtils.isListEmpty(terminalList)) {
                                    terminals = terminalList;
                                    adapter = new TerminalInfoAdapter(TerminalActivateListActivity.this, terminals);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On load-more, rows are appended and the adapter is notified. An
                                // empty page marks the end of the data until a page-1 load calls
                                // setNoMore(false) again.
                                if (!ValidateUtils.isListEmpty(terminalList)) {
                                    terminals.addAll(terminalList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);   //数据已全部加载完成，显示“没有更多”
                                }
                            }
                        }
                    } else if (isLoadMore) {
                        pageNum--;  //加载失败，页码回退
                    }
                }

                // A failed request steps back a load-more's page number, the same as a non-OK
                // result in onSuccess, then stops the same indicators.
                @Override
                public void onError(Response<String> response) {
                    if (isLoadMore) {
                        pageNum--;  //加载失败，页码回退
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }
}
