/*
 * Lists upgrade reward records in an activity that offers a type filter and a merchant-name
 * search. It pages 50 rows at a time from the upgrade list endpoint, sending agentType 1.
 * tradeType from the filter dialog and merchantName from the search box persist between requests
 * and are sent whenever non-blank. Changing either one starts a full reload from page 1 through
 * loadData. Pull-to-refresh and load-more use the same method, which shares pageNum with its
 * callbacks and steps it back when an append fails, gets a non-OK reply or has no data object.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.jalsavan.commission.view.adapter.NocardUpgradeAdapter;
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
 * 商户升级奖励列表
 */
public class NocardUpgradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 1-based number of the page last requested. It is changed before the request is sent, so the
     * callbacks see the page in flight.
     */
    private int pageNum = 1;

    /**
     * An empty value means no filter. Dialog item 1 sets "0" and item 2 sets "1".
     */
    private String tradeType = "";//类型
    /**
     * Changes only when a search is submitted or the box is emptied; typing alone leaves the
     * active name filter as it was.
     */
    private String merchantName = "";

    private XRecyclerViewGif recyclerView;
    private NocardUpgradeAdapter adapter;
    /**
     * The rows on screen, shared with the adapter. A full load with rows replaces it, and
     * load-more appends to it.
     */
    private List<NocardUpgrade> upgradeList;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    /**
     * The title bar's right-hand text view, reused as the filter button.
     */
    private TextView filterButton;
    private EditText searchEdit;
    /**
     * Shown only while the search box holds text. Tapping it empties the box.
     */
    private LinearLayout deleteLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_upgrade_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("商户升级奖励", true);
        filterButton = findViewById(R.id.txt_right);
        filterButton.setText("筛选");
        filterButton.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout = findViewById(R.id.lLayout_loading);
        retryLayout = findViewById(R.id.lLayout_loading_retry);
        searchEdit = findViewById(R.id.edit_search);
        deleteLayout = findViewById(R.id.lLayout_del);
    }

    @Override
    protected void initData() {
        // The retry, filter and delete views share the onClick below, which dispatches by view id.
        retryLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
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
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Non-empty text only shows the delete button; merchantName changes on the search key.
            // Emptying the box drops the name filter and reloads page 1 at once.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(NocardUpgradeListActivity.this, searchEdit);
                    merchantName = "";
                    loadData(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    // Trimming means a keyword of only spaces counts as blank. It then just shows
                    // a toast, and neither the filter nor the list changes.
                    String keyword = searchEdit.getText().toString().trim();
                    if (ValidateUtils.isBlank(keyword)) {
                        ToastUtils.show(NocardUpgradeListActivity.this, "请输入商户姓名");
                    } else {
                        NetworkUtils.hideSoftInput(NocardUpgradeListActivity.this, searchEdit);
                        // The keyword is stored before loadData so that this request already
                        // carries it.
                        merchantName = keyword;
                        loadData(false, false);
                        searchEdit.clearFocus();
                    }
                    // Returning true consumes the action, so the keyboard does not run its default
                    // handling.
                    return true;
                }
                // Any other editor action is left to the default handling.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // The first load uses neither flag, so the full-screen loader shows.
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_loading_retry://加载重试
                loadData(false, false);
                break;
            case R.id.txt_right:
                // The item order matches the switch below: 0 "all" clears tradeType, 1 sets "0", 2
                // sets "1".
                String items[] = new String[] {"全部", "商户升级", "商户达标"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, items);
                // The -1 means no item is checked when the dialog opens.
                new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has no buttons, so the first tap closes it.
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
                                    // Any other index leaves tradeType as it was, but the list
                                    // still reloads.
                                    default:
                                        break;
                                }
                                // Every pick reloads page 1 with the chosen type while keeping the
                                // current merchant name.
                                loadData(false, false);
                            }
                        }).show();
                break;
            case R.id.lLayout_del://删除编辑框输入内容
                // Emptying the text fires the watcher's empty branch, which clears merchantName
                // and reloads. Nothing here reloads directly.
                searchEdit.setText("");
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
        // When offline, no request is sent and pageNum stays the same. Both indicators are
        // stopped.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // For example, pageNum 2 becomes 3 on load-more. A full load resets it to 1 and clears
            // no-more so that paging can resume.
            if (isLoadMore) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            // This list always sends agentType 1. The exclusive-merchant list calls the same URL
            // with agentType 2.
            params.put("agentType", "1");
            // Blank filters are left out. For example, tradeType "" with merchantName "abc" sends
            // only merchantName.
            if (!ValidateUtils.isBlank(tradeType))
                params.put("tradeType", tradeType);
            if (!ValidateUtils.isBlank(merchantName))
                params.put("merchantName", merchantName);
            HttpUtils.post(this, "升级奖励列表",
                    ApiUrls.noncardUpLvListUrl, params,
                    new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only a plain first load, retry, filter pick or search shows the
                            // full-screen loader.
                            if (!isLoadMore && !isRefresh)
                                loadingLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            String result = response.body();
                            LogUtils.debug("升级奖励列表返回结果：" + result);
                            ResultInfo resultInfo = HttpUtils.parseResult(
                                    NocardUpgradeListActivity.this, result, false);
                            // A non-OK result or a missing data object leaves the rows as they are
                            // and steps an append's pageNum back.
                            if (isLoadMore && !resultInfo.isOK())
                                pageNum--;
                            if (resultInfo.isOK()) {
                                JSONObject dataObject = JsonUtils.parseJsonObject(
                                        resultInfo.getData());
                                // An OK reply whose data does not parse to an object also undoes
                                // an append's step, for example from 3 back to 2.
                                if (isLoadMore && dataObject == null)
                                    pageNum--;
                                if (dataObject != null) {
                                    List<NocardUpgrade> list = JsonUtils.fromJsonArray(
                                            dataObject.optString("list"),
                                            NocardUpgrade[].class);
                                    // A full load with rows builds a new adapter on the returned
                                    // list. An empty first page hides the list and keeps the old
                                    // upgradeList and adapter.
                                    if (!isLoadMore) {
                                        if (!ValidateUtils.isListEmpty(list)) {
                                            upgradeList = list;
                                            adapter = new NocardUpgradeAdapter(
                                                    NocardUpgradeListActivity.this, upgradeList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An empty appended page sets no-more and keeps pageNum on
                                        // that empty page until a full load resets it.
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
                            // Leaves the current rows in place, runs the same teardown as the
                            // success path and steps an append's pageNum back.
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
