/*
 * Hosts the four main tabs (home, business, profit, mine) as child activities and serves as the
 * landing point for push notification taps. A radio group drives tab switching, with the profit
 * tab gated by login; currentRadio remembers the last accepted tab so a refused switch can be
 * undone. On creation it handles any push bundle in its launch intent, builds the tabs, sets
 * app_has_started for the push transfer pages, may open gesture unlock and binds push channels;
 * later taps arrive through onNewIntent. Each resume refreshes a profile-incomplete badge after
 * one second, and two back presses within 1.5 seconds close every activity.
 */
package com.jalsavan.commission.view;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserExt;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamPartnerActivity;
import com.jalsavan.commission.view.home.HomeActivity;
import com.jalsavan.commission.view.home.MessageActivity;
import com.jalsavan.commission.view.login.LoginActivity;
import com.jalsavan.commission.view.mine.MineActivity;
import com.jalsavan.commission.view.mine.setting.GesturePswCheckActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordListActivity;
import com.jalsavan.commission.view.profit.BonusListActivity;
import com.jalsavan.commission.view.profit.ProfitAllActivity;
import com.jalsavan.commission.view.profit.kadai.LoanAllowanceListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTradeListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTrainListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTrainListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAB_HOME = "tab_home";
    private static final String TAB_BUSINESS = "tab_business";
    private static final String TAB_PROFIT = "tab_profit";
    private static final String TAB_MINE = "tab_mine";

    /**
     * Badge shown only when the profile request reports the user's extended info as incomplete.
     */
    private ImageView imgUserInfoUnfinished;

    private TabHost tabHost;

    private RadioGroup radioGroup;
    private RadioButton radioBtnHome, radioBtnBusiness, radioBtnProfit, radioBtnMine;

    /**
     * Last tab the user was allowed onto; onCheckedChanged re-checks it when a profit switch is
     * refused.
     */
    private RadioButton currentRadio; // 当前选中的RadioButton

    private Intent homeIntent, businessIntent, profitIntent, mineIntent;

    /**
     * Starts at 0, so the first back press is always far outside the 1.5 s window and only shows
     * the toast.
     */
    private long lastBackPressTime = 0; // 上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so AgentSession.finishAllActivities can close this page on logout or exit.
        AgentSession.activityStack.add(this);
        setContentView(R.layout.activity_main_tab);
        initViews();
        setListeners();
        initData();
    }


    private void initViews() {
        imgUserInfoUnfinished = (ImageView) findViewById(R.id.img_user_info_unfinished);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_main);
        radioBtnHome = (RadioButton) findViewById(R.id.radio_btn_home);
        radioBtnBusiness = (RadioButton) findViewById(R.id.radio_btn_business);
        radioBtnProfit = (RadioButton) findViewById(R.id.radio_btn_profit);
        radioBtnMine = (RadioButton) findViewById(R.id.radio_btn_mine);
    }

    private void setListeners() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Order matters: resizeTabIcons needs the buttons found in initViews, and setupTabs needs the
     * four intents built just before it.
     */
    private void initData() {
        // A launch from a push (cold start through WelcomeActivity, or the first start of this
        // page) carries the notice bundle here rather than in onNewIntent, so the target page
        // opens right away.
        if (getIntent() != null) handlePushBundle(getIntent().getExtras());

        resizeTabIcons();
        homeIntent = new Intent(this, HomeActivity.class);
        businessIntent = new Intent(this, BusinessActivity.class);
        profitIntent = new Intent(this, ProfitAllActivity.class);
        mineIntent = new Intent(this, MineActivity.class);
        setupTabs();

        // Read by the push transfer pages and NoticeMsgActivity to decide between reusing this
        // page and a cold start; onDestroy sets it back to false.
        SpUtils.put(this, "app_has_started", true); // 存储app已开启
        SpUtils.remove(this, "is_show_login_overdue_dialog"); // 清除“登录过期”标识

        // 取消id为0的通知
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted with id 0; other notifications stay.
        manager.cancel(0);

        // 判断是否需要手势解锁
        boolean isNeedGestrueUnlock = (boolean) SpUtils.get(getApplicationContext(), "is_need_gestrue_unlock", false);
        LogUtils.debug("isNeedGestrueUnlock:" + isNeedGestrueUnlock);
        if (isNeedGestrueUnlock) {
            Intent intent = new Intent(getApplicationContext(), GesturePswCheckActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Removed after use so the unlock screen opens once per time the flag is set.
            SpUtils.remove(getApplicationContext(), "is_need_gestrue_unlock");
        }

        // Push bindings run on every creation of this page, after the tabs exist.
        AgentSession.bindPushAlias(this, true);
        AgentSession.bindXiaomiPush(this);
        AgentSession.bindVivoPush(this);
        AgentSession.bindHuaweiPush(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int intentType = intent.getIntExtra("intentType", -1);
        LogUtils.debug("MainTabActivity.onNewIntent:intentType=" + intentType);

        switch (intentType) {
            // The login page is started before finishAllActivities so the task is not left empty
            // while this page and the others close.
            case 0: // 登录过期
                radioBtnHome.setChecked(true);
                tabHost.setCurrentTabByTag(TAB_HOME);
                startActivity(new Intent(this, LoginActivity.class)); // 直接跳登录页
                AgentSession.finishAllActivities(); // 结束所有Activity
                break;

            case 1: // 点推送通知
                radioBtnHome.setChecked(true);
                tabHost.setCurrentTabByTag(TAB_HOME);
                // Same handling as a cold launch in initData, but with the new intent's extras.
                handlePushBundle(intent.getExtras());
                break;

            default:
                radioBtnHome.setChecked(true);
                tabHost.setCurrentTabByTag(TAB_HOME);
                break;
        }
    }

    /**
     * 处理推送附带的bundle
     */
    private void handlePushBundle(Bundle bundle) {
        // A null bundle does nothing; missing keys become empty strings. Only noticeExtra drives
        // the jump, as JSON with skipType, appType and skipUrl; noticeContent becomes the web page
        // title.
        if (bundle != null) {
            LogUtils.debug("处理推送后的跳转...");
            String noticeTitle = bundle.getString("noticeTitle", ""); // 消息通知标题
            String noticeContent = bundle.getString("noticeContent", ""); // 消息通知内容
            String noticeExtra = bundle.getString("noticeExtra", ""); // 消息通知附带的json字符串内容
            LogUtils.debug("noticeTitle:" + noticeTitle);
            LogUtils.debug("noticeContent:" + noticeContent);
            LogUtils.debug("noticeExtra:" + noticeExtra);

            JSONObject jsonObject = JsonUtils.parseJsonObject(noticeExtra);
            if (jsonObject != null) {
                int skipType = jsonObject.optInt("skipType", -1);
                int appType = jsonObject.optInt("appType", -1);
                String url = jsonObject.optString("skipUrl", "");
                // skipType 1 opens a native page by appType; -1 (absent), 2 or 3 open skipUrl in a
                // web page with the session token appended; any other value does nothing.
                if (skipType == 1)
                    jumpByAppType(appType);
                else if (skipType == -1 || skipType == 2 || skipType == 3) {
                    // For example extra {"skipType":2,"skipUrl":"…"} opens that URL titled with
                    // the notice content, while {"skipType":1,"appType":12} goes to
                    // jumpByAppType(12).
                    Bundle b = new Bundle();
                    b.putString("title", noticeContent);
                    b.putString("url", AgentSession.appendToken(this, url));
                    WebPageLauncher.open(this, b);
                }
            }
        }
    }

    /**
     * 根据消息类型appType跳转页面
     */
    private void jumpByAppType(int appType) {
        // Each appType opens one page, but only when the matching AgentSession check passes;
        // otherwise, and for unknown codes, the tap just leaves the user on the home tab.
        switch (appType) {
            case 1:
                if (AgentSession.isLoggedIn(this))
                    startActivity(new Intent(this, MessageActivity.class));
                break;

            case 11:
                if (AgentSession.isZhongduanAgent(this)) {
                    // Proxy level 3 gets the partner view; every other level gets the chief view.
                    if (AgentSession.getAgent(this).getZhongduan().getProxyLevel() == 3)
                        startActivity(new Intent(this, TerminalTeamPartnerActivity.class));
                    else
                        startActivity(new Intent(this, TerminalTeamChiefActivity.class));
                }
                break;

            case 12:
                if (AgentSession.isZhongduanAgent(this))
                    startActivity(new Intent(this, TerminalActivateListActivity.class));
                break;

            case 13:
                if (AgentSession.isZhongduanAgent(this))
                    startActivity(new Intent(this, TerminalTrainListActivity.class));
                break;

            case 14:
                if (AgentSession.isZhongduanAgent(this)) {
                    Intent intent = new Intent(this, BonusListActivity.class);
                    // bonusType 1 here and 3 under appType 24 select which bonus list
                    // BonusListActivity shows.
                    intent.putExtra("bonusType", 1);
                    startActivity(intent);
                }
                break;

            case 15:
                if (AgentSession.isLoggedIn(this))
                    startActivity(new Intent(this, WithdrawRecordListActivity.class));
                break;

            case 21:
                if (AgentSession.isDaikuanAgent(this))
                    startActivity(new Intent(this, LoanTrainListActivity.class));
                break;

            case 22:
                if (AgentSession.isDaikuanAgent(this))
                    startActivity(new Intent(this, LoanTradeListActivity.class));
                break;

            case 23:
                if (AgentSession.isDaikuanAgent(this))
                    startActivity(new Intent(this, LoanAllowanceListActivity.class));
                break;

            case 24:
                if (AgentSession.isDaikuanAgent(this)) {
                    Intent intent = new Intent(this, BonusListActivity.class);
                    intent.putExtra("bonusType", 3);
                    startActivity(intent);
                }
                break;

            // Codes 15, 25 and 35 all open the same withdraw record list for any logged-in user.
            case 25:
                if (AgentSession.isLoggedIn(this))
                    startActivity(new Intent(this, WithdrawRecordListActivity.class));
                break;

            case 35:
                if (AgentSession.isLoggedIn(this))
                    startActivity(new Intent(this, WithdrawRecordListActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 通过代码调整icon大小
     */
    private void resizeTabIcons() {
        // Expects every tab button to have a top compound drawable; other positions are dropped by
        // the setCompoundDrawables call below.
        RadioButton[] radioBtnArr = new RadioButton[]{radioBtnHome, radioBtnBusiness, radioBtnProfit, radioBtnMine};
        for (RadioButton radioBtn : radioBtnArr) {
            Drawable[] drawables = radioBtn.getCompoundDrawables();
            // setCompoundDrawables keeps the drawable's own bounds, so they are set first to a 23
            // dp square converted to pixels.
            drawables[1].setBounds(0, 0, NetworkUtils.dp2px(this, 23.0F), NetworkUtils.dp2px(this, 23.0F)); // icon宽高设为23dp对应的px
            radioBtn.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    /**
     * Tag order here is tab index order; onCheckedChanged and onNewIntent switch by tag, so the
     * tags must match the constants.
     */
    private void setupTabs() {
        tabHost = getTabHost();
        tabHost.addTab(createTabSpec(TAB_HOME, R.string.home, R.drawable.home_normal, homeIntent));
        tabHost.addTab(createTabSpec(TAB_BUSINESS, R.string.business, R.drawable.business_normal, businessIntent));
        tabHost.addTab(createTabSpec(TAB_PROFIT, R.string.profit, R.drawable.profit_normal, profitIntent));
        tabHost.addTab(createTabSpec(TAB_MINE, R.string.mine, R.drawable.mine_normal, mineIntent));
        // Checking home triggers onCheckedChanged, which selects TAB_HOME and keeps currentRadio
        // in step.
        currentRadio = radioBtnHome;
        currentRadio.setChecked(true);
    }

    private TabHost.TabSpec createTabSpec(String tag, int labelResId, int iconResId, Intent intent) {
        // The indicator is only a label and icon for the TabHost; the visible tab bar is the radio
        // group.
        return tabHost.newTabSpec(tag).setIndicator(getString(labelResId), getResources().getDrawable(iconResId)).setContent(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes final int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_home:
                currentRadio = radioBtnHome;
                tabHost.setCurrentTabByTag(TAB_HOME);
                break;

            case R.id.radio_btn_business:
                currentRadio = radioBtnBusiness;
                tabHost.setCurrentTabByTag(TAB_BUSINESS);
                break;

            case R.id.radio_btn_profit:
                // When login is refused the previous button is checked again, which re-enters this
                // method with its id and returns the TabHost to that tab.
                if (AgentSession.requireLogin(this)) {
                    currentRadio = radioBtnProfit;
                    tabHost.setCurrentTabByTag(TAB_PROFIT);
                } else
                    currentRadio.setChecked(true);
                break;

            case R.id.radio_btn_mine:
                currentRadio = radioBtnMine;
                tabHost.setCurrentTabByTag(TAB_MINE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟1s执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUnfinishedBadge();
            }
        }, 1000);
    }

    // 刷新“未完成信息”标志
    private void refreshUnfinishedBadge() {
        // Logged-out users never see the badge and no request is sent.
        if (!AgentSession.isLoggedIn(this)) {
            imgUserInfoUnfinished.setVisibility(View.GONE);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("phone", AgentSession.getAgentPhone(this));
        // Posts the agent's phone to the profile endpoint; the result is handled on success only.
        HttpUtils.post(this, "用户扩展信息", ApiUrls.personalProfileUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("用户扩展信息返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MainTabActivity.this, result, false);
                // A non-OK result or unparsable data leaves the badge as it was.
                if (resultInfo.isOK()) {
                    UserExt userExt = JsonUtils.fromJson2(resultInfo.getData(), UserExt.class);
                    if (userExt != null) {
                        if (userExt.isComplete())
                            imgUserInfoUnfinished.setVisibility(View.GONE);
                        else
                            imgUserInfoUnfinished.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10 000 ms shows the toast; a second at 11 200 ms (1 200 ms
            // later) closes all activities; one at 12 000 ms instead (2 000 ms later) shows the
            // toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) { // 间隔时间超过1.5s时
                ToastUtils.show(this, "再按一次退出");
                lastBackPressTime = System.currentTimeMillis(); // 时间更新为本次点击时间
            } else { // 间隔时间没超过1.5s时
                AgentSession.finishAllActivities(); // 结束所有Activity
            }
            // Back is always consumed here, so it never finishes only this page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(getClass().getSimpleName() + ".onDestroy");

        // Cleared so a later push tap, with no live tab page, goes through WelcomeActivity.
        SpUtils.put(this, "app_has_started", false); // 存储app已退出
    }
}
