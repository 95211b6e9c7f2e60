/*
 * Shows a paged list of invites from the invite-list endpoint, with an optional filter on invite
 * type picked from a drop-down popup. Every load goes through loadInviteList, which shares pageNum
 * and inviteType as state. A first load, a retry, a pull-to-refresh or a filter change starts
 * again at page 1 and replaces the adapter, while load-more moves on one page and appends. The
 * popup's options use this activity as their click listener, so onClick handles both the screen's
 * buttons and the filter choices. Tapping an invite whose fictitious flag is 1 and whose
 * inviteType is 0 offers to dial its phone number.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalInvite;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.TerminalInviteAdapter;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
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
 * 代理商邀请列表页
 */
public class TerminalInviteListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout, filterLayout, loadingLayout, loadingRetryLayout;
    private XRecyclerViewGif recyclerView;
    private TerminalInviteAdapter inviteAdapter;
    private TextView filterText;
    private ImageView filterImage;
    private List<TerminalInvite> inviteList;
    private PopupWindow filterPopup;
    /**
     * One-based page of the last request. It moves forward before a load-more request and back
     * when that request fails, so a retried load-more asks for the same page again. Example: page
     * 2 is shown, load-more sets 3, the request errors, and it returns to 2.
     */
    private int pageNum = 1;
    /**
     * Empty leaves the type parameter out of the request; selectFilter sets it to "0", "1" or "".
     */
    private String inviteType = "";// 邀请类型（0-个人专属，1-团队邀请，不传则查询全部）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        filterLayout = (LinearLayout) findViewById(R.id.lLayout_filter);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        loadingRetryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        filterText = (TextView) findViewById(R.id.txt_filter);
        filterImage = (ImageView) findViewById(R.id.img_filter);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        // Rows stack vertically; an adapter is attached only once a first page with data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        loadingRetryLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second later on a Handler made on the main thread, so
                // the pull indicator stays up at least that long before the request starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInviteList(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more runs at once with loadMore set, which advances pageNum and appends the
                // result.
                loadInviteList(false, true);
            }
        });
    }

    /**
     * The first load passes both flags as false, so it starts at page 1 and shows the full-screen
     * loading layout.
     */
    @Override
    protected void initListener() {
        // 加载数据
        loadInviteList(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_filter:
                showFilterPopup();
                break;
            case R.id.lLayout_loading_retry:
                // 重试加载
                loadInviteList(false, false);
                break;
            // The popup options map to selectFilter codes: txt_filter_all gives 2, txt_filter_acti
            // gives 0 and txt_filter_no_acti gives 1, which become type "0" and "1" in
            // selectFilter.
            case R.id.txt_filter_all:
                selectFilter(2);
                break;
            case R.id.txt_filter_acti:
                selectFilter(0);
                break;
            case R.id.txt_filter_no_acti:
                selectFilter(1);
                break;
        }
    }

    // 获取邀请列表
    private void loadInviteList(final boolean isRefresh, final boolean loadMore) {
        // Without a network no request is sent; both recycler indicators are ended, and pageNum is
        // left untouched, so there is nothing to roll back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            if (loadMore) {
                pageNum++;
            } else {
                // Any load that is not load-more starts over at page 1 and clears the no-more
                // flag, so a list that had reached its end can page again after a refresh or a
                // filter change.
                pageNum = 1;
                recyclerView.setNoMore(false);
            }
            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            // A page holds up to 50 rows; type is sent only when a filter other than all is
            // chosen.
            params.put("pageSize", String.valueOf(50));
            if (!"".equals(inviteType))
                params.put("type", inviteType);
            HttpUtils.post(this, "邀请列表", ApiUrls.agentInviteListUrl, params, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Only the first load, a retry and a filter load show the full-screen loading
                    // layout. Pull-to-refresh and load-more use the recycler's own indicators,
                    // which the callbacks end.
                    if (!loadMore && !isRefresh)
                        loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Every indicator is cleared before the body is parsed, so the screen leaves
                    // its loading state whatever the result.
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    String result = response.body();
                    LogUtils.info("邀请列表返回结果：" + result);
                    final ResultInfo resultInfo = HttpUtils.parseResult(TerminalInviteListActivity.this, result, false);
                    if (resultInfo.isOK()) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                        if (jsonObject != null) {
                            List<TerminalInvite> tempList = JsonUtils.fromJsonArray(jsonObject.optString("list"), TerminalInvite[].class);
                            // A page-1 result replaces the list and builds a new adapter. An empty
                            // page-1 result hides the recycler instead of showing an empty list.
                            if (!loadMore) {
                                if (!ValidateUtils.isListEmpty(tempList)) {
                                    inviteList = tempList;
                                    inviteAdapter = new TerminalInviteAdapter(TerminalInviteListActivity.this, inviteList);
                                    recyclerView.setAdapter(inviteAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    inviteAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The reported position is one past the index in
                                            // inviteList, hence the minus one. The field is read
                                            // at click time, so rows appended by load-more are
                                            // included.
                                            final TerminalInvite invite = inviteList.get(position - 1);
                                            // Only rows with fictitious 1 and inviteType 0 react
                                            // to a tap; tapping any other row does nothing.
                                            if (invite.getFictitious() == 1 && invite.getInviteType() == 0) {
                                                final String phone = invite.getPhone();
                                                // 个人邀请虚拟商户弹出拨打电话提示框
                                                new AlertDialogBuilder(TerminalInviteListActivity.this).setMessage("是否拨打电话\n\n" + phone, true).setPositiveButton("是", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // 拨打电话
                                                        WebPageLauncher.dial(TerminalInviteListActivity.this, phone);
                                                    }
                                                }).setNegativeButton("否", null).show();
                                            }
                                        }
                                    });
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On load-more, a non-empty page is appended to inviteList (the
                                // list given to the current adapter) and the adapter is notified.
                                // An empty page marks the end, so no further load-more fires.
                                if (!ValidateUtils.isListEmpty(tempList)) {
                                    inviteList.addAll(tempList);
                                    inviteAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    } else if (loadMore) {
                        // A failed result on load-more steps pageNum back, so the same page is
                        // requested next time; a failed first load stays on page 1.
                        pageNum--;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Request errors undo the load-more page step in the same way, then clear the
                    // indicators.
                    if (loadMore)
                        pageNum--;
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

    // 显示筛选状态弹框
    private void showFilterPopup() {
        // The popup and its listeners are built once and reused. Each showing flips the arrow and
        // dims the window, and the dismiss listener restores both.
        if (filterPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.view_pop_invite_list_filter, null);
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
                    NetworkUtils.setWindowAlpha(TerminalInviteListActivity.this, 1);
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
        // Dismissing runs the dismiss listener, which restores the arrow and the window alpha,
        // before the new filter reloads from page 1.
        filterPopup.dismiss();
        // Example: the txt_filter_acti option passes 0, so the label reads 个人专属 and the next
        // request sends type=0. A value of 2, or any other value, clears the filter.
        if (which == 0) {
            filterText.setText("个人专属");
            inviteType = "0";
        } else if (which == 1) {
            filterText.setText("团队邀请");
            inviteType = "1";
        } else {
            filterText.setText("全部");
            inviteType = "";
        }
        loadInviteList(false, false);
    }
}
