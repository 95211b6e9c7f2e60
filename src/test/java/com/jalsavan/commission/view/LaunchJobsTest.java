/*
 * Follows the app's launch path under Robolectric: the splash screen's advert, countdown and
 * routing, the first-run guide, the tab host and its tab screens, and the version check with its
 * update screen. The splash's countdown runs on a real-time timer, so waitForNext alternates
 * idling the main looper with sleeping until a next screen is started. Robolectric's tab host
 * records tab intents without starting them, so openCurrentTab starts the selected tab's screen by
 * hand. Server answers are registered with answerOk before the screen that asks for them starts.
 */
package com.jalsavan.commission.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.ApkUpdate;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.home.HomeActivity;
import com.jalsavan.commission.view.login.LoginActivity;
import com.jalsavan.commission.view.mine.MineActivity;
import com.jalsavan.commission.view.profit.ProfitAllActivity;
import com.yanzhenjie.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest extends AppTestSupport {

    /**
     * The same advert address serves the splash and the home screen, so its request count shows
     * whether either one asked.
     */
    private static final String ADVERT = "/platform/public/home/advert/fetch";

    /** Lets the splash's countdown (a timer in real time) run until it starts the next screen. */
    private Intent waitForNext(Activity activity) throws InterruptedException {
        // At most 100 rounds of a 100 ms looper idle plus a 100 ms sleep, about 20 s, before the
        // test gives up.
        for (int i = 0; i < 100; i++) {
            // Idling runs whatever the timer has posted to the main thread, including the start of
            // the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = nextStarted(activity);
            if (next != null) {
                return next;
            }
            // The sleep lets real time pass for the countdown's own thread, which idling the
            // looper alone does not advance.
            Thread.sleep(100);
        }
        throw new AssertionError("the splash started nothing");
    }

    // S1
    @Test
    public void splashShowsItsAdvertAndOpensItsPage() throws Exception {
        start(GuideActivity.class); // the guide has been seen once
        // Once logged in, the splash's routing leads on to the tabs rather than to login.
        login();
        // Two adverts come back, but only the one with position 3 feeds the splash; the title and
        // link checked below are its own, not the position-2 entry's.
        answerOk(ADVERT, "[{\"advertPosition\":2,\"title\":\"弹窗\",\"redirectUrl\":\"https://x.example/pop\"},"
                + "{\"advertPosition\":3,\"title\":\"开屏\",\"picUrl\":\"https://x.example/a.png\",\"redirectUrl\":\"https://x.example/open\"}]");
        WelcomeActivity welcome = start(WelcomeActivity.class);

        assertEquals("2", lastRequest(ADVERT).params.get("type"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rLayout_advertising).getVisibility());
        assertTrue(text(welcome, R.id.txt_skip).startsWith("跳过 "));
        // Tapping the picture leaves the splash for the advert's page straight away and finishes
        // the splash.
        click(welcome, R.id.img_advertising);
        Intent web = nextStarted(welcome);
        assertEquals(X5WebActivity.class.getName(), screen(web));
        assertEquals("开屏", web.getStringExtra("title"));
        // The redirect link has no query, so the token is appended after a ?.
        assertEquals("https://x.example/open?token=t0k3n", web.getStringExtra("url"));
        // isFromLauncher marks the page as opened in place of the splash, so closing it leads on
        // to the tabs, as the last lines check.
        assertTrue(web.getBooleanExtra("isFromLauncher", false));
        assertTrue(welcome.isFinishing());
        X5WebActivity page = start(X5WebActivity.class, web);
        click(page, R.id.lLayout_close);
        assertEquals(MainTabActivity.class.getName(), screen(nextStarted(page)));
    }

    /** S1: without a splash advert the countdown is cut to 2 s and the tabs open with the launch extras. */
    @Test
    public void splashWithoutAdvertCountsDownToTheTabs() throws Exception {
        start(GuideActivity.class);
        login();
        answerOk(ADVERT, "[{\"advertPosition\":2,\"title\":\"弹窗\"}]");
        WelcomeActivity welcome = start(WelcomeActivity.class,
                new Intent().putExtra("noticeTitle", "通知"));

        // With only a position-2 advert there is no splash picture, so the advert overlay stays
        // hidden.
        assertEquals(View.GONE, welcome.findViewById(R.id.rLayout_advertising).getVisibility());
        // Back is consumed (onKeyDown returns true), and the countdown still goes on to the tabs
        // below.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The start time is taken after setup, so only the countdown itself is measured against
        // the 5.5 s bound.
        long begun = System.currentTimeMillis();
        Intent next = waitForNext(welcome);
        assertTrue(System.currentTimeMillis() - begun < 5500); // not the full 6 s
        assertEquals(MainTabActivity.class.getName(), screen(next));
        // Extras the splash was started with are passed on to the tabs unchanged.
        assertEquals("通知", next.getStringExtra("noticeTitle"));
    }

    /** S1: offline, no advert is asked for and a logged-out user goes straight to login. */
    @Test
    public void splashOfflineGoesToLogin() throws Exception {
        start(GuideActivity.class);
        // Removing the active network makes the app see itself offline before the splash starts,
        // so it sends no advert request.
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        WelcomeActivity welcome = start(WelcomeActivity.class);

        // No login was done, so the countdown ends at the login screen.
        assertEquals(LoginActivity.class.getName(), screen(waitForNext(welcome)));
        assertTrue(requests(ADVERT).isEmpty());
    }

    // S2
    @Test
    public void firstRunShowsTheGuideOnce() throws Exception {
        // On the very first launch the guide flag is unset, so the splash goes to the guide and
        // asks for no advert.
        WelcomeActivity first = start(WelcomeActivity.class);
        assertEquals(GuideActivity.class.getName(), screen(waitForNext(first)));
        assertTrue(requests(ADVERT).isEmpty());

        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // There are three guide pages, each with its title; only the last page shows the open
        // button, and the others keep it INVISIBLE rather than GONE.
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"聚石管家", "汇付天下闪电宝", "卡贷超市"};
        View page = null;
        for (int i = 0; i < 3; i++) {
            // Each page is selected and settled so that its fragment view exists before getView is
            // read.
            pager.setCurrentItem(i);
            settle();
            // After the loop, page holds the last page's view, which is where the open button is
            // clicked.
            page = ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertEquals(titles[i], text(page, R.id.txt_title));
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, page.findViewById(R.id.txt_open).getVisibility());
        }
        // Back is consumed on the guide, so only the open button leaves it.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page.findViewById(R.id.txt_open).performClick();
        // A user who is not logged in is handed over from the guide to login.
        assertEquals(LoginActivity.class.getName(), screen(nextStarted(guide)));

        // the next launch reads the flag the guide wrote: no guide again, the advert is asked for
        WelcomeActivity second = start(WelcomeActivity.class);
        // Exactly one advert request, from this second splash, since the first launch sent none.
        assertEquals(1, requests(ADVERT).size());
        assertEquals(LoginActivity.class.getName(), screen(waitForNext(second)));
    }

    /**
     * The screen of the selected tab, started from the tab's own intent (Robolectric's TabHost
     * keeps the tabs' intents but starts no child activities).
     */
    @SuppressWarnings("unchecked")
    private Activity openCurrentTab(MainTabActivity main) throws ClassNotFoundException {
        // Robolectric's shadows expose the content intent of the current tab spec; screen reads
        // the class name it targets, and Class.forName turns that back into a class to start.
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return start((Class<Activity>) Class.forName(screen(intent)), intent);
    }

    // S3
    @Test
    public void tabsOpenTheirScreensAndShowTheInfoDot() throws Exception {
        login();
        answerOk("/platform/personal/profile", "{\"nickName\":\"张三\",\"complete\":false}");
        MainTabActivity main = start(MainTabActivity.class);

        // The profile request identifies the user by the phone stored at login.
        assertEquals("13800138000", lastRequest("/platform/personal/profile").params.get("phone"));
        // complete false in the profile answer shows the unfinished-info dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_user_info_unfinished).getVisibility());
        // The home tab is the one selected when the tabs open.
        assertTrue(openCurrentTab(main) instanceof HomeActivity);
        int[] tabs = {R.id.radio_btn_business, R.id.radio_btn_profit, R.id.radio_btn_mine};
        Class<?>[] screens = {BusinessActivity.class, ProfitAllActivity.class, MineActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            Activity tab = openCurrentTab(main);
            assertTrue(screens[i].isInstance(tab));
            if (tab instanceof BusinessActivity) { // its payment, loan and mall pages
                TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter();
                // All three pager pages must have built views once the business screen has
                // started.
                for (int page = 0; page < 3; page++) {
                    assertNotNull(pages.getItem(page).getView());
                }
            }
        }
    }

    /** S3: the profit tab is for logged-in users; back twice leaves the app. */
    @Test
    public void profitTabAsksAGuestToCompleteInfo() {
        // No login is done, so a guest opens the tabs.
        MainTabActivity main = start(MainTabActivity.class);
        click(main, R.id.radio_btn_profit);

        // Choosing the profit tab as a guest shows a dialog and leaves the selection on the home
        // tab, with the home button checked again.
        assertNotNull(latestDialog());
        assertTrue(latestDialog().isShowing());
        assertEquals("tab_home", main.getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_btn_home)).isChecked());
        // The info dot stays hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.img_user_info_unfinished).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows a hint toast; a second back finishes the tab host.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    // S4
    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        answerOk("/platform/public/home/new/edition", "{\"versionNo\":\"2.1.0\",\"upgradeNum\":999,"
                + "\"apk\":\"https://x.example/app.apk\",\"isForceUpdate\":\"1\",\"remark\":\"修复问题\"}");
        // The home tab's screen runs the version check, so the update screen is started from home
        // and not from the tab host.
        Activity home = openCurrentTab(start(MainTabActivity.class));
        assertEquals("10201", lastRequest("/platform/public/home/new/edition").params.get("systemType"));
        Intent update = nextStarted(home);
        assertEquals(UpdateActivity.class.getName(), screen(update));

        UpdateActivity screen = start(UpdateActivity.class, update);
        assertEquals("V2.1.0", text(screen, R.id.txt_version_name));
        assertEquals("更新内容：\n修复问题", text(screen, R.id.txt_update_msg));
        // isForceUpdate "1" leaves the later button visible here, while the next test's "0" hides
        // it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_not).getVisibility());
        click(screen, R.id.btn_not);
        // Choosing later finishes the update screen with result code 103.
        assertEquals(103, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Until the update screen answers, home holds back its own advert request.
        assertTrue(requests(ADVERT).isEmpty());
        shadowOf(home).receiveResult(update, 103, null); // "later": home goes on to its advert
        settle();
        assertEquals(1, requests(ADVERT).size());
    }

    /** S4: with storage allowed the new version downloads and goes to the installer; giving up ends with 102. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // The download address answers with plain bytes under /app.
        answer("/app", "apk bytes");
        ApkUpdate apkUpdate = new ApkUpdate();
        apkUpdate.setVersionNo("2.1.0");
        apkUpdate.setApk("https://x.example/app");
        apkUpdate.setIsForceUpdate("0");
        // Storage is granted before the screen starts, so the download can begin without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.STORAGE);
        UpdateActivity screen = start(UpdateActivity.class, new Intent().putExtra("apkUpdate", apkUpdate));
        // isForceUpdate "0" hides the later button.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_not).getVisibility());

        // Yes starts the download: /app is requested and the same button turns into a give-up
        // button.
        click(screen, R.id.btn_yes);
        assertEquals("/app", lastRequest("/app").path);
        assertEquals("放弃更新", text(screen, R.id.btn_yes));
        // Once the file is in, an ACTION_VIEW intent with the Android package MIME type hands it
        // to the installer.
        Intent install = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Pressing the button again now means giving up, which ends the screen with result code
        // 102.
        click(screen, R.id.btn_yes);
        assertEquals(102, shadowOf(screen).getResultCode());
    }
}
