/*
 * Shows a team summary (trade total, active terminals, direct invites, team count), an optional
 * upgrade-rule tip and a collapsible member list, each filled by its own POST request.
 * initListener starts three independent loads: rule title, rule text and the summary. The arrow
 * toggles the member list, which is fetched only on expand and cleared on collapse. The month
 * filter writes startDate and endDate through setDateRange. Changing or clearing the filter
 * collapses any open list and reloads only the summary, so members are fetched again with the new
 * range on the next expand.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalTeamInfo;
import com.jalsavan.commission.entity.TerminalTeamMember;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TerminalTeamMemberAdapter;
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

/**
 * 终端团队合作伙伴
 */
public class TerminalTeamPartnerActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //返回
    private LinearLayout backLayout;
    //团队成员展开/收起按钮
    private LinearLayout arrowLayout;
    //升级规则提示布局（隐藏的）
    private LinearLayout ruleTipLayout;

    //团队成员展开/收起箭头图标
    private ImageView arrowImage;
    //头部分割线图标
    private ImageView separatorImage;

    //升级规则标题
    private TextView ruleTitleText;
    /*头部布局*/
    //月总交易量
    private TextView totalTradeText;
    //月均活跃终端数
    private TextView activeNumText;
    //直邀代理商数量
    private TextView inviteDirectText;
    //团队数量
    private TextView teamNumText;

    //升级规则内容
    private TextView ruleText;
    //时间选择
    private LinearLayout timeFilterLayout;
    /**
     * Its text also acts as filter state: showFilterDialog treats an empty label as "no month
     * chosen" and goes straight to the picker.
     */
    private TextView timeFilterText;

    //listview
    private ListView teamListView;
    private TerminalTeamMemberAdapter teamAdapter;
    /**
     * Shared by reference with teamAdapter, so members are always changed in place (clear/addAll)
     * rather than reassigned. Otherwise the adapter would keep showing the old list object.
     */
    private List<TerminalTeamMember> members;
    //时间选择器
    private TimePickerView timePickerView;
    //筛选时间
    private String startDate = "", endDate = "";
    //成员列表是否展开
    private boolean listExpanded = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_team_partner;
    }

    @Override
    protected void initView() {
        setStatusBarColor(-2, -2, false);
        backLayout = findViewById(R.id.lLayout_back);
        arrowLayout = findViewById(R.id.lLayout_arrow);
        ruleTipLayout = findViewById(R.id.lLayout_rule_tip);

        arrowImage = findViewById(R.id.img_arrow);
        ruleText = findViewById(R.id.txt_rule);
        ruleTitleText = findViewById(R.id.txt_rule_title);

        //时间筛选
        timeFilterLayout = findViewById(R.id.lLayout_time_filter);
        timeFilterText = findViewById(R.id.txt_time_filter);
        //团队成员列表
        teamListView = findViewById(R.id.listview_team);

        // The summary block is inflated on its own and added as a list header, so the figures
        // scroll together with the member rows. separatorImage lives inside it too.
        View headView = getLayoutInflater().inflate(R.layout.view_list_head_terminal_team_partner, null);
        separatorImage = headView.findViewById(R.id.img_sepa_line);
        totalTradeText = headView.findViewById(R.id.txt_total_trade);
        activeNumText = headView.findViewById(R.id.txt_active_num);
        inviteDirectText = headView.findViewById(R.id.txt_invite_direct);
        teamNumText = headView.findViewById(R.id.txt_team_num);
        teamListView.addHeaderView(headView);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);
        timeFilterLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The adapter receives this same list instance; collapseTeamList and loadTeamMembers rely
        // on it existing before any click arrives.
        members = new ArrayList<>();
        teamAdapter = new TerminalTeamMemberAdapter(this, members);
        teamListView.setAdapter(teamAdapter);
    }

    @Override
    protected void initListener() {
        //加载升级规则标题
        loadRuleTitle();
        //加载升级规则
        loadUpgradeRule();
        //加载团队数据
        loadTeamData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.lLayout_back:
                finish();
                break;
            //筛选时间
            case R.id.lLayout_time_filter:
                showFilterDialog();
                break;
            //团队成员展开/收起
            case R.id.lLayout_arrow:
                // listExpanded decides the toggle: collapse locally without a request, or fetch
                // members and expand only if the fetch returns rows.
                if (listExpanded) {
                    //已展开，就收起
                    collapseTeamList();
                } else {
                    //收起，则加载团队成员
                    loadTeamMembers();
                }
                break;
            default:
                break;
        }
    }

    //收起团队成员列表
    private void collapseTeamList() {
        //收起团队成员列表
        members.clear();
        // Notifying redraws the emptied list. Resetting listExpanded makes the next arrow tap
        // fetch again instead of collapsing.
        teamAdapter.notifyDataSetChanged();
        listExpanded = false;
        arrowImage.setBackgroundResource(R.drawable.te_ar_down);
        separatorImage.setVisibility(View.GONE);
    }

    /**
     * 加载升级规则标题
     */
    private void loadRuleTitle() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.blitz.rule.title");
        // Reads a config value by key. The title text is replaced only when the returned data is
        // non-blank, so a blank or failed reply leaves the layout's own text.
        HttpUtils.post(this, "升级规则标题", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("升级规则标题返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamPartnerActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String title = resultInfo.getData();
                    if (!ValidateUtils.isBlank(title)) {
                        ruleTitleText.setText(title);
                    }
                }
            }
        });
    }


    /**
     * 加载升级规则
     */
    private void loadUpgradeRule() {
        HttpUtils.post(this, "升级规则", ApiUrls.agentUpgradeDescUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("升级规则返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamPartnerActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String rule = resultInfo.getData();
                    if (!ValidateUtils.isBlank(rule)) {
                        // The tip layout is made visible only when a non-blank rule arrives;
                        // otherwise it stays as the layout defines it.
                        ruleTipLayout.setVisibility(View.VISIBLE);
                        ruleText.setText(rule);
                    }
                }
            }
        });
    }

    /**
     * 加载团队数据
     */
    private void loadTeamData() {
        Map<String, String> params = new HashMap<>();
        // An empty field means no bound, so the key is left out entirely; an unfiltered request
        // sends neither date.
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        HttpUtils.post(this, "团队数据", ApiUrls.agentTeamUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("团队数据返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamPartnerActivity.this, result, false);
                if (resultInfo.isOK()) {
                    TerminalTeamInfo teamInfo = JsonUtils.fromJson2(resultInfo.getData(), TerminalTeamInfo.class);
                    // A null parse result shows zero placeholders. The active-terminal figure uses
                    // the same two-decimal form as the formatted branch.
                    if (teamInfo == null) {
                        totalTradeText.setText("0.00");
                        activeNumText.setText("0.00");
                        inviteDirectText.setText("0");
                        teamNumText.setText("0");
                    } else {
                        // The total is divided by 10000 before formatting to two places; for
                        // example 1234500 becomes 123.45 before NumberUtils.format is applied.
                        totalTradeText.setText(NumberUtils.format(teamInfo.getTotalTransaction() / 10000d, 2));
                        activeNumText.setText(NumberUtils.format(teamInfo.getAvgTerminalNum(), 2));
                        inviteDirectText.setText(String.valueOf(teamInfo.getDirectInviteNum()));
                        teamNumText.setText(String.valueOf(teamInfo.getTeamNum()));
                    }
                }
            }
        });
    }

    /**
     * 加载团队成员交易数据
     */
    private void loadTeamMembers() {
        Map<String, String> params = new HashMap<>();
        // Page 1 with page size 100000 asks for the whole member list in one request. This screen
        // has no paging.
        params.put("pageNum", "1");
        params.put("pageSize", "100000");
        if (!"".equals(startDate)) {
            params.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            params.put("endDate", endDate);
        }
        HttpUtils.post(this, "团队成员列表", ApiUrls.agentTeamMemberTradeUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("团队成员列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamPartnerActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {
                        JSONObject dataJson = new JSONObject(resultInfo.getData());
                        String listString = dataJson.optString("list");
                        List<TerminalTeamMember> memberList = JsonUtils.fromJsonArray(listString, TerminalTeamMember[].class);
                        // An empty list only shows a toast. listExpanded stays false and the arrow
                        // stays down, so the next tap simply retries.
                        if (ValidateUtils.isListEmpty(memberList)) {
                            ToastUtils.show(TerminalTeamPartnerActivity.this, "暂无数据");
                        } else {
                            members.clear();
                            members.addAll(memberList);
                            teamAdapter.setViewType(0);
                            // The expanded state and the up arrow are set only after rows have
                            // been put into members.
                            listExpanded = true;
                            arrowImage.setBackgroundResource(R.drawable.te_ar_up);
                            separatorImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A JSON failure is printed and otherwise ignored, leaving the list and
                        // the expanded state as they were.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }


    private void showFilterDialog() {
        String oldFilter = timeFilterText.getText().toString().trim();
        // With no month chosen there is nothing to reset, so the picker opens directly. Otherwise
        // the user chooses between "all" and picking another month.
        if (TextUtils.equals(oldFilter, "")) {
            showTimePicker();
        } else {
            String[] filters = {"全部", "选择月份"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filters);
            new AlertDialog.Builder(this).setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        //所有
                        case 0:
                            // Resetting clears the label and both dates, collapses an open list so
                            // it cannot show rows from the old range, and reloads the summary
                            // unfiltered.
                            timeFilterText.setText("");
                            startDate = "";
                            endDate = "";
                            if (listExpanded) {
                                collapseTeamList();
                            }
                            loadTeamData();
                            break;
                        //选择月份
                        case 1:
                            showTimePicker();
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        }
    }

    //时间选择
    private void showTimePicker() {
        // The picker is built on first use and kept in timePickerView, so later calls only show it
        // again.
        if (timePickerView == null) {
            // 时间选择器
            TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The label is two-digit month, slash, two-digit year.
                    String dateString = DateUtils.format(date.getTime(), new SimpleDateFormat("MM/yy", Locale.CHINA));
                    timeFilterText.setText(dateString);
                    //设置过滤时间范围
                    setDateRange(date, date);
                    // Same order as the reset path: collapse stale members first, then reload the
                    // summary with the new range.
                    if (listExpanded) {
                        collapseTeamList();
                    }
                    //重新加载团队数据
                    loadTeamData();
                }
            });
            builder.setTitleSize(16);
            builder.setContentSize(16);
            builder.setTitleText("请选择月份");
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
            builder.setBgColor(ContextCompat.getColor(this, R.color.white));
            // The six flags select the year, month, day, hour, minute and second columns in that
            // order; only year and month are enabled.
            builder.setType(new boolean[]{true, true, false, false, false, false});// 只显示年月
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            timePickerView = builder.build();
        }
        // 弹出时间选择器
        timePickerView.show();
    }

    /**
     * 设置过滤开始和结束时间
     */
    private void setDateRange(Date dateStart, Date dateEnd) {
        //转换日历
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // 开始时间是月份第一天
        calendar.setTime(dateStart);
        //设置月份第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The start is day 1 of the picked month at 00:00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:" + startTime);

        // 结束时间是月份最后一天
        calendar.setTime(dateEnd);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);//真正的月份要+1
        // Calendar.MONTH is zero-based, so one is added before asking for the month's length; a
        // February date gives 1 here and passes 2.
        int days = DateUtils.getDaysOfMonth(year, month + 1);
        // The end is the returned day count used as the day of month, at 23:59:59, so the range
        // covers the whole month.
        calendar.set(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:" + endTime);

        //把当前时间重新设置回来
        calendar.setTime(new Date());

        // Both fields are assigned together at the end; loadTeamData and loadTeamMembers read them
        // when they build their parameters.
        startDate = startTime;
        endDate = endTime;
    }
}
