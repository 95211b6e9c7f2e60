/*
 * Drives the loan screens under Robolectric with canned server answers. The flow runs from the
 * business page's loan tab through the product categories, product detail and customer
 * application, then the share poster, the order lists and detail, the invitees and the team page.
 * Each test logs in, registers an answer for each endpoint path before starting the screen that
 * requests it, then clicks views and checks the shown texts, the parameters of the last request to
 * a path and the Intent of the next started activity. A screen reached by an Intent is started
 * explicitly from that Intent, because Robolectric only records a started activity and does not
 * run it. PRODUCTS and ORDERS are shared fixtures, and productIntent turns the first product into
 * the extras that the detail, apply and share screens read.
 */
package com.jalsavan.commission.view.business.kadai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.business.BusinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest extends AppTestSupport {

    /**
     * Two products: P1 has proportionsType 0 with rate 1.5 and lv2 rate 2, plus a code and a url;
     * P2 has type 1 with 20 and 25. The tests expect type 0 to read as a percentage (1.5 as 1.50%)
     * and type 1 as money (20 as ¥20.00).
     */
    private static final String PRODUCTS = "{\"list\":[{\"productId\":\"P1\",\"productCode\":\"C1\",\"productName\":\"好借\",\"proportions\":1.5,"
            + "\"lv2Proportions\":2,\"proportionsType\":0,\"url\":\"https://loan.example/p1\"},{\"productId\":\"P2\",\"productName\":\"快贷\","
            + "\"proportions\":20,\"lv2Proportions\":25,\"proportionsType\":1}]}";
    /**
     * Three orders for the list screens: O1 has state 0 and every amount, O2 has state 4 with type
     * 1 and a commission, and O3 has state 2 with no amounts.
     */
    private static final String ORDERS = "{\"list\":[{\"orderId\":\"O1\",\"realName\":\"赵六\",\"productName\":\"好借\",\"createTime\":\"2024-05-01\","
            + "\"proportions\":1.5,\"proportionsType\":0,\"state\":0,\"investmentAmount\":1000,\"commissionMoney\":50},"
            + "{\"orderId\":\"O2\",\"productName\":\"快贷\",\"proportions\":20,\"proportionsType\":1,\"state\":4,\"commissionMoney\":20},"
            + "{\"orderId\":\"O3\",\"productName\":\"快贷\",\"proportions\":20,\"proportionsType\":1,\"state\":2}]}";

    // B25
    @Test
    public void loanPageShowsOrderCountsAndFeaturedProducts() throws Exception {
        login();
        // The four counts differ, so each asserted text can only come from its own field, e.g.
        // checkFail 4.
        answerOk("/platform/business/loan/order/total", "{\"uncheck\":1,\"checked\":2,\"settle\":3,\"checkFail\":4}");
        answerOk("/platform/public/h5/business/loan/product/list", PRODUCTS);
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        assertEquals("1", text(business, R.id.txt_kadai_order_uncheck));
        assertEquals("4", text(business, R.id.txt_kadai_order_checkFail));
        // The featured list on the business page asks for just two products, with classifyId 0.
        Map<String, String> sent = lastRequest("/platform/public/h5/business/loan/product/list").params;
        assertEquals("2", sent.get("pageSize"));
        assertEquals("0", sent.get("classifyId"));
        RecyclerView products = business.findViewById(R.id.recyclerview_product);
        String shown = shownTexts(products);
        // P1 (type 0, rate 1.5) must read 1.50% and P2 (type 1, rate 20) must read ¥20.00.
        assertTrue(shown, shown.contains("好借") && shown.contains("1.50%") && shown.contains("¥20.00"));
        // Row 1 of this list is P2, the second product, and the detail Intent must carry it
        // together with isShare true.
        clickRow(products, 1);
        Intent detail = nextStarted(business);
        assertEquals(LoanProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P2", ((LoanProduct) detail.getSerializableExtra("loanProduct")).getProductId());
        assertTrue(detail.getBooleanExtra("isShare", false));
        // The order explanation entry only opens a dialog; nothing is started.
        click(business, R.id.lLayout_kadai_order_explain);
        assertTrue(latestDialog().isShowing());
    }

    // B25: a non-loan partner sees zeros and is sent to register; a logged-out user is asked to log in.
    @Test
    public void loanEntriesNeedLoanPartnerAndLogin() throws Exception {
        // Neither loan endpoint gets an answer in this test, so the 0 shown can only come from the
        // page's own default, and the request lists confirm that nothing was asked.
        login(0, 1, 0);
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        assertEquals("0", text(business, R.id.txt_kadai_order_settle));
        assertTrue(requests("/platform/business/loan/order/total").isEmpty());
        assertTrue(requests("/platform/public/h5/business/loan/product/list").isEmpty());
        click(business, R.id.txt_kadai_order);
        assertEquals("com.jalsavan.commission.view.login.RegisterTypeActivity", nextStarted(business).getComponent().getClassName());

        // Clearing the commission_data preferences drops the login without restarting the
        // activity, so the next tap reaches the login check.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().clear().commit();
        click(business, R.id.txt_kadai_team);
        assertNull(nextStarted(business));
        assertTrue(latestDialog().isShowing());
    }

    // B26
    @Test
    public void progressQueryOpensConfiguredPageWithToken() throws Exception {
        login();
        // The config answers an empty JSON string, so there is no progress page to open and
        // nothing may be started.
        answerOk("/platform/public/h5/config", "\"\"");
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        click(business, R.id.txt_kadai_query_pro);
        assertEquals("polystone.bank.progress.search", lastRequest("/platform/public/h5/config").params.get("key"));
        assertNull(nextStarted(business));
        // Once the config returns an address, the same tap opens X5WebActivity with a token query
        // appended and the title 查询进度.
        answerOk("/platform/public/h5/config", "\"https://bank.example/progress\"");
        click(business, R.id.txt_kadai_query_pro);
        Intent web = nextStarted(business);
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://bank.example/progress?token=t0k3n", web.getStringExtra("url"));
        assertEquals("查询进度", web.getStringExtra("title"));
    }

    // B27
    @Test
    public void productAreaShowsPresentCategoriesInOrder() throws Exception {
        login();
        // The classify answer lists category ids 1 and 0. The area shows two of its three sections
        // and hides rLayout_loan_big, and it builds one list page per listed id.
        answerOk("/platform/business/loan/product/classify", "[1,0]");
        answerOk("/platform/public/h5/business/loan/product/list", PRODUCTS);
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        click(business, R.id.lLayout_kadai_product);
        LoanProductActivity area = start(LoanProductActivity.class, nextStarted(business));
        assertEquals(View.VISIBLE, area.findViewById(R.id.rLayout_credit).getVisibility());
        assertEquals(View.GONE, area.findViewById(R.id.rLayout_loan_big).getVisibility());
        assertEquals(View.VISIBLE, area.findViewById(R.id.rLayout_loan_small).getVisibility());
        // The apply-partner image stays hidden for the default login; the level 4 test below shows
        // it.
        assertEquals(View.GONE, area.findViewById(R.id.img_apply_loan_partner).getVisibility());
        List<View> pages = pages(area);
        assertEquals(2, pages.size());
        assertEquals("1", lastRequest("/platform/public/h5/business/loan/product/list").params.get("salesModel"));
        String shown = shownTexts(pages.get(0));
        assertTrue(shown, shown.contains("1.50%") && !shown.contains("合伙人奖励"));
        // Row 1 of this page opens P1, while row 1 on the business page opened P2.
        clickRow(pages.get(0), 1);
        Intent detail = nextStarted(area);
        assertEquals("P1", ((LoanProduct) detail.getSerializableExtra("loanProduct")).getProductId());
        assertTrue(detail.getBooleanExtra("isShare", false));
    }

    // B27: level 3 sees its own (level 2) rate; level 4 also sees the partner reward and may apply.
    @Test
    public void productRatesFollowTheLoanLevel() throws Exception {
        // Answers are registered before login here, and the area is started directly with
        // salesModel 1 instead of through the business page.
        answerOk("/platform/business/loan/product/classify", "[2]");
        answerOk("/platform/public/h5/business/loan/product/list", PRODUCTS);
        login();
        // At daikuan level 3 the rows show lv2Proportions: P1's 2 as 2.00% and P2's 25 as ¥25.00,
        // with no partner reward label.
        setProxyLevel("daikuan", 3);
        LoanProductActivity area = start(LoanProductActivity.class, new Intent().putExtra("salesModel", 1));
        String shown = shownTexts(pages(area).get(0));
        assertTrue(shown, shown.contains("2.00%") && shown.contains("¥25.00") && !shown.contains("合伙人奖励"));
        login();
        // At level 4 the rows show proportions (1.50%) and add the lv2 rate after the 合伙人奖励：
        // label, for both the percentage product and the money product.
        setProxyLevel("daikuan", 4);
        area = start(LoanProductActivity.class, new Intent().putExtra("salesModel", 1));
        shown = shownTexts(pages(area).get(0));
        assertTrue(shown, shown.contains("1.50%") && shown.contains("合伙人奖励：2.00%") && shown.contains("合伙人奖励：¥25.00"));
        click(area, R.id.img_apply_loan_partner);
        // The apply image starts a screen with agentType 2, the same value the team page's rule
        // link passes.
        assertEquals(2, nextStarted(area).getIntExtra("agentType", 0));
    }

    // B27: a category list of unknown ids only (here [5]) opens with no pages instead of crashing.
    @Test
    public void productAreaWithOnlyUnknownCategoriesShowsNoPages() throws Exception {
        login();
        answerOk("/platform/business/loan/product/classify", "[5]");
        LoanProductActivity area = start(LoanProductActivity.class, new Intent().putExtra("salesModel", 2));
        assertEquals(0, ((android.support.v4.view.ViewPager) area.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    // B28
    @Test
    public void productDetailShowsProductAndOpensApply() throws Exception {
        login();
        // Both picture URLs are built from the api.base system property, and the banner pager must
        // hold one page per picture.
        answerOk("/platform/public/h5/business/loan/product", "{\"productName\":\"好借\",\"introduce\":\"三分钟到账\",\"applyCount\":12345,"
                + "\"productDetail\":\"<p>说明</p>\",\"pics\":[\"" + System.getProperty("api.base") + "/a.png\",\"" + System.getProperty("api.base") + "/b.png\"]}");
        answerOk("/platform/public/h5/config", "\"成为代理赚佣金\"");
        LoanProductDetailActivity detail = start(LoanProductDetailActivity.class, productIntent());
        assertEquals("P1", lastRequest("/platform/public/h5/business/loan/product").params.get("id"));
        assertEquals("好借", text(detail, R.id.txt_name));
        // The apply count 12345 must read 123.45万人.
        assertEquals("123.45万人", text(detail, R.id.txt_apply_count));
        // txt_share is visible because productIntent sets isShare true.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_share).getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager_banner)).getAdapter().getCount());
        click(detail, R.id.txt_apply);
        Intent apply = nextStarted(detail);
        assertEquals(LoanProductApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(apply.getBooleanExtra("isShare", false));
    }

    // B29
    @Test
    public void applyingForACustomerChecksInputAndCreditsThePartner() throws Exception {
        login();
        LoanProductApplyActivity apply = start(LoanProductApplyActivity.class, productIntent());
        // With a name and a seven-digit phone typed but the id card still empty, the apply button
        // stays disabled. It turns on once the third field has text, even though that text is not
        // yet a valid id card.
        type(apply, R.id.edit_name, "赵六");
        type(apply, R.id.edit_phone, "1380013");
        assertTrue(!apply.findViewById(R.id.txt_apply).isEnabled());
        type(apply, R.id.edit_id_card, "11010119900101");
        assertTrue(apply.findViewById(R.id.txt_apply).isEnabled());
        // Format checks run on click, phone first, so the seven-digit number is refused before the
        // id card is looked at.
        click(apply, R.id.txt_apply);
        assertEquals("手机号错误", latestToast());
        // With an 11-digit phone, the 14-character id card is refused next, and neither failure
        // sends an apply request.
        type(apply, R.id.edit_phone, "13900139000");
        click(apply, R.id.txt_apply);
        assertEquals("请输入正确格式身份证", latestToast());
        assertTrue(requests("/platform/public/h5/business/loan/product/apply").isEmpty());

        // An 18-character id card passes the check, so the request goes out. A non-OK code makes
        // the screen toast the server's msg.
        answer("/platform/public/h5/business/loan/product/apply", "{\"code\":\"2\",\"msg\":\"该客户已申请\"}");
        type(apply, R.id.edit_id_card, "11010119900101123X");
        click(apply, R.id.txt_apply);
        assertEquals("该客户已申请", latestToast());
        // An OK answer with a null body leads to the confirmation dialog.
        answerOk("/platform/public/h5/business/loan/product/apply", "null");
        click(apply, R.id.txt_apply);
        // The request combines the customer's phone with P1's product code and the agent number
        // and phone of the logged-in partner.
        Map<String, String> sent = lastRequest("/platform/public/h5/business/loan/product/apply").params;
        assertEquals("13900139000", sent.get("userPhone"));
        assertEquals("C1", sent.get("productCode"));
        assertEquals("A1", sent.get("agentNo"));
        assertEquals("13800138000", sent.get("phone"));
        // Confirming the dialog opens P1's url with the token appended and sets RESULT_OK on the
        // apply screen.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        Intent web = nextStarted(apply);
        assertEquals("https://loan.example/p1?token=t0k3n", web.getStringExtra("url"));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    // B30
    @Test
    public void sharePosterCarriesPartnerQrAndGoesToWeChat() throws Exception {
        login();
        // The configured host ends with a slash, and the QR address appends its query directly
        // after it.
        String host = System.getProperty("api.base") + "/";
        answerOk("/platform/public/h5/config", "\"" + host + "\"");
        // The poster image path is answered with a 75 by 133 PNG, which the share screen must
        // download.
        servePng("/product_share.png", 75, 133);
        LoanProductDetailActivity detail = start(LoanProductDetailActivity.class, productIntent());
        click(detail, R.id.txt_share);
        Intent shareIntent = nextStarted(detail);
        // The QR address carries the product id, the partner's phone, the agent number and level 1
        // as query parameters; the host itself is passed on as qiniuHost.
        assertEquals(host + "?id=P1&phone=13800138000&agentNo=A1&level=1", shareIntent.getStringExtra("qrCodeUrl"));
        assertEquals(host, shareIntent.getStringExtra("qiniuHost"));

        // Storage is allowed before the share screen starts, so the long-press save later in the
        // test can succeed.
        allowStorage();
        LoanProductShareActivity share = start(LoanProductShareActivity.class, shareIntent);
        // The poster appears asynchronously. The loop polls up to 100 times with 50 ms sleeps
        // (about 5 s), settling the main looper between polls, until the share bar is visible.
        for (int i = 0; i < 100 && share.findViewById(R.id.lLayout_share).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(requests("/product_share.png").size() > 0);
        assertEquals(View.VISIBLE, share.findViewById(R.id.lLayout_share).getVisibility());
        click(share, R.id.img_qr_code);
        assertEquals("com.jalsavan.commission.view.PicSingleActivity", nextStarted(share).getComponent().getClassName());
        // A long press on the poster background offers 保存, which saves the poster and toasts
        // 已保存到手机.
        share.findViewById(R.id.rLayout_share_bg).performLongClick();
        clickText(latestDialog().getWindow().getDecorView(), "保存");
        assertEquals("已保存到手机", latestToast());
        click(share, R.id.lLayout_share);
        // After the friends target is chosen, the wxShareResultReceiver local broadcast with
        // errCode 0 must produce 分享成功 once the looper settles.
        click(latestDialog().getWindow().getDecorView(), R.id.lLayout_friend);
        android.support.v4.content.LocalBroadcastManager.getInstance(share)
                .sendBroadcast(new Intent("wxShareResultReceiver").putExtra("errCode", 0));
        settle();
        assertEquals("分享成功", latestToast());
    }

    // B31
    @Test
    public void ordersByStatusShowAmountsFilterAndOpenDetail() throws Exception {
        login();
        answerOk("/platform/business/loan/order/list", ORDERS);
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        click(business, R.id.txt_kadai_order);
        LoanOrderListActivity orders = start(LoanOrderListActivity.class, nextStarted(business));
        // The default tab requests every order, so no state parameter is sent.
        assertNull(lastRequest("/platform/business/loan/order/list").params.get("state"));
        String shown = shownTexts(orders.findViewById(R.id.recyclerview));
        // Amounts print with two decimals, e.g. investmentAmount 1000 as ¥1000.00 and
        // commissionMoney 50 after 提成金额：. Each status label comes from a state in ORDERS.
        assertTrue(shown, shown.contains("赵六") && shown.contains("已结算") && shown.contains("¥1000.00") && shown.contains("提成金额：¥50.00")
                && shown.contains("已批核待结算") && shown.contains("¥20.00") && shown.contains("未通过"));
        click(orders, R.id.lLayout_filter);
        // The txt_filter_no choice relabels the filter 待批核 and requests states 1 and 3 together,
        // joined by a comma.
        clickPopup(R.id.txt_filter_no);
        settle();
        assertEquals("待批核", text(orders, R.id.txt_filter));
        assertEquals("1,3", lastRequest("/platform/business/loan/order/list").params.get("state"));
        // Row 2 opens O2. The detail Intent also carries its proportionsType, which the detail
        // screen uses to format the rate.
        clickRow(orders.findViewById(R.id.recyclerview), 2);
        Intent detail = nextStarted(orders);
        assertEquals("O2", detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("proportionsType", 0));
        click(orders, R.id.txt_invalid);
        assertEquals(LoanOrderInvalidListActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
    }

    // B32
    @Test
    public void expiredOrdersShowAndOpenDetail() throws Exception {
        login();
        answerOk("/platform/business/loan/order/list", ORDERS);
        LoanOrderInvalidListActivity invalid = start(LoanOrderInvalidListActivity.class);
        // The expired list asks only for state -1.
        assertEquals("-1", lastRequest("/platform/business/loan/order/list").params.get("state"));
        String shown = shownTexts(invalid.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("赵六") && shown.contains("1.50%") && shown.contains("快贷"));
        clickRow(invalid.findViewById(R.id.recyclerview), 1);
        // Row 1 opens O1, the first order in the answer.
        assertEquals("O1", nextStarted(invalid).getStringExtra("orderId"));
    }

    // B33
    @Test
    public void orderDetailShowsStatusAmountsAndTimes() throws Exception {
        login();
        answerOk("/platform/business/loan/order", "{\"orderNo\":\"N1\",\"productName\":\"好借\",\"productCode\":\"C1\",\"realName\":\"赵六\","
                + "\"employeeName\":\"小王\",\"proportions\":1.5,\"state\":0,\"investmentAmount\":1000,\"commissionMoney\":50,\"updateTime\":\"2024-05-02\"}");
        // The order id is sent as the id parameter. With no proportionsType extra, proportions 1.5
        // reads 1.5% (one decimal here), and state 0 is shown with the 结算时间 label.
        LoanOrderDetailActivity settled = start(LoanOrderDetailActivity.class, new Intent().putExtra("orderId", "O1"));
        assertEquals("O1", lastRequest("/platform/business/loan/order").params.get("id"));
        String shown = shownTexts(settled.getWindow().getDecorView());
        assertTrue(shown, shown.contains("N1") && shown.contains("已结算") && shown.contains("1.5%") && shown.contains("1000.00")
                && shown.contains("50.00") && shown.contains("结算时间") && shown.contains("2024-05-02") && shown.contains("小王"));
        // For state 2 with proportionsType 1, the screen shows 未通过 with the 批复时间 label and the
        // rate 20 as the amount 20.00. No investment amount appears, since the answer has none.
        answerOk("/platform/business/loan/order", "{\"orderNo\":\"N3\",\"proportions\":20,\"state\":2,\"updateTime\":\"2024-05-03\"}");
        LoanOrderDetailActivity refused = start(LoanOrderDetailActivity.class, new Intent().putExtra("orderId", "O3").putExtra("proportionsType", 1));
        shown = shownTexts(refused.getWindow().getDecorView());
        assertTrue(shown, shown.contains("未通过") && shown.contains("批复时间") && shown.contains("20.00") && !shown.contains("1000.00"));
    }

    // B34
    @Test
    public void loanInviteesShowLevels() throws Exception {
        login();
        // The two invitees have levels 3 and 4, which must show as 合伙人 and 实习生. createTime is
        // epoch milliseconds and is printed as a date after 注册时间：.
        answerOk("/platform/business/loan/invite/list", "{\"list\":[{\"nickName\":\"甲\",\"proxyLevel\":3,\"createTime\":1714521600000},"
                + "{\"nickName\":\"乙\",\"proxyLevel\":4}]}");
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        click(business, R.id.txt_kadai_invite_list);
        LoanInviteListActivity invites = start(LoanInviteListActivity.class, nextStarted(business));
        // The loan invite list is requested with type 0.
        assertEquals("0", lastRequest("/platform/business/loan/invite/list").params.get("type"));
        String shown = shownTexts(invites.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("甲") && shown.contains("合伙人") && shown.contains("实习生") && shown.contains("注册时间：2024-05-01"));
    }

    // B35
    @Test
    public void teamShowsCountsMembersRuleAndMonthRange() throws Exception {
        login();
        answerOk("/platform/business/loan/team", "{\"orderCount\":5,\"teamCount\":3,\"partnerCount\":1,\"probationCount\":2}");
        answerOk("/platform/business/loan/team/member/trade", "{\"list\":[{\"nickName\":\"甲\",\"orderCount\":\"4\",\"proxyLevel\":3},"
                + "{\"nickName\":\"乙\",\"orderCount\":\"1\",\"proxyLevel\":4}]}");
        answerOk("/platform/public/h5/config", "\"邀请3人升级\"");
        BusinessActivity business = start(BusinessActivity.class);
        click(business, R.id.txt_kadai);
        click(business, R.id.txt_kadai_team);
        LoanTeamActivity team = start(LoanTeamActivity.class, nextStarted(business));
        String shown = shownTexts(team.getWindow().getDecorView());
        // For the default login the team page shows the 实习生 level, the order count 5 and the 去升级>>
        // link.
        assertTrue(shown, shown.contains("实习生") && shown.contains("5") && shown.contains("去升级>>"));
        click(team, R.id.lLayout_arrow);
        // Expanding the member list fetches every member at once with pageSize 100000. The adapter
        // then holds three entries for the two members answered.
        assertEquals("100000", lastRequest("/platform/business/loan/team/member/trade").params.get("pageSize"));
        assertEquals(3, ((ListView) team.findViewById(R.id.listview_team)).getAdapter().getCount());
        click(team, R.id.txt_rule);
        assertEquals(2, nextStarted(team).getIntExtra("agentType", 0));

        click(team, R.id.lLayout_time_filter);
        // Picking an end month earlier than the start month is refused with a toast.
        pick(2024, 3);
        pick(2024, 2);
        assertEquals("请选择正确的月份", latestToast());
        click(team, R.id.lLayout_time_filter);
        pick(2024, 3);
        // A range from month 3 to month 5 shows as 03/24-05/24. It is sent as startDate at
        // 00:00:00 on the first day of the start month and endDate at 23:59:59 on the last day of
        // the end month, and the member list drops to one entry.
        pick(2024, 5);
        assertEquals("03/24-05/24", text(team, R.id.txt_time_filter));
        assertEquals(1, ((ListView) team.findViewById(R.id.listview_team)).getAdapter().getCount());
        Map<String, String> sent = lastRequest("/platform/business/loan/team").params;
        assertEquals("2024-03-01 00:00:00", sent.get("startDate"));
        assertEquals("2024-05-31 23:59:59", sent.get("endDate"));
        // An empty member answer makes the arrow toast 暂无数据 instead of expanding.
        answerOk("/platform/business/loan/team/member/trade", "{\"list\":[]}");
        click(team, R.id.lLayout_arrow);
        assertEquals("暂无数据", latestToast());
        login();
        // At daikuan level 3 the user's own level reads 合伙人 and the rule row is hidden.
        setProxyLevel("daikuan", 3);
        LoanTeamActivity partner = start(LoanTeamActivity.class);
        assertEquals("合伙人", text(partner, R.id.txt_level));
        assertEquals(View.GONE, partner.findViewById(R.id.lLayout_rule).getVisibility());
    }

    /** The product lists of the category pages, in page order. */
    private static List<View> pages(LoanProductActivity area) {
        // Keeps the fragment manager's order, skips fragments that are not ProductListFragment and
        // takes each page's recyclerview.
        List<View> lists = new ArrayList<>();
        for (Fragment page : area.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProductListFragment) {
                lists.add(page.getView().findViewById(R.id.recyclerview));
            }
        }
        return lists;
    }

    private Intent productIntent() {
        // PRODUCTS starts with the 8 characters {"list": so substring(8, length - 1) drops that
        // prefix and the closing brace, leaving the bare JSON array that fromJsonArray parses.
        List<LoanProduct> products = JsonUtils.fromJsonArray(PRODUCTS.substring(8, PRODUCTS.length() - 1), LoanProduct[].class);
        // The first product is P1, with code C1 and a url, which the apply and share tests rely
        // on.
        return new Intent().putExtra("loanProduct", products.get(0)).putExtra("isShare", true);
    }
}
