/*
 * Tests the loan and mall earnings screens: each test logs in, stubs server answers by path,
 * starts one screen, then checks the request parameters, the text shown and the intents that taps
 * start. The list tests share openList, which stubs two rows and checks that the first page of 50
 * was asked for. Detail screens get their key from an intent extra and must send it to the server
 * under the parameter name each test checks. Every answer must be stubbed before start, because
 * the screen requests it while it is being created.
 */
package com.jalsavan.commission.view.profit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.business.kadai.LoanOrderDetailActivity;
import com.jalsavan.commission.view.mall.order.MallOrderTransportActivity;
import com.jalsavan.commission.view.profit.kadai.LoanAllowanceDetailActivity;
import com.jalsavan.commission.view.profit.kadai.LoanAllowanceListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTradeListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTrainListActivity;
import com.jalsavan.commission.view.profit.mall.MallAllowanceDetailActivity;
import com.jalsavan.commission.view.profit.mall.MallAllowanceListActivity;
import com.jalsavan.commission.view.profit.mall.MallTradeBuyerActivity;
import com.jalsavan.commission.view.profit.mall.MallTradeDetailActivity;
import com.jalsavan.commission.view.profit.mall.MallTradeListActivity;
import com.jalsavan.commission.view.profit.mall.MallTrainListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LoanMallProfitJobsTest extends AppTestSupport {

    /**
     * Two goods reused by every mall test, with commissions 1.2 and 3.05. Their sum, 1.2 + 3.05 =
     * 4.25, is the order income the mall tests expect, even where the order's own commission field
     * is 0. The first good, priced 88 with goodsNum 2, checks the price and "x 2" count lines.
     */
    private static final String GOODS = "[{\"goodsName\":\"茶叶\",\"attrs\":\"500g\",\"goodsPrice\":88,\"goodsNum\":2,\"commission\":1.2,\"goodsCommission\":1.2},"
            + "{\"goodsName\":\"茶杯\",\"attrs\":\"白\",\"goodsPrice\":20,\"goodsNum\":1,\"commission\":3.05,\"goodsCommission\":3.05}]";

    /**
     * Stubs a list answer made of the two given JSON rows joined into one array, starts the
     * screen, and checks that the load asked for page 1 with 50 rows per page. The started
     * activity is returned so callers can check its rows and taps. The paging checks read the last
     * request, so they see the load made during start.
     */
    private Activity openList(Class<? extends Activity> screen, String path, String row1, String row2) throws Exception {
        login();
        answerOk(path, "{\"list\":[" + row1 + "," + row2 + "]}");
        Activity activity = start(screen);
        assertEquals("1", lastRequest(path).params.get("pageNum"));
        assertEquals("50", lastRequest(path).params.get("pageSize"));
        return activity;
    }

    // P24
    @Test
    public void loanTradeListShowsSettledOrdersAndOpensOne() throws Exception {
        String path = "/platform/business/loan/order/list";
        Activity list = openList(LoanTradeListActivity.class, path,
                "{\"orderId\":\"L1\",\"realName\":\"客户甲\",\"productName\":\"信用卡A\",\"createTime\":\"2024-05-01\",\"proportions\":1.5,\"proportionsType\":0,"
                        + "\"investmentAmount\":10000,\"commissionMoney\":150}",
                "{\"orderId\":\"L2\",\"realName\":\"客户乙\",\"productName\":\"贷款B\",\"proportions\":30,\"proportionsType\":1,\"commissionMoney\":30}");
        // The loan trade list filters with state "0", the value the test name describes as
        // settled.
        assertEquals("0", lastRequest(path).params.get("state"));
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        // Shows the formatting: with proportionsType 0 the proportion 1.5 is shown as "1.50%", and
        // amounts get a yuan sign and two decimals, so 10000 becomes "¥10000.00". L2 has
        // proportionsType 1 and is only checked for its commission, "¥30.00".
        assertTrue(shown, shown.contains("客户甲") && shown.contains("信用卡A") && shown.contains("1.50%") && shown.contains("¥10000.00")
                && shown.contains("¥150.00") && shown.contains("¥30.00") && shown.contains("贷款B"));

        // Row 2 is the second entry, L2, so row positions start at 1.
        row(list, R.id.recyclerview, 2).performClick();
        Intent detail = nextStarted(list);
        assertEquals(LoanOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L2", detail.getStringExtra("orderId"));
        // proportionsType is passed on to the detail screen; -1 as the default shows whether the
        // extra is missing.
        assertEquals(1, detail.getIntExtra("proportionsType", -1));
    }

    // P25
    @Test
    public void loanTrainingListShowsRewards() throws Exception {
        Activity list = openList(LoanTrainListActivity.class, "/platform/profit/loan/train/detail/list",
                "{\"nickName\":\"学员甲\",\"rewardMoney\":\"18\",\"createTime\":\"1714521600000\"}",
                "{\"nickName\":\"学员乙\",\"rewardMoney\":\"2.5\",\"createTime\":\"1714608000000\"}");
        // createTime here is an epoch-millisecond string, shown as two-digit year/month/day.
        // rewardMoney is also a string, and "2.5" must still show as "2.50".
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("学员甲") && shown.contains("24/05/01") && shown.contains("18.00") && shown.contains("学员乙")
                && shown.contains("2.50"));
        // Opening the training list must not fetch the h5 config text, which the allowance list
        // uses for its partner dialog.
        assertTrue(requests("/platform/public/h5/config").isEmpty());
    }

    // P25/P26: a loan intern (level above 3) is told how to become a partner and can go apply.
    @Test
    public void loanInternIsOfferedThePartnerApplication() throws Exception {
        login();
        // Sets level 4 for the "daikuan" business before start, because the allowance list checks
        // the level when it opens.
        setProxyLevel("daikuan", 4);
        answerOk("/platform/public/h5/config", "\"成为合伙人享更多收益\"");
        LoanAllowanceListActivity list = start(LoanAllowanceListActivity.class);
        // The dialog text is fetched with key "loan.apply.text", and the stubbed answer must
        // appear in the dialog next to the fixed heading.
        assertEquals("loan.apply.text", lastRequest("/platform/public/h5/config").params.get("key"));
        View dialog = latestDialog().getWindow().getDecorView();
        String shown = shownTexts(dialog);
        assertTrue(shown, shown.contains("您还不是卡贷合伙人") && shown.contains("成为合伙人享更多收益"));
    }

    // P26
    @Test
    public void loanAllowanceListShowsMembersAndOpensDetail() throws Exception {
        Activity list = openList(LoanAllowanceListActivity.class, "/platform/profit/loan/manager/detail/list",
                "{\"orderId\":\"A1\",\"nickName\":\"成员甲\",\"productName\":\"信用卡A\",\"proxyLevel\":4,\"commissionMoney\":100,\"subsidy\":10,\"createTime\":1714521600000}",
                "{\"orderId\":\"A2\",\"nickName\":\"成员乙\",\"productName\":\"贷款B\",\"proxyLevel\":2,\"commissionMoney\":50,\"subsidy\":5}");
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        // proxyLevel 4 and 2 map to different level labels. An epoch-millisecond createTime is
        // shown as a full year-month-day. The second row has no createTime and must still show.
        assertTrue(shown, shown.contains("成员甲") && shown.contains("实习生") && shown.contains("¥100.00") && shown.contains("¥10.00")
                && shown.contains("2024-05-01") && shown.contains("总监") && shown.contains("¥5.00"));

        // Row 1 is A1, whose orderId is passed to the detail screen.
        row(list, R.id.recyclerview, 1).performClick();
        Intent detail = nextStarted(list);
        assertEquals(LoanAllowanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A1", detail.getStringExtra("orderId"));
    }

    // P27
    @Test
    public void loanAllowanceDetailShowsTheOrder() throws Exception {
        login();
        answerOk("/platform/business/loan/order", "{\"orderNo\":\"NO1\",\"nickName\":\"成员甲\",\"proxyLevel\":4,\"realName\":\"客户甲\","
                + "\"userPhone\":\"13900139000\",\"productName\":\"信用卡A\",\"productCode\":\"P1\",\"createTime\":\"2024-05-01 10:00\","
                + "\"commissionMoney\":100,\"lv2Proportions\":10,\"lv2CommissionMoney\":10}");
        Activity detail = start(LoanAllowanceDetailActivity.class, new Intent().putExtra("orderId", "A1"));
        // The orderId extra is sent to the server as parameter "id".
        assertEquals("A1", lastRequest("/platform/business/loan/order").params.get("id"));
        String shown = shownTexts(detail.getWindow().getDecorView());
        // lv2Proportions 10 is shown unscaled as "10.00%", while money fields are shown with the
        // "元" suffix, so 100 becomes "100.00元".
        assertTrue(shown, shown.contains("NO1") && shown.contains("成员甲") && shown.contains("实习生") && shown.contains("13900139000")
                && shown.contains("P1") && shown.contains("100.00元") && shown.contains("10.00%") && shown.contains("10.00元"));
    }

    // P28
    @Test
    public void mallTradeListShowsOrdersFiltersAndOpensDetailTransportBuyer() throws Exception {
        String path = "/platform/mall/profit/trade/commision/list";
        MallTradeListActivity list = (MallTradeListActivity) openList(MallTradeListActivity.class, path,
                "{\"orderNo\":\"M1\",\"settlementStatus\":1,\"createTime\":\"2024-05-01 10:00\",\"commission\":0,\"goodsList\":" + GOODS + "}",
                "{\"orderNo\":\"M2\",\"settlementStatus\":0,\"createTime\":\"2024-05-02 10:00\",\"commission\":9,\"goodsList\":" + GOODS + "}");
        // The first load sends no isSettlement, so every settlement status is listed.
        assertNull(lastRequest(path).params.get("isSettlement"));
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        // settlementStatus 1 and 0 show different labels. Each good shows its price, attrs, its
        // commission as an estimated reward, and "x" plus its count. "¥4.25" is the goods sum 1.2
        // + 3.05.
        assertTrue(shown, shown.contains("2024-05-01 10:00") && shown.contains("已结算") && shown.contains("待结算") && shown.contains("茶叶")
                && shown.contains("500g") && shown.contains("¥88.00") && shown.contains("预估奖励：¥1.20") && shown.contains("x 2")
                && shown.contains("¥4.25"));

        // The detail tap target is a view inside the row, not the row itself. The same applies to
        // the transport and buyer buttons below.
        row(list, R.id.recyclerview, 2).findViewById(R.id.rLayout_detail).performClick();
        Intent detail = nextStarted(list);
        assertEquals(MallTradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M2", detail.getStringExtra("orderNo"));
        // The row's settlementStatus is forwarded to the detail screen. -1 as the default
        // separates a missing extra from status 0.
        assertEquals(0, detail.getIntExtra("settlementStatus", -1));
        row(list, R.id.recyclerview, 1).findViewById(R.id.txt_transport).performClick();
        Intent transport = nextStarted(list);
        assertEquals(MallOrderTransportActivity.class.getName(), transport.getComponent().getClassName());
        assertEquals("M1", transport.getStringExtra("orderNo"));
        row(list, R.id.recyclerview, 1).findViewById(R.id.txt_buyer).performClick();
        assertEquals(MallTradeBuyerActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        // Picking option 2 in the filter dialog reloads the list with isSettlement "1".
        click(list, R.id.txt_right);
        chooseInDialog(2);
        assertEquals("1", lastRequest(path).params.get("isSettlement"));
    }

    // P29
    @Test
    public void mallTradeDetailShowsStatusTimesIncomeAndExplanation() throws Exception {
        login();
        answerOk("/platform/mall/profit/order/detail", "{\"orderNo\":\"M1\",\"orderStatus\":30,\"commission\":0,\"payTime\":\"2024-05-01\","
                + "\"confirmTime\":\"2024-05-03\",\"settlementTime\":\"\",\"goodsList\":" + GOODS + "}");
        answerOk("/platform/public/h5/config", "\"确认收货后结算\"");
        // settlementStatus travels as an extra; only orderNo is sent to the server.
        Activity detail = start(MallTradeDetailActivity.class, new Intent().putExtra("orderNo", "M1").putExtra("settlementStatus", 1));
        assertEquals("M1", lastRequest("/platform/mall/profit/order/detail").params.get("orderNo"));
        assertEquals("shop.earnings.text", lastRequest("/platform/public/h5/config").params.get("key"));
        assertEquals("订单号：M1", text(detail, R.id.txt_order_no));
        // orderStatus 30 is shown with this label.
        assertEquals("已完成", text(detail, R.id.txt_status));
        String shown = shownTexts(detail.getWindow().getDecorView());
        // shownTexts joins texts with "|", so each label must be followed by its amount. Both
        // estimated and actual income are 4.25, the goods sum, although commission is 0.
        assertTrue(shown, shown.contains("预计收益|¥4.25|") && shown.contains("实际收益|¥4.25|"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lLayout_income_actual).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rLayout_confirm_time).getVisibility());
        // An empty settlementTime hides its row, while the non-empty confirmTime keeps its row
        // visible.
        assertEquals(View.GONE, detail.findViewById(R.id.rLayout_settle_time).getVisibility());
        assertEquals("确认收货后结算", text(detail, R.id.txt_explain));
        assertTrue(shownTexts(detail.findViewById(R.id.recyclerview_goods)).contains("茶杯"));
    }

    // P30
    @Test
    public void mallTradeBuyerShowsMaskedPhones() throws Exception {
        login();
        answerOk("/platform/mall/profit/trade/buyer", "{\"name\":\"买家甲\",\"nickName\":\"微信甲\",\"phone\":\"13912345678\","
                + "\"address\":{\"name\":\"收货人\",\"phone\":\"13787654321\",\"address\":\"广东省广州市\",\"detailedAddress\":\"一路1号\"}}");
        Activity buyer = start(MallTradeBuyerActivity.class, new Intent().putExtra("orderNo", "M1"));
        assertEquals("M1", lastRequest("/platform/mall/profit/trade/buyer").params.get("orderNo"));
        assertEquals("买家甲", text(buyer, R.id.txt_buyer_name));
        assertEquals("微信甲", text(buyer, R.id.txt_buyer_wx_nickname));
        // Both phone numbers keep their first three and last four digits, with the middle four
        // replaced by asterisks.
        assertEquals("139****5678", text(buyer, R.id.txt_buyer_phone));
        assertEquals("137****4321", text(buyer, R.id.txt_contact_phone));
        // The province/city address and the detailed address are joined with no separator.
        assertEquals("广东省广州市一路1号", text(buyer, R.id.txt_contact_addr));
    }

    // P31
    @Test
    public void mallTrainingListShowsRewards() throws Exception {
        Activity list = openList(MallTrainListActivity.class, "/platform/mall/profit/train/list",
                "{\"nickName\":\"学员丙\",\"rewardMoney\":12,\"createTime\":1714521600000}",
                "{\"nickName\":\"学员丁\",\"rewardMoney\":3}");
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("学员丙") && shown.contains("24/05/01") && shown.contains("12.00") && shown.contains("学员丁"));
    }

    // P32
    @Test
    public void mallAllowanceListShowsTeamRewardsAndOpensDetail() throws Exception {
        Activity list = openList(MallAllowanceListActivity.class, "/platform/mall/profit/manager/list",
                "{\"id\":\"X1\",\"agentName\":\"代理甲\",\"createTime\":1714521600000,\"commission\":40,\"inviterReward\":4,\"goodsList\":" + GOODS + "}",
                "{\"id\":\"X2\",\"agentName\":\"代理乙\",\"commission\":20,\"inviterReward\":2,\"goodsList\":" + GOODS + "}");
        String shown = shownTexts(list.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("代理甲") && shown.contains("¥40.00") && shown.contains("¥4.00") && shown.contains("2024-05-01")
                && shown.contains("代理乙") && shown.contains("茶叶"));

        // The allowance detail button is found inside the second row, X2.
        View detailButton = row(list, R.id.recyclerview, 2).findViewById(R.id.rLayout_detail);
        detailButton.performClick();
        Intent detail = nextStarted(list);
        assertEquals(MallAllowanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's id is passed on as the extra "allowanceId".
        assertEquals("X2", detail.getStringExtra("allowanceId"));
    }

    // P33
    @Test
    public void mallAllowanceDetailShowsTheOrder() throws Exception {
        login();
        answerOk("/platform/mall/profit/manager/list/detail", "{\"orderNo\":\"M9\",\"agentName\":\"代理甲\",\"commission\":40,\"inviterProportions\":0.1,"
                + "\"inviterReward\":4,\"payTime\":1714521600000,\"confirmTime\":1714608000000,\"settlementTime\":1714694400000,\"goodsList\":" + GOODS + "}");
        Activity detail = start(MallAllowanceDetailActivity.class, new Intent().putExtra("allowanceId", "X1"));
        // The allowanceId extra is sent to the server as "id".
        assertEquals("X1", lastRequest("/platform/mall/profit/manager/list/detail").params.get("id"));
        assertEquals("订单号：M9", text(detail, R.id.txt_order_no));
        assertEquals("代理甲", text(detail, R.id.txt_agent_name));
        assertEquals("40.00元", text(detail, R.id.txt_team_reward));
        // inviterProportions 0.1 is scaled to "10.00%", unlike the loan detail, where 10 is shown
        // as-is.
        assertEquals("10.00%", text(detail, R.id.txt_allowance_commission));
        assertEquals("4.00元", text(detail, R.id.txt_my_reward));
        // Only the start is checked, since the pay time text can carry more than the day.
        assertTrue(text(detail, R.id.txt_pay_time).startsWith("2024-05-01"));
        String goods = shownTexts(detail.findViewById(R.id.recyclerview_goods));
        assertTrue(goods, goods.contains("茶叶") && goods.contains("预估奖励：¥1.20") && goods.contains("x 2"));
    }
}
