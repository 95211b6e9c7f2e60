/*
 * Lists trades for a time range in pages of 50, with header totals for the same filters. Every
 * load path calls loadTradeList and then loadTradeTotal, and both build their request from the
 * shared startTime, endTime and merchantName fields. The range starts as the current month, or as
 * today when the intent's isToday flag is set. The filter button opens NocardTimeActivity with
 * request code 301, and its result rewrites the range through setMonthRange or setDateRange.
 * Confirming a merchant name with the keyboard sets the search, emptying the box clears it, and
 * both reload from page 1; tapping a row opens NocardTradeDetailActivity with that row's id.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalsavan.commission.entity.NocardTrade;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.NocardTradeAdapter2;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易明细列表
 */
public class NocardTradeListActivity extends BaseAppCompatActivity implements View
        .OnClickListener {

    private XRecyclerViewGif recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    /**
     * Title-bar text that serves as the filter button, handled in onClick. It is hidden in today
     * mode because the range is fixed there.
     */
    private TextView rightText;
    /**
     * Hidden in today mode. Otherwise it shows the chosen month, day or day span, or the
     * current-month label after the filter is cleared.
     */
    private TextView colTimeText;   // 列表栏时间文本

    private TextView colMoneyText;  // 列表栏交易金额文本
    private TextView colProfitText; // 列表栏分润金额文本
    private TextView countText; // 交易笔数文本
    private EditText searchEdit;
    /**
     * Clear button for the search box, visible only while the box has text.
     */
    private LinearLayout clearLayout;

    /**
     * Rebuilt on every page-1 load that returns rows. Load-more appends to tradeList and notifies
     * this same instance.
     */
    private NocardTradeAdapter2 adapter;
    /**
     * Backs the adapter and the row-click lookup. It is replaced on page-1 loads and grown with
     * addAll on later pages.
     */
    private List<NocardTrade> tradeList;
    /**
     * One-based page index. Load-more increments it before the request, and both failure paths
     * decrement it again. So after page 2, a failed load-more goes from 2 to 3 and back to 2, and
     * the next scroll asks for page 3 again.
     */
    private int pageNum = 1;

    /**
     * Range bounds as produced by DateUtils.format, written only by setMonthRange and
     * setDateRange. Both requests send them only when neither is blank.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Set by the search key and cleared when the box is emptied. A pull or load-more sends the last
     * confirmed name.
     */
    private String merchantName = "";   // 商户姓名，用于搜索

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_trade_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易明细", true);
        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("筛选");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        colTimeText = (TextView) findViewById(R.id.txt_col_time);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        colMoneyText = (TextView) findViewById(R.id.txt_col_money);
        colProfitText = (TextView) findViewById(R.id.txt_col_profit);
        countText = (TextView) findViewById(R.id.txt_col_count);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearLayout = (LinearLayout) findViewById(R.id.lLayout_del);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        // Refresh reloads page 1 after a one-second delay, and load-more asks for the next page.
        // Both also request the totals again so the header matches the current filters.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // 延迟1秒后刷新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passing isRefresh true keeps the full-screen loading view hidden during
                        // a pull.
                        loadTradeList(true, false);
                        loadTradeTotal();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTradeList(false, true);
                loadTradeTotal();
            }
        });

        // 搜索框内容变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs when the clear button sets empty text, so pressing clear and
                // deleting the last character both cancel the search the same way.
                if (s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);

                    // 搜索框清空即取消搜索，隐藏软键盘并重新加载
                    NetworkUtils.hideSoftInput(NocardTradeListActivity.this, searchEdit);
                    // Dropping the name narrows the next list and totals requests back to the time
                    // range alone.
                    merchantName = "";
                    loadTradeList(false, false);
                    loadTradeTotal();
                    searchEdit.clearFocus();
                }
            }
        });

        // 输入法搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so it is tested before its key code is
                // read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends a down and an up event; only the down one searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    String merName = searchEdit.getText().toString().trim();
                    // A blank query is rejected with a toast and leaves merchantName and the list
                    // unchanged. The action is still consumed by returning true.
                    if (ValidateUtils.isBlank(merName)) {
                        ToastUtils.show(NocardTradeListActivity.this, "请输入商户姓名");
                    } else {
                        // 隐藏软键盘
                        NetworkUtils.hideSoftInput(NocardTradeListActivity.this, searchEdit);
                        // The stored text is trimmed, so surrounding spaces are never sent. The
                        // reload fetches page 1 from the server rather than filtering rows already
                        // shown.
                        merchantName = merName;
                        loadTradeList(false, false);
                        loadTradeTotal();
                        searchEdit.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initOther() {
        // isToday defaults to false, so an intent without the extra shows the current month.
        boolean isToday = getIntent().getBooleanExtra("isToday", false);
        if (isToday) {
            // Today mode fixes the range, so the filter entry and the time column are hidden.
            rightText.setVisibility(View.GONE);
            colTimeText.setVisibility(View.GONE);

            // 开始和结束均为当天
            Date now = new Date();
            // Passing the same date twice makes setDateRange cover that single day from 00:00:00
            // to 23:59:59.
            setDateRange(now, now);
        } else {
            // 默认本月
            setMonthRange(new Date());
        }
    }

    @Override
    protected void initListener() {
        // First load: page 1 with the full-screen loading view, then the totals for the same
        // filters.
        loadTradeList(false, false);
        loadTradeTotal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right: // 筛选
                Intent intent = new Intent(this, NocardTimeActivity.class);
                // 301 is the request code that onActivityResult checks before reading the picked
                // range.
                startActivityForResult(intent, 301);
                break;
            case R.id.lLayout_loading_retry: // 重试
                loadTradeList(false, false);
                loadTradeTotal();
                break;
            case R.id.lLayout_del: // 清空搜索框
                // Setting empty text triggers the TextWatcher, which clears merchantName and
                // reloads.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301: // 重新选择交易时间
                // A cancelled picker leaves the range, the label and the list as they were.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String startTimeStr = bundle.getString("startTime", "");
                    String endTimeStr = bundle.getString("endTime", "");

                    LogUtils.debug("选择返回的startTime:" + startTimeStr);
                    LogUtils.debug("选择返回的endTime:" + endTimeStr);

                    // If either string is empty, including a key missing from the bundle (read as
                    // "" through the default), the filter counts as cleared and falls back to the
                    // current month.
                    if (!"".equals(startTimeStr) && !"".equals(endTimeStr)) {
                        // The strings are expected as yyyy-MM or yyyy-MM-dd, matching the parsers
                        // below. A month pick gives the same 7-character string for both ends. A
                        // single-day pick is 10 characters, so it fails the length test and takes
                        // the date branch.
                        if (startTimeStr.equals(endTimeStr) && startTimeStr.length() <= 7) { // 按月份选择

                            LogUtils.debug("按月选择");

                            // 时间框显示选择的月份
                            colTimeText.setText(startTimeStr);

                            // 设置时间范围
                            setMonthRange(DateUtils.parse(new SimpleDateFormat("yyyy-MM", Locale
                                    .CHINA), startTimeStr));
                        } else { // 按日期区间选择

                            if (startTimeStr.equals(endTimeStr)) {

                                LogUtils.debug("按日选择，开始日期和结束日期一样");

                                colTimeText.setText(startTimeStr);
                            } else {

                                LogUtils.debug("按日选择，开始日期和结束日期不同");

                                colTimeText.setText(startTimeStr + " 至 " + endTimeStr);
                            }

                            // 设置时间范围
                            setDateRange(DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale
                                    .CHINA), startTimeStr), DateUtils.parse(new SimpleDateFormat
                                    ("yyyy-MM-dd", Locale.CHINA), endTimeStr));
                        }
                    } else {

                        LogUtils.debug("清空按月选择或者清空按日选择");

                        // 时间框显示"本月"
                        colTimeText.setText("本月");
                        // Clearing restores the same current-month range that initOther sets
                        // outside today mode.
                        setMonthRange(new Date());
                    }

                    // Any accepted result reloads page 1 and the totals with the new range,
                    // keeping the current merchant filter.
                    loadTradeList(false, false);
                    loadTradeTotal();
                }
                break;
        }
    }

    /**
     * 加载交易列表
     *
     * @param isRefresh 是否刷新
     * @param isAdd     是否累加数据
     */
    private void loadTradeList(final boolean isRefresh, final boolean isAdd) {
        // Without a network no request is made and pageNum is left alone. The loading view and
        // both pull indicators are still stopped so none keeps spinning.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        } else {
            // Any load that does not append restarts at page 1 and re-enables load-more, which an
            // earlier empty page may have turned off.
            if (isAdd) {
                pageNum++;
            } else {
                pageNum = 1;
                recyclerView.setNoMore(false); // 设置没有更多数据重置为初始值
            }

            Map<String, String> params = new HashMap<>();
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(50));
            // The range is sent only as a pair; if either end is blank, the server receives
            // neither.
            if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
                params.put("startTime", startTime);
                params.put("endTime", endTime);
            }

            if (!ValidateUtils.isBlank(merchantName)) {
                params.put("merchantName", merchantName);
            }

            HttpUtils.post(this, "小微通交易明细列表",
                    ApiUrls.noncardTradeDetailListUrl, params, new
                    StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // Only the initial, retry, search and filter loads pass false for both
                            // flags, so only they show the full-screen loading view.
                            if (!isAdd && !isRefresh) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Every response, good or rejected, first stops all three progress
                            // indicators.
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();

                            String resultStr = response.body();
                            LogUtils.info("小微通交易明细列表返回结果：" + resultStr);
                            ResultInfo resultInfo = HttpUtils.parseResult(NocardTradeListActivity
                                    .this, resultStr, false);
                            // A rejected append undoes the page increment, so the same page is
                            // requested next time.
                            if (isAdd && !resultInfo.isOK()) {
                                pageNum--;
                            }
                            if (resultInfo.isOK()) {
                                JSONObject data = JsonUtils.parseJsonObject(resultInfo
                                        .getData());
                                if (data != null) {
                                    // The page's rows sit under the "list" key of the data object.
                                    List<NocardTrade> tradeList = JsonUtils
                                            .fromJsonArray(data.optString("list"),
                                                    NocardTrade[].class);

                                    // A page-1 load replaces the list and the adapter wholesale.
                                    // An empty page 1 hides the list instead of showing zero rows.
                                    if (!isAdd) {
                                        if (!ValidateUtils.isListEmpty(tradeList)) {
                                            NocardTradeListActivity.this.tradeList =
                                                    tradeList;
                                            adapter = new NocardTradeAdapter2(
                                                    NocardTradeListActivity
                                                            .this,
                                                    NocardTradeListActivity
                                                            .this.tradeList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setVisibility(View.VISIBLE);

                                            // The click listener goes on each new adapter, since a
                                            // fresh adapter is created for every page-1 result.
                                            adapter.setOnItemClickListener(new OnItemClickListener
                                                    () {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    Intent intent = new Intent(
                                                            NocardTradeListActivity
                                                                    .this, NocardTradeDetailActivity
                                                            .class);
                                                    // Click positions run one above the list index here,
                                                    // so position 1 opens the trade at tradeList.get(0).
                                                    intent.putExtra("id",
                                                            NocardTradeListActivity
                                                            .this.tradeList.get(position - 1)
                                                                    .getId());
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An append with rows grows the shared list in place and
                                        // redraws. An empty page marks the end, so load-more
                                        // stops.
                                        if (!ValidateUtils.isListEmpty(tradeList)) {
                                            NocardTradeListActivity.this.tradeList.addAll
                                                    (tradeList);
                                            adapter.notifyDataSetChanged();
                                        } else { // 没有更多数据
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Transport errors undo an append's page increment in the same way as
                            // a rejected result.
                            if (isAdd) {
                                pageNum--;
                            }
                            loadingLayout.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        }
                    });
        }
    }

    /**
     * 加载交易明细总计
     */
    private void loadTradeTotal() {
        // Totals use the same range and merchant filters as the list but no paging parameters, so
        // they are asked for the whole filtered set rather than one page.
        Map<String, String> params = new HashMap<>();
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }

        if (!ValidateUtils.isBlank(merchantName)) {
            params.put("merchantName", merchantName);
        }

        HttpUtils.post(this, "小微通交易金额",
                ApiUrls.noncardTradeDetailTotalUrl, params, new
                StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultStr = response.body();
                        LogUtils.info("小微通交易金额返回结果：" + resultStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(NocardTradeListActivity.this,
                                resultStr, false);
                        if (resultInfo.isOK()) {
                            JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (data != null) {
                                // Missing keys read as zero, so an incomplete response shows zero
                                // totals instead of failing.
                                double tradeAmount = data.optDouble("tradeAmount", 0);
                                double commissionMoney = data.optDouble("commissionMoney", 0);
                                int count = data.optInt("count", 0);

                                // The trade total is shown as its absolute value, so -120.5 is
                                // formatted as 120.5 with 2 as the precision. The commission total
                                // keeps its sign.
                                colMoneyText.setText("¥" + NumberUtils.format(Math.abs
                                        (tradeAmount), 2));
                                colProfitText.setText("¥" + NumberUtils.format(commissionMoney, 2));
                                countText.setText(String.valueOf(count));
                            }
                        }
                    }
                });
    }

    /**
     * 设置时间范围（一个月）
     */
    private void setMonthRange(Date curDate) {
        // The start is day 1 of curDate's month at 00:00:00, and the end is that month's last day
        // at 23:59:59.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(curDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTimeStr = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:" + startTimeStr);

        calendar.setTime(curDate);
        // Calendar.MONTH is zero-based, so adding 1 hands getDaysOfMonth a month from 1 to 12;
        // February is index 1 and is passed as 2.
        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDaysOfMonth(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTimeStr = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:" + endTimeStr);
        calendar.setTime(new Date());

        // The fields are written only at the end, so startTime and endTime always change together.
        startTime = startTimeStr;
        endTime = endTimeStr;
    }

    /**
     * 设置时间范围
     */
    private void setDateRange(Date startTime, Date endTime) {
        // Only the time of day is changed on each end; the days come unchanged from the two
        // arguments.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTimeStr = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:" + startTimeStr);

        calendar.setTime(endTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTimeStr = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:" + endTimeStr);
        calendar.setTime(new Date());

        // The parameters shadow the fields, which is why the fields are written through this.
        this.startTime = startTimeStr;
        this.endTime = endTimeStr;
    }

}
