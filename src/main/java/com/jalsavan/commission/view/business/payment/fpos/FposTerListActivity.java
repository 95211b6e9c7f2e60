/*
 * Shows a paged list of terminals fetched from a remote endpoint, filtered by an optional
 * activation state and an optional terminal number. Every load goes through loadTerminals, which
 * builds the query from the shared fields pageNum, stateFilter and keyword. A plain load or
 * pull-to-refresh restarts at page 1 and swaps in a new adapter, while load-more appends to
 * terminalList. The search box, the clear control, the retry control and the state popup only
 * change those fields and then call loadTerminals. The popup's three options are routed through
 * this activity's onClick.
 */
package com.jalsavan.commission.view.business.payment.fpos;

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
import com.jalsavan.commission.entity.FposTerInfo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.TerminalAdapter;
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
 * 闪POS终端列表
 */

public class FposTerListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;            //返回布局
    private TextView filterText;                //筛选文本
    private ImageView filterImage;              //筛选图标
    private LinearLayout filterLayout;          //筛选布局
    private EditText searchEdit;                //搜索编辑框
    private LinearLayout deleteLayout;          //删除布局
    private LinearLayout loadingLayout;         //加载布局
    private LinearLayout retryLayout;           //重试布局
    private XRecyclerViewGif recyclerView;          //终端列表视图
    private PopupWindow filterPopup;            //筛选弹出窗口

    /**
     * Page currently requested, counted from 1. It is raised before a load-more request and
     * stepped back when that request is rejected or fails. For example, after page 1 a failed
     * load-more goes to 2 and back to 1, so the next try asks for page 2 again.
     */
    private int pageNum = 1;
    /**
     * Holds "0", "1" or empty, as set by filterByState; empty sends no state parameter, so all
     * states are listed.
     */
    private String stateFilter = "";            //状态筛选
    /**
     * Empty means no terminalNo parameter is sent. It changes only on a confirmed search or when
     * the box is cleared.
     */
    private String keyword = "";                //关键字

    /**
     * Replaced on each first-page load that returns rows and appended to by load-more. The adapter
     * is built over this same list, so appending and then notifying the adapter is what shows the
     * new rows.
     */
    private List<FposTerInfo> terminalList;     //终端列表
    private TerminalAdapter adapter;            //列表适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_ter_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        filterLayout = (LinearLayout) findViewById(R.id.lLayout_filter);
        deleteLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        filterText = (TextView) findViewById(R.id.txt_filter);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        filterImage = (ImageView) findViewById(R.id.img_filter);

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        //监听
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        //上下拉刷新
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTerminals(true, false);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                //上拉加载
                loadTerminals(false, true);
            }
        });
        //编辑框删除图标显示
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear control shows only while there is text. Emptying the box, by hand or
                // through the clear control, drops the keyword and reloads page 1, so typing alone
                // never starts a search.
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(FposTerListActivity.this, searchEdit);
                    //查询全部
                    keyword = "";
                    loadTerminals(false, false);
                    searchEdit.clearFocus();
                }
            }
        });
        //搜索监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key; returning true
                // consumes the event so no other handler acts on it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String orderNo = searchEdit.getText().toString().trim();
                    // A blank entry (after trimming) only shows a prompt and leaves the current
                    // keyword and list untouched.
                    if (ValidateUtils.isBlank(orderNo)) {
                        ToastUtils.show(FposTerListActivity.this, "请输入终端号");
                        return true;
                    }
                    NetworkUtils.hideSoftInput(FposTerListActivity.this, searchEdit);
                    keyword = orderNo;
                    //按终端号搜索
                    loadTerminals(false, false);
                    searchEdit.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The first load shows the full-screen loading view because neither the refresh flag nor the
     * load-more flag is set.
     */
    @Override
    protected void initListener() {
        //加载终端列表
        loadTerminals(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_filter:
                NetworkUtils.hideSoftInput(this, v);
                showFilterPopup();
                break;
            case R.id.lLayout_del:
                // Only clears the text; the reload happens in the TextWatcher when the box becomes
                // empty.
                searchEdit.setText("");
                break;
            case R.id.lLayout_loading_retry:
                //手动加载终端列表
                loadTerminals(false, false);
                break;
            //状态筛选
            case R.id.txt_filter_all:
                // Popup options map to the state codes handled by filterByState: 2 for all, 1 for
                // activated, 0 for not activated.
                filterByState(2);
                break;
            case R.id.txt_filter_acti:
                filterByState(1);
                break;
            case R.id.txt_filter_no_acti:
                filterByState(0);
                break;
        }
    }

    /**
     * 加载终端列表
     *
     * @param isRefresh  是否下拉刷新
     * @param isLoadMore 是否上拉加载更多
     */
    private void loadTerminals(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network the request is skipped and both the refresh and load-more indicators
        // are stopped. pageNum is left unchanged, so a load-more attempt here does not skip a
        // page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Any load that is not load-more restarts at page 1 and clears the no-more flag, so
        // load-more works again after an earlier end of list.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false); //恢复没有更多的原始状态
        }
        //请求参数
        Map<String, String> params = new HashMap<>();
        // Pages are fixed at 50 rows. The state and keyword parameters are added only when they
        // are non-empty.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        //状态筛选，为空表示全部
        if (!"".equals(stateFilter)) {
            params.put("state", stateFilter);
        }
        //终端号筛选
        if (!"".equals(keyword)) {
            params.put("terminalNo", keyword);
        }

        HttpUtils.get(this, "闪pos终端列表", ApiUrls.sposTerminalListUrl, params, new StringCallback() {
            // Only a plain load shows the loading view, because refresh and load-more have their
            // own indicators in the list.
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                //没有下拉刷新，上拉加载，显示加载窗口
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The indicators are reset before parsing, so they stop whatever the result is.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String result = response.body();
                LogUtils.debug("闪pos终端列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposTerListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data != null) {
                        // Rows come from the "list" field of the result's data object.
                        List<FposTerInfo> list = JsonUtils.fromJsonArray(data.optString("list"), FposTerInfo[].class);
                        if (!isLoadMore) {
                            // A first page with rows replaces the list and gets a new adapter. An
                            // empty first page hides the list view, which leaves the previous rows
                            // attached but not visible.
                            if (!ValidateUtils.isListEmpty(list)) {
                                terminalList = list; //替换数据列表
                                adapter = new TerminalAdapter(FposTerListActivity.this, terminalList);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            //加载更多
                            if (!ValidateUtils.isListEmpty(list)) {
                                //列表增加数据
                                terminalList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging by setting the no-more state, and
                                // pageNum keeps its increment.
                                recyclerView.setNoMore(true); //没有更多
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // A rejected load-more steps the page back, so the same page is asked for next
                    // time.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On failure the loading state is reset, a load-more steps its page back, and the
                // list keeps what it shows.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (isLoadMore) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * 状态筛选弹出窗口
     */
    private void showFilterPopup() {
        // The popup is built once and then reused; its option views call this activity's onClick.
        if (filterPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.view_pop_terminal_filter, null);
            final TextView txt_all = (TextView) view.findViewById(R.id.txt_filter_all);
            final TextView txt_acti = (TextView) view.findViewById(R.id.txt_filter_acti);
            final TextView txt_no_acti = (TextView) view.findViewById(R.id.txt_filter_no_acti);
            //添加监听
            txt_all.setOnClickListener(this);
            txt_acti.setOnClickListener(this);
            txt_no_acti.setOnClickListener(this);
            //创建弹出窗口
            filterPopup = DialogHelper.createPopupWindow(this, view, 0, 0, 0);
            // Any dismissal, including the one in filterByState, restores the down arrow and full
            // window opacity.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterImage.setBackgroundResource(R.drawable.fl_ar_down);
                    NetworkUtils.setWindowAlpha(FposTerListActivity.this, 1.0f);
                }
            });
        }
        // Each show flips the arrow up and dims the window to 0.9 until the popup is dismissed.
        filterImage.setBackgroundResource(R.drawable.fl_ar_up);
        NetworkUtils.setWindowAlpha(this, 0.9f);
        filterPopup.showAsDropDown(filterLayout);
    }

    /**
     * 根据状态筛选
     *
     * @param state 状态：0未激活，1已激活，其他为全部
     */
    private void filterByState(int state) {
        // The popup exists at this point, because only its own option views lead to this method.
        filterPopup.dismiss();
        if (state == 0) {
            filterText.setText("未激活");
            stateFilter = "0";
        } else if (state == 1) {
            filterText.setText("已激活");
            stateFilter = "1";
        } else {
            filterText.setText("全部");
            stateFilter = "";
        }
        // The keyword is kept. For example, choosing state 1 while a keyword is set sends both
        // state=1 and terminalNo, starting from page 1.
        loadTerminals(false, false);
    }

}
