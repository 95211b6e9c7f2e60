/*
 * Shows a paged list of terminals loaded from the server, with a search box that filters by
 * terminal number. Every load goes through loadTerminals. It is called at start, by
 * pull-to-refresh after a one-second delay, by scrolling to the end (load-more), by the retry
 * layout, by a search submit, and when the search box becomes empty. A load of page 1 that returns
 * items replaces the list and the adapter, while a load-more appends to terminalList and notifies
 * the existing adapter. Each request reads keyword and pageIndex, and a failed load-more moves
 * pageIndex back.
 */
package com.jalsavan.commission.view.profit.payment.fpos;

import android.content.Context;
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
import com.jalsavan.commission.entity.FposTerInfo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalAdapter;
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
 * 激活奖励列表
 */
public class FposActivateListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText searchEditText;
    /**
     * Clear button, visible only while the search box holds text; tapping it empties the box, and
     * the TextWatcher then reloads without a filter.
     */
    private LinearLayout deleteLayout;
    /**
     * 1-based number of the page last loaded or being loaded. A load-more advances it; every other
     * load resets it to 1.
     */
    private int pageIndex = 1;
    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout loadingRetryLayout;
    /**
     * Created together with terminalList on each page-1 result that has items; a load-more appends
     * to terminalList and notifies this adapter, so both must refer to the same list.
     */
    private TerminalAdapter adapter;
    private List<FposTerInfo> terminalList;
    /**
     * Empty means no terminalNo parameter is sent. It is set only by a search submit and reset to
     * empty when the search box is emptied.
     */
    private String keyword = "";//终端号关键字

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_activate_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("激活奖励", true);

        deleteLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        searchEditText = (EditText) findViewById(R.id.edit_search);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        deleteLayout.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);
        // Pull-to-refresh waits one second, then reloads page 1 with isRefresh true, which keeps
        // the full-screen loading layout hidden; load-more asks for the next page right away.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {//刷新被触发
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {//加载更多被触发
                loadTerminals(false, true);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {//显示删除按钮
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box, by typing or by the delete layout, drops the keyword and
                    // reloads page 1 without a terminal filter.
                    deleteLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(FposActivateListActivity.this, searchEditText);
                    keyword = "";
                    loadTerminals(false, false);
                    searchEditText.clearFocus();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter submit; any other action
                // returns false, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String searchText = searchEditText.getText().toString().trim();
                    // A blank query only shows a toast and consumes the event; the keyword and the
                    // list stay as they were.
                    if (ValidateUtils.isBlank(searchText)) {
                        ToastUtils.show(FposActivateListActivity.this, "请输入终端号");
                        return true;
                    }
                    NetworkUtils.hideSoftInput(FposActivateListActivity.this, searchEditText);

                    // The field must be set before loadTerminals, because the request reads
                    // keyword, not the text box.
                    keyword = searchText;
                    loadTerminals(false, false);
                    searchEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // First load is a plain load (neither refresh nor load-more), so the loading layout shows
        // while it runs.
        loadTerminals(false, false);
    }

    @Override
    public void onClick(View view) {
        // The delete layout only clears the text and relies on the TextWatcher to reload; retry
        // reloads page 1 directly.
        switch (view.getId()) {
            case R.id.lLayout_del:
                searchEditText.setText("");
                break;
            case R.id.lLayout_loading_retry:
                loadTerminals(false, false);
                break;
        }
    }

    /**
     * isRefresh only hides the full-screen loading layout; isLoadMore picks the next page and
     * switches from replacing the list to appending to it. Example: after page 1, a load-more sets
     * pageIndex to 2 and sends pageNum=2, pageSize=50; if it fails, pageIndex goes back to 1.
     */
    private void loadTerminals(final boolean isRefresh, final boolean isLoadMore) {
        // Checked before pageIndex changes, so an offline attempt stops the indicators and leaves
        // the page number and list untouched.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        if (isLoadMore) {
            pageIndex++;
        } else {
            // Any load that is not a load-more starts over at page 1 and re-enables load-more that
            // an earlier empty page had turned off.
            pageIndex = 1;
            recyclerView.setNoMore(false);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(50));
        params.put("state", "1");
        if (!"".equals(keyword)) {
            params.put("terminalNo", keyword);
        }

        final String url = ApiUrls.sposTerminalListUrl;
        HttpUtils.post(this, "闪pos终端列表", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only plain loads show the loading layout; refresh and load-more use the list's
                // own header and footer indicators.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The indicators stop first, whatever the result.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String result = response.body();
                LogUtils.debug("闪pos终端列表返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(FposActivateListActivity.this, result, false);

                if (resultInfo.isOK()) {
                    JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObject != null) {
                        // optString returns an empty string when "list" is missing.
                        String listValue = dataObject.optString("list");
                        List<FposTerInfo> list = JsonUtils.fromJsonArray(listValue, FposTerInfo[].class);
                        // A page-1 result with items replaces the list and the adapter; an empty
                        // one hides the list view and leaves the previous adapter attached but
                        // hidden.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(list)) {
                                terminalList = list;
                                adapter = new TerminalAdapter(FposActivateListActivity.this, terminalList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(list)) {
                                terminalList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page marks the end; load-more stays off until the
                                // next load that is not a load-more.
                                recyclerView.setNoMore(true);
                            }
                        }
                        // Returning here skips the page rollback below, because this page was
                        // handled.
                        return;
                    }
                }
                // Reached when the result is not OK or its data is not a JSON object. A load-more
                // gives back its page, so the next scroll asks for the same page again: 3 becomes
                // 2.
                if (isLoadMore) {
                    pageIndex--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On failure the indicators reset, the list stays and a load-more's page number is
                // restored; a tap on the retry layout starts again from page 1.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (isLoadMore) {
                    pageIndex--;
                }
            }
        });
    }

}
