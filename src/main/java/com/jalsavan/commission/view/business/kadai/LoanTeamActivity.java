/*
 * Shows the loan team summary: four counts in a list header, an expandable list of team members
 * and an optional month-range filter. For agents whose proxy level is not 3, it also shows an
 * upgrade rule fetched from the H5 config endpoint. startDate and endDate are empty when no filter
 * is set, and they go with both the summary request and the member request. The arrow toggles the
 * list: expanding fetches the members, while collapsing only clears the local list. Choosing or
 * clearing a range collapses an open list and reloads the summary, so members are refetched only
 * on the next expand.
 */
package com.jalsavan.commission.view.business.kadai;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.LoanTeamInfo;
import com.jalsavan.commission.entity.LoanTeamMember;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.LoanTeamMemberAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoanTeamActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout ruleLayout;
    private LinearLayout timeFilterLayout;
    private ImageView sepaLine;
    private LinearLayout arrowLayout;
    private TextView timeFilterView;
    private TextView orderNumView;
    private TextView teamNumView;
    private TextView partnerNumView;
    private TextView internNumView;
    private TextView levelView;
    private TextView ruleTitleView;
    private TextView ruleView;

    private ImageView arrowImage;
    private ListView listView;
    private LoanTeamMemberAdapter memberAdapter;
    /**
     * The same list instance the adapter holds; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<LoanTeamMember> members;

    /**
     * Start-month picker, built on first use and then reused; the end-month picker is rebuilt
     * every time because its listener captures the chosen start.
     */
    private TimePickerView pickerView;

    /**
     * Filter bounds as produced by setDateRange; an empty string means no bound, and an empty
     * bound is left out of the request parameters.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * True while the member list is loaded and shown; it decides whether an arrow tap collapses or
     * fetches.
     */
    private boolean expanded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_team;
    }

    @Override
    protected void initView() {
        setStatusBarColor(-2, -2, false);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        arrowLayout = (LinearLayout) findViewById(R.id.lLayout_arrow);
        ruleLayout = (LinearLayout) findViewById(R.id.lLayout_rule);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        levelView = (TextView) findViewById(R.id.txt_level);
        ruleView = (TextView) findViewById(R.id.txt_rule);
        ruleTitleView = (TextView) findViewById(R.id.txt_rule_title);
        timeFilterLayout = (LinearLayout) findViewById(R.id.lLayout_time_filter);
        timeFilterView = (TextView) findViewById(R.id.txt_time_filter);
        listView = (ListView) findViewById(R.id.listview_team);

        // The counts and the separator live in a header view added to the ListView, so they scroll
        // with the members and stay visible while the list is empty.
        View loanTeamHeadView = getLayoutInflater().inflate(R.layout.view_list_head_loan_team, null);
        sepaLine = (ImageView) loanTeamHeadView.findViewById(R.id.img_sepa_line);
        orderNumView = (TextView) loanTeamHeadView.findViewById(R.id.txt_order_num);
        teamNumView = (TextView) loanTeamHeadView.findViewById(R.id.txt_team_num);
        partnerNumView = (TextView) loanTeamHeadView.findViewById(R.id.txt_partner_num);
        internNumView = (TextView) loanTeamHeadView.findViewById(R.id.txt_intern_num);
        listView.addHeaderView(loanTeamHeadView);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);
        timeFilterLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The adapter is bound to an empty list here; rows appear only after the arrow expands the
        // list.
        members = new ArrayList<LoanTeamMember>();
        memberAdapter = new LoanTeamMemberAdapter(this, members);
        listView.setAdapter(memberAdapter);
    }

    @Override
    protected void initListener() {
        // The first summary load has no date filter because both bounds start empty.
        loadTeamData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_time_filter:
                onTimeFilterClick();
                break;
            case R.id.lLayout_arrow:
                // Expanding always refetches the members with the current filter; collapsing
                // discards them without a request.
                if (expanded) {
                    collapse();
                } else {
                    loadMemberList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the label and rule requests repeat each time the screen
        // returns; level 3 shows the partner label and hides the rule, and any other level shows
        // the intern label and fetches the rule title and text.
        if (AgentSession.getAgent((Context) this).getDaikuan().getProxyLevel() == 3) {
            levelView.setText("合伙人");
            ruleLayout.setVisibility(View.GONE);
        } else {
            levelView.setText("实习生");
            loadUpgradeTitle();
            loadUpgradeRule();
        }
    }

    /**
     * Clears the adapter data without a request and restores the down arrow and hidden separator.
     */
    private void collapse() {
        members.clear();
        memberAdapter.notifyDataSetChanged();
        expanded = false;
        arrowImage.setBackgroundResource(R.drawable.te_ar_down);
        sepaLine.setVisibility(View.GONE);
    }

    private void loadUpgradeTitle() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.blitz.rule.title");
        // The title is replaced only by a non-blank result; otherwise the text from the layout
        // stays.
        HttpUtils.post(this, "升级规则标题", ApiUrls.h5ConfigUrl, params,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        dismissLoadingDialog();
                        String json = result.body();
                        LogUtils.debug("升级规则标题返回结果：" + json);
                        ResultInfo ri = HttpUtils.parseResult(LoanTeamActivity.this, json, false);
                        if (ri.isOK()) {
                            String content = ri.getData();
                            if (!ValidateUtils.isBlank(content)) {
                                ruleTitleView.setText(content);
                            }
                        }
                    }
                });
    }

    private void loadUpgradeRule() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.loan.up.level.rule");
        HttpUtils.post(this, "升级规则", ApiUrls.h5ConfigUrl, params,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        dismissLoadingDialog();
                        String json = result.body();
                        LogUtils.debug("升级规则返回结果：" + json);
                        ResultInfo ri = HttpUtils.parseResult(LoanTeamActivity.this, json, false);
                        if (ri.isOK()) {
                            String content = ri.getData();
                            if (!ValidateUtils.isBlank(content)) {
                                ruleLayout.setVisibility(View.VISIBLE);
                                // The fetched HTML gets a blue upgrade prompt appended, and the
                                // whole text view becomes the click target that opens the shop
                                // application.
                                Spanned spanned = Html.fromHtml(content + "<font color='#4387f0'>&emsp;去升级>></font>");
                                ruleView.setText(spanned);
                                ruleView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AgentSession.openShopApply(LoanTeamActivity.this);
                                    }
                                });
                            } else {
                                // A blank rule hides the section; a failed result leaves its
                                // visibility as it was.
                                ruleLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void loadTeamData() {
        Map<String, String> params = new HashMap<>();
        // Only non-empty bounds are sent, so after 全部 the request carries no date parameters.
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        HttpUtils.post(this, "团队数据", ApiUrls.loanTeamUrl, params,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading dialog opens when the request starts and is closed on both
                        // success and error.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> result) {
                        dismissLoadingDialog();
                        String json = result.body();
                        LogUtils.debug("团队数据返回结果：" + json);
                        ResultInfo ri = HttpUtils.parseResult(LoanTeamActivity.this, json, false);
                        if (ri.isOK()) {
                            // If parsing yields null, the previous counts remain on screen.
                            LoanTeamInfo dt = JsonUtils.fromJson2(ri.getData(), LoanTeamInfo.class);
                            if (dt != null) {
                                orderNumView.setText(String.valueOf(dt.getOrderCount()));
                                teamNumView.setText(String.valueOf(dt.getTeamCount()));
                                partnerNumView.setText(String.valueOf(dt.getPartnerCount()));
                                internNumView.setText(String.valueOf(dt.getProbationCount()));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> result) {
                        dismissLoadingDialog();
                    }
                });
    }

    private void loadMemberList() {
        Map<String, String> params = new HashMap<>();
        // Page 1 with a page size of 100000 asks for the whole team in one request; nothing here
        // loads further pages.
        params.put("pageNum", "1");
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        HttpUtils.post(this, "团队成员列表", ApiUrls.loanTeamMemberTradeUrl, params,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> result) {
                        dismissLoadingDialog();
                        String json = result.body();
                        LogUtils.debug("团队成员列表返回结果：" + json);
                        ResultInfo ri = HttpUtils.parseResult(LoanTeamActivity.this, json, false);
                        if (ri.isOK()) {
                            try {
                                // Members sit under the list field of the data object; a parse
                                // exception is only printed and leaves the list state unchanged.
                                JSONObject jsonObject = new JSONObject(ri.getData());
                                List<LoanTeamMember> members1 = JsonUtils.fromJsonArray(jsonObject.optString("list"), LoanTeamMember[].class);
                                // An empty result shows a toast and leaves the list collapsed, so
                                // every arrow tap fetches again.
                                if (ValidateUtils.isListEmpty(members1)) {
                                    ToastUtils.show(LoanTeamActivity.this, "暂无数据");
                                } else {
                                    // Existing entries are replaced, not appended.
                                    members.clear();
                                    members.addAll(members1);
                                    memberAdapter.notifyDataSetChanged();

                                    expanded = true;
                                    arrowImage.setBackgroundResource(R.drawable.te_ar_up);
                                    sepaLine.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> result) {
                        dismissLoadingDialog();
                    }
                });
    }

    private void onTimeFilterClick() {
        // An empty filter label means no range is set, so the pickers open directly; otherwise the
        // user chooses between clearing the filter and picking new months.
        if (TextUtils.equals(timeFilterView.getText().toString().trim(), "")) {
            showStartMonthPicker();
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, new String[]{"全部", "选择月份"});
            new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            switch (which) {
                                case 0:
                                    // Clearing empties the label and both bounds, collapses an
                                    // open list loaded under the old range, and reloads the
                                    // summary.
                                    timeFilterView.setText("");
                                    startDate = "";
                                    endDate = "";

                                    if (expanded) {
                                        collapse();
                                    }

                                    loadTeamData();
                                    break;
                                case 1:
                                    showStartMonthPicker();
                                    break;
                            }
                        }
                    }).show();
        }
    }

    private void showStartMonthPicker() {
        if (pickerView == null) {
            // Only the year and month columns are shown; confirming a start month opens the
            // end-month picker with that date.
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
            builder.setType(new boolean[]{true, true, false, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            pickerView = builder.build();
        }
        pickerView.show();
    }

    private void showEndMonthPicker(final Date startMonth) {
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A reversed range only shows a toast, and the label, bounds and list stay as they
                // were.
                if (startMonth.after(date)) { //结束月份在开始月份前面
                    ToastUtils.show(LoanTeamActivity.this, "请选择正确的月份");
                } else {
                    // The label uses MM/yy; when start and end fall in the same month it shows one
                    // value, otherwise both values joined by a hyphen.
                    StringBuilder sb = new StringBuilder();
                    String startYM = DateUtils.format(startMonth.getTime(),
                            new SimpleDateFormat("MM/yy", Locale.CHINA));
                    String endYM = DateUtils.format(date.getTime(),
                            new SimpleDateFormat("MM/yy", Locale.CHINA));
                    if (TextUtils.equals(startYM, endYM)) {
                        sb.append(startYM);
                    } else {
                        sb.append(startYM).append("-").append(endYM);
                    }
                    timeFilterView.setText(sb.toString());

                    // Bounds are set before loadTeamData so the reload uses the new range, and an
                    // open list is collapsed because it belongs to the previous range.
                    setDateRange(startMonth, date);

                    if (expanded) {
                        collapse();
                    }

                    loadTeamData();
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
        builder.build().show();
    }

    private void setDateRange(Date startMonth, Date endMonth) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        // The start bound is the first day of the start month at 00:00:00.
        cal.setTime(startMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Both bounds use the default pattern of DateUtils.format, and those strings are what the
        // requests send.
        String startTime = DateUtils.format(cal.getTime());
        LogUtils.info("startTime:" + startTime);

        // The end bound is the end month with its day set to the value getDaysOfMonth returns for
        // that year and month, at 23:59:59.
        cal.setTime(endMonth);
        // Calendar.MONTH is zero-based, so adding 1 gives the month as 1-12 for getDaysOfMonth.
        cal.set(Calendar.DAY_OF_MONTH, DateUtils.getDaysOfMonth(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        String endTime = DateUtils.format(cal.getTime());
        LogUtils.info("endTime:" + endTime);

        cal.setTime(new Date());

        // The fields are assigned only after both bounds are built, and from then on the non-empty
        // checks treat them as an active filter.
        startDate = startTime;
        endDate = endTime;
    }
}
