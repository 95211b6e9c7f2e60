/*
 * Exercises screens shared across the app under Robolectric: the web page screen with its session
 * check, link handling, sharing and page-script calls, the poster builder, the
 * province/city/county and province/city pickers, the picture viewers that save to the album, and
 * screens started only from their extras. Each test starts with storage allowed and Album.inserted
 * emptied, so saves can go through and the list holds only the current test's inserts. Pictures
 * are served under /pics/ from PNG's bytes. Server answers are registered before the screen or
 * click that asks for them, and work off the main thread is awaited with waitFor.
 */
package com.jalsavan.commission.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.mine.MineActivity;
import com.zf.mediaplay.MediaPlayActivity;
import com.zf.mediaplay.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreenJobsTest extends AppTestSupport {

    /**
     * The session check address, which the web screen calls first whenever a token is stored.
     */
    private static final String CHECK = "/platform/common/check/token";
    /**
     * These bytes are served as picture files and also passed directly as picBtm.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Before
    public void grantStorage() {
        // Album.inserted is static and outlives a single test, so it is emptied here; U5 reads
        // index 0 as its own save.
        Album.inserted.clear();
        allowStorage();
    }

    /** A picture the server stand-in serves; returns its address. */
    private String picture(String name) throws Exception {
        // serve returns the address the bytes can be fetched from, which tests hand to screens as
        // a picture link.
        return serve("/pics/" + name, PNG);
    }

    private X5WebActivity web(Intent extras) {
        // Every page opened this way gets the same title and address, added on top of the caller's
        // own extras.
        return start(X5WebActivity.class, extras.putExtra("title", "活动").putExtra("url", "https://h5.example/a"));
    }

    // U1
    @Test
    public void webPageChecksTheSessionThenLoadsTheAddress() throws Exception {
        login();
        answer(CHECK, "{\"code\":0}");
        answerOk("/platform/public/home/notice/list", "[{\"location\":\"5\",\"content\":\"新活动\",\"link\":\"https://h5.example/n\"}]");
        MineActivity mine = start(MineActivity.class);
        // The top notice comes from the notice list answer; tapping it opens the notice link with
        // the stored token appended.
        click(mine, R.id.txt_top_notice);
        Intent opened = nextScreen(mine);
        assertEquals("https://h5.example/n?token=t0k3n", opened.getStringExtra("url"));

        X5WebActivity web = start(X5WebActivity.class, opened);
        // With a stored token, the page first checks the session and sends that token.
        assertEquals("t0k3n", lastRequest(CHECK).params.get("token"));
        // The shown title comes from the intent the mine screen built.
        assertEquals("详情", text(web, R.id.txt_title));
        // Code 0 from the check lets the address load unchanged.
        assertEquals("https://h5.example/n?token=t0k3n", shadowOf(page(web)).getLastLoadedUrl());

        // The page's link handler is called directly; a tel: link leaves as an ACTION_VIEW intent
        // carrying the number.
        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "tel:10086");
        Intent dial = nextScreen(web);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A link on the page's own site stays in the page; one to another site opens outside it.
        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "https://h5.example/m");
        assertEquals("https://h5.example/m", shadowOf(page(web)).getLastLoadedUrl());
        // The other-site link is handed out, and the page keeps showing the same-site address
        // loaded before it.
        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "http://other.example/x");
        assertEquals("http://other.example/x", nextScreen(web).getDataString());
        assertEquals("https://h5.example/m", shadowOf(page(web)).getLastLoadedUrl());
    }

    // U1: without a stored session the page loads at once, with the address from the intent.
    @Test
    public void webPageWithoutSessionLoadsDirectly() {
        X5WebActivity web = web(new Intent());
        // No token is stored, so no session check is sent.
        assertTrue(requests(CHECK).isEmpty());
        assertEquals("https://h5.example/a", shadowOf(page(web)).getLastLoadedUrl());
    }

    // U1: an expired session says so and closes; a page opened from the launcher then opens the tabs.
    @Test
    public void expiredSessionClosesThePage() throws Exception {
        login();
        answer(CHECK, "{\"code\":1001}");
        X5WebActivity web = web(new Intent().putExtra("isFromLauncher", true));
        // With code 1001, nothing is loaded while the expiry dialog is up.
        assertEquals(null, shadowOf(page(web)).getLastLoadedUrl());
        // Confirming the dialog finishes the page, and isFromLauncher sends the user on to the
        // tabs.
        clickInDialog(R.id.btn_pos);
        assertTrue(web.isFinishing());
        assertEquals(MainTabActivity.class.getName(), nextScreen(web).getComponent().getClassName());
    }

    // U1: a session check answering another code (here 500) still loads the page, not a blank one.
    @Test
    public void otherSessionAnswerStillLoadsThePage() throws Exception {
        login();
        answer(CHECK, "{\"code\":500}");
        X5WebActivity web = web(new Intent());
        assertEquals("https://h5.example/a", shadowOf(page(web)).getLastLoadedUrl());
    }

    // U2
    @Test
    public void shareIconSharesThePageToWeixinAndHearsTheAnswer() throws Exception {
        login();
        answer(CHECK, "{\"code\":0}");
        // A share picture and an id together make the share button appear.
        X5WebActivity web = web(new Intent().putExtra("informationSharePic", picture("share.png"))
                .putExtra("informationShareId", "I1"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.lLayout_share).getVisibility());
        click(web, R.id.lLayout_share);
        // Tapping share counts a visit for id I1 with type "2".
        assertEquals("I1", lastRequest("/platform/public/h5/advert/share/visit/count").params.get("id"));
        assertEquals("2", lastRequest("/platform/public/h5/advert/share/visit/count").params.get("type"));
        // The share dialog appears asynchronously, so the test waits until it exists along with
        // its friend option.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.lLayout_friend) != null);
        clickInDialog(R.id.lLayout_friend);

        // The share result arrives as a local broadcast named wxShareResultReceiver; errCode 0 is
        // reported as success and -2 as cancel, each as a toast once settled.
        LocalBroadcastManager.getInstance(web).sendBroadcast(new Intent("wxShareResultReceiver").putExtra("errCode", 0));
        settle();
        assertEquals("分享成功", latestToast());
        LocalBroadcastManager.getInstance(web).sendBroadcast(new Intent("wxShareResultReceiver").putExtra("errCode", -2));
        settle();
        assertEquals("取消分享", latestToast());
    }

    // U2: the page's picture share passes the login and WeChat gates first.
    @Test
    public void pagePictureShareNeedsLoginAndWeixin() throws Exception {
        X5WebActivity guest = web(new Intent());
        // A guest calling the page's picture share gets a dialog and no new screen.
        callPageScript(guest, "sharePicToWx", "https://cdn.example/p.png");
        assertTrue(latestDialog().isShowing());
        assertEquals(null, nextScreen(guest));

        login();
        // Removing the stored user_weixin_json leaves a logged-in user with no bound account, so
        // the share sends them to the bind screen first.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().remove("user_weixin_json").apply();
        X5WebActivity member = web(new Intent());
        callPageScript(member, "sharePicToWx", "https://cdn.example/p.png");
        assertEquals(BindWeixinActivity.class.getName(), nextScreen(member).getComponent().getClassName());
    }

    // U3
    @Test
    public void activityPosterIsBuiltAndHandedToWeixin() throws Exception {
        login();
        // The stored account details give the poster a nickname and a head picture served from
        // /pics/.
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit()
                .putString("user_weixin_json", "{\"unionId\":\"u1\",\"nickName\":\"张三\",\"photo\":\"" + picture("head.png") + "\"}").apply();
        // The config answer is the base of the share link, sent as a JSON string.
        answerOk("/platform/public/h5/config", "\"https://share.example/reg?phone=\"");
        X5WebActivity web = web(new Intent());
        callPageScript(web, "activity_share_friend", picture("poster.png"));
        // The share link is looked up by the config key polystone.share.url.
        assertEquals("polystone.share.url", lastRequest("/platform/public/h5/config").params.get("key"));
        File dir = FileUtils.getDownloadDir();
        // The poster is built off the main thread, so the test waits until the download folder has
        // files: the QR code file and an IMG_ picture.
        waitFor(() -> dir.list().length > 0);
        assertTrue(new File(dir, "commission_qr.jpg").exists());
        assertTrue(Arrays.toString(dir.list()), Arrays.stream(dir.list()).anyMatch(name -> name.startsWith("IMG_")));
        // The nickname from the stored account is shown on the poster.
        assertEquals("张三", text(web, R.id.txt_acti_wx_name));
    }

    // U4
    @Test
    public void provinceCityCountyPickerReturnsTheChosenArea() throws Exception {
        answerOk("/platform/public/area/list", "[{\"id\":\"31\",\"name\":\"上海\"},{\"id\":\"32\",\"name\":\"江苏\"}]");
        ChooseAddrPCCActivity picker = start(ChooseAddrPCCActivity.class);
        // The picker opens on provinces, which it asks for with id "0".
        assertEquals("0", lastRequest("/platform/public/area/list").params.get("id"));
        // Each level's answer is set before the click that requests it, because the click sends
        // the request at once.
        answerOk("/platform/public/area/list", "[{\"id\":\"3201\",\"name\":\"南京\"}]");
        // Row 1 is the second province, so the city request carries its id "32".
        click(row(picker, R.id.recyclerview, 1));
        assertEquals("32", lastRequest("/platform/public/area/list").params.get("id"));
        assertEquals("江苏", text(picker, R.id.txt_province));
        answerOk("/platform/public/area/list", "[{\"id\":\"320102\",\"name\":\"玄武区\"}]");
        click(row(picker, R.id.recyclerview, 0));
        assertEquals("南京", text(picker, R.id.txt_city));
        // Picking a county, the last level, finishes the picker with an AddrResult holding the ids
        // and names chosen at each level.
        click(row(picker, R.id.recyclerview, 0));
        AddrResult area = (AddrResult) shadowOf(picker).getResultIntent().getSerializableExtra("addrResult");
        assertEquals("32", area.getProvinceId());
        assertEquals("3201", area.getCityId());
        assertEquals("玄武区", area.getCountyName());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    // U4: a failed area list hides the loading overlay instead of leaving it over the picker.
    @Test
    public void failedAreaListHidesTheLoadingOverlay() throws Exception {
        answer("/platform/public/area/list", "{\"code\":\"1\",\"msg\":\"x\"}");
        ChooseAddrPCCActivity picker = start(ChooseAddrPCCActivity.class);
        assertEquals(View.GONE, picker.findViewById(R.id.lLayout_loading).getVisibility());
    }

    // U4: a new province picked after going back drops the earlier province's city.
    @Test
    public void newProvinceDropsTheEarlierCity() throws Exception {
        String areas = "/platform/public/area/list";
        String provinces = "[{\"id\":\"31\",\"name\":\"上海\"},{\"id\":\"32\",\"name\":\"江苏\"}]";
        answerOk(areas, provinces);
        ChooseAddrPCCActivity picker = start(ChooseAddrPCCActivity.class);
        answerOk(areas, "[{\"id\":\"3201\",\"name\":\"南京\"}]");
        click(row(picker, R.id.recyclerview, 1));
        answerOk(areas, "[{\"id\":\"320102\",\"name\":\"玄武区\"}]");
        click(row(picker, R.id.recyclerview, 0));
        answerOk(areas, provinces);
        // Tapping the province header goes back to the province list, which is answered again with
        // the same two provinces.
        click(picker, R.id.rLayout_province);
        // An empty city list for the new choice ends the pick at the province.
        answerOk(areas, "[]");
        click(row(picker, R.id.recyclerview, 0));
        AddrResult area = (AddrResult) shadowOf(picker).getResultIntent().getSerializableExtra("addrResult");
        assertEquals("上海", area.getProvinceName());
        // The city picked under the earlier province is not carried over, so its id and name come
        // back empty.
        assertEquals("", area.getCityId());
        assertEquals("", area.getCityName());
    }

    // U4: the bank picker asks the HF area list, stops at the city, and returns early where a level is empty.
    @Test
    public void provinceCityPickerUsesHfAreasAndStopsEarlyWhenEmpty() throws Exception {
        answerOk("/platform/public/area/hf/list", "[{\"id\":\"11\",\"name\":\"北京\"}]");
        // isHF switches the picker to the hf area list.
        ChooseAddrPCActivity picker = start(ChooseAddrPCActivity.class, new Intent().putExtra("isHF", true));
        // An empty city list ends the pick at the province, whose name is returned with an empty
        // city id.
        answerOk("/platform/public/area/hf/list", "[]");
        click(row(picker, R.id.recyclerview, 0));
        AddrResult area = (AddrResult) shadowOf(picker).getResultIntent().getSerializableExtra("addrResult");
        assertEquals("北京", area.getProvinceName());
        assertEquals("", area.getCityId());

        answerOk("/platform/public/area/hf/list", "[{\"id\":\"11\",\"name\":\"北京\"}]");
        ChooseAddrPCActivity cancelled = start(ChooseAddrPCActivity.class, new Intent().putExtra("isHF", true));
        // Tapping the blank area cancels, and the picker finishes with RESULT_CANCELED.
        click(cancelled, R.id.lLayout_blank);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    // U5
    @Test
    @Config(shadows = Album.class)
    public void singlePictureIsSavedToTheAlbum() throws Exception {
        // picBtm carries the picture bytes themselves, and isShowDownload shows the save button.
        PicSingleActivity pic = start(PicSingleActivity.class, new Intent().putExtra("picBtm", PNG).putExtra("isShowDownload", true));
        assertEquals(View.VISIBLE, pic.findViewById(R.id.lLayout_download).getVisibility());
        click(pic, R.id.lLayout_download);
        // Saving asks for confirmation first.
        assertEquals("是否保存图片？", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        // The save runs off the main thread, so the toast is awaited; Album records the saved
        // file's path, which must point to a non-empty file.
        waitFor(() -> "已保存至系统相册".equals(latestToast()));
        assertEquals("已保存至系统相册", latestToast());
        assertTrue(new File(Album.inserted.get(0)).length() > 0);
    }

    // U6
    @Test
    public void pictureGalleryPagesAndSavesTheShownPicture() throws Exception {
        // only the shown picture (b) is served: saving the other one would fail
        String unserved = System.getProperty("api.base") + "/pics/a.png";
        // Only b.png is served; the other address points at a path that nothing answers.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(unserved, picture("b.png")));
        // index 1 opens the second picture, so the counter reads 2/2, that is, index + 1 over two
        // pictures.
        PicPageActivity gallery = start(PicPageActivity.class, new Intent().putExtra("picList", pictures).putExtra("index", 1));
        assertEquals("2/2", text(gallery, R.id.txt_page));
        click(gallery, R.id.lLayout_download);
        clickInDialog(R.id.btn_pos);
        waitFor(() -> "已保存至系统相册".equals(latestToast()));
        assertEquals("已保存至系统相册", latestToast());

        // A local path to a file that does not exist makes the save fail with a toast.
        PicPageActivity broken = start(PicPageActivity.class, new Intent()
                .putExtra("picList", new ArrayList<>(Arrays.asList(new File(folder.getRoot(), "none.png").getPath()))));
        click(broken, R.id.lLayout_download);
        clickInDialog(R.id.btn_pos);
        waitFor(() -> "保存失败".equals(latestToast()));
        assertEquals("保存失败", latestToast());
    }

    // U7
    @Test
    public void pageOpensAudioVideoAndMapOutside() throws Exception {
        X5WebActivity web = web(new Intent());
        callPageScript(web, "openAudio", "https://cdn.example/a.mp3");
        Intent audio = nextScreen(web);
        assertEquals("audio/*", audio.getType());
        callPageScript(web, "openVideo", "https://cdn.example/v.mp4");
        assertEquals("video/*", nextScreen(web).getType());
        // With no map app available, opening the map only shows a toast.
        callPageScript(web, "openMap", "人民广场", "121.47", "31.23");
        assertEquals("未安装地图应用", latestToast());
    }

    // U8: the screens nothing starts still open and work from their extras.
    @Test
    public void unstartedScreensOpenFromTheirExtras() {
        ContractProtocolActivity contract = start(ContractProtocolActivity.class,
                new Intent().putExtra("title", "服务协议").putExtra("url", "https://h5.example/c"));
        assertEquals("服务协议", text(contract, R.id.txt_title));
        assertEquals("https://h5.example/c", shadowOf((WebView) contract.findViewById(R.id.webView)).getLastLoadedUrl());

        NoticeMsgActivity notice = start(NoticeMsgActivity.class, new Intent().putExtra("content", "系统维护"));
        assertEquals("系统维护", text(notice, R.id.txt_notice));
        // The right button goes back to the splash while app_has_started is unset.
        click(notice, R.id.txt_right);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(notice).getComponent().getClassName());
        // Once app_has_started is true, the same button goes to the tabs instead.
        SpUtils.put(context(), "app_has_started", true);
        NoticeMsgActivity again = start(NoticeMsgActivity.class, new Intent().putExtra("content", "系统维护"));
        click(again, R.id.txt_right);
        assertEquals(MainTabActivity.class.getName(), nextScreen(again).getComponent().getClassName());

        // Both players stay open when started with only a url.
        assertFalse(start(MediaPlayActivity.class, new Intent().putExtra("url", "https://cdn.example/a.mp3")).isFinishing());
        assertFalse(start(VideoPlayActivity.class, new Intent().putExtra("url", "https://cdn.example/v.mp4")).isFinishing());
    }

    // U8: coming back to the player prepares once, and a missing address does not crash it.
    @Test
    public void playerComingBackPreparesOnceAndSurvivesNoAddress() {
        // The player is built with no url extra at all, then set up through resume.
        ActivityController<MediaPlayActivity> player = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent(context(), MediaPlayActivity.class)).setup();
        // Robolectric's surface holder for this view lets the test fire the surface callbacks
        // itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (SurfaceView) player.get().findViewById(com.zf.mediaplay.R.id.surv)).getFakeSurfaceHolder();
        // Pausing and stopping, then reporting the surface destroyed, acts out leaving the screen.
        player.pause().stop();
        // A copy of the callbacks is iterated, so a callback that registers or unregisters during
        // surfaceDestroyed does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        // Coming back must leave exactly one surface callback registered, so the surface is
        // prepared once rather than once per return.
        player.restart().start().resume();
        assertEquals(1, holder.getCallbacks().size());
        // Creating the surface with no address must not finish the player.
        holder.getCallbacks().iterator().next().surfaceCreated(holder);
        assertFalse(player.get().isFinishing());
    }
}
