/*
 * Shows a paged, searchable and filterable list of merchants fetched from the server, and opens a
 * detail screen for a tapped merchant. Every load goes through loadMerchants. It builds the
 * request from pageNumber and the four query fields (merchantName, auditStatus, merchantLevel,
 * inviteType), then either replaces the shown list or appends to it. Those fields change only on a
 * confirmed search, on clearing the search box, or on confirming the filter popup; refresh and
 * load-more reuse whatever they hold. The popup edits copies of the saved filter lists, and
 * applyFilters turns the confirmed choices into request codes and reloads from page one.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.NocardMerchant;
import com.jalsavan.commission.entity.NocardMerchantFliter;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.NocardMerchantFilterAdapter;
import com.jalsavan.commission.view.adapter.NocardMerchantAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description：小微通商户列表页面。
 */
public class NocardMerchantListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private XRecyclerViewGif recyclerView;
    /**
     * loadingLayout is the full-screen loading indicator, shown only for non-refresh,
     * non-load-more requests; retryLayout reloads page one when tapped.
     */
    private LinearLayout loadingLayout,retryLayout;
    private EditText searchEdit;
    private LinearLayout deleteLayout;
    private TextView rightText;

    private RelativeLayout topBarLayout;
    /**
     * coverImage is an overlay that fades in while the filter popup is open and is hidden by the
     * popup's dismiss listener.
     */
    private ImageView coverImage;
    private RecyclerView statusRecycler,levelRecycler,inviteRecycler;
    private PopupWindow filterPopup;

    /**
     * merchants backs merchantAdapter. A page-one load replaces it along with a new adapter,
     * load-more appends to it, and item clicks index into it.
     */
    private List<NocardMerchant> merchants;
    private NocardMerchantAdapter merchantAdapter;
    /**
     * Saved filter selections, set only when the popup's OK is pressed; while null,
     * showFilterPopup builds default lists with the first entry chosen.
     */
    private List<NocardMerchantFliter> statusFilters,levelFilters,inviteFilters;
    private NocardMerchantFilterAdapter statusAdapter,levelAdapter,inviteAdapter;

    /**
     * pageNumber is the one-based page of the latest request; it is reset to 1 for any load that
     * is not load-more.
     */
    private int pageNumber = 1;
    /**
     * The query fields below are left out of the request while blank, so an empty value means no
     * constraint on that field.
     */
    private String auditStatus = "";
    private String merchantLevel = "";
    private String inviteType = "";
    private String merchantName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_merchant_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("商户列表", true);

        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("筛选");

        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topBarLayout = (RelativeLayout) findViewById(R.id.rLayout_topbar);

        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        deleteLayout = (LinearLayout) findViewById(R.id.lLayout_del);
        coverImage = (ImageView) findViewById(R.id.img_cover);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        // Pull-to-refresh waits one second on a main-thread Handler before reloading page one,
        // while load-more requests the next page at once.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMerchants(true,false);
                    }
                }, 1000);
            }
            @Override
            public void onLoadMore() {
                //加载更多
                loadMerchants(false,true);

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
                //设置商户名称
                // merchantName changes only on a confirmed search or when the box is cleared, so a
                // later refresh, load-more or filter OK keeps the last confirmed query.
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box, by typing or through the delete button, clears the name
                    // query and reloads page one with the current filters still applied.
                    deleteLayout.setVisibility(View.GONE);
                    NetworkUtils.hideSoftInput(NocardMerchantListActivity.this,searchEdit);
                    merchantName = "";
                    loadMerchants(false,false);
                    searchEdit.clearFocus();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on an Enter key event; returning
                // true consumes the action so the editor does nothing further with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String searchKey = searchEdit.getText().toString().trim();
                    // Blank or whitespace-only input only shows a prompt to enter a merchant name;
                    // the previous merchantName and the list stay unchanged.
                    if (ValidateUtils.isBlank(searchKey)) {
                        ToastUtils.show(NocardMerchantListActivity.this, "请输入商户姓名");
                    } else {
                        NetworkUtils.hideSoftInput(NocardMerchantListActivity.this,searchEdit);
                        merchantName = searchKey;
                        loadMerchants(false, false);
                        searchEdit.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // First load: page one with empty queries, so the full-screen loading layout is shown.
        loadMerchants(false,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK button exists only inside the popup, so the filter adapters are already built
            // here; dismissing first also hides the cover through the dismiss listener.
            case R.id.txt_filter_ok:
                filterPopup.dismiss();
                applyFilters();
                break;
            case R.id.lLayout_loading_retry:
                loadMerchants(false,false);
                break;
            case R.id.txt_right:
                NetworkUtils.hideSoftInput(NocardMerchantListActivity.this,getCurrentFocus());
                showFilterPopup();
                break;
            case R.id.lLayout_del:
                // Setting empty text fires afterTextChanged, which clears merchantName and
                // performs the reload.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * isRefresh and isLoadMore pick the indicator and how the result is merged: load-more appends
     * the next page, and every other call reloads page one and replaces the list.
     */
    private void loadMerchants(boolean isRefresh, boolean isLoadMore) {
        // With no network, all indicators are stopped and pageNumber is left untouched, so a later
        // load-more still asks for the same next page.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }

        // The counter moves before the request and is stepped back on failure. Example: after
        // pages 1 and 2, load-more sends pageNum 3; if that fails, pageNumber returns to 2.
        if (isLoadMore) {
            pageNumber++;
        } else {
            pageNumber = 1;
            // A fresh page-one load clears any earlier no-more state so scrolling can load further
            // pages again.
            recyclerView.setNoMore(false);
        }
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(50));
        // Only non-blank values are sent, so choosing an "all" entry or clearing the search
        // removes that key from the request.
        if (!ValidateUtils.isBlank(merchantName)) {
            params.put("merchantName", merchantName);
        }
        if (!ValidateUtils.isBlank(auditStatus)) {
            params.put("auditStatus", auditStatus);
        }
        if (!ValidateUtils.isBlank(merchantLevel)) {
            params.put("merchantLv", merchantLevel);
        }
        if (!ValidateUtils.isBlank(inviteType)) {
            params.put("inviteType", inviteType);
        }

        //网络请求
        HttpUtils.post(this, "小微通商户列表", ApiUrls.noncardMerchantListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Pull-to-refresh and load-more show the recycler's own header and footer
                // indicators, so only full loads show the loading layout.
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                //隐藏加载条
                loadingLayout.setVisibility(View.GONE);
                // Both completion calls run whatever kind of load this was, so neither indicator
                // is left spinning.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                //判断服务器返回结果
                String resultStr = response.body();
                LogUtils.debug("小微通商户列表返回结果：" + resultStr);
                // A non-OK result leaves the shown list as it is; for load-more, the else branch
                // below steps pageNumber back so the same page is requested again.
                ResultInfo resultInfo = HttpUtils.parseResult(NocardMerchantListActivity.this, resultStr, false);
                if (resultInfo.isOK()) {
                    JSONObject object = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (object != null) {
                        // Merchants are read from the "list" array inside the result's data
                        // object; if the data cannot be parsed as an object, nothing on screen
                        // changes.
                        List<NocardMerchant> nextList = JsonUtils.fromJsonArray(object.optString("list"), NocardMerchant[].class);

                        // A page-one load swaps in a new list and adapter, while an empty first
                        // page hides the list view entirely rather than showing an empty adapter.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(nextList)) {
                                merchants = nextList;
                                merchantAdapter = new NocardMerchantAdapter(NocardMerchantListActivity.this,merchants);
                                recyclerView.setAdapter(merchantAdapter);
                                recyclerView.setVisibility(View.VISIBLE);

                                merchantAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The click position is reduced by one before indexing
                                        // merchants, so position 1 opens the first merchant.
                                        NocardMerchant nocardMerchant = merchants.get(position - 1);
                                        Intent intent = new Intent(NocardMerchantListActivity.this, NocardMerchantDetailActivity.class);
                                        intent.putExtra("code", nocardMerchant.getCode());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!ValidateUtils.isListEmpty(nextList)) {
                                merchants.addAll(nextList);
                                merchantAdapter.notifyDataSetChanged();
                            } else {
                                // An empty load-more page marks the end of the list; the flag is
                                // cleared again by the next page-one load.
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // Example: a non-OK reply to pageNum 4 returns pageNumber to 3, so the next
                    // scroll asks for page 4 again.
                    pageNumber--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (isLoadMore) {
                    pageNumber--;
                }
            }
        });
    }

    /**
     * 显示筛选
     */
    private void showFilterPopup() {
        // The popup and its three recyclers are built once and reused, while the adapters are
        // rebuilt on every opening below.
        if(filterPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.view_pop_nocard_merchant_list_filter, null);
            TextView okText = (TextView) popupView.findViewById(R.id.txt_filter_ok);
            okText.setOnClickListener(this);

            statusRecycler = (RecyclerView) popupView.findViewById(R.id.recyclerview_filter_status);
            // Each filter group is laid out as a four-column grid.
            statusRecycler.setLayoutManager(new GridLayoutManager(this,4));
            levelRecycler = (RecyclerView) popupView.findViewById(R.id.recyclerview_filter_level);
            levelRecycler.setLayoutManager(new GridLayoutManager(this,4));
            inviteRecycler = (RecyclerView) popupView.findViewById(R.id.recyclerview_filter_invite);
            inviteRecycler.setLayoutManager(new GridLayoutManager(this,4));

            filterPopup = DialogHelper.createPopupWindow(this, popupView, 0, NetworkUtils.getDisplayMetrics(this).widthPixels, 0);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    coverImage.setVisibility(View.GONE);
                }
            });
        }

        // The cover fades from transparent to opaque over 150 ms while the popup drops down below
        // the top bar.
        coverImage.setVisibility(View.VISIBLE);
        android.animation.ObjectAnimator.ofFloat(coverImage, "alpha", new float[]{0.0F, 1.0F}).setDuration(150L).start();
        filterPopup.showAsDropDown(topBarLayout);

        // The popup edits copies of the saved entries, so taps that are dismissed without OK do
        // not change the saved selection or the query fields. With nothing saved yet, the defaults
        // are used with the first, "all" entry chosen.
        List<NocardMerchantFliter> tempStatus = new ArrayList<>();
        if (!ValidateUtils.isListEmpty(statusFilters)) {
            for (NocardMerchantFliter flit: statusFilters) {
                NocardMerchantFliter flit2 = new NocardMerchantFliter(flit.isChoose(),flit.getName());
                tempStatus.add(flit2);
            }
        } else {
            tempStatus.add(new NocardMerchantFliter(true,"全部状态"));
            tempStatus.add(new NocardMerchantFliter(false,"未提交"));
            tempStatus.add(new NocardMerchantFliter(false,"审核中"));
            tempStatus.add(new NocardMerchantFliter(false,"未通过"));
            tempStatus.add(new NocardMerchantFliter(false,"审核通过"));
        }
        statusAdapter = new NocardMerchantFilterAdapter(this,tempStatus);
        statusRecycler.setAdapter(statusAdapter);
        statusAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                statusAdapter.selectFilter(position);
            }
        });

        // Merchant-level group, built the same way as the status group.
        List<NocardMerchantFliter> tempLevel = new ArrayList<>();
        if (!ValidateUtils.isListEmpty(levelFilters)) {
            for (NocardMerchantFliter flit: levelFilters) {
                NocardMerchantFliter flit2 = new NocardMerchantFliter(flit.isChoose(),flit.getName());
                tempLevel.add(flit2);
            }
        } else {
            tempLevel.add(new NocardMerchantFliter(true,"全部商户"));
            tempLevel.add(new NocardMerchantFliter(false,"普通商户"));
            tempLevel.add(new NocardMerchantFliter(false,"铂金商户"));
            tempLevel.add(new NocardMerchantFliter(false,"钻石商户"));
        }
        levelAdapter = new NocardMerchantFilterAdapter(this,tempLevel);
        levelRecycler.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                levelAdapter.selectFilter(position);
            }
        });

        // Invite-type group, built the same way as the status group.
        List<NocardMerchantFliter> tempInvite = new ArrayList<>();
        if (!ValidateUtils.isListEmpty(inviteFilters)) {
            for (NocardMerchantFliter flit: inviteFilters) {
                NocardMerchantFliter flit2 = new NocardMerchantFliter(flit.isChoose(),flit.getName());
                tempInvite.add(flit2);
            }
        } else {
            tempInvite.add(new NocardMerchantFliter(true,"全部邀请"));
            tempInvite.add(new NocardMerchantFliter(false,"个人专属"));
            tempInvite.add(new NocardMerchantFliter(false,"团队邀请"));
        }
        inviteAdapter = new NocardMerchantFilterAdapter(this,tempInvite);
        inviteRecycler.setAdapter(inviteAdapter);
        inviteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                inviteAdapter.selectFilter(position);
            }
        });
    }

    /**
     * 应用筛选
     */
    private void applyFilters() {
        // The adapters' lists become the saved selection that the popup reopens with. Each chosen
        // entry's label is matched exactly against the known names and mapped to the code sent to
        // the server. If several entries are chosen, the last one in list order wins. If none is
        // chosen or a label is unknown, the field keeps the empty reset value, or the code from an
        // earlier matched entry. The list is then reloaded from page one.
        statusFilters = statusAdapter.getFilters();
        auditStatus = "";
        for (NocardMerchantFliter flit: statusFilters) {
            if (flit.isChoose()) {
                String filterName = flit.getName();
                if ("全部状态".equals(filterName)) {
                    auditStatus = "";
                } else if ("未提交".equals(filterName)) {
                    auditStatus = "01";
                } else if ("审核中".equals(filterName)) {
                    auditStatus = "02";
                } else if ("未通过".equals(filterName)) {
                    auditStatus = "03";
                } else if ("审核通过".equals(filterName)) {
                    auditStatus = "00";
                }
            }
        }

        // Level labels map to the merchantLv request value with the same last-chosen-wins rule.
        levelFilters = levelAdapter.getFilters();
        merchantLevel = "";
        for (NocardMerchantFliter flit: levelFilters) {
            if (flit.isChoose()) {
                String filterName = flit.getName();
                if ("全部商户".equals(filterName)) {
                    merchantLevel = "";
                } else if ("普通商户".equals(filterName)) {
                    merchantLevel = "1";
                } else if ("铂金商户".equals(filterName)) {
                    merchantLevel = "4";
                } else if ("钻石商户".equals(filterName)) {
                    merchantLevel = "5";
                }
            }
        }

        // Invite labels map to the inviteType request value the same way; an "all" choice leaves
        // it empty and so leaves it out of the request.
        inviteFilters = inviteAdapter.getFilters();
        inviteType = "";
        for (NocardMerchantFliter flit: inviteFilters) {
            if (flit.isChoose()) {
                String filterName = flit.getName();
                if ("全部邀请".equals(filterName)) {
                    inviteType = "";
                } else if ("个人专属".equals(filterName)) {
                    inviteType = "0";
                } else if ("团队邀请".equals(filterName)) {
                    inviteType = "1";
                }
            }
        }

        //刷新列表
        loadMerchants(false, false);
    }
}
