/*
 * Robolectric tests drive the mall order screens: the order list tabs, paying an unpaid order, the
 * order detail with its countdown, cancelling, confirming receipt, deleting, reviewing, logistics
 * tracking, and the after-sale request, list and detail. Most tests log in first. They then
 * register canned server answers with answerOk before starting the screen that sends the request,
 * and check views and recorded request parameters. Screens are chained by taking the Intent one
 * screen started and starting the next activity with it. Results flow back through receiveResult,
 * and then settle runs the follow-up work. GOODS and ORDERS give the tests one fixed set of three
 * goods and three orders.
 */
package com.jalsavan.commission.view.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.view.mall.MallPayModeListActivity;
import com.jalsavan.commission.view.mall.MallTabActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallOrderJobsTest extends AppTestSupport {

    /**
     * Goods total 2 × 10.5 + 3 × 3 + 1 × 1 = 31.00 over 6 pieces. Only the two entries with
     * canReturn 0 (ids 11 and 12) reach the after-sale screens in these tests; the cup with
     * canReturn 1 is left out.
     */
    static final String GOODS = "[{\"orderGoodsId\":\"11\",\"goodsId\":\"g1\",\"goodsName\":\"茶\",\"goodsPrice\":10.5,\"goodsNum\":2,\"canReturn\":0},"
            + "{\"orderGoodsId\":\"12\",\"goodsId\":\"g2\",\"goodsName\":\"壶\",\"goodsPrice\":3,\"goodsNum\":3,\"canReturn\":0},"
            + "{\"orderGoodsId\":\"13\",\"goodsId\":\"g3\",\"goodsName\":\"杯\",\"goodsPrice\":1,\"goodsNum\":1,\"canReturn\":1}]";

    /**
     * Orders o1, o2 and o3 have statuses 0, 30 and 20 and share the same goods. In the order list
     * they appear at row indexes 1, 2 and 3, not 0 to 2.
     */
    static final String ORDERS = "{\"list\":["
            + "{\"orderNo\":\"o1\",\"orderStatus\":0,\"orderMoney\":25,\"desCost\":5,\"tradeType\":4,\"orderGoods\":" + GOODS + "},"
            + "{\"orderNo\":\"o2\",\"orderStatus\":30,\"orderMoney\":30,\"offerMoney\":4,\"tradeType\":3,\"orderGoods\":" + GOODS + "},"
            + "{\"orderNo\":\"o3\",\"orderStatus\":20,\"orderMoney\":9,\"tradeType\":3,\"orderGoods\":" + GOODS + "}]}";

    /**
     * The parsed goods are copied into an ArrayList, which is Serializable, so the tests can cast
     * the result and put it in an Intent extra.
     */
    static List<MallOrderGoods> goods() {
        return new ArrayList<>(JsonUtils.fromJsonArray(GOODS, MallOrderGoods[].class));
    }

    /**
     * The list answer is registered before the tab opens so that the list request the tab sends on
     * opening finds it.
     */
    Activity openOrderTab() throws Exception {
        answerOk("/platform/mall/order/list", ORDERS);
        return openTab(MallTabActivity.class, R.id.radio_btn_order);
    }

    // M20
    @Test
    public void ordersByStatusShowTheirSummaryAndButtons() throws Exception {
        login();
        Activity orders = openOrderTab();
        assertTrue(orders instanceof MallOrderActivity);
        // The all-orders tab sends no orderStatus parameter at all, not an empty one.
        assertEquals(null, lastRequest("/platform/mall/order/list").params.get("orderStatus"));
        // Six pieces is 2 + 3 + 1 from GOODS; the paid amount and delivery fee come from o1's
        // orderMoney 25 and desCost 5.
        assertEquals("共6件商品  实付：¥25.00 (配送费¥5.00)", rowText(orders, R.id.recyclerview, 1, R.id.txt_actual_money));
        assertEquals("交易完成", rowText(orders, R.id.recyclerview, 2, R.id.txt_status));
        // Row 2 is o2 with status 30, the only order here expected to show the after-sale button.
        assertEquals(View.VISIBLE, row(orders, R.id.recyclerview, 2).findViewById(R.id.txt_serve).getVisibility());
        assertEquals(View.VISIBLE, row(orders, R.id.recyclerview, 3).findViewById(R.id.lLayout_has_deliver).getVisibility());

        click(orders, R.id.txt_not_deliver);
        // Switching to the txt_not_deliver tab reloads the list with status filter "10".
        assertEquals("10", lastRequest("/platform/mall/order/list").params.get("orderStatus"));
        click(orders, R.id.txt_serve);
        // The after-sale button opens the after-sale list screen, checked by its short class name.
        assertEquals(".view.mall.order.MallOrderServeListActivity", peekedScreen(orders));
    }

    // M20: the order tab needs a login.
    @Test
    public void orderTabIsRefusedWhenLoggedOut() throws Exception {
        answerOk("/platform/mall/public/home", "{}");
        MallTabActivity tab = start(MallTabActivity.class);
        click(tab, R.id.radio_btn_order);
        // Without a login the tab host stays on the home tab, and a dialog containing
        // txt_to_complete is shown instead.
        assertEquals("tab_home", tab.getTabHost().getCurrentTabTag());
        assertTrue(latestDialog().findViewById(R.id.txt_to_complete) != null);
    }

    // M15 from M20: an unpaid membership order is paid with its own trade type.
    @Test
    public void payingAnUnpaidOrderKeepsItsTradeType() throws Exception {
        login();
        Activity orders = openOrderTab();
        row(orders, R.id.recyclerview, 1).findViewById(R.id.txt_pay).performClick();
        Intent pay = nextStarted(orders);
        // The pay button hands the order number on; the pay-mode screen below is started with this
        // same Intent.
        assertEquals("o1", pay.getStringExtra("orderNo"));

        answerOk("/platform/mall/h5/cart/pay/balance", "0");
        answerOk("/platform/mall/h5/cart/pay/method", "[{\"payType\":5}]");
        answerOk("/platform/public/h5/config", "\"sec\"");
        answerOk("/platform/public/h5/order/pay/v2/new", "\"alipay-order\"");
        Activity payMode = start(MallPayModeListActivity.class, pay);
        // Row 0 is the only pay method offered, payType 5, from the stubbed method list.
        tapRow(payMode, R.id.recyclerview, 0);
        click(payMode, R.id.txt_pay);
        // The trade type sent is o1's own 4, not another value, and the amount is orderMoney 25
        // rendered as a double.
        assertEquals("4", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("tradeType"));
        assertEquals("25.0", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("amount"));
        shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, null);
        settle();
        // A RESULT_OK from the pay screen makes the list reload, so two list requests are
        // recorded: the first load and the reload.
        assertEquals(2, requests("/platform/mall/order/list").size());
    }

    /**
     * Only the status changes between detail tests. The goods money and offer checks rest on
     * orderMoney 95, desCost 10, offerMoney 5 and remainingTime 125.
     */
    static String detailJson(int status) {
        return "{\"orderNo\":\"o9\",\"orderStatus\":" + status + ",\"orderMoney\":95,\"desCost\":10,\"offerMoney\":5,"
                + "\"paymentType\":8,\"remainingTime\":125,\"tradeType\":3,\"createTime\":0,"
                + "\"extra\":{\"consigneeName\":\"王五\",\"consigneePhone\":\"13900000000\",\"shippingAddress\":\"浙江杭州\",\"detailedAddress\":\"1号\"},"
                + "\"orderGoods\":" + GOODS + "}";
    }

    /**
     * The detail answer must be stubbed before start, because the screen requests the order as it
     * opens.
     */
    Activity openDetail(int status) throws Exception {
        answerOk("/platform/mall/order/get", detailJson(status));
        return start(MallOrderDetailActivity.class, new Intent().putExtra("orderNo", "o9"));
    }

    // M21
    @Test
    public void unpaidOrderDetailCountsDownAndCloses() throws Exception {
        login();
        Activity orders = openOrderTab();
        // Tapping the goods area of row 1 opens o1's detail.
        row(orders, R.id.recyclerview, 1).findViewById(R.id.rLayout_goods).performClick();
        assertEquals("o1", nextStarted(orders).getStringExtra("orderNo"));

        // The detail is started with o9 from detailJson, independent of the row tapped above.
        Activity detail = openDetail(0);
        assertEquals("o9", lastRequest("/platform/mall/order/get").params.get("orderNo"));
        assertEquals("浙江杭州1号", text(detail, R.id.txt_addr_detail));
        assertEquals("-¥5.00", text(detail, R.id.txt_bargain_money));
        // Expected ¥90.00 is not the 31.00 the goods add up to; it equals orderMoney 95 less
        // desCost 10 plus offerMoney 5.
        assertEquals("¥90.00", text(detail, R.id.txt_goods_money));
        assertEquals("¥95.00", text(detail, R.id.txt_to_pay_money));
        // 125 seconds remaining shows as 02 minutes plus the seconds that follow.
        assertTrue(text(detail, R.id.txt_status).startsWith("订单剩余：02分钟"));
        click(detail, R.id.txt_pay);
        // Paying from the detail passes goodsType 1.
        assertEquals(1, nextStarted(detail).getIntExtra("goodsType", 0));

        // Idling 130 seconds runs past the 125 remaining, so the countdown ends. The screen then
        // sets result code 104 and finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(130));
        assertEquals(104, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    // M21: a finished order shows its pay type and offers after-sale while unsettled.
    @Test
    public void finishedOrderDetailOffersAfterSale() throws Exception {
        login();
        Activity detail = openDetail(30);
        assertEquals("交易完成", text(detail, R.id.txt_status));
        // paymentType 8 in detailJson is shown as 微信.
        assertEquals("微信", text(detail, R.id.txt_pay_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_serve).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_comment).getVisibility());
        click(detail, R.id.txt_serve);
        Intent choose = nextStarted(detail);
        // The after-sale chooser gets 2 of the 3 goods, because the canReturn 1 cup is dropped,
        // plus the order's offerMoney 5.
        assertEquals(2, ((List<?>) choose.getSerializableExtra("goodsList")).size());
        assertEquals(5.0, choose.getDoubleExtra("offerMoney", 0), 0.001);
    }

    // M22
    @Test
    public void cancellingAnUnpaidOrderAsksAndReloads() throws Exception {
        login();
        Activity orders = openOrderTab();
        row(orders, R.id.recyclerview, 1).findViewById(R.id.txt_cancel).performClick();
        // The cancel button only asks first; no cancel request is sent until the positive button
        // is clicked.
        assertEquals("确认取消此订单？", dialogText(R.id.txt_msg));
        answerOk("/platform/mall/order/cancel", "{}");
        clickInDialog(R.id.btn_pos);
        assertEquals("o1", lastRequest("/platform/mall/order/cancel").params.get("orderNo"));
        assertEquals("已取消", latestToast());
        // After a successful cancel, the list is fetched once more, giving two list requests.
        assertEquals(2, requests("/platform/mall/order/list").size());

        Activity detail = openDetail(0);
        click(detail, R.id.txt_cancel);
        clickInDialog(R.id.btn_pos);
        // Cancelling from the detail ends with the same result code 104 as the countdown expiry.
        assertEquals(104, shadowOf(detail).getResultCode());
    }

    // M23
    @Test
    public void confirmingReceiptOpensTheReview() throws Exception {
        login();
        Activity orders = openOrderTab();
        // Row 3 is o3, status 20, which offers confirm receipt and tracking.
        row(orders, R.id.recyclerview, 3).findViewById(R.id.txt_sure).performClick();
        assertEquals("确认收货？", dialogText(R.id.txt_msg));
        answerOk("/platform/mall/order/confirmGotGoods", "{}");
        clickInDialog(R.id.btn_pos);
        assertEquals("o3", lastRequest("/platform/mall/order/confirmGotGoods").params.get("orderNo"));
        Intent review = nextStarted(orders);
        assertEquals(".view.mall.order.MallOrderCommentActivity", review.getComponent().getShortClassName());
        // Even when the review is cancelled, the list reloads, now filtered by status "30".
        shadowOf(orders).receiveResult(review, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("30", lastRequest("/platform/mall/order/list").params.get("orderStatus"));
    }

    // M24
    @Test
    public void deletingAnOrderAsksAndReloads() throws Exception {
        login();
        Activity orders = openOrderTab();
        row(orders, R.id.recyclerview, 2).findViewById(R.id.txt_delete).performClick();
        assertEquals("确认删除此订单？", dialogText(R.id.txt_msg));
        answerOk("/platform/mall/order/delete", "{}");
        clickInDialog(R.id.btn_pos);
        assertEquals("o2", lastRequest("/platform/mall/order/delete").params.get("orderNo"));
        assertEquals("删除成功", latestToast());
        assertEquals(2, requests("/platform/mall/order/list").size());
    }

    // M25
    @Test
    public void reviewSendsAScoreAndTextPerGoods() throws Exception {
        login();
        Activity review = start(MallOrderCommentActivity.class, new Intent().putExtra("orderNo", "o2")
                .putExtra("goodsList", (java.io.Serializable) goods()));
        assertEquals("茶", rowText(review, R.id.recyclerview, 0, R.id.txt_goods_name));
        row(review, R.id.recyclerview, 0).findViewById(R.id.lLayout_score_good).performClick();
        row(review, R.id.recyclerview, 1).findViewById(R.id.lLayout_score_bad).performClick();
        ((TextView) row(review, R.id.recyclerview, 1).findViewById(R.id.edit_comment)).setText("太小");
        answerOk("/platform/mall/order/evaluate", "{}");
        click(review, R.id.txt_commit);

        JSONArray sent = new JSONArray(lastRequest("/platform/mall/order/evaluate").params.get("jsonData"));
        // One entry is sent per goods item, including the third item that was never touched.
        assertEquals(3, sent.length());
        // Tapping good gives score "1" and an empty comment is replaced by 此用户未填写评价. The untouched
        // third item also sends "1", so that is the default score.
        assertEquals("1", sent.getJSONObject(0).getString("score"));
        assertEquals("此用户未填写评价", sent.getJSONObject(0).getString("content"));
        // Tapping bad gives score "3", and the typed text is sent as entered.
        assertEquals("3", sent.getJSONObject(1).getString("score"));
        assertEquals("太小", sent.getJSONObject(1).getString("content"));
        assertEquals("1", sent.getJSONObject(2).getString("score"));
        assertEquals("评价成功", latestToast());
        assertTrue(review.isFinishing());
    }

    // M25: leaving the review asks first.
    @Test
    public void leavingTheReviewAsks() throws Exception {
        login();
        Activity review = start(MallOrderCommentActivity.class, new Intent().putExtra("orderNo", "o2")
                .putExtra("goodsList", (java.io.Serializable) goods()));
        click(review, R.id.lLayout_back);
        assertEquals("确认取消评价？", dialogText(R.id.txt_msg));
        // The back button only opens the confirm dialog; the screen finishes only after the
        // positive button.
        assertFalse(review.isFinishing());
        clickInDialog(R.id.btn_pos);
        assertTrue(review.isFinishing());
    }

    // M26
    @Test
    public void trackingShowsTheCarrierAndTrace() throws Exception {
        login();
        Activity orders = openOrderTab();
        row(orders, R.id.recyclerview, 3).findViewById(R.id.txt_transport).performClick();
        Intent track = nextStarted(orders);
        answerOk("/platform/mall/order/logistics", "{\"logisticsName\":\"顺丰\",\"nu\":\"SF1\",\"data\":["
                + "{\"context\":\"已签收\",\"ftime\":\"2020-01-02\"},{\"context\":\"已发货\",\"ftime\":\"2020-01-01\"}]}");
        Activity transport = start(MallOrderTransportActivity.class, track);
        assertEquals("o3", lastRequest("/platform/mall/order/logistics").params.get("orderNo"));
        assertEquals("顺丰", text(transport, R.id.txt_transport_name));
        assertEquals("物流单号：SF1", text(transport, R.id.txt_transport_no));
        // Trace rows follow the order of the data array with no offset, so row 1 is the second
        // entry.
        assertEquals("已发货", rowText(transport, R.id.recyclerview, 1, R.id.txt_msg));

        // With no data array but a message, the message replaces the carrier number text.
        answerOk("/platform/mall/order/logistics", "{\"logisticsName\":\"顺丰\",\"message\":\"暂无物流信息\"}");
        // The same tracking Intent is reused to start a fresh screen against the new answer.
        assertEquals("暂无物流信息", text(start(MallOrderTransportActivity.class, track), R.id.txt_transport_no));
    }

    // M27
    @Test
    public void afterSaleRequestChoosesGoodsAndExplains() throws Exception {
        login();
        Activity orders = openOrderTab();
        row(orders, R.id.recyclerview, 2).findViewById(R.id.txt_serve).performClick();
        Intent chooseIntent = nextStarted(orders);
        Activity choose = start(MallOrderServeChooseActivity.class, chooseIntent);
        // Confirming with nothing selected is refused with a toast and starts nothing.
        click(choose, R.id.txt_ok);
        assertEquals("请选择商品", latestToast());
        click(choose, R.id.lLayout_choose_all);
        // Choose-all selects both returnable goods, giving 2.
        assertEquals("2", text(choose, R.id.txt_choose_num_all));
        click(choose, R.id.txt_ok);
        Intent applyIntent = nextStarted(choose);

        Activity apply = start(MallOrderServeApplyActivity.class, applyIntent);
        // 2 × 10.50 + 3 × 3.00 less 30/31 of the 4.00 offer: the 1.00 cup, not returnable, keeps its share
        assertEquals("¥26.13", text(apply, R.id.txt_serve_money));
        // Applying without a description is refused with a toast before any request.
        click(apply, R.id.txt_apply);
        assertEquals("请输入退款说明", latestToast());
        type(apply, R.id.edit_serve_desc, "不想要了");
        answerOk("/platform/mall/aftersale/apply", "{}");
        click(apply, R.id.txt_apply);
        // The chosen order-goods ids are joined with a comma in list order.
        assertEquals("11,12", lastRequest("/platform/mall/aftersale/apply").params.get("gids"));
        assertEquals("o2", lastRequest("/platform/mall/aftersale/apply").params.get("orderNo"));
        assertEquals("提交成功，请耐心等待审核结果", latestToast());
        // After a successful apply, the after-sale list screen is opened.
        assertEquals(".view.mall.order.MallOrderServeListActivity", peekedScreen(apply));
        // The apply screen's result code is passed back to the chooser, which then finishes too.
        shadowOf(choose).receiveResult(applyIntent, shadowOf(apply).getResultCode(), null);
        assertTrue(choose.isFinishing());
    }

    // M28
    @Test
    public void afterSaleListShowsStatusesAndCancels() throws Exception {
        login();
        answerOk("/platform/mall/aftersale/list", "{\"list\":[{\"afterSaleNo\":\"A1\",\"status\":0,\"goods\":" + GOODS + "},"
                + "{\"afterSaleNo\":\"A2\",\"status\":5,\"goods\":" + GOODS + "}]}");
        Activity list = start(MallOrderServeListActivity.class);
        // After-sale rows also start at index 1: row 1 is A1, row 2 is A2.
        assertEquals("退款编号：A1", rowText(list, R.id.recyclerview, 1, R.id.txt_order_no));
        assertEquals("退款处理中", rowText(list, R.id.recyclerview, 2, R.id.txt_status));
        // Status 5 shows 退款处理中 and hides the row's control area, so it offers no cancel.
        assertEquals(View.GONE, row(list, R.id.recyclerview, 2).findViewById(R.id.lLayout_control).getVisibility());

        row(list, R.id.recyclerview, 1).findViewById(R.id.txt_cancel).performClick();
        assertEquals("确认取消申请？", dialogText(R.id.txt_msg));
        answerOk("/platform/mall/aftersale/cancel", "{}");
        clickInDialog(R.id.btn_pos);
        assertEquals("A1", lastRequest("/platform/mall/aftersale/cancel").params.get("afterSaleNo"));
        // Cancelling A1 reloads the after-sale list, giving two list requests.
        assertEquals(2, requests("/platform/mall/aftersale/list").size());
        row(list, R.id.recyclerview, 2).findViewById(R.id.rLayout_status).performClick();
        assertEquals("A2", nextStarted(list).getStringExtra("afterSaleNo"));
    }

    // M29
    @Test
    public void afterSaleDetailShowsTheRefund() throws Exception {
        login();
        answerOk("/platform/mall/aftersale/get", "{\"afterSaleNo\":\"A2\",\"status\":2,\"backMoney\":26,\"reason\":\"不想要了\","
                + "\"backWay\":3,\"backTime\":1000,\"remark\":\"已退\"}");
        Activity detail = start(MallOrderServeDetailActivity.class, new Intent().putExtra("afterSaleNo", "A2"));
        assertEquals("A2", lastRequest("/platform/mall/aftersale/get").params.get("afterSaleNo"));
        assertEquals("退款成功", text(detail, R.id.txt_status));
        assertEquals("¥26.00", text(detail, R.id.txt_back_money));
        // backWay 3 is shown as 微信.
        assertEquals("微信", text(detail, R.id.txt_back_source));
        assertEquals("已退", text(detail, R.id.txt_remark));
        // A request with status 2 offers no cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_cancel).getVisibility());
    }

    // M29: a request under review can be cancelled; a failed one shows its remark.
    @Test
    public void afterSaleDetailCancelsOrExplainsAFailure() throws Exception {
        login();
        answerOk("/platform/mall/aftersale/get", "{\"afterSaleNo\":\"A1\",\"status\":0}");
        Activity review = start(MallOrderServeDetailActivity.class, new Intent().putExtra("afterSaleNo", "A1"));
        assertEquals("审核中", text(review, R.id.txt_status));
        click(review, R.id.txt_cancel);
        answerOk("/platform/mall/aftersale/cancel", "{}");
        clickInDialog(R.id.btn_pos);
        // Cancelling from the detail returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        answerOk("/platform/mall/aftersale/get", "{\"afterSaleNo\":\"A3\",\"status\":3,\"remark\":\"已发货不退\"}");
        Activity failed = start(MallOrderServeDetailActivity.class, new Intent().putExtra("afterSaleNo", "A3"));
        assertEquals("退款失败", text(failed, R.id.txt_status));
        // Status 3 shows the remark row, which is where the refusal text appears.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.rLayout_remark).getVisibility());
        assertEquals("已发货不退", text(failed, R.id.txt_remark));
    }
}
