/*
 * Lists reward entries of one platform type with their total at the top, with paging, refresh, a
 * month-range filter and a claim action. The type comes from the bonusType extra and selects the
 * total field read from a shared totals reply as well as the list and claim endpoints. loadBonuses
 * shares pageNum, bonuses and adapter across initial, retry, refresh and load-more calls, and adds
 * beginTime and endTime to the request only when the filter has set them. Filtering is two steps:
 * a start-month picker, then an end-month picker whose choice, if not earlier than the start,
 * fills the label and range and reloads from page 1. A successful claim reruns initListener,
 * refreshing the total and the list.
 */
package com.jalsavan.commission.view.profit;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.Bonus;
import com.jalsavan.commission.entity.LoanProfitAll;
import com.jalsavan.commission.entity.MallProfitAll;
import com.jalsavan.commission.entity.ProfitAll;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalProfitAll;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.BonusAdapter;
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
 * <p>奖励金列表
 */

public class BonusListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout, loadingLayout, retryLayout, timeFilterLayout;
    private TextView totalText, timeFilterText;
    private XRecyclerViewGif recyclerView;
    private List<Bonus> bonuses;
    private BonusAdapter adapter;

    private TimePickerView pickerView;

    /**
     * Platform type from the intent extra, default 1; the total, list and claim requests all
     * branch on it, so it must be set before initListener starts loading.
     */
    private int bonusType;
    /**
     * One-based page counter; only load-more moves it forward, every other load resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Filter bounds as produced by setTimeRange; empty strings mean no filter and keep both keys
     * out of the request.
     */
    private String beginTime = "", endTime = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        totalText = (TextView) findViewById(R.id.txt_total_bonus);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        retryLayout = (LinearLayout) findViewById(R.id.lLayout_loading_retry);
        timeFilterLayout = (LinearLayout) findViewById(R.id.lLayout_time_filter);
        timeFilterText = (TextView) findViewById(R.id.txt_time_filter);
        recyclerView = (XRecyclerViewGif) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        retryLayout.setOnClickListener(this);
        timeFilterLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerViewGif.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second, then reloads page 1 while keeping the current month
                // filter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBonuses(true, false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                loadBonuses(false, true);
            }
        });
    }

    @Override
    protected void initOther() {
        bonusType = getIntent().getIntExtra("bonusType", 1);
    }

    @Override
    protected void initListener() {
        // The two requests run independently; the total is sent without parameters, so it is
        // neither paged nor limited by the month filter.
        loadTotalBonus();
        loadBonuses(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.lLayout_time_filter:
                showTimeFilterDialog();
                break;

            case R.id.lLayout_loading_retry:
                loadBonuses(false, false);
                break;

            default:
                break;
        }
    }

    /**
     * <p>加载总奖励金数据
     */
    private void loadTotalBonus() {
        HttpUtils.post(this, "总收益", ApiUrls.allRewardUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.info("总收益返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(BonusListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    // One reply carries totals for every platform, and the branch picks
                    // activitiesReward from the sub-object that matches bonusType. A missing
                    // sub-object or a type outside 1 to 3 leaves the total at 0.0; a rejected or
                    // unparsable reply leaves the label unchanged.
                    ProfitAll profitAll = JsonUtils.fromJson2(resultInfo.getData(), ProfitAll.class);
                    if (profitAll != null) {
                        double totalIncome = 0.0;
                        if (bonusType == 1) {
                            TerminalProfitAll terminalProfitAll = profitAll.getAgent();
                            if (terminalProfitAll != null) {
                                totalIncome = terminalProfitAll.getActivitiesReward();
                            }
                        } else if (bonusType == 2) {
                            MallProfitAll mallProfitAll = profitAll.getShop();
                            if (mallProfitAll != null) {
                                totalIncome = mallProfitAll.getActivitiesReward();
                            }
                        } else if (bonusType == 3) {
                            LoanProfitAll loanProfitAll = profitAll.getLoan();
                            if (loanProfitAll != null) {
                                totalIncome = loanProfitAll.getActivitiesReward();
                            }
                        }

                        totalText.setText(NumberUtils.format(totalIncome, 2));
                    }
                }
            }
        });
    }

    /**
     * <p>加载奖励金列表
     */
    private void loadBonuses(final boolean isRefresh, final boolean isLoadMore) {
        // Without network the indicators stop and the method returns before pageNum changes, so a
        // refused load-more does not skip a page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "无网络连接");
            loadingLayout.setVisibility(View.GONE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            return;
        }
        // Example: the initial load of the mall type sends pageNum 1, pageSize 50 and
        // activitiesPlat 2, plus both bounds if a month range is chosen; each later load-more
        // sends the next page number with the same filter.
        if (isLoadMore) {
            pageNum++;
        } else {
            pageNum = 1;
            recyclerView.setNoMore(false);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(50));
        params.put("activitiesPlat", String.valueOf(bonusType));
        if (!"".equals(beginTime)) params.put("beginTime", beginTime);
        if (!"".equals(endTime)) params.put("endTime", endTime);

        String api = "";
        // Each type has its own list endpoint: 1 the payment (agent) list, 2 the mall (shop) list,
        // every other value the loan list.
        if (bonusType == 1) api = ApiUrls.agentActivitiesDetailListUrl;
        else if (bonusType == 2) api = ApiUrls.agentShopActivitiesDetailListUrl;
        else api = ApiUrls.loanActivitiesDetailListUrl;
        HttpUtils.post(this, "奖励金列表", api, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Only an initial, retry or filter load shows the loading layout; refresh and
                // load-more use the list's own indicators.
                if (!isLoadMore && !isRefresh) loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                String body = response.body();
                LogUtils.info("奖励金列表返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(BonusListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    JSONObject dataObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObject != null) {
                        List<Bonus> tempList = JsonUtils.fromJsonArray(dataObject.optString("list"), Bonus[].class);
                        // A first-page reply replaces the list and builds a new adapter with its
                        // tap listener; an empty first page hides the list, so a filter with no
                        // entries shows nothing.
                        if (!isLoadMore) {
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                bonuses = tempList;
                                adapter = new BonusAdapter(BonusListActivity.this, bonuses);
                                recyclerView.setAdapter(adapter);

                                recyclerView.setVisibility(View.VISIBLE);

                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Position 1 maps to bonuses index 0. Only entries with
                                        // applyStatus 0 and a non-blank id start a claim; taps on
                                        // any other entry do nothing.
                                        Bonus bonus = bonuses.get(position - 1);
                                        if (bonus.getApplyStatus() == 0 && !ValidateUtils.isBlank(bonus.getId())) {
                                            applyForBonus(bonus.getId());
                                        }
                                    }
                                });
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // Later pages are appended to bonuses and the adapter is redrawn; an
                            // empty page marks the list as having no more pages.
                            if (!ValidateUtils.isListEmpty(tempList)) {
                                bonuses.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (isLoadMore && pageNum > 1) {
                    // A rejected load-more steps the page back so the same page is asked for next
                    // time; the pageNum > 1 check keeps the counter at 1 or more.
                    pageNum--;
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // Errors undo a load-more's page step in the same way, keeping pageNum at 1 or
                // more.
                if (isLoadMore && pageNum > 1) pageNum--;
            }
        });
    }

    /**
     * <p>领取奖励金
     */
    private void applyForBonus(String bonusId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", bonusId);

        String api = "";
        // The claim endpoint is chosen by type, in parallel with the list endpoints.
        if (bonusType == 1) api = ApiUrls.agentActivitiesApplyUrl;
        else if (bonusType == 2) api = ApiUrls.mallProfitActivitiesApplyUrl;
        else if (bonusType == 3) api = ApiUrls.loanActivitiesApplyUrl;
        HttpUtils.post(this, "奖励金领取", api, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog is shown for the claim and dismissed on both success and
                // error.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String body = response.body();
                LogUtils.info("奖励金领取返回结果：" + body);
                ResultInfo resultInfo = HttpUtils.parseResult(BonusListActivity.this, body, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(BonusListActivity.this, "领取成功");
                    // Rerunning initListener reloads the total and resets the list to page 1 under
                    // the current filter, so the claimed entry shows its new state.
                    initListener();
                } else {
                    // A rejected claim passes the server's error message to HttpUtils.showError
                    // together with a default failure text.
                    HttpUtils.showError(BonusListActivity.this, resultInfo.getErrorMsg(), "领取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(BonusListActivity.this, "领取失败");
            }
        });
    }

    /**
     * <p>显示年月时间筛选对话框
     */
    private void showTimeFilterDialog() {
        // An empty label means no filter is active, so the start picker opens straight away;
        // otherwise the user chooses between clearing the filter and picking months again.
        if (TextUtils.equals(timeFilterText.getText().toString().trim(), "")) {
            showStartMonthPicker();
        } else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    new String[]{"全部", "选择月份"});
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    // Clearing empties the label and both bounds, then reloads
                                    // page 1 without a filter.
                                    timeFilterText.setText("");
                                    beginTime = endTime = "";
                                    loadBonuses(false, false);
                                    break;

                                case 1:
                                    showStartMonthPicker();
                                    break;

                                default:
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * <p>显示选择开始月份对话框
     */
    private void showStartMonthPicker() {
        // The start picker is built on first use and kept in pickerView, so later openings reuse
        // the same instance.
        if (pickerView == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    showEndMonthPicker(date);
                }
            });
            builder.setTitleSize(16);
            builder.setContentSize(16);
            builder.setTitleText("选择开始月份");
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
            builder.setBgColor(ContextCompat.getColor(this, R.color.white));
            // Only the first two columns, year and month, are shown; the labels run in order from
            // year to second.
            builder.setType(new boolean[]{true, true, false, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            pickerView = builder.build();
        }
        pickerView.show();
    }

    private void showEndMonthPicker(final Date beginDate) {
        // The end picker is built fresh each time because its listener captures the start date
        // chosen in this round.
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // An end date earlier than the start is refused with a toast and leaves the
                // filter, label and list unchanged.
                if (beginDate.after(date)) {
                    ToastUtils.show(BonusListActivity.this, "请选择正确的月份");
                } else {
                    // Months are labelled as two-digit month and year; when both picks give the
                    // same label it is shown once, otherwise the two are joined by a hyphen.
                    SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.CHINA);
                    String startMonth = DateUtils.format(beginDate.getTime(), format);
                    String endMonth = DateUtils.format(date.getTime(), format);
                    if (TextUtils.equals(startMonth, endMonth)) {
                        timeFilterText.setText(startMonth);
                    } else {
                        timeFilterText.setText(startMonth + "-" + endMonth);
                    }
                    setTimeRange(beginDate, date);
                    loadBonuses(false, false);
                }
            }
        });
        builder.setTitleSize(16);
        builder.setContentSize(16);
        builder.setTitleText("选择结束月份");
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
        builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
        builder.setBgColor(ContextCompat.getColor(this, R.color.white));
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setLabel("年", "月", "日", "时", "分", "秒");
        builder.isCenterLabel(false);
        TimePickerView endPickerView = builder.build();
        endPickerView.show();
    }

    /**
     * Widens the picked months to whole months: the start becomes day 1 at 00:00:00 of its month
     * and the end becomes the last day at 23:59:59 of its month. Calendar months are zero-based,
     * so one is added before asking DateUtils for the day count; an end month of February in a
     * leap year gives day 29.
     */
    private void setTimeRange(Date beginDate, Date endDate) {
        Calendar now = Calendar.getInstance(Locale.CHINESE);

        now.setTime(beginDate);
        now.set(Calendar.DATE, 1);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        String startTime = DateUtils.format(now.getTime());
        LogUtils.debug("startTime:" + startTime);

        now.setTime(endDate);
        now.set(Calendar.DATE, DateUtils.getDaysOfMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        String endTime = DateUtils.format(now.getTime());
        LogUtils.debug("endTime:" + endTime);

        now.setTime(new Date());
        // The bounds are only stored here; the caller triggers the reload that sends them.
        this.beginTime = startTime;
        this.endTime = endTime;
    }
}
