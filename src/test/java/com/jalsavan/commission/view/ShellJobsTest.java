/*
 * Robolectric tests that drive the app shell from outside: deep links into the welcome screen,
 * tapped push notices routed by the tab screen, the gesture lock, logout, expired logins, the
 * guest and paid-role gates, and the one-shot location fix on the Mine tab. Each test first sets
 * up the session or stored preferences, then starts a screen, then checks which screens were
 * started, which requests went out and which dialogs or toasts appeared. The helpers started and
 * open consume the application's queue of started activities, so the order of calls to them within
 * a test matters.
 */
package com.jalsavan.commission.view;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;
import com.jalsavan.commission.view.login.CompleteInfoPhoneActivity;
import com.jalsavan.commission.view.login.LoginActivity;
import com.jalsavan.commission.view.login.RegisterTypeActivity;
import com.jalsavan.commission.view.mine.MineActivity;
import com.jalsavan.commission.view.mine.setting.GesturePswCheckActivity;
import com.jalsavan.commission.view.mine.setting.GesturePswCreateActivity;
import com.jalsavan.commission.view.mine.setting.SettingActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordListActivity;
import com.jalsavan.commission.view.profit.BonusListActivity;
import com.jpush.PushAliasHelper;
import com.yanzhenjie.permission.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends AppTestSupport {

    /**
     * The phone of the session's role in these tests; the gesture password key and the user name
     * kept after logout both use it.
     */
    private static final String PHONE = "13800138000";

    /** The next started screen of that class, skipping others; null when none was started. */
    private Intent started(Class<?> type) {
        // Each pass pops one intent off the queue, and intents that don't match are dropped for
        // good, so asking for a later screen first loses any earlier one; when nothing matches,
        // the queue is left empty.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without an explicit component never matches.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = started(type);
        if (intent == null) {
            throw new AssertionError("nothing started " + type.getSimpleName());
        }
        // Launches the screen with the very intent the app fired, so its extras reach the activity
        // as they would on a device.
        return start(type, intent);
    }

    /** Lets the splash's real-time countdown run until it starts MainTabActivity. */
    private Intent waitForMain() throws InterruptedException {
        // Up to 80 rounds of 100 ms looper time plus 100 ms real sleep, about 8 s of each, before
        // giving up; the sleep lets a wall-clock countdown move on, which idling the looper alone
        // would not do.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = started(MainTabActivity.class);
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the splash did not open the tabs");
    }

    // X1
    @Test
    public void deepLinkOpensItsPageInsideTheTabs() {
        login();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("polystone://polystoneapp?url=https%3A%2F%2Fh5.example%2Fnews"));
        // With a logged-in session and the app's own host, the welcome screen finishes at once
        // instead of showing the splash.
        WelcomeActivity welcome = start(WelcomeActivity.class, link);
        assertTrue(welcome.isFinishing());

        open(MainTabActivity.class);
        Intent page = started(X5WebActivity.class);
        assertEquals("https://h5.example/news?token=t0k3n", page.getStringExtra("url"));
        assertEquals("详情", page.getStringExtra("title"));
    }

    /** X1: logged out the link leads to the login screen; another host launches normally. */
    @Test
    public void deepLinkWithoutLoginOrForAnotherHost() {
        start(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("polystone://polystoneapp?url=https%3A%2F%2Fh5.example")));
        // Logged out, the same link leads to the login screen rather than the tabs.
        assertTrue(started(LoginActivity.class) != null);

        login();
        WelcomeActivity other = start(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("polystone://elsewhere?url=x")));
        // A link for another host is ignored: the welcome screen keeps running and starts no tabs
        // right away.
        assertFalse(other.isFinishing());
        assertNull(started(MainTabActivity.class));
    }

    // X2
    @Test
    public void tappedPushOpensTheScreenOfItsType() {
        login();
        // intentType 1 marks a tapped notice; noticeExtra is JSON whose skipType picks the route,
        // 1 for a native screen chosen by appType and 2 for a web page at skipUrl.
        Intent push = new Intent().putExtra("noticeTitle", "团队").putExtra("noticeContent", "新成员")
                .putExtra("noticeExtra", "{\"skipType\":1,\"appType\":11}").putExtra("intentType", 1);
        MainTabActivity main = start(MainTabActivity.class, push);
        // appType 11 opens the team chief screen when the tabs first start with the notice.
        assertTrue(started(TerminalTeamChiefActivity.class) != null);

        // Later notices arrive through onNewIntent on the running tabs; appType 14 opens the bonus
        // list with bonusType 1.
        main.onNewIntent(new Intent().putExtra("intentType", 1).putExtra("noticeExtra", "{\"skipType\":1,\"appType\":14}"));
        assertEquals(1, started(BonusListActivity.class).getIntExtra("bonusType", 0));
        main.onNewIntent(new Intent().putExtra("intentType", 1).putExtra("noticeContent", "活动")
                .putExtra("noticeExtra", "{\"skipType\":2,\"skipUrl\":\"https://h5.example/a\"}"));
        // A web notice gets the session token appended to skipUrl, just as the deep link does.
        assertEquals("https://h5.example/a?token=t0k3n", started(X5WebActivity.class).getStringExtra("url"));
    }

    /** X2: a push for a role the user hasn't paid for opens nothing; one for any user still does. */
    @Test
    public void pushForAnInactiveRoleIsSkipped() {
        login(1, 1, 0);
        MainTabActivity main = start(MainTabActivity.class);
        // appType 12 and 22 are both skipped for this session.
        main.onNewIntent(new Intent().putExtra("intentType", 1).putExtra("noticeExtra", "{\"skipType\":1,\"appType\":12}"));
        main.onNewIntent(new Intent().putExtra("intentType", 1).putExtra("noticeExtra", "{\"skipType\":1,\"appType\":22}"));
        // Reads the raw queue rather than calling started(), so any screen at all started by the
        // two notices fails the test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.onNewIntent(new Intent().putExtra("intentType", 1).putExtra("noticeExtra", "{\"skipType\":1,\"appType\":25}"));
        // appType 25 still opens the withdrawal records for the same session.
        assertTrue(started(WithdrawRecordListActivity.class) != null);
    }

    // X11
    @Test
    public void gestureSetInSettingsUnlocksTheNextLaunch() throws Exception {
        login();
        SpUtils.put(context(), "user_name", "13900139000"); // the login name is not the role's phone
        GesturePswCreateActivity create = start(GesturePswCreateActivity.class);
        // Drawing the same pattern twice confirms it and stores it.
        draw(create, 1, 2, 3, 5);
        draw(create, 1, 2, 3, 5);
        assertEquals("设置成功", latestToast());

        start(GuideActivity.class); // the guide has been seen
        answerOk("/platform/public/home/advert/fetch", "[]");
        start(WelcomeActivity.class);
        // The tabs open from the intent the splash fired, and with a stored gesture they start the
        // check screen.
        start(MainTabActivity.class, waitForMain());
        GesturePswCheckActivity check = open(GesturePswCheckActivity.class);
        draw(check, 1, 2, 3, 6);
        // The wrong pattern 1-2-3-6 costs one try and leaves four, which matches the five tries
        // allowed in fiveWrongGesturesLogOut.
        assertEquals("密码错误，还可以输入4次", text(check, R.id.txt_tip));
        draw(check, 1, 2, 3, 5);
        // The right pattern 1-2-3-5 closes the check screen.
        assertTrue(check.isFinishing());
    }

    /** X11: the nine dots show on the gesture view's first drawing, before any touch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gestureDotsShowOnTheFirstDrawing() {
        // NATIVE graphics mode is needed so that view.draw paints real pixels into the bitmap.
        login();
        View view = start(GesturePswCheckActivity.class).findViewById(R.id.gesture_psw_view);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Compares against a fresh blank bitmap of the same size, so any painted pixel, such as a
        // dot, makes the two differ.
        assertFalse(shown.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** X11: the fifth wrong gesture deletes the gesture and logs out; the screen waits for the answer. */
    @Test
    public void fiveWrongGesturesLogOut() {
        login();
        // Stores the pattern 1-2-3-5 under the phone-keyed entry, as the pattern, a dash, then the
        // phone.
        SpUtils.put(context(), "gestrue_unlock_psw_" + PHONE, "1235-" + PHONE);
        GesturePswCheckActivity check = start(GesturePswCheckActivity.class);
        for (int i = 0; i < 4; i++) {
            // 7-8-9-6 never matches, so these four tries use up all but the last.
            draw(check, 7, 8, 9, 6);
        }
        // The fifth try goes through gesture rather than draw and is checked while the logout is
        // still pending.
        gesture(check, 7, 8, 9, 6);
        assertFalse(check.isFinishing()); // finishing would cancel the logout (onDestroy)
        // The stored gesture is cleared before the logout request completes.
        assertEquals("", SpUtils.get(context(), "gestrue_unlock_psw_" + PHONE, ""));
        // Only after settle has the logout request gone out once, the session ended and the tabs
        // restarted with intentType 0.
        settle();
        assertEquals(1, requests("/platform/logout").size());
        assertFalse(AgentSession.isLoggedIn(context()));
        assertEquals(0, started(MainTabActivity.class).getIntExtra("intentType", -1));
    }

    // X12
    @Test
    public void logoutFromSettingsUnbindsAndReturnsToLogin() {
        login();
        MainTabActivity main = start(MainTabActivity.class);
        MineActivity mine = start(MineActivity.class); // the Mine tab
        click(mine, R.id.lLayout_set);
        // The settings screen opens with the intent that Mine fired.
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.txt_logout);
        assertEquals("确定退出当前账号？", dialogText(R.id.txt_msg));
        // Confirming the dialog performs the logout with no further settling.
        clickInDialog(R.id.btn_pos);

        assertEquals(1, requests("/platform/logout").size());
        // The push alias helper is left with a pending request of action 3 under its current
        // sequence.
        assertEquals(3, PushAliasHelper.getInstance().getPendingRequest(PushAliasHelper.sequence).action);
        assertFalse(AgentSession.isLoggedIn(main));
        // The stored user name survives logout as the role's phone.
        assertEquals(PHONE, SpUtils.get(main, "user_name", ""));
        Intent back = started(MainTabActivity.class);
        // intentType 0 on the relaunched tabs makes them open the login screen and finish once it
        // is delivered through onNewIntent.
        assertEquals(0, back.getIntExtra("intentType", -1));
        main.onNewIntent(back);
        assertTrue(started(LoginActivity.class) != null);
        assertTrue(main.isFinishing());
    }

    // X13
    @Test
    public void expiredLoginAsksToSignInAgain() throws Exception {
        login();
        // The string code "1001" on the profile answer is treated as an expired login.
        answer("/platform/personal/profile", "{\"code\":\"1001\",\"msg\":\"登录过期\"}");
        MainTabActivity main = start(MainTabActivity.class);

        assertFalse(AgentSession.isLoggedIn(main));
        // Besides ending the session, a flag is stored saying the overdue dialog is showing.
        assertEquals(true, SpUtils.get(main, "is_show_login_overdue_dialog", false));
        assertEquals("登录信息已过期", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        // Confirming the dialog restarts the tabs, which then route to login as after a normal
        // logout.
        main.onNewIntent(started(MainTabActivity.class));
        assertTrue(started(LoginActivity.class) != null);
    }

    /** X13: a web page checks the token first and closes on an expired one. */
    @Test
    public void webPageClosesOnExpiredToken() throws Exception {
        login();
        // Here the expired code is the number 1001 rather than a string, and the page handles it
        // the same way.
        answer("/platform/common/check/token", "{\"code\":1001}");
        Intent intent = new Intent().putExtra("title", "详情").putExtra("url", "https://h5.example/p");
        X5WebActivity web = start(X5WebActivity.class, intent);
        // The page sends the session token to the check before loading its URL.
        assertEquals("t0k3n", lastRequest("/platform/common/check/token").params.get("token"));
        clickInDialog(R.id.btn_pos);
        assertTrue(web.isFinishing());
    }

    // X14
    @Test
    public void guestIsAskedToCompleteInfo() {
        MainTabActivity main = start(MainTabActivity.class);
        // A guest tapping the profit tab stays on home and gets a dialog offering to complete
        // their info.
        click(main, R.id.radio_btn_profit);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_home)).isChecked());
        clickInDialog(R.id.txt_to_complete);
        assertTrue(started(CompleteInfoPhoneActivity.class) != null);
    }

    /** X14: the paid-role gates send a partner without the role to apply for it. */
    @Test
    public void roleGatesOpenTheApplication() throws Exception {
        login(1, 1, 0);
        // Removing user_weixin_json makes the WeChat bind gate fail.
        context().getSharedPreferences("commission_data", 0).edit().remove("user_weixin_json").apply();
        setProxyLevel("daikuan", 4);
        MainTabActivity main = start(MainTabActivity.class);

        // Each require call returns false when its gate fails and starts the screen that resolves
        // it: apply with agentType 1, register with intentType 1, or the WeChat binding.
        assertFalse(AgentSession.requireZhongduanApply(main));
        assertEquals(1, started(ApplyTypeActivity.class).getIntExtra("agentType", 0));
        assertFalse(AgentSession.requireDaikuanApply(main));
        assertEquals(1, started(RegisterTypeActivity.class).getIntExtra("intentType", 0));
        assertFalse(AgentSession.requireWeixinBind(main));
        assertTrue(started(BindWeixinActivity.class) != null);

        AgentSession.showApplyPaymentDialog(main);
        clickInDialog(R.id.btn_pos);
        assertEquals(1, started(ApplyTypeActivity.class).getIntExtra("agentType", 0));

        // The loan description text comes from the config key loan.apply.text; settle lets that
        // request finish before its confirm button is pressed.
        answerOk("/platform/public/h5/config", "\"成为卡贷合伙人，享受更多收益\"");
        AgentSession.showLoanAgentDesc(main);
        settle();
        assertEquals("loan.apply.text", lastRequest("/platform/public/h5/config").params.get("key"));
        clickInDialog(R.id.btn_pos);
        // Confirming the loan description applies with agentType 2, while the payment dialog
        // applied with agentType 1.
        assertEquals(2, started(ApplyTypeActivity.class).getIntExtra("agentType", 0));
    }

    // X15
    @Test
    public void mineSavesOneLocationFix() {
        // Granting both permissions before Mine starts lets it ask for a location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login();
        start(MineActivity.class); // the Mine tab
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // deliverLocationForTest returns whether a listener took the fix; the coordinates are
        // saved as their decimal strings.
        assertTrue(AMapLocationClient.deliverLocationForTest(fix));
        assertEquals("30.5", SpUtils.get(context(), "latitude", ""));
        assertEquals("114.25", SpUtils.get(context(), "longitude", ""));
        // Returning false here shows that nothing listens after the first fix.
        assertFalse(AMapLocationClient.deliverLocationForTest(fix)); // a single fix
    }

    /** X15: refusing the location permission explains it, and no fix is asked for. */
    @Test
    public void deniedLocationShowsWhy() {
        login();
        MineActivity mine = start(MineActivity.class);
        // Without granted permissions, Mine leaves the permission fragment under its tag, and its
        // result callback is fed a denial by hand.
        Fragment asking = mine.getFragmentManager().findFragmentByTag(Request.FRAGMENT_TAG);
        asking.onRequestPermissionsResult(204, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the looper runs the posted rationale dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("“定位” 已被系统权限禁止"));
        // No location was requested, so a delivered fix finds no listener.
        assertFalse(AMapLocationClient.deliverLocationForTest(new AMapLocation("gps")));
    }
}
