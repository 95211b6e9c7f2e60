/*
 * Robolectric tests that drive the home tab and the screens it opens, one test per feature (the
 * H-codes in the comments). Each test follows the same path: give answerOk a server path and a
 * JSON body, optionally log in, start a screen, then check view visibility and text. Each test
 * then clicks or taps and checks the next started Intent, or reads the recorded requests and their
 * params through requests() and lastRequest(). Login and shared preferences must be set before a
 * screen starts, because the screens read them while starting. The helpers home() and tap() are
 * defined here; the rest come from AppTestSupport.
 */
package com.jalsavan.commission.view.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.acti.ActiRewardListActivity;
import com.jalsavan.commission.view.business.kadai.LoanProductActivity;
import com.jalsavan.commission.view.home.invite.InviteFriendActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;
import com.jalsavan.commission.view.mall.MallTabActivity;
import com.jalsavan.commission.view.profit.ProfitTodayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, dialogs, touch
 * events and shadowOf/ShadowDialog lookups work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestSupport {

    private static final String BANNER = "{\"title\":\"b%d\",\"picUrl\":\"\",\"redirectUrl\":\"https://h5.example/b%d\"}";

    /** The home tab's screen, started as the tab host starts it. */
    private HomeActivity home() {
        // Each call starts a fresh HomeActivity, so a test that needs login or stubbed answers
        // must set them up before calling this.
        return start(HomeActivity.class);
    }

    /** Touches the view at its centre as a finger would. */
    private static void tap(View view) {
        // Down and up share the same start time and position, and the up comes 50 ms later, well
        // inside the long-press timeout, so the view treats the pair as a click.
        long now = SystemClock.uptimeMillis();
        // The coordinates are relative to the view itself, because the events are dispatched
        // straight to it; the centre keeps the touch inside its bounds whatever its size.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // H1
    @Test
    public void feedShowsHeadlinesAndLoopingBannersThatOpenTheirPage() throws Exception {
        // Two headlines make the ticker show, and three banners are enough for the looping pager;
        // the two-banner test below gets the plain pager instead.
        answerOk("/platform/public/home/index", "{\"msg\":[{\"content\":\"张三注册\",\"messageType\":1},{\"content\":\"李四晋升\",\"messageType\":2}],"
                + "\"advertList\":[" + String.format(BANNER, 1, 1) + "," + String.format(BANNER, 2, 2) + "," + String.format(BANNER, 3, 3) + "]}");
        // Logging in before start puts the session token into the banner link checked below.
        login();
        HomeActivity home = home();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rLayout_headline).getVisibility());
        ViewPager loop = home.findViewById(R.id.viewpager_banner_loop);
        assertEquals(View.VISIBLE, loop.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewpager_banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linePageIndicator_banner).getVisibility());
        // The looping pager's item index can run past the banner count, so it is reduced modulo 3
        // and shifted to 1-based; for example, item 300 gives 300 % 3 = 0, which is banner b1.
        int shown = loop.getCurrentItem() % 3 + 1;
        tap(loop);
        Intent web = nextStarted(home);
        assertEquals(X5WebActivity.class.getName(), screen(web));
        // The banner's redirectUrl is opened with the login token appended as a token query
        // parameter.
        assertEquals("https://h5.example/b" + shown + "?token=t0k3n", web.getStringExtra("url"));

        click(home, R.id.rLayout_headline);
        assertEquals(HeadlineListActivity.class.getName(), screen(nextStarted(home)));
    }

    // H1: two banners take the plain pager, a blank link is no tap target, no headlines hide the ticker
    @Test
    public void twoBannersUseThePlainPagerAndABlankLinkOpensNothing() throws Exception {
        // Empty msg and two banners whose redirectUrl is blank; no login, so the screen starts as
        // a guest.
        answerOk("/platform/public/home/index", "{\"msg\":[],\"advertList\":[{\"title\":\"b\",\"redirectUrl\":\"\"},{\"title\":\"c\",\"redirectUrl\":\"\"}]}");
        HomeActivity home = home();

        // With no headline messages the ticker row is hidden, not just left empty.
        assertEquals(View.GONE, home.findViewById(R.id.rLayout_headline).getVisibility());
        ViewPager pager = home.findViewById(R.id.viewpager_banner);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewpager_banner_loop).getVisibility());
        // A blank redirectUrl gives the banner no tap target, so nextStarted returns null rather
        // than an intent.
        tap(pager);
        assertNull(nextStarted(home));
    }

    // H2
    @Test
    public void todayProfitAndPendingProfitShowAndOpenTheirLists() throws Exception {
        // The reward total 12.5 is shown with a currency sign and two decimals, and the pending
        // total 3 is shown with a suffix, as asserted below.
        answerOk("/platform/profit/day/reward", "{\"total\":12.5}");
        answerOk("/platform/profit/waitReceive/total", "{\"total\":3}");
        // This login(1, 0, 0) case is asked for pending profit and shows its badge; login(0, 0, 0)
        // in the next test is not asked.
        login(1, 0, 0);
        HomeActivity home = home();

        assertEquals("¥12.50", text(home, R.id.txt_profit_today));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_profit_today).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lLayout_unreceive_profit).getVisibility());
        assertEquals("3待领", text(home, R.id.txt_unreceive_profit));
        click(home, R.id.lLayout_unreceive_profit);
        assertEquals(UnreceiveProfitListActivity.class.getName(), screen(nextStarted(home)));
        click(home, R.id.lLayout_to_profit_today);
        assertEquals(ProfitTodayActivity.class.getName(), screen(nextStarted(home)));
    }

    // H2/H3: a payment partner is not asked for pending profit; logged out nothing is asked and the gates hold
    @Test
    public void badgesFollowLoginAndRole() throws Exception {
        // A zero daily total; with this login the today figure is then hidden.
        answerOk("/platform/profit/day/reward", "{\"total\":0}");
        login(0, 0, 0);
        HomeActivity partner = home();
        // No pending-profit request is recorded at all for this login.
        assertTrue(requests("/platform/profit/waitReceive/total").isEmpty());
        assertEquals(View.GONE, partner.findViewById(R.id.txt_profit_today).getVisibility());

        // Clearing the commission_data preferences logs the user out; commit writes synchronously,
        // so the next start sees the cleared state.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().clear().commit();
        // Takes the request counts before the guest start, so the equality check below proves the
        // guest start added none.
        int asked = requests("/platform/profit/day/reward").size() + requests("/platform/public/personal/message/not/read/list").size();
        HomeActivity guest = home();
        assertEquals(asked, requests("/platform/profit/day/reward").size() + requests("/platform/public/personal/message/not/read/list").size());
        // As a guest, the message button opens no screen; it shows a dialog holding
        // txt_to_complete instead.
        click(guest, R.id.rLayout_message);
        assertNull(nextStarted(guest));
        assertNotNull(latestDialog().findViewById(R.id.txt_to_complete));
    }

    // H3
    @Test
    public void unreadMessageDotOpensTheMessageCentre() throws Exception {
        // Unread types 4 and 1; the type-1 entry is what turns the dot on, since type 4 alone
        // leaves it off in the next test.
        answerOk("/platform/public/personal/message/not/read/list", "[{\"messageType\":4},{\"messageType\":1}]");
        answerOk("/platform/public/personal/message/list", "{\"list\":[{\"title\":\"系统通知\",\"content\":\"a\",\"createTime\":\"2024-01-02 10:00:00\"},"
                + "{\"title\":\"分润到账\",\"content\":\"b\",\"createTime\":\"2024-01-03 10:00:00\"}]}");
        login();
        HomeActivity home = home();
        // The unread query is keyed by the logged-in phone number.
        assertEquals("13800138000", lastRequest("/platform/public/personal/message/not/read/list").params.get("agentPhone"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_message_dot).getVisibility());

        click(home, R.id.rLayout_message);
        Intent next = nextStarted(home);
        assertEquals(MessageActivity.class.getName(), screen(next));
        MessageActivity messages = start(MessageActivity.class, next);
        // Two messages give four rows: the data rows sit at indexes 1 and 2 (as the rowText
        // lookups in other tests show), and the list adds two more rows around them.
        assertEquals(2 + 2, rowCount(messages.findViewById(R.id.recyclerview)));
        // Opening the message centre asks for the first page, and it also sends a read call with
        // the same phone number.
        assertEquals("1", lastRequest("/platform/public/personal/message/list").params.get("pageNum"));
        assertEquals("13800138000", lastRequest("/platform/public/personal/message/read").params.get("agentPhone"));
    }

    // H3: unread messages of type 4 alone leave the dot off
    @Test
    public void unreadType4MessagesShowNoDot() throws Exception {
        // Only a type-4 unread message, the contrast case to the test above.
        answerOk("/platform/public/personal/message/not/read/list", "[{\"messageType\":4}]");
        login();
        assertEquals(View.GONE, home().findViewById(R.id.img_message_dot).getVisibility());
    }

    // H4
    @Test
    public void topNoticeShowsTheHomeNoticeAndOpensItsLink() throws Exception {
        // Three notices: a location-5 notice, a location-1 notice with blank content, and a
        // location-1 notice with text; only the last one is shown.
        answerOk("/platform/public/home/notice/list", "[{\"location\":\"5\",\"content\":\"mine\",\"link\":\"https://h5.example/m\"},"
                + "{\"location\":\"1\",\"content\":\"\",\"link\":\"\"},{\"location\":\"1\",\"content\":\"系统升级\",\"link\":\"https://h5.example/n?a=1\"}]");
        login();
        HomeActivity home = home();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rLayout_top_notice).getVisibility());
        assertEquals("系统升级", text(home, R.id.txt_top_notice));
        click(home, R.id.txt_top_notice);
        Intent web = nextStarted(home);
        // The notice link opens under the fixed title 详情, and its url is passed unchanged, keeping
        // its own query and getting no token, unlike banner links.
        assertEquals("详情", web.getStringExtra("title"));
        assertEquals("https://h5.example/n?a=1", web.getStringExtra("url"));
    }

    // H5
    @Test
    public void productTilesOpenTheirScreensForAPartner() throws Exception {
        // The no-card code lookup answers status 2, as the partner case expects.
        answerOk("/platform/noncard/product/code/get", "{\"status\":2}");
        login();
        HomeActivity home = home();
        // Starting the home screen as this user requests the h5 config under this key.
        assertEquals("com.ploystone.new.index", lastRequest("/platform/public/h5/config").params.get("key"));

        click(home, R.id.img_to_mall_vip);
        Intent mall = nextStarted(home);
        assertEquals(MallTabActivity.class.getName(), screen(mall));
        // The VIP tile opens the mall with isVipTag set, and the loan tile passes salesModel 1.
        assertTrue(mall.getBooleanExtra("isVipTag", false));
        click(home, R.id.img_to_credit_loan);
        Intent loan = nextStarted(home);
        assertEquals(LoanProductActivity.class.getName(), screen(loan));
        assertEquals(1, loan.getIntExtra("salesModel", 0));
        // After the no-card tile is clicked, exactly one code lookup is recorded, and no screen is
        // asserted.
        click(home, R.id.img_to_nocard);
        assertEquals(1, requests("/platform/noncard/product/code/get").size());
    }

    // H5: a user who is no payment partner is sent to apply or shown the upsell
    @Test
    public void productTilesSendOthersToApply() throws Exception {
        // With this login the apply tiles do not open product screens.
        login(1, 0, 0);
        HomeActivity home = home();

        click(home, R.id.img_to_terminal_apply);
        Intent apply = nextStarted(home);
        assertEquals(ApplyTypeActivity.class.getName(), screen(apply));
        // The terminal tile sends the user to apply with agentType 1.
        assertEquals(1, apply.getIntExtra("agentType", 0));
        // The fpos tile starts nothing and shows a dialog instead.
        click(home, R.id.img_to_fpos_apply);
        assertNull(nextStarted(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // H6
    @Test
    public void quickMenuGridOpensItsMenusAndManageEditsIt() throws Exception {
        login();
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recyclerview_menu);
        // The grid shows four rows, and each has an icon background set.
        assertEquals(4, rowCount(grid));
        for (int i = 0; i < 4; i++) {
            assertNotNull(row(grid, i).findViewById(R.id.img_ic).getBackground());
        }

        // Row 1 opens invite and row 3 opens the manage screen; the manage intent is kept so its
        // result can be fed back below.
        tapRow(grid, 1);
        assertEquals(InviteFriendActivity.class.getName(), screen(nextStarted(home)));
        tapRow(grid, 3);
        Intent manage = nextStarted(home);
        assertEquals(HomeMenuListActivity.class.getName(), screen(manage));

        HomeMenuListActivity menus = start(HomeMenuListActivity.class, manage);
        RecyclerView other = menus.findViewById(R.id.recyclerview_other);
        // Before edit mode is on, tapping a menu row opens that menu's screen rather than changing
        // the grid.
        tapRow(other, 2);
        assertEquals(InviteFriendActivity.class.getName(), screen(nextStarted(menus)));
        // txt_right switches edit mode on, and the second click at 234 switches it off again.
        click(menus, R.id.txt_right);
        tapRow(other, 2);
        // Profit row 0 is already in the quick list, so tapping it only shows the 已添加 toast.
        tapRow(menus.findViewById(R.id.recyclerview_profit), 0);
        assertEquals("已添加", latestToast());
        tapRow(menus.findViewById(R.id.recyclerview_quick), 0);
        click(menus, R.id.txt_right);
        click(menus, R.id.lLayout_back);
        // Leaving the manage screen after edits reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(menus).getResultCode());

        // Feeding that result back to home makes it rebuild the grid; it still has four rows, now
        // with 分享app at index 2.
        shadowOf(home).receiveResult(manage, Activity.RESULT_OK, null);
        assertEquals(4, rowCount(grid));
        assertEquals("分享app", rowText(grid, 2, R.id.txt_name));
    }

    // H6: the quick grid holds at most seven menus
    @Test
    public void quickGridTakesAtMostSevenMenus() throws Exception {
        login();
        // Storing "empty" as the saved menu JSON leaves the quick list with no menus, so the count
        // below starts from zero.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().putString("home_menu_json", "empty").commit();
        HomeMenuListActivity menus = start(HomeMenuListActivity.class);
        click(menus, R.id.txt_right);
        // Six business menus plus one profit menu reach the limit: 6 + 1 = 7 rows, and an eighth
        // add is refused with a toast.
        for (int i = 0; i < 6; i++) {
            tapRow(menus.findViewById(R.id.recyclerview_business), i);
        }
        tapRow(menus.findViewById(R.id.recyclerview_profit), 0);
        assertEquals(7, rowCount(menus.findViewById(R.id.recyclerview_quick)));
        tapRow(menus.findViewById(R.id.recyclerview_profit), 1);
        assertEquals("首页最多添加7个应用", latestToast());
    }

    // H7
    @Test
    public void activityBannersAndRewardBoxOpenTheirPages() throws Exception {
        // Two activity banners with ids 7 and 8, whose names become the web page titles.
        answerOk("/platform/public/home/activity/banner", "[{\"id\":\"7\",\"name\":\"春季活动\",\"pic\":\"\",\"h5Url\":\"https://h5.example/a\"},"
                + "{\"id\":\"8\",\"name\":\"夏季活动\",\"pic\":\"\",\"h5Url\":\"https://h5.example/b\"}]");
        // The pending reward shows unApply 88.5 as 88.50 and the total 2 as the count.
        answerOk("/platform/activity/pending/reward", "{\"total\":2,\"unApply\":88.5}");
        login();
        HomeActivity home = home();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rLayout_acti_banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linePageIndicator_acti_banner).getVisibility());
        assertEquals("88.50", text(home, R.id.txt_acti_reward_money));
        assertEquals("2", text(home, R.id.txt_acti_reward_num));
        ViewPager pager = home.findViewById(R.id.viewpager_acti_banner);
        // The click goes to the image inside the first page's view, the view that owns the click
        // handler.
        pager.getChildAt(0).findViewById(R.id.img).performClick();
        Intent web = nextStarted(home);
        assertEquals("春季活动", web.getStringExtra("title"));
        // The activity link gets its id first and the token after it, both as query parameters.
        assertEquals("https://h5.example/a?id=7&token=t0k3n", web.getStringExtra("url"));
        click(home, R.id.lLayout_acti_reward);
        assertEquals(ActiRewardListActivity.class.getName(), screen(nextStarted(home)));
    }

    // H8
    @Test
    public void intentionPartnersListInvitedFriendsAndCopyTheirName() throws Exception {
        // A "1" answer from the invite-register check shows the new-count badge on the home tile.
        answerOk("/platform/weixin/check/invate/register", "\"1\"");
        answerOk("/platform/weixin/invate/not/register/list", "{\"list\":[{\"nickName\":\"小王\",\"content\":\"看了邀请\",\"createTime\":1700000000000},"
                + "{\"nickName\":\"小李\",\"content\":\"点了链接\",\"createTime\":0}]}");
        login();
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_intention_partner_new_count).getVisibility());

        click(home, R.id.lLayout_to_intention_partner);
        Intent next = nextStarted(home);
        assertEquals(IntentionPartnerActivity.class.getName(), screen(next));
        IntentionPartnerActivity partners = start(IntentionPartnerActivity.class, next);
        // The list can be requested more than once, so the agent values are sorted and the lowest
        // one is checked.
        assertEquals("1", requests("/platform/weixin/invate/not/register/list").stream().map(r -> r.params.get("agent")).sorted().findFirst().get());
        View list = partners.findViewById(R.id.recyclerview);
        // Two friends plus the list's two extra rows.
        assertEquals(2 + 2, rowCount(list));
        // Row 2 is the second friend, 小李; tapping it copies the nickname to the clipboard.
        tapRow(list, 2);
        // settle runs the queued work, so the clipboard and the alert are set before they are
        // read.
        settle();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("小李", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制好友昵称，是否打开微信发送消息", alertText());
    }

    // H9
    @Test
    public void pendingProfitListShowsRowsHelpAndApply() throws Exception {
        // Row one is state 0 with 7200 left, row two is state 1 with 0 left; they check the
        // waiting and expired status texts.
        answerOk("/platform/profit/waitReceive/list", "{\"list\":[{\"nickName\":\"小王\",\"rewardMoney\":50,\"state\":0,\"createTime\":1700000000000,\"lastTime\":7200},"
                + "{\"nickName\":\"小李\",\"rewardMoney\":20.5,\"state\":1,\"createTime\":1700000000000,\"lastTime\":0}]}");
        login(1, 0, 0);
        UnreceiveProfitListActivity list = start(UnreceiveProfitListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(2 + 2, rowCount(rows));
        // A reward of 50 is shown with two decimals and the 元 suffix.
        assertEquals("50.00元", rowText(rows, 1, R.id.txt_money));
        assertEquals("待领取", rowText(rows, 1, R.id.txt_status));
        assertTrue(rowText(rows, 1, R.id.txt_remain_time).endsWith("后过期"));
        assertEquals("已过期", rowText(rows, 2, R.id.txt_status));

        // Answered before the help click, so the help screen started next loads this text.
        answerOk("/platform/public/h5/config", "\"好友成为合伙人后72小时内可领取\"");
        click(list, R.id.txt_right);
        Intent help = nextStarted(list);
        UnreceiveProfitHelpActivity helpScreen = start(UnreceiveProfitHelpActivity.class, help);
        assertEquals("polystone.earnings.help", lastRequest("/platform/public/h5/config").params.get("key"));
        assertEquals("好友成为合伙人后72小时内可领取", text(helpScreen, R.id.txt_content));

        click(list, R.id.txt_apply);
        Intent apply = nextStarted(list);
        assertEquals(ApplyTypeActivity.class.getName(), screen(apply));
        assertEquals(1, apply.getIntExtra("agentType", 0));
        // An OK result from the apply screen makes the pending list finish itself.
        shadowOf(list).receiveResult(apply, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
    }

    // H10
    @Test
    public void headlineListPrefixesEachMessageType() throws Exception {
        // Type 3 gets the [激活] prefix, and type 9 shows its content with no prefix.
        answerOk("/platform/public/home/message/list", "{\"list\":[{\"content\":\"张三\",\"messageType\":3,\"createTime\":\"2024-01-02 10:00:00\"},"
                + "{\"content\":\"李四\",\"messageType\":9}]}");
        HeadlineListActivity list = start(HeadlineListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals("[激活] 张三", rowText(rows, 1, R.id.txt_msg));
        assertEquals("李四", rowText(rows, 2, R.id.txt_msg));
        // The headline list asks for 50 entries per page.
        assertEquals("50", lastRequest("/platform/public/home/message/list").params.get("pageSize"));
    }

    // H11
    @Test
    public void businessSchoolShowsCategoryTabsAndOpensArticles() throws Exception {
        // The config answer is the category list, and each entry becomes a tab titled by its
        // title.
        answerOk("/platform/public/h5/config", "[{\"type\":\"1\",\"title\":\"新手必读\"},{\"type\":\"2\",\"title\":\"营销技巧\"}]");
        answerOk("/platform/public/advert/list", "{\"list\":[{\"id\":\"a1\",\"title\":\"如何推广\",\"link\":\"https://h5.example/a1\",\"form\":1,\"browseTimes\":12,\"shareTimes\":3,\"picture\":\"p\"},"
                + "{\"id\":\"a2\",\"title\":\"图文\",\"content\":\"<p>hi</p>\",\"form\":2}]}");
        HomeActivity home = home();
        click(home, R.id.lLayout_to_information);
        Intent next = nextStarted(home);
        assertEquals(InformationActivity.class.getName(), screen(next));
        InformationActivity school = start(InformationActivity.class, next);
        // Index 1 is the second config request; the first came from starting home, under the key
        // checked in the partner tile test.
        assertEquals("com.polystone.message.advert.type", requests("/platform/public/h5/config").get(1).params.get("key"));
        ViewPager pager = school.findViewById(R.id.viewpager);
        assertEquals("营销技巧", pager.getAdapter().getPageTitle(1));
        // The pager loads the first two tabs at once, so their requests may come in either order.
        assertTrue(requests("/platform/public/advert/list").stream().anyMatch(r -> "1".equals(r.params.get("type"))));

        RecyclerView rows = school.findViewById(R.id.recyclerview);
        assertEquals(2 + 2, rowCount(rows));
        // The cover layout is hidden on the first article row.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.rLayout_cover).getVisibility());
        // Tapping a form-1 article opens its link in the web screen, passes its id as
        // informationShareId, and records a visit-count request with that id.
        tapRow(rows, 1);
        settle();
        Intent web = nextStarted(school);
        assertEquals(X5WebActivity.class.getName(), screen(web));
        assertEquals("https://h5.example/a1", web.getStringExtra("url"));
        assertEquals("a1", web.getStringExtra("informationShareId"));
        assertEquals("a1", lastRequest("/platform/public/h5/advert/share/visit/count").params.get("id"));
        tapRow(rows, 2);
        web = nextStarted(school);
        // A form-2 article passes its HTML content in the url extra, with webForm 2 telling the
        // web screen how to treat it.
        assertEquals("<p>hi</p>", web.getStringExtra("url"));
        assertEquals(2, web.getIntExtra("webForm", 0));
    }

    // H12
    @Test
    public void floatingButtonOpensCustomerService() {
        HomeActivity home = home();
        View button = home.findViewById(R.id.fLayout_cus);
        View root = home.findViewById(R.id.rLayout_root);
        // Left, top, right and bottom are in the parent's coordinates, so this is the button's
        // centre as the root sees it.
        float x = (button.getLeft() + button.getRight()) / 2f, y = (button.getTop() + button.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event lands 2 pixels away from the down; such a small move still counts as a tap
        // and opens the chat.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + 2, y, 0));
        Intent next = nextStarted(home);
        assertEquals(CustomerServiceActivity.class.getName(), screen(next));

        CustomerServiceActivity chat = start(CustomerServiceActivity.class, next);
        android.webkit.WebView web = chat.findViewById(R.id.webView);
        // The chat screen's web view loads the customer-service address checked here.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://v2.live800.com/"));
    }

    // H13
    @Test
    public void popupAdvertShowsOnceItsImageLoadsThenNudgesForNotifications() throws Exception {
        // servePng serves a 60 by 80 image and returns the address the advert points at.
        String pic = servePng("/img/ad.png", 60, 80);
        answerOk("/platform/public/home/new/edition", "{\"upgradeNum\":0}");
        // One advert at position 3 and one at position 2; the position-2 advert uses the served
        // image and is the one that pops up.
        answerOk("/platform/public/home/advert/fetch", "[{\"title\":\"开屏\",\"advertPosition\":3,\"picUrl\":\"x\"},"
                + "{\"title\":\"弹窗\",\"advertPosition\":2,\"picUrl\":\"" + pic + "\",\"redirectUrl\":\"https://h5.example/ad\"}]");
        // With notifications turned off, the nudge dialog follows once the advert is closed.
        shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        login();
        HomeActivity home = home();
        assertEquals("2", lastRequest("/platform/public/home/advert/fetch").params.get("type"));

        // The advert dialog appears only after its image has loaded, which happens asynchronously,
        // so the test waits until the latest dialog contains img_out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_out) != null);
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        // The advert cannot be dismissed by cancelling, so it is closed through its close button.
        assertFalse(shadowOf(advert).isCancelable());
        advert.findViewById(R.id.lLayout_close).performClick();
        // After the close, the latest dialog is the notification nudge, and its yes button opens
        // the app's notification settings.
        Dialog nudge = ShadowDialog.getLatestDialog();
        assertTrue(nudge.isShowing());
        nudge.findViewById(R.id.txt_yes).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted(home).getAction());
    }
}
