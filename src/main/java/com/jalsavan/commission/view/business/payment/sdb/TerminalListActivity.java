/*
 * Shows a paged terminal list from the active-detail endpoint. It can be filtered by activation
 * state, picked from a drop-down popup, and by a terminal number typed into a search field. All
 * loads pass through loadTerminalList, which reads the shared pageNum, activationState and
 * terminalNo. Any load other than load-more restarts at page 1 and replaces the adapter, while
 * load-more appends the next page. terminalNo changes only when a search is submitted or the field
 * is cleared, and the filter and refresh then reuse it, so both conditions combine in one request.
 * This activity is also the click listener for the popup's options, so onClick handles screen
 * buttons and filter choices alike.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.TerminalInfoAdapter;
import com.jalsavan.commission.view.dialog.DialogHelper;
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
 * 代理商终端列表页
 */
public class TerminalListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout, filterLayout, loadingLayout, loadingRetryLayout, deleteLayout;
    private XRecyclerViewGif recyclerView;
    private TerminalInfoAdapter terminalAdapter;
    private TextView filterText;
    private ImageView filterImage;
    private EditText searchEdit;
    private List<TerminalInfo> terminalList;
    private PopupWindow filterPopup;
    /**
     * One-based page of the last request. Load-more moves it forward before sending, and any
     * failed load-more moves it back, so the next attempt asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Empty leaves activationState out of the request; selectFilter sets it to "0", "1" or "".
     */
    private String activationState = "";// 激活状态（0-未激活,1-已激活，不传则查询全部）
    /**
     * This holds the trimmed text of the last submitted search, or "" after the field is cleared.
     * Typing alone does not change it, so refresh, load-more and the filter keep the submitted
     * search.
     */
    private String terminalNo = "";// 终端号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        filterLayout = (LinearLayout) findViewById(R.id.lLayout_filter);
        // The delete button is shown only while the search field holds text.
        deleteLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        filterText = (TextView) findViewById(R.id.txt_filter);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        filterImage = (ImageView) findViewById(R.id.img_filter);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second on a Handler made on the main thread, then reloads page
                // 1 with the current filter and submitted search.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminalList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once and appends the next page under the same filter and
                // search.
                loadTerminalList(false, true);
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
                // Typing neither changes terminalNo nor requests. Clearing the field to empty
                // resets terminalNo and reloads every terminal.
                if (editable.length() > 0) {
                    // The clear button follows the field: shown while any text is present and
                    // hidden once it is empty.
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                    // Clearing also hides the keyboard and, after the reload is requested, drops
                    // focus, so the field returns to its idle state.
                    NetworkUtils.hideSoftInput(TerminalListActivity.this, searchEdit);
                    terminalNo = "";
                    loadTerminalList(false, false);
                    searchEdit.clearFocus();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Either the keyboard's search action or an Enter key event starts a search. Any
                // other action returns false, so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
                    // Spaces around the input are trimmed, so " 123 " is sent as "123".
                    String searchStr = searchEdit.getText().toString().trim();
                    // A blank search is consumed with a prompt and sends nothing. The terminalNo
                    // of the last search is kept.
                    if (ValidateUtils.isBlank(searchStr)) {
                        ToastUtils.show(TerminalListActivity.this, "请输入终端号");
                        return true;
                    } else {
                        NetworkUtils.hideSoftInput(TerminalListActivity.this, searchEdit);
                        terminalNo = searchStr;
                        // Every search branch returns true, so the editor does not also act on the
                        // event.
                        loadTerminalList(false, false);
                        searchEdit.clearFocus();
                        return true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // 加载数据
        loadTerminalList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_filter:
                // The keyboard is hidden before the popup opens. Text typed but not submitted
                // stays in the field and is not applied to the filter load.
                NetworkUtils.hideSoftInput(this, view);
                showFilterPopup();
                break;
            case R.id.lLayout_del:
                // Setting empty text fires afterTextChanged, which resets terminalNo and reloads,
                // so this button needs no load call of its own.
                searchEdit.setText("");
                break;
            case R.id.lLayout_loading_retry:
                // 重试加载
                loadTerminalList(false, false);
                break;
            // Filter codes: txt_filter_all gives 2, txt_filter_acti gives 1 and txt_filter_no_acti
            // gives 0, which become activationState "1" and "0" in selectFilter. This numbering
            // differs from the invite list's handling of the same ids.
            case R.id.txt_filter_all:
                selectFilter(2);
                break;
            case R.id.txt_filter_acti:
                selectFilter(1);
                break;
            case R.id.txt_filter_no_acti:
                selectFilter(0);
                break;
        }
    }

    // 获取终端列表
    private void loadTerminalList(final boolean isRefresh, final boolean loadMore) {
        // Without a network no request is sent; both recycler indicators end, and pageNum is not
        // changed, so nothing needs undoing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            if (loadMore) {
                pageNum++;
            } else {
                // Any load that is not load-more restarts at page 1 and clears the no-more flag,
                // so paging resumes after a refresh, a filter change or a new search.
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            // Each condition is added only when set. With no filter and no search, only pageNum
            // and pageSize=50 are sent; with activation state 1 and terminal 123, all four keys go
            // out.
            if (!"".equals(activationState))
                params.put("activationState", activationState);
            if (!"".equals(terminalNo))
                params.put("terminalNo", terminalNo);
            HttpUtils.post(this, "终端列表", ApiUrls.agentActiveDetailListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Only the first load, a retry, a search and a filter load show the
                    // full-screen loading layout. Pull-to-refresh and load-more rely on the
                    // recycler's indicators, which the callbacks end.
                    if (!loadMore && !isRefresh)
                        loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Indicators are cleared before parsing, so no outcome leaves the screen
                    // loading.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String result = response.body();
                    LogUtils.info("终端列表返回结果：" + result);
                    final ResultInfo resultInfo = HttpUtils.parseResult(TerminalListActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (jsonObject != null) {
                            List<TerminalInfo> tempList = JsonUtils.fromJsonArray(jsonObject.optString("list"), TerminalInfo[].class);
                            // A page-1 result replaces the list and builds a new adapter. If a
                            // search or filter matches nothing, the recycler is hidden rather than
                            // left showing old rows.
                            if (!loadMore) {
                                if (!ValidateUtils.isListEmpty(tempList)) {
                                    terminalList = tempList;
                                    terminalAdapter = new TerminalInfoAdapter(TerminalListActivity.this, terminalList);
                                    recyclerView.setAdapter(terminalAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On load-more, a non-empty page is appended to terminalList, the
                                // list given to the current adapter, and the adapter is notified.
                                // An empty page marks the end, so no further load-more fires.
                                if (!ValidateUtils.isListEmpty(tempList)) {
                                    terminalList.addAll(tempList);
                                    terminalAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                        } else if (loadMore) {
                            // Load-more data that does not parse as a JSON object, or a result
                            // that is not OK, steps pageNum back, so the next load-more asks for
                            // the same page.
                            pageNum--;
                        }
                    } else if (loadMore) {
                        pageNum--;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Errors clear the indicators and undo a load-more page step. A failed page-1
                    // load leaves the adapter and rows as they were.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    if (loadMore) {
                        pageNum--;
                    }
                }
            });
        }
    }

    // 显示筛选状态弹框
    private void showFilterPopup() {
        // The popup and its listeners are built once and reused. Each showing flips the arrow and
        // dims the window, and the dismiss listener restores both.
        if (filterPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.view_pop_terminal_filter, null);
            TextView filterTextAll = (TextView) contentView.findViewById(R.id.txt_filter_all),
                    filterTextActi = (TextView) contentView.findViewById(R.id.txt_filter_acti),
                    filterTextNoActi = (TextView) contentView.findViewById(R.id.txt_filter_no_acti);
            filterTextAll.setOnClickListener(this);
            filterTextActi.setOnClickListener(this);
            filterTextNoActi.setOnClickListener(this);
            filterPopup = DialogHelper.createPopupWindow(this, contentView, 0, 0, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 设置筛选图标向下
                    filterImage.setBackgroundResource(R.drawable.fl_ar_down);
                    // 设置背景色
                    NetworkUtils.setWindowAlpha(TerminalListActivity.this, 1);
                }
            });
        }
        // 设置筛选图标向上
        filterImage.setBackgroundResource(R.drawable.fl_ar_up);
        // 设置背景色
        NetworkUtils.setWindowAlpha(this, 0.9f);
        // The popup is anchored below the filter bar.
        filterPopup.showAsDropDown(filterLayout);
    }

    // 选择筛选条件
    private void selectFilter(int which) {
        // Changing the filter keeps the submitted terminalNo, so the page-1 reload combines the
        // new activation state with the current search. Example: which 1 shows 已激活 and sends
        // activationState=1, while 2 drops the parameter.
        filterPopup.dismiss();
        if (which == 0) {
            filterText.setText("未激活");
            activationState = "0";
        } else if (which == 1) {
            filterText.setText("已激活");
            activationState = "1";
        } else {
            filterText.setText("全部");
            activationState = "";
        }
        loadTerminalList(false, false);
    }
}
