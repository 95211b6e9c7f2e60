/*
 * Shows the current agent's team summary: header figures (total trade, average activated
 * terminals, subordinate chief count, team size), an upgrade rule title and text, and a member
 * list that opens under the header. initView puts the stats views into a ListView header,
 * initListener sends every tap to onClick, initData binds the shared memberList to the adapter,
 * and initOther starts the stats and rule requests. Header buttons load either the team list or
 * the chief list into memberList; the teamShown and chiefShown flags record which one is open, and
 * the arrow closes it. A month filter fills startDate and endDate, which each later stats or list
 * request sends, and closes any open list before stats reload.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.content.Context;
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
import com.jalsavan.commission.utils.AgentSession;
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
 * 终端团队-总监界面
 */
public class TerminalTeamChiefActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * showChiefLayout, showTeamLayout and separatorImage are found in the inflated list header
     * rather than the activity layout, so they scroll with the list.
     */
    private LinearLayout backLayout, arrowLayout, ruleTipLayout, timeFilterLayout, showChiefLayout, showTeamLayout;
    private TextView timeFilterText, totalTradeText, activeNumText, chiefNumText, teamNumText;
    private TextView levelText, ruleText, ruleTitleText;
    private ImageView separatorImage, arrowImage, showChiefImage, showTeamImage;
    private ListView teamListView;

    /**
     * Built on the first call to showTimePicker and reused on later opens.
     */
    private TimePickerView timePicker;
    private TerminalTeamMemberAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initData, so loaders and resetTeamList
     * change it in place with clear and addAll rather than replacing it.
     */
    private List<TerminalTeamMember> memberList;

    /**
     * An empty string means no filter: requests send a date key only when the value is non-empty.
     * updateDateRange fills both fields, and the "全部" choice clears them.
     */
    private String startDate = "";  //筛选的开始时间
    private String endDate = "";  //筛选的结束时间

    /**
     * After any successful list load exactly one of these flags is true, and resetTeamList clears
     * both. onClick reads them so the arrow only acts while a list is open and a button does not
     * reload the list already shown.
     */
    private boolean teamShown = false;  //团队列表是否显示
    private boolean chiefShown = false; //总监列表是否显示

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_team_chief;
    }

    @Override
    protected void initView() {
        setStatusBarColor(-2, -2, false);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        arrowLayout = (LinearLayout) findViewById(R.id.lLayout_arrow);
        ruleTipLayout = (LinearLayout) findViewById(R.id.lLayout_rule_tip);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        ruleText = (TextView) findViewById(R.id.txt_rule);
        ruleTitleText = (TextView) findViewById(R.id.txt_rule_title);
        levelText = (TextView) findViewById(R.id.txt_level);
        timeFilterLayout = (LinearLayout) findViewById(R.id.lLayout_time_filter);
        timeFilterText = (TextView) findViewById(R.id.txt_time_filter);
        teamListView = (ListView) findViewById(R.id.listview_team);

        //创建ListView头部View
        View listHeader = getLayoutInflater().inflate(R.layout.view_list_head_terminal_team_chief, null);
        separatorImage = (ImageView) listHeader.findViewById(R.id.img_sepa_line);
        showChiefLayout = (LinearLayout) listHeader.findViewById(R.id.lLayout_show_chief);
        showChiefImage = (ImageView) listHeader.findViewById(R.id.img_show_chief);
        showTeamLayout = (LinearLayout) listHeader.findViewById(R.id.lLayout_show_team);
        showTeamImage = (ImageView) listHeader.findViewById(R.id.img_show_team);
        totalTradeText = (TextView) listHeader.findViewById(R.id.txt_total_trade);
        activeNumText = (TextView) listHeader.findViewById(R.id.txt_active_num);
        chiefNumText = (TextView) listHeader.findViewById(R.id.txt_chief_num);
        teamNumText = (TextView) listHeader.findViewById(R.id.txt_team_num);

        //设置ListView头部
        teamListView.addHeaderView(listHeader);
    }

    /**
     * Uses views that initView looked up, so it depends on initView having filled those fields
     * first.
     */
    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);
        showChiefLayout.setOnClickListener(this);
        showTeamLayout.setOnClickListener(this);
        timeFilterLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        memberList = new ArrayList<>();
        // The adapter reads memberList directly, which is why later code only mutates that list
        // instead of assigning a new one.
        adapter = new TerminalTeamMemberAdapter(this, memberList);
        teamListView.setAdapter(adapter);

        int proxyLevel = AgentSession.getAgent((Context) this).getZhongduan().getProxyLevel();
        // A proxy level of 1 is labelled as 分公司 and every other value falls to 总监.
        if (proxyLevel == 1) {
            //分公司
            levelText.setText("分公司");
        } else {
            //总监
            levelText.setText("总监");
        }
    }

    @Override
    protected void initOther() {
        // The three requests are sent one after another without waiting, so their responses can
        // arrive in any order; each callback only touches its own views.
        loadUpgradeTitle(); //加载标题
        loadUpgradeRule();  //加载升级规则
        loadTeamStats();    //加载团队数据
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_time_filter:
                showTimeFilterDialog();
                break;
            case R.id.lLayout_arrow:
                // With no list open the arrow tap is ignored.
                if (chiefShown || teamShown)
                    resetTeamList();    //重置团队列表
                break;
            case R.id.lLayout_show_chief:
                // A tap on the button of the list already shown does nothing; a tap on the other
                // button replaces the list, but only after its request succeeds with data.
                if (!chiefShown)
                    loadChiefMembers(); //加载总监列表
                break;
            case R.id.lLayout_show_team:
                if (!teamShown)
                    loadTeamMembers();  //加载团队列表
                break;
        }
    }

    //重置团队列表
    private void resetTeamList() {
        // Returns the header to its closed state: both show buttons visible, arrow and separator
        // hidden, list emptied and both flags false. notifyDataSetChanged is needed because
        // memberList was cleared in place.
        showChiefImage.setVisibility(View.VISIBLE);
        showTeamImage.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.GONE);
        separatorImage.setVisibility(View.GONE);
        memberList.clear();
        adapter.notifyDataSetChanged();
        chiefShown = false;
        teamShown = false;
    }

    //加载升级规则标题
    private void loadUpgradeTitle() {
        Map<String, String> param = new HashMap<>();
        // The config endpoint is asked for one value by key; the returned data string is used
        // directly as the title.
        param.put("key", "com.blitz.rule.title");
        HttpUtils.post(this, "升级规则标题", ApiUrls.h5ConfigUrl, param,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        dismissLoadingDialog();
                        String result = httpResponse.body();
                        LogUtils.info("升级规则标题返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamChiefActivity.this, result, false);
                        // On a failed result or blank data the title view keeps whatever text it
                        // already has.
                        if (resultInfo.isOK()) {
                            String ruleTitle = resultInfo.getData();
                            if (!ValidateUtils.isBlank(ruleTitle)) {
                                ruleTitleText.setText(ruleTitle);
                            }
                        }
                    }
                });
    }

    //加载升级规则
    private void loadUpgradeRule() {
        // No parameters are sent; the rule tip block is made visible only when a non-blank rule
        // comes back, otherwise its visibility is left as it was.
        HttpUtils.post(this, "升级规则", ApiUrls.agentUpgradeDescUrl, null,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        dismissLoadingDialog();
                        String result = httpResponse.body();
                        LogUtils.debug("升级规则返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamChiefActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            String upgradeRule = resultInfo.getData();
                            if (!ValidateUtils.isBlank(upgradeRule)) {
                                ruleTipLayout.setVisibility(View.VISIBLE);
                                ruleText.setText(upgradeRule);
                            }
                        }
                    }
                });
    }

    //加载团队数据
    private void loadTeamStats() {
        Map<String, String> param = new HashMap<>();
        // With no filter set the map goes out empty, so the server gets no date bounds.
        if (!"".equals(startDate))
            param.put("startDate", startDate);
        if (!"".equals(endDate))
            param.put("endDate", endDate);
        HttpUtils.post(this, "团队数据", ApiUrls.agentTeamUrl, param,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        String result = httpResponse.body();
                        LogUtils.debug("团队数据返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamChiefActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            TerminalTeamInfo teamInfo = JsonUtils.fromJson2(resultInfo.getData(),
                                    TerminalTeamInfo.class);
                            // A null parse result fills every header figure with zero, using two
                            // decimals for the amounts to match the formatted branch.
                            if (teamInfo == null) {
                                totalTradeText.setText("0.00");
                                activeNumText.setText("0.00");
                                chiefNumText.setText("0");
                                teamNumText.setText("0");
                            } else {
                                //设置总交易量
                                double tradeNum = teamInfo.getTotalTransaction() / 10000.00;
                                totalTradeText.setText(
                                        NumberUtils.format(tradeNum, 2));
                                //设置人均收款终端激活数量
                                double avgNum = teamInfo.getAvgTerminalNum();
                                activeNumText.setText(
                                        NumberUtils.format(avgNum, 2));
                                //设置下级总监数量
                                chiefNumText.setText(String.valueOf(teamInfo.getInviteLv2Num()));
                                //设置团队伙伴数量
                                teamNumText.setText(String.valueOf(teamInfo.getTeamNum()));
                            }
                        }
                    }
                });
    }

    //加载团队列表
    private void loadTeamMembers() {
        Map<String, String> param = new HashMap<>();
        // Page 1 with a page size of 100000 asks for the whole list in one response; no further
        // pages are ever requested.
        param.put("pageNum", "1");
        param.put("pageSize", "100000");
        if (!"".equals(startDate))
            param.put("startDate", startDate);
        if (!"".equals(endDate))
            param.put("endDate", endDate);
        HttpUtils.post(this, "团队成员列表", ApiUrls.agentTeamMemberTradeUrl, param,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        dismissLoadingDialog();
                        String result = httpResponse.body();
                        LogUtils.debug("团队成员列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamChiefActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            // The data is expected to be a JSON object holding a "list" array. Any
                            // parse failure is printed and swallowed, leaving the current list and
                            // flags unchanged.
                            try {
                                String memberData = resultInfo.getData();
                                JSONObject jsonObject = new JSONObject(memberData);
                                memberData = jsonObject.optString("list");
                                List<TerminalTeamMember> tmpList = JsonUtils.fromJsonArray(memberData,
                                        TerminalTeamMember[].class);
                                // An empty or missing list only shows a 暂无数据 toast; the list
                                // already on screen and its flags stay as they were.
                                if (ValidateUtils.isListEmpty(tmpList)) {
                                    ToastUtils.show(TerminalTeamChiefActivity.this, "暂无数据");
                                } else {
                                    memberList.clear();
                                    memberList.addAll(tmpList);
                                    // View type 0 selects team rows in the adapter; the chief
                                    // loader uses 1 for the same list.
                                    adapter.setViewType(0);
                                    arrowImage.setVisibility(View.VISIBLE);
                                    separatorImage.setVisibility(View.VISIBLE);
                                    // The team flag is set and the chief flag cleared, and the
                                    // team button icon is hidden while the chief one stays
                                    // visible, so the user can switch to the other list.
                                    teamShown = true;
                                    chiefShown = false;
                                    showChiefImage.setVisibility(View.VISIBLE);
                                    showTeamImage.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Closes the dialog opened in onStart so it does not stay up after a failed
                    // request.
                    @Override
                    public void onError(Response<String> httpResponse) {
                        dismissLoadingDialog();
                    }

                    // Only the two list loaders show a loading dialog before the request starts.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }
                });
    }

    //加载总监列表
    private void loadChiefMembers() {
        // Same flow as loadTeamMembers, but against the chief list endpoint, with view type 1 and
        // chiefShown set instead of teamShown.
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", "1");
        param.put("pageSize", "100000");
        if (!"".equals(startDate))
            param.put("startDate", startDate);
        if (!"".equals(endDate))
            param.put("endDate", endDate);
        HttpUtils.post(this, "总监成员列表", ApiUrls.agentInviteLv2ListUrl, param,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        dismissLoadingDialog();
                        String result = httpResponse.body();
                        LogUtils.debug("总监成员列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalTeamChiefActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            try {
                                String memberData = resultInfo.getData();
                                JSONObject jsonObject = new JSONObject(memberData);
                                memberData = jsonObject.optString("list");
                                List<TerminalTeamMember> tmpList = JsonUtils.fromJsonArray(memberData,
                                        TerminalTeamMember[].class);
                                if (ValidateUtils.isListEmpty(tmpList)) {
                                    ToastUtils.show(TerminalTeamChiefActivity.this, "暂无数据");
                                } else {
                                    memberList.clear();
                                    memberList.addAll(tmpList);
                                    adapter.setViewType(1);
                                    arrowImage.setVisibility(View.VISIBLE);
                                    separatorImage.setVisibility(View.VISIBLE);
                                    teamShown = false;
                                    chiefShown = true;
                                    showChiefImage.setVisibility(View.GONE);
                                    showTeamImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }
                });
    }

    private void showTimeFilterDialog() {
        // An empty label means no month has been chosen yet, so the picker opens at once; once a
        // month is set the user first chooses between clearing the filter and picking another
        // month.
        if (TextUtils.equals(timeFilterText.getText().toString().trim(), "")) {
            showTimePicker();
        } else {
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, new String[]{"全部", "选择月份"});
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            switch (i) {
                                // "全部" clears the label and both dates, closes any open list and
                                // reloads only the stats; the list must be opened again by the
                                // user to load unfiltered.
                                case 0:
                                    timeFilterText.setText("");
                                    startDate = "";
                                    endDate = "";
                                    if (teamShown || chiefShown)
                                        resetTeamList();    //重置团队列表
                                    loadTeamStats();    //重新加载团队数据
                                    break;
                                case 1:
                                    showTimePicker();
                                    break;
                            }
                        }
                    }).show();
        }
    }

    //筛选日期
    private void showTimePicker() {
        // The picker is built once; later calls reuse the same instance.
        if (timePicker == null) {
            TimePickerView.Builder builder = new TimePickerView.Builder(this,
                    new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            // The label is the two-digit month, a slash and the two-digit year.
                            String time = DateUtils.format(date.getTime(),
                                    new SimpleDateFormat("MM/yy", Locale.CHINA));
                            timeFilterText.setText(time);
                            // The chosen date is passed as both start and end, so the range covers
                            // exactly the selected month.
                            updateDateRange(date, date);
                            // Any open list is closed because its rows belong to the old range;
                            // only the stats are fetched again.
                            if (teamShown || chiefShown)
                                resetTeamList();    //重置团队列表
                            //重新加载团队数据
                            loadTeamStats();
                        }
                    });
            builder.setTitleSize(16);
            builder.setContentSize(16);
            builder.setTitleText("请选择月份");
            builder.setSubmitColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            builder.setTitleBgColor(ContextCompat.getColor(this, R.color.white));
            builder.setBgColor(ContextCompat.getColor(this, R.color.white));
            // Only the year and month columns are shown; the day and time labels below are set but
            // their columns are hidden.
            builder.setType(new boolean[]{true, true, false, false, false, false});
            builder.setLabel("年", "月", "日", "时", "分", "秒");
            builder.isCenterLabel(false);
            timePicker = builder.build();
        }
        timePicker.show();
    }

    //更新筛选时间段
    private void updateDateRange(Date start, Date end) {
        // Builds the request range: start becomes the first day of the start date's month at
        // 00:00:00, end becomes the last day of the end date's month at 23:59:59.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(start);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("startTime:" + startTime);

        calendar.setTime(end);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so one is added before asking DateUtils for the month
        // length; January is read as 0 and passed as 1.
        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.getDaysOfMonth(year, month + 1));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTime = DateUtils.format(calendar.getTime());
        LogUtils.debug("endTime:" + endTime);

        calendar.setTime(new Date());

        // Both fields are written only after both strings are built, so the pair always describes
        // the same range.
        startDate = startTime;
        endDate = endTime;
    }
}
