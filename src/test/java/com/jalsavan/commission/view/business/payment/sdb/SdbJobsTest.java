/*
 * Robolectric tests that drive the terminal screens from end to end against canned server replies.
 * Each test logs in and registers a JSON reply per path with answerOk. It then starts a screen,
 * acts through clicks, searches, popups and dialogs, and checks the shown texts, the recorded
 * request parameters and the started intents. Screens are chained by passing the intent one screen
 * started into start for the next. A reply must be registered before the action that sends its
 * request, and registering a path again replaces its reply for later requests.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.TerBuyInfo;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.business.payment.fpos.FposPayModeListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdbJobsTest extends AppTestSupport {

    /**
     * One path serves the first load, the paging, the search and the filter, so lastRequest always
     * reads the most recent of these requests.
     */
    private static final String TERMINALS = "/platform/profit/agent/active/detail/list";
    /**
     * Several screens read this one config path and tell their entries apart by the key parameter,
     * which the tests assert.
     */
    private static final String CONFIG = "/platform/public/h5/config";

    // B2: the rows show number, state and earning; coming to rest on the last row asks for
    // page 2 (XRecyclerViewGif's load-more) and its rows are added below.
    @Test
    public void terminalListShowsRowsAndLoadsNextPage() throws Exception {
        login();
        // The second row has no activationState or refundMoney, so it shows the unactivated state
        // and the commission alone.
        answerOk(TERMINALS, "{\"list\":[{\"terminalNo\":\"T1\",\"employeeName\":\"李四\",\"activationState\":1,"
                + "\"refundMoney\":50,\"activationCommission\":30.5},{\"terminalNo\":\"T2\",\"activationCommission\":30}]}");
        TerminalListActivity screen = start(TerminalListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        // The first data row sits at position 1 in these XRecyclerViewGif lists, and later rows
        // follow on.
        assertEquals("终端编号：T1", rowText(list, 1, R.id.txt_no));
        assertEquals("已激活", rowText(list, 1, R.id.txt_status));
        // An activated row shows refundMoney plus activationCommission with a plus sign and two
        // decimals: 50 + 30.5 = +80.50.
        assertEquals("+80.50", rowText(list, 1, R.id.txt_earn));
        assertEquals("未激活", rowText(list, 2, R.id.txt_status));
        // An unactivated row shows only the commission: 30 becomes 佣金30.00.
        assertEquals("佣金30.00", rowText(list, 2, R.id.txt_earn));

        // This reply must be registered before the scroll, so the load-more request gets the
        // second page.
        answerOk(TERMINALS, "{\"list\":[{\"terminalNo\":\"T3\"},{\"terminalNo\":\"T4\"}]}");
        restOnLastRow(list);
        // settle lets the queued response reach the list before the checks run.
        settle();
        assertEquals("2", lastRequest(TERMINALS).params.get("pageNum"));
        assertEquals("50", lastRequest(TERMINALS).params.get("pageSize"));
        // Page 2 is appended rather than replacing page 1: T3 lands at position 3 and T4 at
        // position 4.
        assertEquals("终端编号：T4", rowText(list, 4, R.id.txt_no));
    }

    // B2: a blank search is refused; a number and the 已激活 filter go with the request.
    @Test
    public void terminalSearchAndFilter() throws Exception {
        login();
        answerOk(TERMINALS, "{\"list\":[]}");
        TerminalListActivity screen = start(TerminalListActivity.class);
        // A search of only spaces counts as blank, so the only recorded request is the initial
        // load and the count stays 1.
        search(screen, "  ");
        assertEquals("请输入终端号", latestToast());
        assertEquals(1, requests(TERMINALS).size());

        search(screen, "T77");
        assertEquals("T77", lastRequest(TERMINALS).params.get("terminalNo"));
        click(screen, R.id.lLayout_filter);
        clickPopup(R.id.txt_filter_acti);
        settle();
        // The filter request still carries the earlier terminalNo, so search and filter combine
        // instead of resetting each other.
        assertEquals("1", lastRequest(TERMINALS).params.get("activationState"));
        assertEquals("T77", lastRequest(TERMINALS).params.get("terminalNo"));
    }

    // B3: invitees show name, type, count and level; tapping an un-applied personal invitee
    // offers to dial; the 团队邀请 filter sends type 1.
    @Test
    public void inviteesAndCall() throws Exception {
        login();
        // The first invitee is personal (inviteType 0), is marked fictitious and has a phone; the
        // second is a team invite with no phone.
        answerOk("/platform/business/agent/invite/list", "{\"list\":[{\"nickName\":\"王五\",\"fictitious\":1,"
                + "\"inviteType\":0,\"activeNum\":3,\"agentLv\":\"2\",\"phone\":\"13900001111\"},"
                + "{\"nickName\":\"赵六\",\"inviteType\":1,\"agentLv\":\"3\"}]}");
        TerminalInviteListActivity screen = start(TerminalInviteListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        // fictitious 1 appends "(未申请)" after two spaces.
        assertEquals("王五  (未申请)", rowText(list, 1, R.id.txt_name));
        assertEquals("个人专属", rowText(list, 1, R.id.txt_invite_type));
        assertEquals("[已激活3台]", rowText(list, 1, R.id.txt_num));
        // The level codes map to labels: "2" is 总监 and "3" is 合伙人.
        assertEquals("总监", rowText(list, 1, R.id.txt_level));
        assertEquals("团队邀请", rowText(list, 2, R.id.txt_invite_type));
        assertEquals("合伙人", rowText(list, 2, R.id.txt_level));

        // Tapping the team invitee opens neither a dialog nor a screen; only the personal,
        // un-applied row offers to dial.
        row(list, 2).performClick();
        assertNull(nextStarted(screen));
        row(list, 1).performClick();
        assertEquals("是否拨打电话\n\n13900001111", dialogText(R.id.txt_msg));
        // The positive button starts ACTION_DIAL with a tel: URI, which opens the dialer instead
        // of placing the call.
        clickInDialog(R.id.btn_pos);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());

        click(screen, R.id.lLayout_filter);
        clickPopup(R.id.txt_filter_no_acti);
        settle();
        // This list sends its filter as type, unlike the terminal list, which sends
        // activationState.
        assertEquals("1", lastRequest("/platform/business/agent/invite/list").params.get("type"));
    }

    // B4: a chief sees the team's figures; the team list expands, an empty 总监 list says 暂无数据,
    // and a picked month sends that month from the 1st 00:00:00 to the last day 23:59:59.
    @Test
    public void chiefTeamFiguresMembersAndMonth() throws Exception {
        login();
        answerOk(CONFIG, "\"升级规则\"");
        answerOk("/platform/business/agent/upgrade/desc", "\"满10台升级\"");
        // totalTransaction arrives in yuan and is shown in units of ten thousand.
        answerOk("/platform/business/v2/agent/team",
                "{\"totalTransaction\":1234567,\"avgTerminalNum\":2.5,\"inviteLv2Num\":4,\"teamNum\":9}");
        answerOk("/platform/business/agent/v2/team/member/trade",
                "{\"list\":[{\"nickName\":\"甲\",\"activiteCount\":3,\"inviteType\":1,\"totalTransaction\":25000}]}");
        answerOk("/platform/business/agent/invite/lv2/list", "{\"list\":[]}");
        TerminalTeamChiefActivity screen = start(TerminalTeamChiefActivity.class);
        assertEquals("分公司", text(screen, R.id.txt_level));
        assertEquals("满10台升级", text(screen, R.id.txt_rule));
        // 1234567 / 10000 = 123.4567, which is shown as 123.46 with two decimals.
        assertEquals("123.46", text(screen, R.id.txt_total_trade));
        // avgTerminalNum 2.5 is padded to two decimals, giving 2.50.
        assertEquals("2.50", text(screen, R.id.txt_active_num));
        assertEquals("4", text(screen, R.id.txt_chief_num));
        assertEquals("9", text(screen, R.id.txt_team_num));

        // Expanding the team section is what fills listview_team; the first member is read at
        // adapter position 1.
        click(screen, R.id.lLayout_show_team);
        ListView members = screen.findViewById(R.id.listview_team);
        View member = members.getAdapter().getView(1, null, members);
        assertEquals("甲", text(member, R.id.txt_name));
        // The member's 25000 yuan is divided by 10000 and shown as 2.50.
        assertEquals("月交易量(万元)：2.50", text(member, R.id.txt_money));
        // A page size of 100000 fetches every member in a single request.
        assertEquals("100000", lastRequest("/platform/business/agent/v2/team/member/trade").params.get("pageSize"));
        click(screen, R.id.lLayout_show_chief);
        // The lv2 reply is an empty list, so the section shows a toast instead of expanding.
        assertEquals("暂无数据", latestToast());

        click(screen, R.id.lLayout_time_filter);
        // February 2024 is a leap month, so the end date is the 29th. The label uses
        // month/two-digit year, giving 02/24.
        pick(2024, 2);
        assertEquals("02/24", text(screen, R.id.txt_time_filter));
        assertEquals("2024-02-01 00:00:00", lastRequest("/platform/business/v2/agent/team").params.get("startDate"));
        assertEquals("2024-02-29 23:59:59", lastRequest("/platform/business/v2/agent/team").params.get("endDate"));
    }

    // B4: a level-3 partner reaches the partner team page, sees his direct invitees and expands
    // and collapses the member list with the arrow.
    @Test
    public void partnerTeamFromTheTab() throws Exception {
        login();
        // A level of 3 under this key sends the team tab to the partner screen instead of the
        // chief screen.
        setProxyLevel("zhongduan", 3);
        answerOk("/platform/business/v2/agent/team", "{\"totalTransaction\":20000,\"directInviteNum\":6,\"teamNum\":8}");
        answerOk("/platform/business/agent/v2/team/member/trade", "{\"list\":[{\"nickName\":\"乙\"},{\"nickName\":\"丙\"}]}");
        BusinessActivity biz = start(BusinessActivity.class);
        click(biz, R.id.txt_sdb_team);
        Intent team = nextStarted(biz);
        assertEquals(TerminalTeamPartnerActivity.class.getName(), team.getComponent().getClassName());

        TerminalTeamPartnerActivity screen = start(TerminalTeamPartnerActivity.class, team);
        // 20000 / 10000 gives 2.00, the same scaling as on the chief screen.
        assertEquals("2.00", text(screen, R.id.txt_total_trade));
        assertEquals("6", text(screen, R.id.txt_invite_direct));
        ListView members = screen.findViewById(R.id.listview_team);
        // Expanded, the adapter holds both members plus one more item (3); collapsed, it holds a
        // single item.
        click(screen, R.id.lLayout_arrow);
        assertEquals(3, members.getAdapter().getCount());
        click(screen, R.id.lLayout_arrow);
        assertEquals(1, members.getAdapter().getCount());
    }

    // B5: the tab's 分润规则 opens the configured page with the token; back leaves the page.
    @Test
    public void profitRuleOpensConfiguredPage() throws Exception {
        login();
        // The config value is a bare URL string, and the tab appends ?token= with the session
        // token.
        answerOk(CONFIG, "\"http://rules.example/r\"");
        BusinessActivity biz = start(BusinessActivity.class);
        click(biz, R.id.txt_sdb_profit_rule);
        Intent rule = nextStarted(biz);
        assertEquals("http://rules.example/r?token=t0k3n", rule.getStringExtra("profitRuleUrl"));
        // The config key names which entry is wanted, here the profit rule URL.
        assertEquals("polystone.profit.rule.url", lastRequest(CONFIG).params.get("key"));

        TerminalProfitRuleActivity page = start(TerminalProfitRuleActivity.class, rule);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://rules.example/r?token=t0k3n", shadowOf(web).getLastLoadedUrl());
        // onKeyDown is called directly so the back handling runs without any key dispatch.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // An empty URL reply makes the tab start nothing, even though the earlier tap on the same
        // activity did open the page.
        answerOk(CONFIG, "\"\"");
        click(biz, R.id.txt_sdb_profit_rule);
        assertNull(nextStarted(biz));
    }

    // B6: the apply page shows the counts; the dialog holds the quantity within the limit; the
    // confirm page wants an address, then orders and opens the payment with trade type 5.
    @Test
    public void applyForTerminalsUpToPayment() throws Exception {
        login();
        // The config carries price 99.5 and applyLimitNum 2. Its image URL points at a PNG that
        // the test server serves.
        answerOk(CONFIG, "{\"title\":\"闪电宝\",\"content\":\"说明\",\"price\":99.5,\"applyLimitNum\":2,\"sImgUrl\":\""
                + servePng("/img/sdb.png", 60, 40) + "\"}");
        answerOk("/platform/business/promote/activite/num", "{\"activiteCount\":3,\"unActiviteCount\":1,\"hasApply\":0}");
        TerminalApplyActivity apply = start(TerminalApplyActivity.class);
        // This screen reads its entry with its own config key.
        assertEquals("sdb.apply.detail", lastRequest(CONFIG).params.get("key"));
        assertEquals("已激活3台闪电宝", text(apply, R.id.txt_has_act));
        assertEquals("未激活1台闪电宝", text(apply, R.id.txt_not_act));

        click(apply, R.id.txt_apply);
        assertEquals("¥99.50", dialogText(R.id.txt_price));
        assertEquals("2台", dialogText(R.id.txt_limit));
        // The quantity starts at 1. The first plus gives 2, and the second would exceed
        // applyLimitNum 2, so it shows 限购2台 and the count stays 2.
        clickInDialog(R.id.txt_plus);
        clickInDialog(R.id.txt_plus);
        assertEquals("限购2台", latestToast());
        assertEquals("2", dialogText(R.id.txt_num));
        clickInDialog(R.id.txt_fpos_apply);
        Intent buyIntent = nextStarted(apply);
        // The chosen quantity travels to the confirm page as terBuyNum.
        assertEquals(2, buyIntent.getIntExtra("terBuyNum", 0));

        TerminalApplyBuyActivity buy = start(TerminalApplyBuyActivity.class, buyIntent);
        // The confirm page multiplies quantity by unit price: 2 × 99.5 = ¥199.00.
        assertEquals("¥199.00", text(buy, R.id.txt_price));
        click(buy, R.id.txt_pay);
        // Pay is refused while the area and street are empty, and no order request is sent.
        assertEquals("请完善收货地址", latestToast());
        click(buy, R.id.txt_area_cover);
        chooseArea(buy);
        // The typed street contains a space. The sent address drops it and puts the chosen
        // province, city and area in front.
        type(buy, R.id.edit_addr, "科技 路1号");
        answerOk("/platform/business/agent/create/order", "{\"orderAmount\":199,\"orderNo\":\"NO1\"}");
        click(buy, R.id.txt_pay);
        assertEquals("2", lastRequest("/platform/business/agent/create/order").params.get("num"));
        assertEquals("广东深圳南山科技路1号", lastRequest("/platform/business/agent/create/order").params.get("address"));
        Intent pay = nextStarted(buy);
        assertEquals(FposPayModeListActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets trade type 5, together with orderNo and orderAmount from the
        // create-order reply.
        assertEquals(5, pay.getIntExtra("tradeType", 0));
        assertEquals("NO1", pay.getStringExtra("orderNo"));
        assertEquals(199.0, pay.getDoubleExtra("orderMoney", 0), 0.001);
    }

    // B6: tapping apply before the config has loaded opens nothing (it crashed in showBuyDialog).
    @Test
    public void applyBeforeConfigLoadedDoesNothing() throws Exception {
        login();
        // answer, not answerOk, sends a non-success code, so the config never loads on this
        // screen.
        answer(CONFIG, "{\"code\":\"1\",\"msg\":\"x\"}");
        TerminalApplyActivity apply = start(TerminalApplyActivity.class);
        click(apply, R.id.txt_apply);
        // Without config, tapping apply neither opens the buy dialog nor closes the screen.
        assertNull(latestDialog());
        assertFalse(apply.isFinishing());
    }

    // B7: my orders show quantity, amount, pay type and state; the address shows with my name.
    @Test
    public void myTerminalOrders() throws Exception {
        login();
        // The second order has no applyAmount or state, so it falls back to the default status
        // text.
        answerOk("/platform/business/agent/order/list", "{\"list\":[{\"applyNum\":2,\"applyAmount\":199,\"payType\":3,"
                + "\"state\":1,\"address\":\"深圳南山\"},{\"applyNum\":1,\"payType\":6}]}");
        // The title shown as each row's name comes from the TerBuyInfo extra, not from the order
        // rows.
        TerBuyInfo info = new TerBuyInfo();
        info.setTitle("闪电宝");
        TerminalApplyOrderListActivity screen = start(TerminalApplyOrderListActivity.class,
                new Intent().putExtra("terBuyInfo", info));
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("数量：x2", rowText(list, 1, R.id.txt_num));
        assertEquals("¥199.00", rowText(list, 1, R.id.txt_price));
        // payType 3 maps to 余额 and 6 to 微信. state 1 maps to 已受理, and an absent state to 申请中.
        assertEquals("支付方式：余额", rowText(list, 1, R.id.txt_pay_type));
        assertEquals("已受理", rowText(list, 1, R.id.txt_status));
        assertEquals("闪电宝", rowText(list, 1, R.id.txt_name));
        assertEquals("支付方式：微信", rowText(list, 2, R.id.txt_pay_type));
        assertEquals("申请中", rowText(list, 2, R.id.txt_status));

        row(list, 1).findViewById(R.id.txt_addr).performClick();
        // The address dialog takes the name and phone from the logged-in account; only the detail
        // line comes from the row.
        assertEquals("张三", dialogText(R.id.txt_addr_name));
        assertEquals("13800138000", dialogText(R.id.txt_addr_phone));
        assertEquals("深圳南山", dialogText(R.id.txt_addr_detail));
    }

    // B8: one agent who may receive terminals is chosen; Next asks his enterprise's limit and
    // goes on with it; a blank agent search is refused.
    @Test
    public void transferChoosesAgent() throws Exception {
        login();
        answerOk("/platform/business/agent/terminal/give/member", "{\"list\":[{\"agentNo\":\"AG1\",\"nickName\":\"小王\","
                + "\"phone\":\"13912345678\",\"teminalNum\":10,\"activationNum\":4,\"enterpriseId\":\"E1\",\"canGiveTerminal\":1},"
                + "{\"agentNo\":\"AG2\",\"nickName\":\"小李\",\"canGiveTerminal\":0}]}");
        TransferTerminalAgentListActivity screen = start(TransferTerminalAgentListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("小王", rowText(list, 1, R.id.txt_name));
        // teminalNum fills the total line and activationNum fills the 未激活 line.
        assertEquals("总终端(台)：10", rowText(list, 1, R.id.txt_total_num));
        assertEquals("未激活(台)：4", rowText(list, 1, R.id.txt_not_num));
        View next = screen.findViewById(R.id.txt_next);
        row(list, 2).performClick();
        // Picking an agent who may not receive terminals keeps Next disabled; only the eligible
        // agent enables it.
        assertFalse(next.isEnabled());
        row(list, 1).performClick();
        assertTrue(next.isEnabled());

        search(screen, " ");
        assertEquals("请输入代理商简称", latestToast());

        // A maxCount of 0 makes Next stop without starting the terminal list.
        answerOk(CONFIG, "{\"maxCount\":0}");
        click(screen, R.id.txt_next);
        // The config key is built from the chosen agent's enterpriseId, E1.
        assertEquals("com.agent.distribute.E1", lastRequest(CONFIG).params.get("key"));
        assertNull(nextStarted(screen));
        answerOk(CONFIG, "{\"maxCount\":2}");
        click(screen, R.id.txt_next);
        Intent numbers = nextStarted(screen);
        assertEquals(TransferTerminalNumberListActivity.class.getName(), numbers.getComponent().getClassName());
        // A positive maxCount is passed on to the terminal list as its selection limit.
        assertEquals(2, numbers.getIntExtra("maxCount", 0));
    }

    // B8: terminals are chosen up to the limit, a short search is refused, the confirm dialog
    // lists them and the transfer opens the result with the masked phone.
    @Test
    public void transferChoosesTerminalsAndTransfers() throws Exception {
        login();
        answerOk("/platform/business/agent/terminal/give/list",
                "{\"list\":[{\"terminalNo\":\"T000000001\"},{\"terminalNo\":\"T000000002\"}]}");
        Intent intent = new Intent().putExtra("maxCount", 1).putExtra("transferTerminalAgent",
                com.jalsavan.commission.utils.JsonUtils.fromJson2("{\"agentNo\":\"AG1\",\"nickName\":\"小王\","
                        + "\"phone\":\"13912345678\"}", com.jalsavan.commission.entity.TransferTerminalAgent.class));
        TransferTerminalNumberListActivity screen = start(TransferTerminalNumberListActivity.class, intent);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("终端号：T000000002", rowText(list, 2, R.id.txt_number));
        row(list, 1).performClick();
        row(list, 2).performClick();
        // With maxCount 1, the second pick is refused with a toast and only the first terminal
        // stays chosen.
        assertEquals("最多划拨1台", latestToast());
        // The choose bar appears once at least one terminal is selected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lLayout_choose).getVisibility());

        search(screen, "T0000");
        // A search shorter than 10 characters is refused; here "T0000" is 5.
        assertEquals("请输入至少10位终端号", latestToast());

        click(screen, R.id.txt_ok);
        assertEquals("小王", dialogText(R.id.txt_name));
        assertEquals("T000000001", dialogText(R.id.txt_number));
        // The transfer reply body is null, and only its success matters.
        answerOk("/platform/business/agent/terminal/transfer", "null");
        clickInDialog(R.id.txt_pos);
        assertEquals("AG1", lastRequest("/platform/business/agent/terminal/transfer").params.get("agentNo"));
        assertEquals("T000000001", lastRequest("/platform/business/agent/terminal/transfer").params.get("terminalNos"));
        // The screen sets RESULT_OK before it starts the result page.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = nextStarted(screen);
        TransferTerminalResultActivity page = start(TransferTerminalResultActivity.class, result);
        // The phone is masked so that only its first 3 and last 4 digits stay.
        assertEquals("139****5678", text(page, R.id.txt_phone));
        assertEquals("T000000001", text(page, R.id.txt_number));
    }

    // B9 (nothing starts it): the saved address is filled in, apply waits for an address, and
    // applying saves the address, then asks for the terminal.
    @Test
    public void promoTerminalApplication() throws Exception {
        login();
        // The saved profile supplies both the area names and their ids, which are later sent back.
        answerOk("/platform/personal/profile", "{\"address\":\"科技路1号\",\"provenceName\":\"广东\",\"cityName\":\"深圳\","
                + "\"areaName\":\"南山\",\"provenceId\":\"44\",\"cityId\":\"4403\",\"areaId\":\"440305\"}");
        TerminalApplyConfirmActivity screen = start(TerminalApplyConfirmActivity.class);
        assertEquals("13800138000", lastRequest("/platform/personal/profile").params.get("phone"));
        // The area names are joined with single spaces in the field.
        assertEquals("广东 深圳 南山", text(screen, R.id.edit_area));
        assertTrue(screen.findViewById(R.id.txt_apply).isEnabled());
        type(screen, R.id.edit_addr, "");
        // An empty street disables apply, and typing one enables it again.
        assertFalse(screen.findViewById(R.id.txt_apply).isEnabled());
        type(screen, R.id.edit_addr, "科技路2号");
        assertTrue(screen.findViewById(R.id.txt_apply).isEnabled());

        answerOk("/platform/h5/personal/profile/update", "null");
        answerOk("/platform/business/promote/terminal/apply", "null");
        // Apply first updates the profile with the area ids and then sends the terminal
        // application with the street and ids.
        click(screen, R.id.txt_apply);
        assertEquals("440305", lastRequest("/platform/h5/personal/profile/update").params.get("areaId"));
        assertEquals("科技路2号", lastRequest("/platform/business/promote/terminal/apply").params.get("address"));
        assertEquals("44", lastRequest("/platform/business/promote/terminal/apply").params.get("provenceId"));
        assertEquals("申请成功\n\n我们会尽快与您联系并配送闪电宝", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        // The dialog's positive button sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    // B10 (nothing starts the list): records show applicant, address and state; a row opens
    // its detail.
    @Test
    public void promoApplicationRecords() throws Exception {
        login();
        answerOk("/platform/business/promote/apply/list", "{\"list\":[{\"nickName\":\"张三\",\"provenceName\":\"广东\","
                + "\"cityName\":\"深圳\",\"areaName\":\"南山\",\"address\":\"科技路1号\",\"state\":1},"
                + "{\"nickName\":\"李四\",\"state\":0}]}");
        TerminalApplyListActivity screen = start(TerminalApplyListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("张三", rowText(list, 1, R.id.txt_name));
        // In the records list, the address parts are joined with no separators.
        assertEquals("广东深圳南山科技路1号", rowText(list, 1, R.id.txt_addr));
        assertEquals("已受理", rowText(list, 1, R.id.txt_status));
        assertEquals("申请中", rowText(list, 2, R.id.txt_status));

        row(list, 2).performClick();
        TerminalApplyDetailActivity detail = start(TerminalApplyDetailActivity.class, nextStarted(screen));
        assertEquals("申请中", text(detail, R.id.txt_status));
        // An in-progress record shows the img_status_no marker on the detail page.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_status_no).getVisibility());
    }
}
