/*
 * Drives the Fpos terminal screens and the shared pay-mode screen under Robolectric. It covers the
 * terminal list and search, buying terminals through the description, dialog and order pages, and
 * the order list. It also covers paying from the balance, through PayTask, through the
 * wxPayResultReceiver broadcast or through the PayWayActivity cashier. openPayment starts
 * FposPayModeListActivity with a fixed order (NO1, 99.0, tradeType 6), whose values reappear in
 * the signature and on the result page that assertResultPage checks. PayTask and PayWayActivity
 * take test answers through static setters, and unpaid() clears both after every test so an answer
 * set in one test cannot carry into the next.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.FposBuyInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.sign.SignUtils;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.withdraw.CheckTradePswActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;

import chinapnr.android.paysdk.PayWayActivity;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FposJobsTest extends AppTestSupport {

    /**
     * The config path serves several keys in these tests, such as spos.detail.config and the
     * signing secret.
     */
    private static final String CONFIG = "/platform/public/h5/config";
    /**
     * Every payment route posts here, with the chosen paymentType.
     */
    private static final String PAY = "/platform/public/h5/order/pay/v2/new";

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
        PayWayActivity.setPaidAnswerForTest(null);
    }

    // B11: my Fpos terminals show number, state and commission; a blank search is refused; the
    // 未激活 filter and a number go with the request.
    @Test
    public void fposTerminals() throws Exception {
        login();
        answerOk("/platform/spos/terminal/list", "{\"list\":[{\"terminalNo\":\"F1\",\"activationState\":1,"
                + "\"activationCommission\":12},{\"terminalNo\":\"F2\",\"activationCommission\":5}]}");
        FposTerListActivity screen = start(FposTerListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("终端编号：F1", rowText(list, 1, R.id.txt_no));
        assertEquals("+12.00", rowText(list, 1, R.id.txt_earn));
        assertEquals("未激活", rowText(list, 2, R.id.txt_status));
        assertEquals("佣金5.00", rowText(list, 2, R.id.txt_earn));

        // An empty search is refused with a toast.
        search(screen, "");
        assertEquals("请输入终端号", latestToast());
        click(screen, R.id.lLayout_filter);
        // Choosing 未激活 sends state 0 along with the searched terminal number.
        clickPopup(R.id.txt_filter_no_acti);
        settle();
        search(screen, "F2");
        assertEquals("0", lastRequest("/platform/spos/terminal/list").params.get("state"));
        assertEquals("F2", lastRequest("/platform/spos/terminal/list").params.get("terminalNo"));
    }

    // B12: the detail image fills the width; the dialog keeps the quantity within the limit; the
    // order page wants an address, then orders and opens the payment with trade type 6.
    @Test
    public void buyFposTerminals() throws Exception {
        login();
        // One served 60 by 40 PNG is used as both the small image and the detail image.
        String image = servePng("/img/fpos.png", 60, 40);
        answerOk(CONFIG, "{\"title\":\"闪POS\",\"price\":50,\"applyLimitNum\":1,\"sImgUrl\":\"" + image
                + "\",\"detailImgUrl\":\"" + image + "\"}");
        FposDescActivity desc = start(FposDescActivity.class);
        assertEquals("spos.detail.config", lastRequest(CONFIG).params.get("key"));
        ImageView top = desc.findViewById(R.id.img_top);
        // The image loads asynchronously, so the test waits for a drawable before checking that
        // its layout width was set to the screen width.
        waitFor(() -> top.getDrawable() != null);
        assertNotNull(top.getDrawable());
        assertEquals(desc.getResources().getDisplayMetrics().widthPixels, top.getLayoutParams().width);
        click(desc, R.id.txt_right);
        Intent orders = nextStarted(desc);
        assertEquals(FposOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("闪POS", ((FposBuyInfo) orders.getSerializableExtra("fposBuyInfo")).getTitle());

        click(desc, R.id.txt_buy);
        // The dialog shows price 50 as ¥50.00. With applyLimitNum 1, the plus button cannot go
        // past one and toasts 限购1台.
        assertEquals("¥50.00", dialogText(R.id.txt_price));
        clickInDialog(R.id.txt_plus);
        assertEquals("限购1台", latestToast());
        clickInDialog(R.id.txt_fpos_apply);
        FposBuyActivity buy = start(FposBuyActivity.class, nextStarted(desc));
        assertEquals("数量：x1", text(buy, R.id.txt_fpos_num));
        assertEquals("¥50.00", text(buy, R.id.txt_price));
        type(buy, R.id.edit_addr, "科技路1号");
        // A street alone is not enough: paying before an area is chosen toasts 请完善收货地址.
        click(buy, R.id.txt_pay);
        assertEquals("请完善收货地址", latestToast());
        click(buy, R.id.txt_area_cover);
        chooseArea(buy);
        // The order answer's createTime becomes the pay Intent's orderTime.
        answerOk("/platform/spos/create/order", "{\"orderAmount\":50,\"orderNo\":\"F-NO1\",\"createTime\":1700000000000}");
        click(buy, R.id.txt_pay);
        // The address sent is the chosen area's names followed directly by the typed street, with
        // no separator.
        assertEquals("广东深圳南山科技路1号", lastRequest("/platform/spos/create/order").params.get("address"));
        Intent pay = nextStarted(buy);
        assertEquals(6, pay.getIntExtra("tradeType", 0));
        assertEquals(1700000000000L, pay.getLongExtra("orderTime", 0));
    }

    // B12: tapping buy before the buy config has loaded opens nothing (it crashed in showBuyDialog).
    @Test
    public void buyBeforeConfigLoadedDoesNothing() throws Exception {
        login();
        // A config answer with a non-OK code leaves the buy data unloaded, so the buy tap opens
        // neither a dialog nor a screen.
        answer(CONFIG, "{\"code\":\"1\",\"msg\":\"x\"}");
        FposDescActivity desc = start(FposDescActivity.class);
        click(desc, R.id.txt_buy);
        assertNull(latestDialog());
        assertNull(nextStarted(desc));
    }

    // B13: my Fpos orders show their fields, and the address with my name.
    @Test
    public void fposOrders() throws Exception {
        login();
        answerOk("/platform/spos/order/list", "{\"list\":[{\"applyNum\":3,\"applyAmount\":150,\"payType\":5,"
                + "\"state\":0,\"address\":\"深圳南山\"},{\"payType\":2,\"state\":1}]}");
        FposBuyInfo info = new FposBuyInfo();
        info.setTitle("闪POS");
        FposOrderListActivity screen = start(FposOrderListActivity.class, new Intent().putExtra("fposBuyInfo", info));
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("数量：x3", rowText(list, 1, R.id.txt_num));
        assertEquals("¥150.00", rowText(list, 1, R.id.txt_price));
        assertEquals("支付方式：支付宝", rowText(list, 1, R.id.txt_pay_type));
        assertEquals("申请中", rowText(list, 1, R.id.txt_status));
        assertEquals("已受理", rowText(list, 2, R.id.txt_status));
        // Tapping the address opens a dialog with the logged-in user's name and the order's
        // address.
        row(list, 1).findViewById(R.id.txt_addr).performClick();
        assertEquals("张三", dialogText(R.id.txt_addr_name));
        assertEquals("深圳南山", dialogText(R.id.txt_addr_detail));
    }

    // B14: the balance is preselected; with a trade password the order is paid from the balance
    // with the signed request, and the result page shows the order.
    @Test
    public void payFromBalance() throws Exception {
        // payType 3 is the balance row, listed first and preselected. payType 5 is the 支付宝支付 row.
        FposPayModeListActivity screen = openPayment("100", "[{\"payType\":3},{\"payType\":5},{\"payType\":2}]");
        RecyclerView modes = screen.findViewById(R.id.recyclerview);
        // Balance 100 prints as 可用余额100.00元.
        assertEquals("可用余额100.00元", rowText(modes, 0, R.id.txt_desc));
        assertEquals("支付宝支付", rowText(modes, 1, R.id.txt_name));

        // A true trade-password check starts CheckTradePswActivity for a result, which the test
        // answers with a password.
        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        click(screen, R.id.txt_pay);
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CheckTradePswActivity.class.getName(), check.getComponent().getClassName());
        // The secret and pay answers must be in place before the result comes back, because paying
        // proceeds as soon as the password arrives.
        answerOk(CONFIG, "\"sec\"");
        answerOk(PAY, "null");
        shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("psw", "123456"));
        settle();
        assertEquals("com.polystone.validate.sign.secret", lastRequest(CONFIG).params.get("key"));
        assertEquals("3", lastRequest(PAY).params.get("paymentType"));
        assertEquals("123456", lastRequest(PAY).params.get("tradePwd"));
        // The signature covers order number, tradeType, paymentType, orderMoney and the secret,
        // joined by |, which gives NO1|6|3|99.0|sec.
        assertEquals(SignUtils.sign("NO1|6|3|99.0|sec", "utf-8"), lastRequest(PAY).params.get("signature"));
        assertResultPage(screen);
    }

    // B14: the balance must cover the amount, a missing trade password leads to setting one, and
    // a list without the balance asks for a choice.
    @Test
    public void payChecks() throws Exception {
        FposPayModeListActivity screen = openPayment("10", "[{\"payType\":3}]");
        // Balance 10 is below orderMoney 99.0, so balance payment is refused with 余额不足.
        click(screen, R.id.txt_pay);
        assertEquals("余额不足", latestToast());

        screen = openPayment("100", "[{\"payType\":3}]");
        // A false trade-password check shows a dialog whose confirm button opens
        // ModTradePswActivity with the user's phone.
        answerOk("/platform/personal/trade/pwd/check", "\"false\"");
        click(screen, R.id.txt_pay);
        assertEquals("您还未设置交易密码", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        Intent set = nextStarted(screen);
        assertEquals(ModTradePswActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("13800138000", set.getStringExtra("phone"));

        // Without a balance row nothing is preselected, so paying asks for a method.
        screen = openPayment("100", "[{\"payType\":5}]");
        click(screen, R.id.txt_pay);
        assertEquals("请选择支付方式", latestToast());
    }

    // B14: Alipay's stand-in answers unpaid (支付失败); the app's handling of a paid answer (the
    // test's own hook) opens the result page. WeChat's answer comes as the local broadcast.
    @Test
    public void payWithAlipayAndWechat() throws Exception {
        FposPayModeListActivity screen = openPayment("0", "[{\"payType\":5},{\"payType\":2}]");
        RecyclerView modes = screen.findViewById(R.id.recyclerview);
        answerOk(CONFIG, "\"sec\"");
        // For payType 5 the pay answer is an order string that is handed to PayTask.
        answerOk(PAY, "\"alipay-order-info\"");
        row(modes, 0).performClick();
        click(screen, R.id.txt_pay);
        waitFor(() -> latestToast() != null);
        // With no result status set, PayTask's answer leads to 支付失败 and the screen stays open.
        assertEquals("支付失败", latestToast());
        assertEquals("5", lastRequest(PAY).params.get("paymentType"));
        // With result status 9000 set, the next attempt finishes the screen and opens the result
        // page.
        PayTask.setResultStatusForTest("9000");
        click(screen, R.id.txt_pay);
        final Activity paying = screen;
        waitFor(paying::isFinishing);
        assertResultPage(screen);

        screen = openPayment("0", "[{\"payType\":5},{\"payType\":2}]");
        modes = screen.findViewById(R.id.recyclerview);
        // For payType 2 the pay answer carries appId and prepayId, and the outcome arrives only
        // through the wxPayResultReceiver local broadcast.
        answerOk(PAY, "{\"appId\":\"wx1\",\"prepayId\":\"p1\"}");
        row(modes, 1).performClick();
        click(screen, R.id.txt_pay);
        assertEquals("2", lastRequest(PAY).params.get("paymentType"));
        // errCode -2 toasts 支付取消 and leaves the screen open; errCode 0 afterwards opens the result
        // page.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", -2));
        settle();
        assertEquals("支付取消", latestToast());
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", 0));
        settle();
        assertResultPage(screen);
    }

    // B14: the ChinaPnR pay types (1, 6) open its cashier; its stand-in answers unpaid and nothing
    // is queried; a return with data (the test's hook) is checked after 2.5 s and only
    // orderStatus 10 counts as paid.
    @Test
    public void payThroughChinaPnr() throws Exception {
        FposPayModeListActivity screen = openPayment("0", "[{\"payType\":1},{\"payType\":6}]");
        RecyclerView modes = screen.findViewById(R.id.recyclerview);
        // payType 1 shows the same 支付宝支付 name as payType 5.
        assertEquals("支付宝支付", rowText(modes, 0, R.id.txt_name));
        row(modes, 1).performClick();
        click(screen, R.id.txt_pay);
        // Cashier types start PayWayActivity for a result, carrying the payment endpoint URL and a
        // JSON parameter string that holds the chosen paymentType.
        Intent cashier = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PayWayActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(cashier.getStringExtra("apppay_url_key").endsWith("/platform/mall/public/h5/alipay/new"));
        assertTrue(cashier.getStringExtra("pay_param_info_key").contains("\"paymentType\":\"6\""));

        // Without a paid answer, the cashier's return starts no payResp query and the screen stays
        // open.
        returnFromCashier(screen, cashier);
        assertTrue(requests("/platform/mall/h5/payResp/new").isEmpty());
        assertTrue(!screen.isFinishing());

        PayWayActivity.setPaidAnswerForTest("alipay");
        // With a paid answer, the return triggers a payResp query with tradeType 6. orderStatus 1
        // is not paid, so the screen toasts 支付异常 and sets result 103.
        answerOk("/platform/mall/h5/payResp/new", "{\"orderStatus\":1}");
        returnFromCashier(screen, cashier);
        assertEquals("6", lastRequest("/platform/mall/h5/payResp/new").params.get("tradeType"));
        assertEquals("支付异常", latestToast());
        assertEquals(103, shadowOf(screen).getResultCode());

        screen = openPayment("0", "[{\"payType\":1}]");
        row(screen.findViewById(R.id.recyclerview), 0).performClick();
        click(screen, R.id.txt_pay);
        // orderStatus 10 makes the same return lead to the result page.
        answerOk("/platform/mall/h5/payResp/new", "{\"orderStatus\":10}");
        returnFromCashier(screen, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertResultPage(screen);
    }

    // B14: back asks 是否取消支付？ and cancelling returns 103.
    @Test
    public void backCancelsPayment() throws Exception {
        FposPayModeListActivity screen = openPayment("0", "[{\"payType\":5}]");
        click(screen, R.id.lLayout_back);
        assertEquals("是否取消支付？", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        assertEquals(103, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /**
     * Logs in, answers the balance as a JSON string and the method list as given, and starts the
     * pay screen for order NO1 of 99.0 with tradeType 6 and a fixed order time.
     */
    private FposPayModeListActivity openPayment(String balance, String modes) throws Exception {
        login();
        answerOk("/platform/mall/h5/cart/pay/balance", "\"" + balance + "\"");
        answerOk("/platform/mall/h5/cart/pay/method", modes);
        return start(FposPayModeListActivity.class, new Intent().putExtra("orderMoney", 99.0)
                .putExtra("orderNo", "NO1").putExtra("orderTime", 1700000000000L).putExtra("tradeType", 6));
    }

    /** Runs the cashier stand-in on the intent and hands its answer back, then waits the 2.5 s. */
    private void returnFromCashier(Activity screen, Intent cashier) {
        // Robolectric only records the cashier start, so the cashier is built and set up from that
        // same intent, and its result code and data are delivered as the reply to the pay screen's
        // request.
        PayWayActivity payWay = Robolectric.buildActivity(PayWayActivity.class, cashier).setup().get();
        shadowOf(screen).receiveResult(cashier, shadowOf(payWay).getResultCode(), shadowOf(payWay).getResultIntent());
        settle();
        settle();
    }

    private void assertResultPage(Activity screen) {
        // Success starts FposPayResultActivity and sets RESULT_OK on the pay screen. The result
        // page is then started from that intent to check the order number and the formatted order
        // time.
        Intent result = nextStarted(screen);
        assertEquals(FposPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FposPayResultActivity page = start(FposPayResultActivity.class, result);
        assertEquals("NO1", text(page, R.id.txt_order_no));
        assertEquals(DateUtils.format(new Date(1700000000000L)), text(page, R.id.txt_order_time));
    }
}
