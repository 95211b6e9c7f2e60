package com.jalsavan.commission.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.HmsPushTransferActivity;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.OppoPushTransferActivity;
import com.jalsavan.commission.view.WelcomeActivity;
import com.jalsavan.commission.wxapi.WXEntryActivity;
import com.jpush.PushAliasHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppTestSupport {

    /**
     * Matches the user_name and phone that login() stores, so it is the alias the session binds
     * and the phone sent with the Huawei bind.
     */
    private static final String PHONE = "13800138000";
    /**
     * Passed through unchanged as every push's extra payload; the tests only compare it with the
     * noticeExtra the started screen receives.
     */
    private static final String EXTRA = "{\"skipType\":1,\"appType\":14}";

    /** Sends a broadcast as the push service would and lets the receivers run. */
    private void broadcast(Intent intent) {
        // Setting the package keeps the broadcast to this app's own receivers.
        context().sendBroadcast(intent.setPackage(context().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the application's queue of started screens, so it also sees starts made by receivers,
     * which have no activity; each call consumes one intent and gives null once the queue is
     * empty.
     */
    private Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The local broadcasts with this action sent from now on. */
    private List<Intent> listen(String action) {
        // The receiver registers with the LocalBroadcastManager that AppTestSupport recreates
        // before each test, so the list holds only this test's broadcasts.
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
        return heard;
    }

    /** A tapped notification reaches the splash with the push's texts when the app isn't running. */
    private void assertRoutedToSplash(String title, String content, String extra) {
        // Consumes the start, so each call checks exactly one screen.
        Intent next = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The start comes from outside any activity, which Android only allows with NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(title, next.getStringExtra("noticeTitle"));
        assertEquals(content, next.getStringExtra("noticeContent"));
        assertEquals(extra, next.getStringExtra("noticeExtra"));
        assertEquals(1, next.getIntExtra("intentType", 0));
    }

    // X3
    @Test
    public void jpushRegistersForwardsMessagesAndOpensNotifications() {
        String jpush = "cn.jpush.android.intent.";
        broadcast(new Intent(jpush + "REGISTRATION").addCategory("com.jalsavan.commission")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        // The registration id is what the app keeps under jpush_registration_id.
        assertEquals("reg-1", SpUtils.get(context(), "jpush_registration_id", ""));

        List<Intent> notices = listen("homeNoticeReceiver");
        Intent message = new Intent(jpush + "MESSAGE_RECEIVED").addCategory("com.jalsavan.commission")
                .putExtra("cn.jpush.android.MESSAGE", "张三刚刚激活了终端")
                .putExtra("cn.jpush.android.EXTRA", "{\"skipType\":1,\"appType\":4}");
        // The same message is sent twice: the first time app_has_started is unset and nothing is
        // forwarded, so notices.get(0) below can only be the second send.
        broadcast(message);
        assertTrue(notices.isEmpty()); // dropped until the app has started
        SpUtils.put(context(), "app_has_started", true);
        broadcast(message);
        assertEquals("张三刚刚激活了终端", notices.get(0).getStringExtra("content"));

        // Cleared again so the opened notification takes the not-running path to the splash.
        SpUtils.put(context(), "app_has_started", false);
        broadcast(new Intent(jpush + "NOTIFICATION_OPENED").addCategory("com.jalsavan.commission")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "分润").putExtra("cn.jpush.android.ALERT", "到账")
                .putExtra("cn.jpush.android.EXTRA", EXTRA));
        assertRoutedToSplash("分润", "到账", EXTRA);
    }

    // X4, X9
    @Test
    public void tabsBindThePushAliasesAndTheResultEndsTheRequest() {
        // Set before MainTabActivity starts, since the bind done at start depends on the maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        login();
        start(MainTabActivity.class);
        // The sequence read right after start belongs to the bind that start made; the request it
        // names must carry the phone as alias.
        int sequence = PushAliasHelper.sequence;
        PushAliasHelper.AliasRequest request = PushAliasHelper.getInstance().getPendingRequest(sequence);
        assertEquals(2, request.action);
        assertEquals(PHONE, request.alias);
        assertTrue(MiPushClient.getAliases(context()).contains(PHONE));

        // The result echoes that sequence and alias; once handled, the pending request is gone.
        broadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory("com.jalsavan.commission")
                .putExtra("type", "alias").putExtra("sequence", sequence).putExtra("alias", PHONE));
        assertNull(PushAliasHelper.getInstance().getPendingRequest(sequence));
    }

    /** X9: vivo and Huawei devices bind too; a partner without an active role binds nothing. */
    @Test
    public void aliasBindingPerDevice() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        login();
        MainTabActivity main = start(MainTabActivity.class);
        assertTrue(PushClient.getInstance(context()).getAliases().contains(PHONE));
        // Logging out removes the vivo alias; settle lets the logout finish first.
        AgentSession.logout(main, null);
        settle();
        assertFalse(PushClient.getInstance(context()).getAliases().contains(PHONE));

        // Huawei: the bind waits for the token that HMS hands the push receiver
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        login();
        start(MainTabActivity.class);
        // No bind goes to the server until HMS hands over a token.
        assertTrue(requests("/platform/public/push/huawei/bind").isEmpty());
        broadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hms-1"));
        settle();
        assertEquals("hms-1", SpUtils.get(context(), "hms_push_token", ""));
        assertEquals("hms-1", lastRequest("/platform/public/push/huawei/bind").params.get("deviceId"));
        assertEquals(PHONE, lastRequest("/platform/public/push/huawei/bind").params.get("phone"));

        // With no active role, bindPushAlias queues nothing, so the sequence stays where it was.
        login(1, 1, 1);
        int sequence = PushAliasHelper.sequence;
        AgentSession.bindPushAlias(context(), true);
        assertEquals(sequence, PushAliasHelper.sequence);
    }

    // X5
    @Test
    public void xiaomiClickOpensTheApp() {
        // With the app already running, a Xiaomi click goes straight to the main tab with
        // CLEAR_TOP instead of the splash.
        SpUtils.put(context(), "app_has_started", true);
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("type", "clicked")
                .putExtra("title", "分润").putExtra("description", "到账").putExtra("content", EXTRA));
        Intent next = nextScreen();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("到账", next.getStringExtra("noticeContent"));
        assertEquals(EXTRA, next.getStringExtra("noticeExtra"));
    }

    // X6
    @Test
    public void vivoClickOpensTheApp() {
        // app_has_started is never set in this test, so the vivo click takes the splash path.
        broadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("type", "clicked")
                .putExtra("title", "分润").putExtra("content", "到账").putExtra("skip_content", EXTRA));
        assertRoutedToSplash("分润", "到账", EXTRA);
    }

    // X7
    @Test
    public void huaweiTransferPageOpensTheApp() {
        // The Huawei page reads title, content and extra from the query of an hmspush URI.
        Uri uri = Uri.parse("hmspush://transfer").buildUpon().appendQueryParameter("title", "分润")
                .appendQueryParameter("content", "到账").appendQueryParameter("extra", EXTRA).build();
        HmsPushTransferActivity page = start(HmsPushTransferActivity.class, new Intent(Intent.ACTION_VIEW, uri));
        // The page hands over and closes itself.
        assertTrue(page.isFinishing());
        assertRoutedToSplash("分润", "到账", EXTRA);
    }

    // X8
    @Test
    public void oppoTransferPageOpensTheApp() {
        Intent intent = new Intent().putExtra("title", "分润").putExtra("content", "到账").putExtra("extra", EXTRA);
        start(OppoPushTransferActivity.class, intent);
        assertRoutedToSplash("分润", "到账", EXTRA);
    }

    /** X7, X8: a push missing one of its three parts opens nothing. */
    @Test
    public void incompletePushOpensNothing() {
        // The Huawei push lacks its extra and the Oppo push its content; the single null check
        // below covers both pages.
        start(HmsPushTransferActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hmspush://transfer?title=a&content=b")));
        start(OppoPushTransferActivity.class, new Intent().putExtra("title", "a").putExtra("extra", EXTRA));
        assertNull(nextScreen());
    }

    // X10
    @Test
    public void wechatCallbackBroadcastsAuthAndShareResults() {
        List<Intent> auth = listen("wxAuthResultReceiver");
        List<Intent> share = listen("wxShareResultReceiver");
        // The screen starts with no WeChat data; onResp is then called directly, as the WeChat
        // library would call it.
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp authResp = new SendAuth.Resp();
        authResp.errCode = 0;
        authResp.code = "wx-code";
        entry.onResp(authResp);
        shadowOf(Looper.getMainLooper()).idle();
        // The default 9 makes a missing errCode fail the check.
        assertEquals(0, auth.get(0).getIntExtra("errCode", 9));
        assertEquals("wx-code", auth.get(0).getStringExtra("code"));
        // One response is enough for the screen to finish.
        assertTrue(entry.isFinishing());

        // A second instance is needed, because the first is already finishing.
        WXEntryActivity again = start(WXEntryActivity.class);
        SendMessageToWX.Resp shareResp = new SendMessageToWX.Resp();
        shareResp.errCode = -2;
        again.onResp(shareResp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, share.get(0).getIntExtra("errCode", 9));
        // The share result goes only to wxShareResultReceiver; the auth list still holds just the
        // first result.
        assertEquals(1, auth.size());
    }
}
