/*
 * Lists merchants in a paged, searchable list and opens the QR download screen for a chosen
 * merchant. Every load goes through loadList, which shares pageNum, keyword, terList and adapter
 * across the first load, pull-to-refresh, load-more, retry and search. A search sets keyword from
 * the edit text and reloads page 1; emptying the text resets keyword and reloads the unfiltered
 * list. First-page results replace the list and adapter, later pages are appended to terList, and
 * an empty later page marks the end of the list. Tapping a row's download control starts
 * ScodeDownloadActivity with that merchant's QR URL and code number.
 */
package com.jalsavan.commission.view.business.payment.scode;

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
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.ScodeTerInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScodeTerListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Page requested by the latest load. It is reset to 1 for every load that is not a load-more,
     * incremented before a load-more request and decremented when that request fails.
     */
    private int pageNum = 1;
    /**
     * Search term sent as the name parameter; empty means no name filter. Only the search action
     * and emptying the field change it.
     */
    private String keyword = "";

    private EditText searchEdit;
    private LinearLayout clearLayout;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;

    private XRecyclerViewGif recyclerView;

    private TerAdapter adapter;
    /**
     * Rows given to the adapter. Replaced on first-page results and appended to on later pages.
     */
    private List<ScodeTerInfo> terList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_ter_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        setTitleBar("商户列表", true);

        clearLayout = findViewById(R.id.lLayout_del);
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        searchEdit = findViewById(R.id.edit_search);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void initListener() {
        clearLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() { // 刷新
                // Refresh waits one second before sending its request. loadList(true, false)
                // resets to page 1 without showing the full loading overlay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { // 加载更多
                // Requests the next page; the full loading overlay stays hidden.
                loadList(false, true);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does not change the keyword. A request is sent only when the text becomes
                // empty or the search action fires.
                if (s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    // This branch also runs when the clear button sets empty text, so both paths
                    // hide the keyboard, drop the keyword and reload page 1.
                    clearLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(ScodeTerListActivity.this, searchEdit);

                    keyword = "";
                    loadList(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean formatError = false;
                // Handles both the IME search action and a hardware Enter key. Any other action
                // returns false and gets the editor's default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    final String key = searchEdit.getText().toString().trim();
                    // Blank or whitespace-only input keeps the current keyword and list and only
                    // shows a prompt; the event is still consumed.
                    if (ValidateUtils.isBlank(key)) {
                        ToastUtils.show(ScodeTerListActivity.this, "请输入商户名称");
                        formatError = true;
                    } else {
                        NetworkUtils.hideSoftInput(ScodeTerListActivity.this, searchEdit);
                        // The trimmed text becomes the keyword, so "  abc " is sent as name=abc
                        // with pageNum=1.
                        keyword = key;
                        loadList(false, false);
                        searchEdit.clearFocus();
                        formatError = true;
                    }
                }
                // Returns true for both valid and blank searches, which consumes the event.
                return formatError;
            }
        });
    }

    @Override
    protected void initOther() {
        // The initial load asks for page 1 and shows the full loading overlay.
        loadList(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry:
                loadList(false, false);
                break;

            case R.id.lLayout_del:
                // Setting empty text triggers afterTextChanged, which performs the reset and
                // reload; no request is sent from here directly.
                searchEdit.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * 加载商户列表
     *
     * @param isRefresh 是否为刷新操作
     * @param isLoadMre 是否为加载更多操作
     */
    private void loadList(final boolean isRefresh, final boolean isLoadMre) {
        // Without a network no request is sent and pageNum is left unchanged. All three loading
        // indicators are cleared so a pending refresh or load-more does not keep spinning.
        if (!NetworkUtils.isNetworkAvailable((Context) ScodeTerListActivity.this)) {
            ToastUtils.show(ScodeTerListActivity.this, "无网络连接");

            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            if (isLoadMre) {
                pageNum++;
            } else {
                pageNum = 1;
                // A fresh first-page load turns load-more back on after an earlier empty page
                // turned it off.
                recyclerView.setNoMore(false);
            }

            final Map<String, String> param = new HashMap<>();
            param.put("pageNum", String.valueOf(pageNum));
            // Every request asks for a fixed page size of 50.
            param.put("pageSize", String.valueOf(50));
            // The name parameter is added only when a keyword is set, so an empty keyword sends no
            // filter.
            if (!"".equals(keyword))
                param.put("name", keyword);

            HttpUtils.post(ScodeTerListActivity.this,
                    "超级码商户列表",
                    ApiUrls.scodeTerminalListUrl,
                    param,
                    new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only the first load, search, clear and retry show the full loading
                            // layout; refresh and load-more use the list's own indicators.
                            if (!isLoadMre && !isRefresh) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // The indicators are cleared before parsing, so they stop even when
                            // the result is not OK or its data cannot be parsed.
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            final String body = response.body();
                            LogUtils.debug("超级码商户列表返回结果：" + body);

                            final ResultInfo result = HttpUtils.parseResult(ScodeTerListActivity.this, body, false);
                            if (result.isOK()) {
                                // A non-OK result or a null data object leaves the shown list and
                                // pageNum as they are.
                                final JSONObject data = JsonUtils.parseJsonObject(result.getData());
                                if (data != null) {
                                    final List<ScodeTerInfo> list = JsonUtils.fromJsonArray(
                                            data.optString("list"), ScodeTerInfo[].class);
                                    // Any load that is not a load-more installs a new adapter for
                                    // a non-empty result; an empty result hides the recycler view.
                                    if (!isLoadMre) {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            terList = list;
                                            adapter = new TerAdapter(ScodeTerListActivity.this, terList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            adapter.setOnDownloadCodeClickListener(new TerAdapter.OnDownloadCodeClickListener() {
                                                @Override
                                                public void onDownloadCode(int position) {
                                                    // The listener's position is one higher than the
                                                    // list index, so position 1 maps to terList.get(0).
                                                    final ScodeTerInfo ter = terList.get(position - 1);

                                                    Intent intent = new Intent(ScodeTerListActivity.this,
                                                            ScodeDownloadActivity.class);
                                                    // These extra keys match the ones
                                                    // ScodeDownloadActivity reads in initData.
                                                    intent.putExtra("qrCodeUrl", ter.getBoundScode());
                                                    intent.putExtra("bondSn", ter.getBondSn());
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A non-empty later page is appended to terList and the
                                        // adapter is told to redraw. An empty later page sets
                                        // no-more, which stays on until the next first-page load
                                        // clears it.
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            terList.addAll(list);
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
                            // On error the loading state is reset and the list is kept; a failed
                            // load-more returns pageNum to the last loaded page.
                            if (isLoadMre) {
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
