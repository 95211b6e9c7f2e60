/*
 * Robolectric tests for the payment-profit list and detail screens, each run against a stub server
 * that answers fixed JSON for one endpoint path. Most cases go through openList, which logs in,
 * stubs a two-row page, starts the screen, checks that the first request asked for page 1 with 50
 * rows, and returns the list's shown text for substring checks. Other cases drive the screens
 * directly: paging, retrying a failed load, going offline, searching, choosing a type in a dialog,
 * picking a date range, and opening a detail screen. The shared paging rules are checked once, on
 * one list.
 */
package com.jalsavan.commission.view.profit.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.profit.payment.fpos.FposActivateListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposActivateLowerListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposTradeListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardAllowanceActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTimeActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTradeDetailActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTradeListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardUpgradeListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardUpgradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeTradeListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTradeListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTrainListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier gives the device a 2000dp-tall screen. This leaves the lists room to lay out each
 * stubbed row as a child view, which the text checks and the child-index click depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PaymentProfitJobsTest extends AppTestSupport {

    /**
     * Wraps exactly two row objects in a "list" array. Callers pass raw JSON objects, so each row
     * must already be a complete object with its own braces.
     */
    private static final String LIST = "{\"list\":[%s,%s]}";

    /** Answers the list path with two rows, opens the screen and returns what its list shows. */
    private String openList(Class<? extends Activity> screen, String path, String row1, String row2) throws Exception {
        login();
        answerOk(path, String.format(LIST, row1, row2));
        Activity activity = start(screen);
        // Read after start() so the request belongs to this screen's first load; every list begins
        // at page 1 with a page size of 50.
        Map<String, String> params = lastRequest(path).params;
        assertEquals("1", params.get("pageNum"));
        assertEquals("50", params.get("pageSize"));
        // The returned string is what the recycler's rows show. The expectations in these tests
        // treat "|" as the separator between texts.
        return shownTexts(activity.findViewById(R.id.recyclerview));
    }

    // P4
    @Test
    public void sdbTradeListShowsDays() throws Exception {
        // Both rows come back in one page. Each check below picks a field from one row, so a row
        // that was dropped or placed in the wrong view fails the test.
        String shown = openList(TerminalTradeListActivity.class, "/platform/profit/agent/trade/detail/list",
                "{\"totalOrderCount\":3,\"totalTransaction\":1200,\"totalCommission\":5.5,\"dayTime\":\"2024-05-01\"}",
                "{\"totalOrderCount\":1,\"totalTransaction\":80,\"totalCommission\":0.4,\"dayTime\":\"2024-05-02\"}");
        // The checks expect the order count with a suffix, the amount with two decimals, and the
        // commission with a leading plus and two decimals. For example, a commission of 5.5 is
        // shown as "+5.50" and 0.4 as "+0.40".
        assertTrue(shown, shown.contains("3单") && shown.contains("1200.00") && shown.contains("+5.50") && shown.contains("2024-05-01")
                && shown.contains("+0.40"));
    }

    // Paging shared by every list: a load-more asks for the next page and appends it, an empty page
    // ends the list, and offline nothing is sent.
    @Test
    public void listsPageAppendAndStopAtAnEmptyPage() throws Exception {
        String path = "/platform/profit/agent/trade/detail/list";
        String row = "{\"totalOrderCount\":3,\"totalTransaction\":1,\"totalCommission\":1,\"dayTime\":\"%s\"}";
        // This first open only seeds the stub and checks the first-page parameters. Its page-1
        // request is still counted by requests(path), which is why the count below subtracts one.
        openList(TerminalTradeListActivity.class, path, String.format(row, "d1"), String.format(row, "d2"));
        // A second instance of the same screen is opened, and all paging below runs against it.
        // Its start sends another page-1 request.
        Activity list = start(TerminalTradeListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // The stub answer is replaced before scrolling, so the load-more gets rows d3 and d4
        // instead of the first page again.
        answerOk(path, String.format(LIST, String.format(row, "d3"), String.format(row, "d4")));
        // Calling onScrollStateChanged with the idle state directly stands in for a fling to the
        // bottom. The screen's scroll listener treats that as a load-more.
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The page number goes up by one per load-more, and the new rows are appended: both d1
        // from page 1 and d4 from page 2 must now be shown.
        assertEquals("2", lastRequest(path).params.get("pageNum"));
        assertTrue(shownTexts(recycler).contains("d1|") && shownTexts(recycler).contains("d4|"));

        // An empty list marks the end of the data.
        answerOk(path, "{\"list\":[]}");
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The empty page was still requested as page 3.
        assertEquals("3", lastRequest(path).params.get("pageNum"));
        // This scroll comes after the empty page, so it must send nothing.
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The count traces as follows: the first screen's page 1, the second screen's pages 1, 2
        // and 3, for four requests in all. Subtracting the first screen's page leaves three, which
        // proves the scroll after the empty page sent no fourth request.
        assertEquals(3, requests(path).size() - 1);

        // All requests are counted, not only those on this path, so any call made while offline
        // would show up in the comparison.
        int sent = server.getRequests().size();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the connectivity service report that no
        // network is connected. The screen checks this before it sends a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(list, R.id.lLayout_loading_retry);
        assertEquals("无网络连接", latestToast());
        // An unchanged request count shows that the retry click stopped at the network check and
        // produced only the toast.
        assertEquals(sent, server.getRequests().size());
    }

    // A non-OK load-more kept the raised page number, so the retry skipped page 2.
    @Test
    public void failedLoadMoreRetriesTheSamePage() throws Exception {
        String path = "/platform/profit/agent/trade/detail/list";
        String row = "{\"totalOrderCount\":3,\"totalTransaction\":1,\"totalCommission\":1,\"dayTime\":\"%s\"}";
        login();
        answerOk(path, String.format(LIST, String.format(row, "d1"), String.format(row, "d2")));
        // Only the second, failing request matters here, so this test does not use openList.
        RecyclerView recycler = start(TerminalTradeListActivity.class).findViewById(R.id.recyclerview);
        // The answer has a code other than OK and carries a message, so the screen takes its
        // failure path. The raised page number must be rolled back there.
        answer(path, "{\"code\":\"1\",\"msg\":\"busy\"}");
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        answerOk(path, String.format(LIST, String.format(row, "d3"), String.format(row, "d4")));
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // After the failed page-2 attempt, the next load-more asks for page 2 again rather than
        // page 3.
        assertEquals("2", lastRequest(path).params.get("pageNum"));
    }

    // P5
    @Test
    public void sdbLowerTradeListShowsDays() throws Exception {
        String shown = openList(TerminalTradeLowerListActivity.class, "/platform/profit/agent/sub/trade/detail/list",
                "{\"totalOrderCount\":4,\"totalTransaction\":300,\"totalCommission\":2,\"dayTime\":\"2024-05-03\"}",
                "{\"totalOrderCount\":2,\"totalTransaction\":50,\"totalCommission\":0.1,\"dayTime\":\"2024-05-04\"}");
        assertTrue(shown, shown.contains("4单") && shown.contains("300.00") && shown.contains("+2.00") && shown.contains("2024-05-04"));
    }

    // P6
    @Test
    public void sdbActivationListShowsActivatedTerminalsAndSearches() throws Exception {
        String path = "/platform/profit/agent/active/detail/list";
        String shown = openList(TerminalActivateListActivity.class, path,
                "{\"terminalNo\":\"T100\",\"employeeName\":\"李四\",\"activationState\":1,\"refundMoney\":99,\"activationCommission\":50}",
                "{\"terminalNo\":\"T200\",\"activationState\":1,\"activationCommission\":30}");
        // This activation list filters on the server. Every request carries activationState 1
        // whether or not a search term is given.
        assertEquals("1", lastRequest(path).params.get("activationState"));
        // The first row's shown amount is the sum of refundMoney and activationCommission: 99 + 50
        // gives "+149.00". The second row has no refundMoney, so it shows only its commission as
        // "+30.00".
        assertTrue(shown, shown.contains("终端编号：T100") && shown.contains("李四") && shown.contains("+149.00") && shown.contains("+30.00"));

        Activity list = start(TerminalActivateListActivity.class);
        // A term made only of spaces is rejected with a prompt, so blank input is judged after
        // trimming.
        search(list, "  ");
        assertEquals("请输入终端号", latestToast());
        search(list, "T200");
        // A non-blank term is sent as terminalNo on a new request to the same path.
        assertEquals("T200", lastRequest(path).params.get("terminalNo"));
    }

    // P7
    @Test
    public void sdbLowerActivationListShowsTerminals() throws Exception {
        String shown = openList(TerminalActivateLowerListActivity.class, "/platform/profit/agent/sub/active/detail/list",
                "{\"terminalNo\":\"T300\",\"activationName\":\"首激\",\"activationCommission\":20,\"activationTime\":1714521600000}",
                "{\"terminalNo\":\"T301\",\"activationName\":\"返现\",\"activationCommission\":8}");
        // The activation name is shown in square brackets. An activationTime in epoch milliseconds
        // is formatted as a year-month-day date after its label. A row without activationTime
        // still shows.
        assertTrue(shown, shown.contains("T300") && shown.contains("[首激]") && shown.contains("+20.00") && shown.contains("激活时间：2024-05-01")
                && shown.contains("T301"));
    }

    // P8
    @Test
    public void sdbTrainingListShowsRewardsByType() throws Exception {
        String shown = openList(TerminalTrainListActivity.class, "/platform/profit/agent/train/detail/list",
                "{\"registerName\":\"王五\",\"orderType\":\"3\",\"rewardMoney\":66,\"updateTime\":1714521600000}",
                "{\"registerName\":\"赵六\",\"orderType\":\"1\",\"rewardMoney\":5}");
        // The orderType string picks the label. Type "3" is shown with one label and type "1" with
        // another, as the two expected words show. updateTime is shown in a two-digit
        // year/month/day format.
        assertTrue(shown, shown.contains("王五") && shown.contains("24/05/01") && shown.contains("66.00") && shown.contains("培训费")
                && shown.contains("赵六") && shown.contains("服务费"));
    }

    // P9
    @Test
    public void sdbAllowanceListShowsPeriodsAndState() throws Exception {
        String shown = openList(TerminalAllowanceListActivity.class, "/platform/profit/agent/manager/detail/list",
                "{\"teamOrderCount\":5,\"teamTransacation\":1000,\"teamManageReward\":12,\"teamManageProportions\":0.0125,\"settlementTime\":\"2024.04\",\"state\":1}",
                "{\"teamOrderCount\":2,\"teamTransacation\":10,\"teamManageReward\":1,\"teamManageProportions\":0.1,\"settlementTime\":\"2024.05\",\"state\":0}");
        // Amounts carry a yuan sign and two decimals. The ratio is multiplied by 100 and shown
        // with three decimals: 0.0125 becomes "1.250%". A state of 1 and a state of 0 give the two
        // different settlement labels checked here.
        assertTrue(shown, shown.contains("5单") && shown.contains("¥1000.00") && shown.contains("¥12.00") && shown.contains("1.250%")
                && shown.contains("2024.04") && shown.contains("已结算") && shown.contains("未结算"));
    }

    // P10
    @Test
    public void fposTradeListShowsDays() throws Exception {
        String shown = openList(FposTradeListActivity.class, "/platform/spos/trade/detail/list",
                "{\"orderCount\":7,\"tradeAmount\":700,\"commissionMoney\":3.5,\"settlementTime\":\"2024-05-05\"}",
                "{\"orderCount\":1,\"tradeAmount\":10,\"commissionMoney\":0.05,\"settlementTime\":\"2024-05-06\"}");
        assertTrue(shown, shown.contains("7单") && shown.contains("700.00") && shown.contains("+3.50") && shown.contains("2024-05-06"));
    }

    // P11
    @Test
    public void fposLowerTradeListShowsDays() throws Exception {
        String shown = openList(FposTradeLowerListActivity.class, "/platform/spos/sub/trade/detail/list",
                "{\"orderCount\":8,\"tradeAmount\":800,\"commissionMoney\":4,\"settlementTime\":\"2024-05-07\"}",
                "{\"orderCount\":2,\"tradeAmount\":20,\"commissionMoney\":0.1,\"settlementTime\":\"2024-05-08\"}");
        assertTrue(shown, shown.contains("8单") && shown.contains("+4.00") && shown.contains("2024-05-08"));
    }

    // P12
    @Test
    public void fposActivationListShowsTerminalsAndSearches() throws Exception {
        String path = "/platform/spos/terminal/list";
        String shown = openList(FposActivateListActivity.class, path,
                "{\"terminalNo\":\"F100\",\"activationState\":1,\"activationCommission\":60}",
                "{\"terminalNo\":\"F200\",\"activationState\":1,\"activationCommission\":40}");
        // This screen sends its activated filter under the name state, not activationState as on
        // the terminal activation list.
        assertEquals("1", lastRequest(path).params.get("state"));
        assertTrue(shown, shown.contains("终端编号：F100") && shown.contains("已激活") && shown.contains("+60.00") && shown.contains("F200"));

        Activity list = start(FposActivateListActivity.class);
        // An empty term gives the same prompt as a blank one.
        search(list, "");
        assertEquals("请输入终端号", latestToast());
        search(list, "F200");
        assertEquals("F200", lastRequest(path).params.get("terminalNo"));
    }

    // P13
    @Test
    public void fposLowerActivationListShowsTerminals() throws Exception {
        String shown = openList(FposActivateLowerListActivity.class, "/platform/spos/sub/active/detail/list",
                "{\"terminalNo\":\"F300\",\"activationName\":\"激活\",\"activationCommission\":15}",
                "{\"terminalNo\":\"F301\",\"activationName\":\"达标\",\"activationCommission\":5}");
        // The bracketed activation name and the signed commission come out as adjacent texts in
        // the same row, so each pair is matched across the "|" separator.
        assertTrue(shown, shown.contains("F300") && shown.contains("[激活]|+15.00") && shown.contains("F301") && shown.contains("[达标]|+5.00"));
    }

    // P14
    @Test
    public void fposAllowanceListShowsPeriods() throws Exception {
        String shown = openList(FposAllowanceListActivity.class, "/platform/spos/manager/detail/list",
                "{\"orderCount\":9,\"totalTransaction\":900,\"settlementMoney\":9,\"proportions\":0.01,\"settlementTime\":1714521600000,\"settlementState\":1}",
                "{\"orderCount\":1,\"totalTransaction\":10,\"settlementMoney\":0.1,\"proportions\":0.002,\"settlementTime\":1714521600000,\"settlementState\":0}");
        // settlementTime here is in epoch milliseconds and is shown as a dashed date. The ratio
        // 0.01 becomes "1.000%". settlementState 1 and 0 give the two settlement labels.
        assertTrue(shown, shown.contains("9单") && shown.contains("¥900.00") && shown.contains("¥9.00") && shown.contains("1.000%")
                && shown.contains("2024-05-01") && shown.contains("已结算") && shown.contains("未结算"));
    }

    // P15
    @Test
    public void nocardTradeListShowsTotalsAndOpensDetail() throws Exception {
        String path = "/platform/profit/noncard/trade/detail/list";
        // The totals endpoint is stubbed before the list opens, because the screen asks for totals
        // and the list together. Its negative trade amount tests the sign handling checked below.
        answerOk("/platform/profit/noncard/trade/detail/total", "{\"tradeAmount\":-120.5,\"commissionMoney\":3.2,\"count\":2}");
        String shown = openList(NocardTradeListActivity.class, path,
                "{\"id\":\"n1\",\"hpMerCode\":\"M1\",\"realName\":\"商户甲\",\"level\":\"V1\",\"tradeType\":\"快捷\",\"tradeAmount\":100,\"commissionMoney\":2,\"transTime\":1714521600000}",
                "{\"id\":\"n2\",\"hpMerCode\":\"M2\",\"realName\":\"商户乙\",\"tradeAmount\":20.5,\"commissionMoney\":1.2}");
        assertTrue(shown, shown.contains("商户编号:M1") && shown.contains("商户姓名：商户甲") && shown.contains("V1") && shown.contains("快捷")
                && shown.contains("100.00元") && shown.contains("2.00元") && shown.contains("2024.05.01") && shown.contains("商户编号:M2"));

        Activity list = start(NocardTradeListActivity.class);
        // A trade total of -120.5 is shown as "¥120.50". The header shows the magnitude with two
        // decimals and drops the sign.
        assertEquals("¥120.50", text(list, R.id.txt_col_money));
        assertEquals("¥3.20", text(list, R.id.txt_col_profit));
        assertEquals("2", text(list, R.id.txt_col_count));
        // The default range starts at the first day of the current month, so the expected value is
        // built from the device clock when the test runs.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        // The check uses startsWith, so it only fixes the first day of the month at midnight.
        assertTrue(lastRequest(path).params.get("startTime").startsWith(month + "-01 00:00:00"));
        // The list and the totals request must share one start time, otherwise the header totals
        // and the rows would describe different ranges.
        assertEquals(lastRequest(path).params.get("startTime"),
                lastRequest("/platform/profit/noncard/trade/detail/total").params.get("startTime"));

        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Child index 2 opens the detail for the second row, id n2. That means one child view
        // comes before the data rows in this recycler.
        recycler.getChildAt(2).performClick();
        Intent detail = nextStarted(list);
        assertEquals(NocardTradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only the row id is passed to the detail screen, which loads the rest itself by that id.
        assertEquals("n2", detail.getStringExtra("id"));

        // A blank merchant-name search is refused with a prompt and sends nothing.
        search(list, " ");
        assertEquals("请输入商户姓名", latestToast());
        search(list, "商户乙");
        assertEquals("商户乙", lastRequest(path).params.get("merchantName"));
        // A name search is applied to both the list and the totals request, which keeps the header
        // in step with the filtered rows.
        assertEquals("商户乙", lastRequest("/platform/profit/noncard/trade/detail/total").params.get("merchantName"));
    }

    // P15: the filter screen refuses a span over 30 days and hands back a range the list then uses.
    @Test
    public void nocardTradeDateRangeFromTheFilterScreen() throws Exception {
        login();
        NocardTradeListActivity list = start(NocardTradeListActivity.class);
        // The right-hand title text opens the date filter screen for a result. The started intent
        // is kept so the result can be delivered back against it.
        click(list, R.id.txt_right);
        Intent filter = nextStarted(list);
        assertEquals(NocardTimeActivity.class.getName(), filter.getComponent().getClassName());

        NocardTimeActivity time = start(NocardTimeActivity.class, filter);
        type(time, R.id.txt_way_day_start, "2024-01-01");
        type(time, R.id.txt_way_day_end, "2024-03-01");
        // The first span is about two months, so it is refused with a toast and the screen stays
        // open.
        click(time, R.id.txt_ok);
        assertEquals("时间跨度不超过30天", latestToast());
        assertFalse(time.isFinishing());
        // Only the start is retyped, so it is now later than the kept end. The result below still
        // returns the earlier day as startTime, which means the screen puts the pair in order
        // before returning it.
        type(time, R.id.txt_way_day_start, "2024-03-10");
        click(time, R.id.txt_ok);
        assertTrue(time.isFinishing());
        Intent picked = shadowOf(time).getResultIntent();
        // Both days come back as plain date strings. Times of day are added by the list, not by
        // the filter screen.
        assertEquals("2024-03-01", picked.getStringExtra("startTime"));
        assertEquals("2024-03-10", picked.getStringExtra("endTime"));

        // The result is delivered to the list against the same intent that started the filter, the
        // way the platform would route it.
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, picked);
        settle();
        assertEquals("2024-03-01 至 2024-03-10", text(list, R.id.txt_col_time));
        Map<String, String> params = lastRequest("/platform/profit/noncard/trade/detail/list").params;
        // The list widens the chosen days to whole days, using midnight for the start and the last
        // second of the day for the end.
        assertEquals("2024-03-01 00:00:00", params.get("startTime"));
        assertEquals("2024-03-10 23:59:59", params.get("endTime"));
    }

    // P15 from P2: opened for today, the list has no filter and asks for today only.
    @Test
    public void nocardTradeListForToday() throws Exception {
        login();
        // The isToday extra switches the screen to a one-day range in place of the month default.
        Activity list = start(NocardTradeListActivity.class, new Intent().putExtra("isToday", true));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        Map<String, String> params = lastRequest("/platform/profit/noncard/trade/detail/list").params;
        assertEquals(day + " 00:00:00", params.get("startTime"));
        assertEquals(day + " 23:59:59", params.get("endTime"));
        // The filter entry is hidden in this mode, so the fixed one-day range cannot be changed.
        assertEquals(View.GONE, list.findViewById(R.id.txt_right).getVisibility());
    }

    // P16
    @Test
    public void nocardTradeDetailShowsTheTrade() throws Exception {
        login();
        answerOk("/platform/profit/noncard/trade/detail/get", "{\"orderNo\":\"O9\",\"hpMerCode\":\"M1\",\"realName\":\"商户甲\",\"level\":\"V2\","
                + "\"tradeType\":\"扫码\",\"proportions\":0.0055,\"tradeAmount\":1000,\"commissionMoney\":5.5,\"transTime\":1714521600000}");
        // The detail screen makes its request with the id taken from the intent extra.
        Activity detail = start(NocardTradeDetailActivity.class, new Intent().putExtra("id", "n1"));
        assertEquals("n1", lastRequest("/platform/profit/noncard/trade/detail/get").params.get("id"));
        assertEquals("O9", text(detail, R.id.txt_serial_no));
        assertEquals("商户甲", text(detail, R.id.txt_mer_name));
        // The ratio 0.0055 is multiplied by 100 and shown with three decimals as "0.550%". Amounts
        // carry two decimals and a yuan suffix.
        assertEquals("0.550%", text(detail, R.id.txt_commission_ratio));
        assertEquals("1000.00元", text(detail, R.id.txt_trade_money));
        assertEquals("5.50元", text(detail, R.id.txt_commission_money));
        // Only the date part is fixed, because the time part of a millisecond timestamp depends on
        // the test machine's time zone.
        assertTrue(text(detail, R.id.txt_trade_time).startsWith("2024-05-01 "));
    }

    // P17
    @Test
    public void nocardLowerTradeListShowsDays() throws Exception {
        String shown = openList(NocardTradeLowerListActivity.class, "/platform/profit/noncard/sub/trade/detail/list",
                "{\"orderCount\":6,\"tradeAmount\":600,\"commissionMoney\":3,\"settlementTime\":\"2024-05-09\"}",
                "{\"orderCount\":1,\"tradeAmount\":1,\"commissionMoney\":0.01,\"settlementTime\":\"2024-05-10\"}");
        assertTrue(shown, shown.contains("6单") && shown.contains("600.00") && shown.contains("+3.00") && shown.contains("2024-05-10"));
    }

    // P18
    @Test
    public void nocardUpgradeListFiltersByTypeAndName() throws Exception {
        String path = "/platform/profit/noncard/up/lv/list";
        String shown = openList(NocardUpgradeListActivity.class, path,
                "{\"hpMerCode\":\"M5\",\"realName\":\"商户丙\",\"rewardMoney\":30,\"rewardType\":0}",
                "{\"hpMerCode\":\"M6\",\"realName\":\"商户丁\",\"rewardMoney\":10,\"rewardType\":1}");
        // Both upgrade screens use the same path; agentType tells them apart. This screen sends 1.
        assertEquals("1", lastRequest(path).params.get("agentType"));
        // rewardType 0 and 1 produce the two different reward labels checked here.
        assertTrue(shown, shown.contains("商户编号:M5") && shown.contains("30.00元") && shown.contains("商户升级") && shown.contains("商户达标"));

        Activity list = start(NocardUpgradeListActivity.class);
        click(list, R.id.txt_right);
        // Choice index 2 in the type dialog sends tradeType 1, one less than its index.
        chooseInDialog(2);
        assertEquals("1", lastRequest(path).params.get("tradeType"));
        search(list, "");
        assertEquals("请输入商户姓名", latestToast());
        search(list, "商户丙");
        assertEquals("商户丙", lastRequest(path).params.get("merchantName"));
        // The type chosen earlier is still sent with the name search, so the two filters combine
        // rather than replace each other.
        assertEquals("1", lastRequest(path).params.get("tradeType"));
    }

    // P19
    @Test
    public void nocardLowerUpgradeListFiltersByType() throws Exception {
        String path = "/platform/profit/noncard/up/lv/list";
        String shown = openList(NocardUpgradeLowerListActivity.class, path,
                "{\"hpMerCode\":\"M7\",\"merName\":\"小店\",\"realName\":\"钱七\",\"rewardMoney\":12,\"rewardType\":0}",
                "{\"hpMerCode\":\"M8\",\"merName\":\"大店\",\"realName\":\"孙八\",\"rewardMoney\":2,\"rewardType\":1}");
        // The lower-level screen shares the path and sends agentType 2.
        assertEquals("2", lastRequest(path).params.get("agentType"));
        assertTrue(shown, shown.contains("商户编号:M7") && shown.contains("小店") && shown.contains("钱七") && shown.contains("12.00元"));

        Activity list = start(NocardUpgradeLowerListActivity.class);
        click(list, R.id.txt_right);
        // Here choice index 1 sends tradeType 0, the same offset of one as on the upper-level
        // screen.
        chooseInDialog(1);
        assertEquals("0", lastRequest(path).params.get("tradeType"));
    }

    // P20
    @Test
    public void nocardAllowanceShowsUpgradeAndTradeTabs() throws Exception {
        login();
        String path = "/platform/profit/noncard/manager/detail/list";
        // One stub answers every request to this path, so both tabs show the same two rows.
        answerOk(path, String.format(LIST,
                "{\"orderCount\":3,\"settlementMoney\":30,\"upgradeCount\":2,\"standardCount\":1,\"totalTransaction\":500,\"createTime\":1714521600000,\"settlementState\":1}",
                "{\"orderCount\":4,\"settlementMoney\":4,\"upgradeCount\":0,\"standardCount\":4,\"totalTransaction\":40,\"createTime\":1714521600000}"));
        NocardAllowanceActivity allowance = start(NocardAllowanceActivity.class);
        // The set sorts the values and keeps each one once, so its text is "[0, 1]" only if the
        // tabs asked with from 0 and from 1 and used no other value.
        java.util.Set<String> froms = new java.util.TreeSet<>();
        for (StubServer.Request request : requests(path)) {
            froms.add(request.params.get("from"));
        }
        assertEquals("[0, 1]", froms.toString());
        // The screen opened without isToday leaves out todayDetail entirely, not even sending it
        // as 0.
        assertNull(lastRequest(path).params.get("todayDetail"));
        String shown = shownTexts(allowance.findViewById(R.id.viewpager));
        assertTrue(shown, shown.contains("3单") && shown.contains("¥30.00") && shown.contains("2单") && shown.contains("已结算")
                && shown.contains("未结算") && shown.contains("2024-05-01") && shown.contains("¥500.00") && shown.contains("¥40.00"));

        // Clicking the trade tag moves the pager to page 1 and swaps which indicator image is
        // visible.
        click(allowance, R.id.txt_tag_trade);
        assertEquals(1, ((android.support.v4.view.ViewPager) allowance.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, allowance.findViewById(R.id.img_tag_trade).getVisibility());
        assertEquals(View.GONE, allowance.findViewById(R.id.img_tag_upgrade).getVisibility());

        // The list screen opened for today asks for today's allowances only.
        start(NocardAllowanceListActivity.class, new Intent().putExtra("isToday", true));
        // Opened for today, the list screen adds todayDetail 1 to its request on the same path.
        assertEquals("1", lastRequest(path).params.get("todayDetail"));
    }

    // P21
    @Test
    public void scodeTradeListShowsDays() throws Exception {
        String shown = openList(ScodeTradeListActivity.class, "/platform/scode/trade/detail/list",
                "{\"orderCount\":5,\"tradeAmount\":50,\"commissionMoney\":0.5,\"settlementTime\":\"2024-05-11\"}",
                "{\"orderCount\":2,\"tradeAmount\":2,\"commissionMoney\":0.02,\"settlementTime\":\"2024-05-12\"}");
        // This list shows the same day-row format as the other trade lists: an order count, a
        // two-decimal amount, and a signed commission, where 0.5 becomes "+0.50".
        assertTrue(shown, shown.contains("5单") && shown.contains("50.00") && shown.contains("+0.50") && shown.contains("2024-05-12"));
    }

    // P22
    @Test
    public void scodeLowerTradeListShowsDays() throws Exception {
        String shown = openList(ScodeTradeLowerListActivity.class, "/platform/scode/sub/trade/detail/list",
                "{\"orderCount\":3,\"tradeAmount\":30,\"commissionMoney\":0.3,\"settlementTime\":\"2024-05-13\"}",
                "{\"orderCount\":1,\"tradeAmount\":1,\"commissionMoney\":0.01,\"settlementTime\":\"2024-05-14\"}");
        // A small commission of 0.3 keeps its two decimals as "+0.30" rather than being trimmed.
        assertTrue(shown, shown.contains("3单") && shown.contains("+0.30") && shown.contains("2024-05-14"));
    }

    // P23
    @Test
    public void scodeAllowanceListShowsPeriods() throws Exception {
        String shown = openList(ScodeAllowanceListActivity.class, "/platform/scode/manager/detail/list",
                "{\"orderCount\":4,\"totalTransaction\":400,\"settlementMoney\":4,\"proportions\":0.01,\"settlementTime\":1714521600000,\"settlementState\":1}",
                "{\"orderCount\":1,\"totalTransaction\":10,\"settlementMoney\":0.1,\"proportions\":0.01,\"settlementTime\":1714521600000,\"settlementState\":0}");
        // The ratio 0.01 is shown as "1.000%", and millisecond settlement times become dashed
        // dates. settlementState 1 and 0 give the two labels, as on the other allowance lists.
        assertTrue(shown, shown.contains("4单") && shown.contains("¥400.00") && shown.contains("¥4.00") && shown.contains("1.000%")
                && shown.contains("2024-05-01") && shown.contains("已结算") && shown.contains("未结算"));
    }
}
