/*
 * Robolectric tests for signing in and becoming a partner, each setting stub server replies before
 * it opens a screen. Sessions land in the commission_data preferences (token, user_name,
 * user_weixin_json, user_psw), which tests read back or seed to start as a guest or a logged-in
 * user. WeChat answers are fed in as the local broadcasts the WeChat callback screens send. They
 * cover password and WeChat login, password reset, completing a guest's phone and registration,
 * binding WeChat, the terminal and loan partner gates, paying the fee by Alipay or WeChat, and
 * sending the delivery address before logging in again.
 */
package com.jalsavan.commission.view.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.utils.sign.SignUtils;
import com.jalsavan.commission.view.BindWeixinActivity;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.home.HomeActivity;
import com.jalsavan.commission.view.mine.setting.ModLoginPswActivity;
import com.jalsavan.commission.view.mine.setting.ModPswResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestSupport {

    private static final String LOGIN = "/platform/h5/login";
    private static final String WX_LOGIN = "/platform/public/weixin/login";
    private static final String CONFIG = "/platform/public/h5/config";
    /**
     * Two payment modes in the order the pay dialog lists them, so the first row carries payType 5
     * and becomes the paymentType of the order.
     */
    private static final String PAY_MODES = "[{\"name\":\"支付宝\",\"payType\":5},{\"name\":\"微信\",\"payType\":2}]";
    /**
     * Login reply with token abc and phone 13800138000, reused wherever a test expects a fresh
     * login to succeed.
     */
    private static final String LOGIN_OK = "{\"agent\":{\"token\":\"abc\",\"zhongduanState\":0,"
            + "\"zhongduan\":{\"phone\":\"13800138000\"}},\"weixin\":{\"unionId\":\"u1\"}}";

    /** Lets a screen's own thread (the Alipay payment) hand its answer over. */
    private void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, running queued main-thread work
        // after each sleep so the payment thread's result can arrive.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    private SharedPreferences prefs() {
        // The same private preferences file that login writes; tests seed or read keys here to set
        // up or check the session.
        return context().getSharedPreferences("commission_data", Context.MODE_PRIVATE);
    }

    /** What WXEntryActivity broadcasts once WeChat answers an auth request. */
    private void weixinAnswers(int errCode, String code) {
        // sendBroadcast only queues delivery on the main thread, so settle runs it before the test
        // checks what the screen did.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(
                new Intent("wxAuthResultReceiver").putExtra("errCode", errCode).putExtra("code", code));
        settle();
    }

    /** L1: a phone and password log in, the session is stored and the tabs open. */
    @Test
    public void passwordLoginStoresSessionAndOpensTabs() throws Exception {
        answerOk("/platform/h5/login", "{\"agent\":{\"token\":\"abc\",\"zhongduanState\":0,"
                + "\"zhongduan\":{\"phone\":\"13800138000\"}},\"weixin\":{\"unionId\":\"u1\"}}");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone_login, "13800138000");
        type(login, R.id.edit_psw_login, "abc123");
        click(login, R.id.txt_login);

        // The typed phone and password go out as the userName and pwd parameters.
        assertEquals("13800138000", lastRequest("/platform/h5/login").params.get("userName"));
        assertEquals("abc123", lastRequest("/platform/h5/login").params.get("pwd"));
        assertTrue(AgentSession.isLoggedIn(login));
        Intent next = nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    /** L1: an invalid phone is refused before anything is sent. */
    @Test
    public void invalidPhoneIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        // The button starts disabled; the refusal below comes from the phone check, not from empty
        // fields.
        assertFalse(login.findViewById(R.id.txt_login).isEnabled());
        type(login, R.id.edit_phone_login, "12345");
        type(login, R.id.edit_psw_login, "abc123");
        click(login, R.id.txt_login);

        assertEquals("手机号错误", latestToast());
        // A phone such as 12345 is refused with a toast and no login request is sent.
        assertTrue(requests("/platform/h5/login").isEmpty());
        assertFalse(AgentSession.isLoggedIn(login));
    }

    /**
     * L1: the last phone is filled in and the button waits for both fields; a wrong password offers
     * a reset, a locked account the hotline, no server a toast.
     */
    @Test
    public void loginRefusalsAndFailures() throws Exception {
        // A stored user_name is expected to prefill the phone field, so typing only a password
        // enables the button.
        prefs().edit().putString("user_name", "13800138000").apply();
        LoginActivity login = start(LoginActivity.class);
        assertEquals("13800138000", text(login, R.id.edit_phone_login));
        assertFalse(login.findViewById(R.id.txt_login).isEnabled());
        type(login, R.id.edit_psw_login, "abc123");
        assertTrue(login.findViewById(R.id.txt_login).isEnabled());

        // An error reply with obj 3 puts the remaining tries into the dialog text, and its
        // negative button opens the password reset screen.
        answer(LOGIN, "{\"code\":\"1\",\"msg\":\"密码错误\",\"obj\":3}");
        click(login, R.id.txt_login);
        assertEquals("密码错误\n\n今日还有3次机会", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_neg);
        assertEquals(ModLoginPswActivity.class.getName(), screen(nextStarted(login)));

        // obj 0 switches to the limit-reached text, and the positive button starts a dial intent.
        answer(LOGIN, "{\"code\":\"1\",\"msg\":\"账号已锁定\",\"obj\":0}");
        click(login, R.id.txt_login);
        assertEquals("账号已锁定\n\n错误次数已达上限", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        assertEquals(Intent.ACTION_DIAL, nextStarted(login).getAction());

        // With the server stopped, the login request cannot connect, and the test expects a toast
        // and no session.
        server.stop();
        click(login, R.id.txt_login);
        assertEquals("暂时无法连接", latestToast());
        assertFalse(AgentSession.isLoggedIn(login));
    }

    // L2
    @Test
    public void weixinLoginStoresTheRecordsAndOpensTabs() throws Exception {
        answerOk(WX_LOGIN, "{\"agent\":{\"token\":\"wx-t\",\"zhongduanState\":1,\"daikuanState\":0,"
                + "\"daikuan\":{\"phone\":\"13900139000\"}},\"weixin\":{\"unionId\":\"u7\"}}");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.lLayout_weixin_login);
        // A cancelled auth (errCode -2) sends nothing; only errCode 0 with a code triggers the
        // WeChat login request.
        weixinAnswers(-2, null);
        assertTrue(requests(WX_LOGIN).isEmpty());
        weixinAnswers(0, "wx-code");

        assertEquals("wx-code", lastRequest(WX_LOGIN).params.get("code"));
        // The token and the phone from the daikuan record are stored, and the WeChat record is
        // kept for the session.
        assertEquals("wx-t", prefs().getString("token", ""));
        assertEquals("13900139000", prefs().getString("user_name", ""));
        assertEquals("u7", AgentSession.getWeixin(login).getUnionId());
        assertEquals(MainTabActivity.class.getName(), screen(nextStarted(login)));
        assertTrue(login.isFinishing());
    }

    /** L2: a reply with only the WeChat record makes a guest without a token; a failed one a toast. */
    @Test
    public void weixinLoginGuestAndFailure() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // No reply is set for the WeChat login yet, so this attempt fails with a toast.
        weixinAnswers(0, "c1");
        assertEquals("目前无法登录", latestToast());

        // A reply with only the WeChat record gives a guest: no token, but a WeChat record, and
        // the tabs still open.
        answerOk(WX_LOGIN, "{\"weixin\":{\"unionId\":\"u7\"}}");
        weixinAnswers(0, "c2");
        assertFalse(AgentSession.isLoggedIn(login));
        assertTrue(AgentSession.hasAgentOrWeixin(login));
        assertEquals(MainTabActivity.class.getName(), screen(nextStarted(login)));
    }

    // L3
    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txt_serve_protocol);
        Intent serve = nextStarted(login);
        assertEquals(X5WebActivity.class.getName(), screen(serve));
        // Each agreement link opens the web screen titled with the link's own text, and its
        // address ends with the matching rule page.
        assertEquals(text(login, R.id.txt_serve_protocol), serve.getStringExtra("title"));
        assertTrue(serve.getStringExtra("url").endsWith("/rule/userUseAgreement.html"));

        click(login, R.id.txt_privacy_protocol);
        Intent privacy = nextStarted(login);
        assertEquals(text(login, R.id.txt_privacy_protocol), privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").endsWith("/rule/userRegister.html"));
    }

    // L4
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_psw_login, "old123");
        click(login, R.id.txt_forget_psw);
        Intent forgot = nextStarted(login);
        assertEquals(ModLoginPswActivity.class.getName(), screen(forgot));

        answerOk("/platform/public/h5/send/code", "null");
        answerOk("/platform/public/resetpwd", "null");
        ModLoginPswActivity reset = start(ModLoginPswActivity.class, forgot);
        click(reset, R.id.txt_get_verify);
        // Asking for a code with an empty phone is refused before any request.
        assertEquals("请输入手机号", latestToast());
        type(reset, R.id.edit_phone, "13800138000");
        click(reset, R.id.txt_get_verify);
        // The reset flow asks for the code with type 1, and a dialog names the phone it went to.
        assertEquals("1", lastRequest("/platform/public/h5/send/code").params.get("type"));
        assertEquals("验证码已发送至\n\n13800138000", dialogText(R.id.txt_msg));
        type(reset, R.id.edit_verify, "1234");
        type(reset, R.id.edit_psw, "new456");
        // Mismatched passwords are caught locally; the reset request goes out only after the
        // second field matches.
        type(reset, R.id.edit_psw_again, "new457");
        click(reset, R.id.txt_ok);
        assertEquals("两次密码不一致，请重新输入", latestToast());
        type(reset, R.id.edit_psw_again, "new456");
        click(reset, R.id.txt_ok);

        StubServer.Request sent = lastRequest("/platform/public/resetpwd");
        assertEquals("13800138000|1234|new456",
                sent.params.get("phone") + "|" + sent.params.get("code") + "|" + sent.params.get("pwd"));
        Intent done = nextStarted(reset);
        assertEquals(ModPswResultActivity.class.getName(), screen(done));
        assertEquals("请妥善保管好自己的账号和密码", text(start(ModPswResultActivity.class, done), R.id.txt_msg));
        // Handing the login screen a RESULT_OK from the reset clears the password field typed
        // before it.
        shadowOf(login).receiveResult(forgot, Activity.RESULT_OK, null);
        assertEquals("", text(login, R.id.edit_psw_login));
    }

    // L5
    @Test
    public void guestCompletesInfoWithARegisteredPhone() throws Exception {
        // Seeding user_weixin_json without a token makes a guest; its recommendPhone becomes the
        // inviter used below.
        prefs().edit().putString("user_weixin_json", "{\"unionId\":\"u5\",\"recommendPhone\":\"13700137000\"}").apply();
        MainTabActivity main = start(MainTabActivity.class);
        // The profit tab shows the completion dialog to a guest, and its button opens the phone
        // completion screen.
        click(main, R.id.radio_btn_profit);
        clickInDialog(R.id.txt_to_complete);
        Intent complete = nextStarted(main);
        assertEquals(CompleteInfoPhoneActivity.class.getName(), screen(complete));

        answerOk("/platform/public/h5/check/account", "\"true\"");
        answerOk("/platform/public/check/code", "null");
        answerOk("/platform/public/weixin/bind", "null");
        answerOk(WX_LOGIN, LOGIN_OK);
        CompleteInfoPhoneActivity phone = start(CompleteInfoPhoneActivity.class, complete);
        // A ten-digit phone is refused before the code check is sent.
        type(phone, R.id.edit_phone, "1380013800");
        type(phone, R.id.edit_verify, "1234");
        click(phone, R.id.txt_ok);
        assertEquals("手机号错误", latestToast());
        type(phone, R.id.edit_phone, "13800138000");
        click(phone, R.id.txt_ok);
        assertEquals("1234", lastRequest("/platform/public/check/code").params.get("code"));
        // The bind request carries a JSON body holding the guest's unionId and the new phone.
        String bind = lastRequest("/platform/public/weixin/bind").params.get("body");
        assertTrue(bind, bind.contains("\"unionId\":\"u5\"") && bind.contains("\"phone\":\"13800138000\""));

        // After binding, a fresh WeChat auth logs the user in and closes the screen.
        weixinAnswers(0, "c5");
        assertEquals("成功绑定手机号", latestToast());
        assertTrue(AgentSession.isLoggedIn(phone));
        assertTrue(phone.isFinishing());
    }

    /** L5: an unregistered phone goes on to registration with the inviter WeChat knows. */
    @Test
    public void guestWithANewPhoneGoesToRegister() throws Exception {
        prefs().edit().putString("user_weixin_json", "{\"unionId\":\"u5\",\"recommendPhone\":\"13700137000\"}").apply();
        // When the account check says false, the phone, code and stored recommendPhone are passed
        // on to the password screen instead of binding.
        answerOk("/platform/public/h5/check/account", "\"false\"");
        answerOk("/platform/public/check/code", "null");
        CompleteInfoPhoneActivity phone = start(CompleteInfoPhoneActivity.class);
        type(phone, R.id.edit_phone, "13800138000");
        type(phone, R.id.edit_verify, "1234");
        click(phone, R.id.txt_ok);

        Intent next = nextStarted(phone);
        assertEquals(CompleteInfoPswActivity.class.getName(), screen(next));
        assertEquals("13800138000|1234|13700137000", next.getStringExtra("phone") + "|"
                + next.getStringExtra("code") + "|" + next.getStringExtra("inviter"));
    }

    // L6
    @Test
    public void newAccountRegistersAndLogsIn() throws Exception {
        prefs().edit().putString("user_weixin_json", "{\"unionId\":\"u6\"}").apply();
        answerOk("/platform/public/h5/check/agent/type", "{\"terminal\":0,\"loan\":0}");
        answerOk("/platform/public/h5/register", "null");
        answerOk(LOGIN, LOGIN_OK);
        CompleteInfoPswActivity register = start(CompleteInfoPswActivity.class, new Intent()
                .putExtra("phone", "13800138000").putExtra("code", "1234").putExtra("inviter", "13700137000"));
        // An inviter passed in the intent locks the inviter field.
        assertFalse(register.findViewById(R.id.edit_inviter).isEnabled());
        type(register, R.id.edit_name, "张三");
        // A five-character password is refused locally with the 6 to 20 character rule.
        type(register, R.id.edit_psw, "abc12");
        type(register, R.id.edit_psw_again, "abc12");
        click(register, R.id.txt_ok);
        assertEquals("请设置6-20位的数字字母组合密码", latestToast());
        type(register, R.id.edit_psw, "abc123");
        type(register, R.id.edit_psw_again, "abc123");
        click(register, R.id.txt_ok);
        // The inviter is checked first; terminal 0 and loan 0 mean the inviter is no agent and
        // registration stops.
        assertEquals("您输入的邀请人不是代理商", latestToast());
        assertEquals("13700137000", lastRequest("/platform/public/h5/check/agent/type").params.get("phone"));

        // With loan 1 the inviter passes, and the register request carries zd 0 and dk 1 from that
        // check along with the guest's unionId.
        answerOk("/platform/public/h5/check/agent/type", "{\"terminal\":0,\"loan\":1}");
        click(register, R.id.txt_ok);
        Map<String, String> sent = lastRequest("/platform/public/h5/register").params;
        assertEquals("13800138000|1234|abc123|张三|u6|0|1|13700137000", sent.get("phone") + "|" + sent.get("code") + "|"
                + sent.get("password") + "|" + sent.get("nickName") + "|" + sent.get("unionId") + "|"
                + sent.get("zd") + "|" + sent.get("dk") + "|" + sent.get("inviter"));
        // After registering, the screen logs in with the new password, sets RESULT_OK and opens
        // the success screen.
        assertEquals("abc123", lastRequest(LOGIN).params.get("pwd"));
        Intent success = nextStarted(register);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(AgentSession.isLoggedIn(register));
        RegisterSuccessActivity registered = start(RegisterSuccessActivity.class, success);
        assertEquals("注册成功", text(registered, R.id.txt_title));
        click(registered, R.id.txt_back);
        assertTrue(registered.isFinishing());
    }

    // L7
    @Test
    public void bindWeixinThenLogsInAgainWithTheStoredPassword() throws Exception {
        login();
        // The password is stored encrypted with CipherUtils and the WeChat record removed, so
        // inviting a friend sends the user to bind WeChat first.
        prefs().edit().remove("user_weixin_json").putString("user_psw", CipherUtils.encrypt("abc123")).apply();
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.lLayout_to_invite_friend);
        Intent bind = nextStarted(home);
        assertEquals(BindWeixinActivity.class.getName(), screen(bind));

        answerOk(WX_LOGIN, "{\"weixin\":{\"unionId\":\"u8\"}}");
        answerOk("/platform/weixin/bind/wechat", "null");
        answerOk(LOGIN, LOGIN_OK);
        BindWeixinActivity screen = start(BindWeixinActivity.class, bind);
        click(screen, R.id.txt_auth);
        // An auth answer of errCode -4 is reported as a failure, and no bind is sent.
        weixinAnswers(-4, null);
        assertEquals("授权失败", latestToast());
        weixinAnswers(0, "c7");

        assertEquals("c7", lastRequest(WX_LOGIN).params.get("code"));
        assertEquals("u8", lastRequest("/platform/weixin/bind/wechat").params.get("unionId"));
        // After binding the unionId, the screen logs in again with the stored phone and the
        // decrypted password.
        assertEquals("13800138000", lastRequest(LOGIN).params.get("userName"));
        assertEquals("abc123", lastRequest(LOGIN).params.get("pwd"));
        assertEquals("授权成功", latestToast());
        assertTrue(screen.isFinishing());
    }

    // L8
    @Test
    public void terminalGateOpensTheApplicationAndItsFee() throws Exception {
        login(1, 0, 0);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.img_to_terminal_apply);
        Intent apply = nextStarted(home);
        assertEquals(ApplyTypeActivity.class.getName(), screen(apply));
        // The terminal gate opens the apply screen with agentType 1.
        assertEquals(1, apply.getIntExtra("agentType", 0));

        answerOk(CONFIG, "{\"sdb\":\"https://x.example/sdb.png\",\"loan\":\"https://x.example/loan.png\"}");
        ApplyTypeActivity screen = start(ApplyTypeActivity.class, apply);
        // The apply screen loads its picture from the config key sdb.apply.pg.
        assertEquals("sdb.apply.pg", lastRequest(CONFIG).params.get("key"));
        assertEquals("申请支付业务合伙人", text(screen, R.id.txt_title));
        answerOk(CONFIG, "\"0\"");
        click(screen, R.id.txt_apply);
        // The fee comes from config key zhongduan_applyMoney; a fee of 0 starts nothing, while 198
        // opens the pay screen with that amount and the session phone.
        assertEquals("zhongduan_applyMoney", lastRequest(CONFIG).params.get("key"));
        assertNull(nextStarted(screen));
        answerOk(CONFIG, "\"198\"");
        click(screen, R.id.txt_apply);

        Intent pay = nextStarted(screen);
        assertEquals(RegisterPayActivity.class.getName(), screen(pay));
        assertEquals(198.0, pay.getDoubleExtra("money", 0), 0);
        assertEquals("13800138000", pay.getStringExtra("phone"));
    }

    // L9
    @Test
    public void loanGateOffersThePartnerTypes() throws Exception {
        login(0, 1, 0);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.img_to_credit_loan);
        Intent types = nextStarted(home);
        assertEquals(RegisterTypeActivity.class.getName(), screen(types));

        answerOk(CONFIG, "\"99\"");
        RegisterTypeActivity screen = start(RegisterTypeActivity.class, types);
        // For this session only the loan part is shown, and the loading layer is hidden once the
        // fee of 99 is in.
        assertEquals(View.GONE, screen.findViewById(R.id.lLayout_terminal_apply).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lLayout_loan_intern_apply).getVisibility());
        assertEquals("卡贷超市合伙人(收费)", text(screen, R.id.txt_loan_apply_money));
        assertEquals(View.GONE, screen.findViewById(R.id.lLayout_loading).getVisibility());
        click(screen, R.id.txt_loan_intern_apply);
        Intent intern = nextStarted(screen);
        // The intern option passes agentType 4 with money 0.
        assertEquals(4, intern.getIntExtra("agentType", 0));
        assertEquals(0, intern.getDoubleExtra("money", -1), 0);

        answerOk(CONFIG, "\"https://x.example/loan\"");
        click(screen, R.id.txt_loan_msg);
        Intent desc = nextStarted(screen);
        // The description address from config gets type=2 appended, and applying there opens
        // payment with agentType 2 and the fee 99.
        assertEquals("https://x.example/loan?type=2", desc.getStringExtra("descUrl"));
        RegisterTypeDescActivity page = start(RegisterTypeDescActivity.class, desc);
        click(page, R.id.txt_apply);
        Intent pay = nextStarted(page);
        assertEquals(RegisterPayActivity.class.getName(), screen(pay));
        assertEquals(2, pay.getIntExtra("agentType", 0));
        assertEquals(99.0, pay.getDoubleExtra("money", 0), 0);
    }

    // L10
    @Test
    public void partnerFeeGoesToAlipayWhichAnswersUnpaid() throws Exception {
        answerOk(CONFIG, "\"终身权益\"");
        RegisterPayActivity pay = start(RegisterPayActivity.class, new Intent()
                .putExtra("agentType", 1).putExtra("money", 198.0).putExtra("phone", "13800138000"));
        // The fee is shown with two decimals, 198.0 as ¥198.00, and the config reply fills the
        // description.
        assertEquals("¥198.00", text(pay, R.id.txt_money));
        assertEquals("终身权益", text(pay, R.id.txt_desc));

        answerOk("/platform/h5/apply", "{\"orderNo\":\"NO1\"}");
        answerOk("/platform/public/pay/method", PAY_MODES);
        answerOk(CONFIG, "\"sec\"");
        answerOk("/platform/public/h5/order/pay/v2/new", "\"alipay-order\"");
        click(pay, R.id.txt_pay);
        Map<String, String> applied = lastRequest("/platform/h5/apply").params;
        // agentType 1 is sent to the apply request as zd 1 and dk 0, along with the phone.
        assertEquals("13800138000|1|0", applied.get("phone") + "|" + applied.get("zd") + "|" + applied.get("dk"));
        RecyclerView modes = latestDialog().findViewById(R.id.recyclerview_pay_mode);
        assertEquals(2, modes.getAdapter().getItemCount());
        modes.getChildAt(0).performClick();
        // Choosing the first mode, payType 5, hands the order to the Alipay path, and the test
        // waits until a toast appears.
        settleUntil(() -> latestToast() != null);

        Map<String, String> order = lastRequest("/platform/public/h5/order/pay/v2/new").params;
        assertEquals("NO1|1|5|198.0", order.get("orderNo") + "|" + order.get("tradeType") + "|"
                + order.get("paymentType") + "|" + order.get("amount"));
        // The signature is SignUtils.sign over orderNo, tradeType, paymentType and amount joined
        // by bars with the config secret last: NO1|1|5|198.0|sec.
        assertEquals(SignUtils.sign("NO1|1|5|198.0|sec", "utf-8"), order.get("signature"));
        assertEquals("支付失败", latestToast());
        // An unpaid answer only toasts and opens no result screen.
        assertNull(nextStarted(pay));
    }

    /**
     * L10: the app's handling of a WeChat cancel, of a paid answer (the stand-in's test hook), of a
     * refused application and of the free intern.
     */
    @Test
    public void partnerFeeAnswersAndTheFreeIntern() throws Exception {
        answerOk("/platform/h5/apply", "{\"orderNo\":\"NO2\"}");
        answerOk("/platform/public/pay/method", PAY_MODES);
        answerOk(CONFIG, "\"sec\"");
        answerOk("/platform/public/h5/order/pay/v2/new", "\"order\"");
        RegisterPayActivity pay = start(RegisterPayActivity.class, new Intent()
                .putExtra("agentType", 2).putExtra("money", 99.0).putExtra("phone", "13800138000"));
        click(pay, R.id.txt_pay);
        // agentType 2 is sent as dk 2.
        assertEquals("2", lastRequest("/platform/h5/apply").params.get("dk"));
        LocalBroadcastManager.getInstance(context())
                .sendBroadcast(new Intent("wxPayResultReceiver").putExtra("errCode", -2)); // what WXPayEntryActivity sends
        settle();
        assertEquals("支付取消", latestToast());
        // The result status is set only around this one payment and reset to null in finally, so a
        // failing assertion cannot leave it set for later tests.
        PayTask.setResultStatusForTest("9000");
        try {
            ((RecyclerView) latestDialog().findViewById(R.id.recyclerview_pay_mode)).getChildAt(0).performClick();
            settleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        // A paid answer sends tradeType 2 for agentType 2, sets RESULT_OK and opens the result
        // screen.
        assertEquals("2", lastRequest("/platform/public/h5/order/pay/v2/new").params.get("tradeType"));
        Intent result = nextStarted(pay);
        assertEquals(RegisterPayResultActivity.class.getName(), screen(result));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        answer("/platform/h5/apply", "{\"code\":\"1\",\"msg\":\"已申请过\"}");
        RegisterPayActivity refused = start(RegisterPayActivity.class,
                new Intent().putExtra("agentType", 1).putExtra("money", 198.0));
        click(refused, R.id.txt_pay);
        // An error reply to the apply request shows a dialog whose message is the server's msg.
        assertEquals("目前无法申请|已申请过", dialogText(R.id.txt_title) + "|" + dialogText(R.id.txt_msg));

        answerOk("/platform/h5/apply", "null");
        RegisterPayActivity intern = start(RegisterPayActivity.class, new Intent().putExtra("agentType", 4));
        // With no money extra, agentType 4 shows a free label and skips payment, passing agentType
        // 4 straight on.
        assertEquals("免费", text(intern, R.id.txt_money));
        click(intern, R.id.txt_pay);
        assertEquals(4, nextStarted(intern).getIntExtra("agentType", 0));
    }

    // L11
    @Test
    public void afterPaymentTheAddressIsSentAndTheUserLogsInAgain() throws Exception {
        login();
        prefs().edit().putString("user_psw", CipherUtils.encrypt("abc123")).apply();
        answerOk("/platform/h5/personal/profile/update", "null");
        answerOk(LOGIN, LOGIN_OK);
        RegisterPayResultActivity done = start(RegisterPayResultActivity.class, new Intent().putExtra("agentType", 1));
        // agentType 1 selects the terminal partner text and shows the address section.
        assertEquals("恭喜您成为闪电宝合伙人", text(done, R.id.txt_apply_desc));
        click(done, R.id.txt_area_cover);
        Intent area = nextStarted(done);
        assertEquals(ChooseAddrPCCActivity.class.getName(), screen(area));
        AddrResult picked = new AddrResult();
        picked.setProvinceId("44");
        picked.setProvinceName("广东");
        picked.setCityId("4403");
        picked.setCityName("深圳");
        picked.setCountyId("440305");
        picked.setCountyName("南山");
        // The picked area comes back as an AddrResult in the addrResult extra and is shown as the
        // three names joined by spaces.
        shadowOf(done).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("addrResult", picked));
        assertEquals("广东 深圳 南山", text(done, R.id.txt_area_cover));
        click(done, R.id.txt_ok_terminal);
        // Confirming with no street address warns first; the positive button sends no login.
        assertEquals("放弃填写收货地址，我们将无法给您发货。", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        assertTrue(requests(LOGIN).isEmpty());

        type(done, R.id.edit_addr, "科技园1号");
        click(done, R.id.txt_ok_terminal);
        // With the street filled in, the update sends the province, city and county ids plus the
        // street, then logs in again with the stored password.
        Map<String, String> sent = lastRequest("/platform/h5/personal/profile/update").params;
        assertEquals("44|4403|440305|科技园1号", sent.get("provenceId") + "|" + sent.get("cityId") + "|"
                + sent.get("areaId") + "|" + sent.get("address"));
        assertEquals("abc123", lastRequest(LOGIN).params.get("pwd"));
        assertEquals("abc", prefs().getString("token", ""));
        assertTrue(done.isFinishing());
    }

    /** L11: without a stored password WeChat signs in again; a failed fresh login logs out. */
    @Test
    public void afterPaymentWeixinReloginAndFailure() throws Exception {
        // Only a WeChat record is stored, so the relogin after the intern result goes through
        // WeChat auth.
        prefs().edit().putString("user_weixin_json", "{\"unionId\":\"u1\"}").apply();
        RegisterPayResultActivity done = start(RegisterPayResultActivity.class, new Intent().putExtra("agentType", 4));
        assertEquals("恭喜您成为卡贷超市实习生", text(done, R.id.txt_apply_desc));
        // agentType 4 selects the intern text and hides the address section.
        assertEquals(View.GONE, done.findViewById(R.id.lLayout_addr).getVisibility());
        click(done, R.id.txt_ok_loan);
        assertTrue(requests(LOGIN).isEmpty());
        weixinAnswers(0, "c11");

        // No WeChat login reply is set, so this fresh login fails, and the screen logs out once
        // and clears the stored WeChat record.
        assertEquals("c11", lastRequest(WX_LOGIN).params.get("code"));
        assertEquals("申请成功，请重新登录", latestToast());
        assertEquals(1, requests("/platform/logout").size());
        assertEquals("", prefs().getString("user_weixin_json", ""));
    }
}
