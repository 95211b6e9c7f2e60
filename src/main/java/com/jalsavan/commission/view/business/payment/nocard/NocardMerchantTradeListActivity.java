/*
 * Lists one merchant's no-card trades for a chosen period, together with that period's totals. The
 * merchant code comes from the launching intent's paramMerCode extra, and the period starts as the
 * current month. The time screen opened with request code 301 can return a different month or day
 * range. The first load, retry, pull-to-refresh, load-more and a returned filter all call
 * loadTrades and then loadTotal, and both read the shared startTime, endTime and merchantCode
 * fields. loadTrades pages through the list 50 rows at a time, and pageNum holds the last page
 * requested.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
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
import com.jalsavan.commission.view.adapter.NocardTradeAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTimeActivity;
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
 * 小微通商户交易列表
 */
public class NocardMerchantTradeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * One-based page number of the last list request. Load-more raises it before sending, and the
     * failure paths lower it again so the next attempt asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Period bounds as formatted by DateUtils.format, filled by setDefaultDateRange or
     * setDateRange. Both requests send them only when neither bound is blank.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Merchant whose trades are listed; it is sent with every list request and every total
     * request.
     */
    private String merchantCode = "";

    /**
     * Rows backing the adapter. A first load or refresh replaces them, and load-more appends to
     * them.
     */
    private List<NocardTrade> trades;
    private XRecyclerViewGif recyclerView;
    private NocardTradeAdapter adapter;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private TextView filterText;
    private TextView timeText;
    private TextView moneyText;
    private TextView profitText;
    private TextView countText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_merchant_trade_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易量", true);
        filterText = (TextView) findViewById(R.id.txt_right);
        filterText.setText("筛选");
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        timeText = (TextView) findViewById(R.id.txt_col_time);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        moneyText = (TextView) findViewById(R.id.txt_col_money);
        profitText = (TextView) findViewById(R.id.txt_col_profit);
        countText = (TextView) findViewById(R.id.txt_col_count);
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        filterText.setOnClickListener(this);
        // Pull-to-refresh reloads page one after a one-second delay, while load-more asks for the
        // next page at once; both also reload the totals.
        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                //延时1秒后刷新
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTrades(true, false);
                        loadTotal();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadTrades(false, true);
                loadTotal();
            }
        });
    }

    @Override
    protected void initOther() {
        // This has to be in place before the first load in initListener, since both requests read
        // merchantCode and the default current-month range set here.
        merchantCode = getIntent().getStringExtra("paramMerCode");
        Date now = new Date();
        setDefaultDateRange(now);
    }

    @Override
    protected void initListener() {
        // First load is neither a refresh nor a load-more, so page one is requested and the
        // full-screen loading view is shown.
        loadTrades(false, false);
        loadTotal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // Opens the time picker; its answer comes back in onActivityResult under the same
                // request code 301.
                startActivityForResult(new Intent(this, NocardTimeActivity.class), 301);
                break;
            case R.id.lLayout_loading_retry:
                // Retry repeats a first load from page one.
                loadTrades(false, false);
                loadTotal();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String startTime = bundle.getString("startTime", "");
                    String endTime = bundle.getString("endTime", "");
                    LogUtils.info("选择返回的startTime:" + startTime);
                    LogUtils.info("选择返回的endTime:" + endTime);
                    // An empty bound means the filter was cleared, so the label and the range fall
                    // back to the current month.
                    if ("".equals(startTime) || "".equals(endTime)) {
                        LogUtils.info("清空按月选择或者清空按日选择");
                        timeText.setText("本月");
                        Date now = new Date();
                        setDefaultDateRange(now);
                    } else {
                        // Equal bounds of at most seven characters, matching the yyyy-MM pattern
                        // parsed below, mean a whole month was picked. setDefaultDateRange then
                        // widens the parsed date to that month's first and last day.
                        if (startTime.equals(endTime) && startTime.length() <= 7) {
                            LogUtils.info("按月选择");
                            timeText.setText(startTime);
                            Date dateMonth = DateUtils.parse(new SimpleDateFormat("yyyy-MM", Locale.CHINA), startTime);
                            setDefaultDateRange(dateMonth);
                        } else {
                            // Otherwise the bounds are yyyy-MM-dd days. A single day shows one
                            // label, and two different days are shown joined by 至. setDateRange
                            // then spans from the start of the first day to the end of the last.
                            if (startTime.equals(endTime)) {
                                LogUtils.info("按日选择，开始日期和结束日期一样");
                                timeText.setText(startTime);
                            } else {
                                LogUtils.info("按日选择，开始日期和结束日期不同");
                                timeText.setText(startTime + " 至 " + endTime);
                            }
                            Date dateStart = DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), startTime);
                            Date dateEnd = DateUtils.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), endTime);
                            setDateRange(dateStart, dateEnd);
                        }
                    }
                    // Any accepted result reloads from page one with the new range.
                    loadTrades(false, false);
                    loadTotal();
                }
                break;
        }
    }

    private void loadTrades(final boolean isRefresh, final boolean isLoadMore) {
        // Without a network nothing is sent, so the refresh and load-more indicators are both
        // stopped here; otherwise they would keep spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Load-more moves to the next page. Any other load restarts at page one and re-enables
        // load-more after an earlier end-of-list.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        //请求参数
        Map<String, String> params = new HashMap<>();
        //页码
        params.put("pageNum", String.valueOf(pageNum));
        //页面数据量
        params.put("pageSize", String.valueOf(50));
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            //开始时间
            params.put("startTime", startTime);
            //结束时间
            params.put("endTime", endTime);
        }
        //商户编号
        params.put("merchantCode", merchantCode);
        HttpUtils.get(this, "小微通商户交易列表",
                ApiUrls.noncardMerchantTradeListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                //首次加载时显示加载动画
                if (!isLoadMore && !isRefresh) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Every answer ends all three loading states before the body is examined.
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                String body = response.body();
                LogUtils.debug("小微通商户交易列表返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardMerchantTradeListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data != null) {
                        List<NocardTrade> tempList = JsonUtils.fromJsonArray(data.optString("list"), NocardTrade[].class);
                        // A first load or refresh replaces the list and builds a fresh adapter,
                        // and an empty page hides the list entirely.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                trades = tempList;
                                adapter = new NocardTradeAdapter(NocardMerchantTradeListActivity.this, trades);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // On load-more a non-empty page is appended in place, and an empty
                            // page marks the end of the data so load-more stops. For example,
                            // after page 2 returns rows, the next pull asks for page 3.
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                trades.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore) {
                    // A rejected load-more gives the page number back, so the next pull asks for
                    // the same page again.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A failed load-more likewise rolls pageNum back by one.
                if (isLoadMore) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * Fetches the period totals for the same merchant and range. It has no start or error handler,
     * so after a failure the previous totals stay on screen.
     */
    private void loadTotal() {
        //请求参数
        Map<String, String> params = new HashMap<>();
        if (!ValidateUtils.isBlank(startTime) && !ValidateUtils.isBlank(endTime)) {
            //开始时间
            params.put("startTime", startTime);
            //结束时间
            params.put("endTime", endTime);
        }
        //商户编号
        params.put("merchantCode", merchantCode);
        HttpUtils.get(this, "小微通商户交易金额",
                ApiUrls.noncardMerchantTradeTotalUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.debug("小微通商户交易金额返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardMerchantTradeListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    JSONObject data = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (data != null) {
                        // Missing fields default to zero. The trade amount is shown as its
                        // absolute value and the commission keeps its sign, both to two decimals.
                        double tradeAmount = data.optDouble("tradeAmount", 0);
                        double commissionMoney = data.optDouble("commissionMoney", 0);
                        int count = data.optInt("count", 0);
                        moneyText.setText("¥" + NumberUtils.format(Math.abs(tradeAmount), 2));
                        profitText.setText("¥" + NumberUtils.format(commissionMoney, 2));
                        countText.setText(String.valueOf(count));
                    }
                }
            }
        });
    }

    /**
     * Turns any date into the full month that contains it, from day 1 at 00:00:00 to the last day
     * at 23:59:59. For a date in a 30-day month, the range runs from day 1 00:00:00 to day 30
     * 23:59:59.
     */
    private void setDefaultDateRange(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(date);
        //开始日期
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String time = DateUtils.format(calendar.getTime());
        LogUtils.info("startTime:" + time);
        //结束日期
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month that
        // DateUtils.getDaysOfMonth receives.
        int month = calendar.get(Calendar.MONTH) + 1;
        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDaysOfMonth(year, month));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String time2 = DateUtils.format(calendar.getTime());
        LogUtils.info("endTime:" + time2);
        //恢复
        calendar.setTime(new Date());

        startTime = time;
        endTime = time2;
    }

    /**
     * Spans from 00:00:00 on dateStart to 23:59:59 on dateEnd, so a single-day pick covers that
     * whole day. The new fields take effect on the next loadTrades and loadTotal.
     */
    private void setDateRange(Date dateStart, Date dateEnd) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(dateStart);
        //开始日期
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String time = DateUtils.format(calendar.getTime());
        LogUtils.info("startTime:" + time);
        //结束日期
        calendar.setTime(dateEnd);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String time2 = DateUtils.format(calendar.getTime());
        LogUtils.info("endTime:" + time2);
        //恢复
        calendar.setTime(new Date());

        startTime = time;
        endTime = time2;
    }

}
