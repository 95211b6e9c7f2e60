/*
 * Robolectric tests for the activity flow: the cash reward list and its claims, the rules page and
 * its fee, the activity payment through Alipay or WeChat, and the result screen that saves a
 * shipping address and logs in again. Each test sets server answers for the endpoints it uses,
 * sets a session and starts a screen. It then drives the screen by clicks, row taps, activity
 * results and local broadcasts, and checks the requests sent, the screens started and the dialogs
 * or toasts shown. payScreen reaches the payment screen the way the activity web page does, and
 * storedPasswordLogin prepares the password that the result screen uses to log in again.
 */
package com.jalsavan.commission.view.acti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.login.RegisterPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest extends AppTestSupport {

    /**
     * Config values are fetched by key from this one endpoint, so tests answer it afresh before
     * each step that reads a different key.
     */
    private static final String CONFIG = "/platform/public/h5/config";

    @After
    public void unpaid() {
        // Clears any forced Alipay result so that it cannot carry into the next test.
        PayTask.setResultStatusForTest(null);
    }

    // E1
    @Test
    public void rewardListShowsRowsAndClaimsAReward() throws Exception {
        // Three rewards: r1 can be claimed, r2 is already claimed and r3 is held back by
        // userStatus 2.
        answerOk("/platform/activity/cash/reward/list", "{\"list\":[{\"id\":\"r1\",\"prizeName\":\"邀请奖\",\"money\":20,\"applyStatus\":0,\"userStatus\":1,\"createTime\":1700000000000},"
                + "{\"id\":\"r2\",\"prizeName\":\"激活奖\",\"money\":5.5,\"applyStatus\":1,\"userStatus\":1},"
                + "{\"id\":\"r3\",\"prizeName\":\"合伙奖\",\"money\":100,\"applyStatus\":0,\"userStatus\":2}]}");
        answerOk("/platform/activity/cash/reward/apply", "null");
        login();
        ActiRewardListActivity list = start(ActiRewardListActivity.class);
        android.view.View rows = list.findViewById(R.id.recyclerview);
        // The list shows the three rewards plus two other rows, and the rewards sit at positions 1
        // to 3.
        assertEquals(3 + 2, rowCount(rows));
        // Money is shown with two decimals, so 20 becomes 20.00元.
        assertEquals("20.00元", rowText(rows, 1, R.id.txt_money_big));
        assertEquals("去领取", rowText(rows, 1, R.id.txt_apply));
        assertEquals("已领取", rowText(rows, 2, R.id.txt_apply));
        assertEquals("成为星河合伙人可领取", rowText(rows, 3, R.id.txt_desc));

        // Tapping the claimable row sends its id to the apply endpoint and, once that succeeds,
        // reloads the list, hence two list requests.
        tapRow(rows, 1);
        settle();
        assertEquals("r1", lastRequest("/platform/activity/cash/reward/apply").params.get("id"));
        assertEquals("领取成功", latestToast());
        assertEquals(2, requests("/platform/activity/cash/reward/list").size());

        // Tapping r3 opens the rules screen instead of making a claim.
        tapRow(list.findViewById(R.id.recyclerview), 3);
        Intent rules = nextStarted(list);
        assertEquals(ActiRegisterDescActivity.class.getName(), screen(rules));
        // An OK result from the rules screen reloads the list a third time.
        shadowOf(list).receiveResult(rules, Activity.RESULT_OK, null);
        settle();
        assertEquals(3, requests("/platform/activity/cash/reward/list").size());
    }

    // E1: a refused claim is shown, a reward waiting for activation shows its picture
    @Test
    public void refusedClaimAlertsAndActivationShowsItsPicture() throws Exception {
        answerOk("/platform/activity/cash/reward/list", "{\"list\":[{\"id\":\"r1\",\"money\":20,\"applyStatus\":0,\"userStatus\":1},"
                + "{\"id\":\"r2\",\"money\":8,\"applyStatus\":0,\"userStatus\":3}]}");
        // A failing code with a message makes the claim fail and shows that message in an alert.
        answer("/platform/activity/cash/reward/apply", "{\"code\":\"1\",\"msg\":\"活动已结束\"}");
        login();
        ActiRewardListActivity list = start(ActiRewardListActivity.class);
        tapRow(list.findViewById(R.id.recyclerview), 1);
        settle();
        assertEquals("活动已结束", alertText());

        tapRow(list.findViewById(R.id.recyclerview), 2);
        // userStatus 3 shows a dialog with a picture instead of claiming, so the apply count stays
        // at the one refused request.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_out) != null);
        assertEquals(1, requests("/platform/activity/cash/reward/apply").size());
    }

    // E2
    @Test
    public void claimRulesLoadThenApplyOpensThePartnerPayment() throws Exception {
        answerOk(CONFIG, "\"https://h5.example/rules\"");
        login(1, 0, 0);
        ActiRegisterDescActivity rules = start(ActiRegisterDescActivity.class);
        // The rules page loads into its web view the URL found under activity.index.regular.
        assertEquals("activity.index.regular", lastRequest(CONFIG).params.get("key"));
        assertEquals("https://h5.example/rules", shadowOf((android.webkit.WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());

        // The fee arrives as the text "199" from zhongduan_applyMoney and is passed on as the
        // double 199.0.
        answerOk(CONFIG, "\"199\"");
        click(rules, R.id.txt_apply);
        assertEquals("zhongduan_applyMoney", lastRequest(CONFIG).params.get("key"));
        Intent pay = nextStarted(rules);
        assertEquals(RegisterPayActivity.class.getName(), screen(pay));
        assertEquals(1, pay.getIntExtra("agentType", 0));
        assertEquals(199.0, pay.getDoubleExtra("money", 0), 0);
        // The payment screen's OK result is passed on as this screen's result and closes it.
        shadowOf(rules).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());
        assertTrue(rules.isFinishing());
    }

    // E2: a fee of nothing opens no payment
    @Test
    public void freeOrUnreadableFeeOpensNothing() throws Exception {
        answerOk(CONFIG, "\"0\"");
        login(1, 0, 0);
        ActiRegisterDescActivity rules = start(ActiRegisterDescActivity.class);
        click(rules, R.id.txt_apply);
        answerOk(CONFIG, "\"abc\"");
        click(rules, R.id.txt_apply);
        // After both clicks nothing was started: neither "0" nor the unreadable "abc" opens a
        // payment.
        assertNull(nextStarted(rules));
    }

    /** The activity payment screen as the activity page's apply button opens it. */
    private ActiRegisterPayActivity payScreen() throws Exception {
        // The fee answer is set before the web page starts; the page script
        // activity_immediateapply makes the page open the payment screen.
        answerOk(CONFIG, "\"299\"");
        Bundle extras = new Bundle();
        extras.putString("title", "活动");
        extras.putString("url", "https://h5.example/act");
        X5WebActivity web = start(X5WebActivity.class, new Intent().putExtras(extras));
        callPageScript(web, "activity_immediateapply");
        Intent next = nextStarted(web);
        assertEquals(ActiRegisterPayActivity.class.getName(), screen(next));
        // Set before the payment screen starts, so its description request gets this text.
        answerOk(CONFIG, "\"支付后即享终端激活奖励\"");
        return start(ActiRegisterPayActivity.class, next);
    }

    // E3
    @Test
    public void activityFeeIsAppliedForAndPaidThroughAlipayWhichAnswersUnpaid() throws Exception {
        login(1, 0, 0);
        ActiRegisterPayActivity pay = payScreen();
        // The fee 299 is shown as ¥299.00.
        assertEquals("¥299.00", text(pay, R.id.txt_money));
        assertEquals("支付后即享终端激活奖励", text(pay, R.id.txt_desc));
        assertEquals("com.polystone.act.describe", lastRequest(CONFIG).params.get("key"));

        answerOk("/platform/h5/apply", "{\"orderNo\":\"O1\"}");
        answerOk("/platform/public/pay/method", "[{\"name\":\"支付宝\",\"payType\":5},{\"name\":\"微信\",\"payType\":2}]");
        answerOk(CONFIG, "\"s3cret\"");
        answerOk("/platform/public/h5/order/pay/v2/new", "\"alipay-order\"");
        click(pay, R.id.txt_pay);
        // The application sends zd 1, dk 0 and the role's phone before any payment method is
        // offered.
        assertEquals("1", lastRequest("/platform/h5/apply").params.get("zd"));
        assertEquals("0", lastRequest("/platform/h5/apply").params.get("dk"));
        assertEquals("13800138000", lastRequest("/platform/h5/apply").params.get("phone"));
        android.view.View modes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_pay_mode);
        // Both methods show as rows, and row 0 is Alipay with payType 5.
        assertEquals(2, rowCount(modes));
        tapRow(modes, 0);
        settle();
        // The signing secret comes from its own config key.
        assertEquals("com.polystone.validate.sign.secret", lastRequest(CONFIG).params.get("key"));
        java.util.Map<String, String> order = lastRequest("/platform/public/h5/order/pay/v2/new").params;
        assertEquals("O1", order.get("orderNo"));
        assertEquals("1", order.get("tradeType"));
        assertEquals("5", order.get("paymentType"));
        assertEquals("299.0", order.get("amount"));
        // The signature covers orderNo, tradeType, paymentType, amount and the secret joined by
        // bars, here O1|1|5|299.0|s3cret, with the amount written as the double's text 299.0.
        assertEquals(com.jalsavan.commission.utils.sign.SignUtils.sign("O1|1|5|299.0|s3cret", "utf-8"), order.get("signature"));
        // The Alipay result arrives asynchronously, so the test polls for the toast; with no
        // forced status it reports failure, and the screen stays open.
        waitFor(() -> "支付失败".equals(latestToast()));
        assertNull(nextStarted(pay));
        assertFalse(pay.isFinishing());
    }

    // E3: the WeChat pay answer is handled by the app: cancelled, then paid
    @Test
    public void weChatPayAnswerCancelsOrOpensTheResult() throws Exception {
        login(1, 0, 0);
        ActiRegisterPayActivity pay = payScreen();
        answerOk("/platform/h5/apply", "{\"orderNo\":\"O2\"}");
        answerOk("/platform/public/pay/method", "[{\"name\":\"微信\",\"payType\":2}]");
        answerOk(CONFIG, "\"s3cret\"");
        answerOk("/platform/public/h5/order/pay/v2/new", "{\"appId\":\"wx1\",\"prepayId\":\"p1\",\"package\":\"Sign=WXPay\"}");
        click(pay, R.id.txt_pay);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_pay_mode), 0);
        settle();
        // The WeChat row's payType 2 is sent as paymentType.
        assertEquals("2", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("paymentType"));

        // The WeChat result arrives as a local broadcast; errCode -2 reports a cancel and starts
        // nothing.
        LocalBroadcastManager.getInstance(pay).sendBroadcastSync(new Intent("wxPayResultReceiver").putExtra("errCode", -2));
        assertEquals("支付取消", latestToast());
        // errCode 0 opens the result screen and sets RESULT_OK for the caller.
        LocalBroadcastManager.getInstance(pay).sendBroadcastSync(new Intent("wxPayResultReceiver").putExtra("errCode", 0));
        assertEquals(ActiRegisterPayResultActivity.class.getName(), screen(nextStarted(pay)));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    // E3: a refused application shows the server's reason and asks no payment method
    @Test
    public void refusedApplicationShowsTheReason() throws Exception {
        login(1, 0, 0);
        ActiRegisterPayActivity pay = payScreen();
        answer("/platform/h5/apply", "{\"code\":\"1\",\"msg\":\"已申请过\"}");
        click(pay, R.id.txt_pay);
        assertEquals("已申请过", alertText());
        // A failing code on the application stops the flow before the payment methods are fetched.
        assertTrue(requests("/platform/public/pay/method").isEmpty());
    }

    private void storedPasswordLogin() {
        login(0, 0, 0);
        // commit writes the encrypted password synchronously, so it is in place before any screen
        // starts.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit()
                .putString("user_psw", CipherUtils.encrypt("abc123")).commit();
    }

    // E4
    @Test
    public void addressIsSavedThenTheStoredPasswordLogsInAgain() throws Exception {
        storedPasswordLogin();
        answerOk("/platform/h5/personal/profile/update", "null");
        // The login answer carries a new token, which replaces the stored one.
        answerOk("/platform/h5/login", "{\"agent\":{\"token\":\"new\",\"zhongduanState\":0,\"zhongduan\":{\"phone\":\"13800138000\"}}}");
        ActiRegisterPayResultActivity result = start(ActiRegisterPayResultActivity.class, new Intent().putExtra("agentType", 1));
        click(result, R.id.txt_area_cover);
        Intent area = nextStarted(result);
        AddrResult picked = new AddrResult();
        picked.setProvinceId("11");
        picked.setProvinceName("北京");
        picked.setCityId("1101");
        picked.setCityName("北京市");
        picked.setCountyId("110105");
        picked.setCountyName("朝阳区");
        // The area picker's result carries an AddrResult, and its three names are shown joined by
        // spaces.
        shadowOf(result).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("addrResult", picked));
        assertEquals("北京 北京市 朝阳区", text(result, R.id.txt_area_cover));
        // The address is typed with spaces around it, and they are trimmed before sending.
        type(result, R.id.edit_addr, " 建国路1号 ");
        click(result, R.id.txt_ok_terminal);

        java.util.Map<String, String> update = lastRequest("/platform/h5/personal/profile/update").params;
        // The province and county ids are sent as provenceId and areaId.
        assertEquals("11", update.get("provenceId"));
        assertEquals("110105", update.get("areaId"));
        assertEquals("建国路1号", update.get("address"));
        // After the update, the screen logs in again with the phone and the decrypted stored
        // password, then finishes.
        assertEquals("13800138000", lastRequest("/platform/h5/login").params.get("userName"));
        assertEquals("abc123", lastRequest("/platform/h5/login").params.get("pwd"));
        assertEquals("new", context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).getString("token", ""));
        assertTrue(result.isFinishing());
    }

    // E4: a missing address asks first; giving up logs in again, and a failed login logs out
    @Test
    public void missingAddressAsksThenAFailedReloginLogsOut() throws Exception {
        storedPasswordLogin();
        // The relogin is answered with a failing code.
        answer("/platform/h5/login", "{\"code\":\"1\",\"msg\":\"x\"}");
        ActiRegisterPayResultActivity result = start(ActiRegisterPayResultActivity.class);
        // Confirming with no area or address shows the warning first and sends no update.
        click(result, R.id.txt_ok_terminal);
        assertEquals("放弃填写收货地址，我们将无法给您发货。", alertText());
        assertTrue(requests("/platform/h5/personal/profile/update").isEmpty());
        // Giving up still logs in again with the stored password; the failed login shows its toast
        // and ends the session.
        clickInDialog(R.id.btn_pos);
        assertEquals("abc123", lastRequest("/platform/h5/login").params.get("pwd"));
        assertEquals("申请成功，请重新登录", latestToast());
        assertFalse(AgentSession.isLoggedIn(result));
    }

    // E4: without a stored password the WeChat sign-in answer logs in again
    @Test
    public void withoutPasswordTheWeChatAnswerLogsIn() throws Exception {
        login(0, 0, 0);
        answerOk("/platform/public/weixin/login", "{\"agent\":{\"token\":\"wx\",\"zhongduanState\":0,\"zhongduan\":{\"phone\":\"13800138000\"}}}");
        ActiRegisterPayResultActivity result = start(ActiRegisterPayResultActivity.class);
        click(result, R.id.txt_ok_terminal);
        // Giving up on the address starts the WeChat sign-in, whose answer arrives below as a
        // local broadcast with errCode 0 and a code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        LocalBroadcastManager.getInstance(result).sendBroadcastSync(new Intent("wxAuthResultReceiver").putExtra("errCode", 0).putExtra("code", "c0de"));
        settle();
        // The code from the broadcast is sent to the WeChat login, whose token replaces the stored
        // one.
        assertEquals("c0de", lastRequest("/platform/public/weixin/login").params.get("code"));
        assertEquals("wx", context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).getString("token", ""));
        assertTrue(result.isFinishing());
    }
}
