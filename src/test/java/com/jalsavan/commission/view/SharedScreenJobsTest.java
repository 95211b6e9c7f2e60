package com.jalsavan.commission.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreenJobsTest extends AppTestSupport {

    private static final String CHECK = "/platform/common/check/token";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Stand-in for the system album: remembers the files the app adds to it. */
    @Implements(MediaStore.Images.Media.class)
    public static class Album {
        static final List<String> added = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            added.add(path);
            return "content://media/external/images/media/" + added.size();
        }
    }

    @Before
    public void grantStorage() {
        Album.added.clear();
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture the server stand-in serves; returns its address. */
    private String picture(String name) throws Exception {
        File file = new File(new File(folder.getRoot(), "data"), "pics/" + name + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PNG);
        return System.getProperty("api.base") + "/pics/" + name;
    }

    private X5WebActivity web(Intent extras) {
        return start(X5WebActivity.class, extras.putExtra("title", "活动").putExtra("url", "https://h5.example/a"));
    }

    private WebView page(X5WebActivity web) {
        return (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
    }

    /** Calls the page's JavaScript bridge ("AndroidFun") as the page's script would. */
    private void js(X5WebActivity web, String name, String... args) throws Exception {
        Object bridge = shadowOf(page(web)).getJavascriptInterface("AndroidFun");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        settle();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) {
        view.performClick();
        settle();
    }

    private Intent next(Activity activity) {
        Intent next = nextStarted(activity);
        while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().contains("REQUEST_PERMISSIONS")) {
            next = nextStarted(activity);
        }
        return next;
    }

    // U1
    @Test
    public void webPageChecksTheSessionThenLoadsTheAddress() throws Exception {
        login();
        answer(CHECK, "{\"code\":0}");
        answerOk("/platform/public/home/notice/list", "[{\"location\":\"5\",\"content\":\"新活动\",\"link\":\"https://h5.example/n\"}]");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.txt_top_notice);
        Intent opened = next(mine);
        assertEquals("https://h5.example/n?token=t0k3n", opened.getStringExtra("url"));

        X5WebActivity web = start(X5WebActivity.class, opened);
        assertEquals("t0k3n", lastRequest(CHECK).params.get("token"));
        assertEquals("详情", text(web, R.id.txt_title));
        assertEquals("https://h5.example/n?token=t0k3n", shadowOf(page(web)).getLastLoadedUrl());

        shadowOf(page(web)).getWebViewClient().shouldOverrideUrlLoading(page(web), "tel:10086");
        Intent dial = next(web);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    // U1: without a stored session the page loads at once, with the address from the intent.
    @Test
    public void webPageWithoutSessionLoadsDirectly() {
        X5WebActivity web = web(new Intent());
        assertTrue(requests(CHECK).isEmpty());
        assertEquals("https://h5.example/a", shadowOf(page(web)).getLastLoadedUrl());
    }

    // U1: an expired session says so and closes; a page opened from the launcher then opens the tabs.
    @Test
    public void expiredSessionClosesThePage() throws Exception {
        login();
        answer(CHECK, "{\"code\":1001}");
        X5WebActivity web = web(new Intent().putExtra("isFromLauncher", true));
        assertEquals(null, shadowOf(page(web)).getLastLoadedUrl());
        tap(latestDialog().findViewById(R.id.btn_pos));
        assertTrue(web.isFinishing());
        assertEquals(MainTabActivity.class.getName(), next(web).getComponent().getClassName());
    }

    // U2
    @Test
    public void shareIconSharesThePageToWeixinAndHearsTheAnswer() throws Exception {
        login();
        answer(CHECK, "{\"code\":0}");
        X5WebActivity web = web(new Intent().putExtra("informationSharePic", picture("share.png"))
                .putExtra("informationShareId", "I1"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.lLayout_share).getVisibility());
        click(web, R.id.lLayout_share);
        assertEquals("I1", lastRequest("/platform/public/h5/advert/share/visit/count").params.get("id"));
        assertEquals("2", lastRequest("/platform/public/h5/advert/share/visit/count").params.get("type"));
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.lLayout_friend) != null);
        tap(latestDialog().findViewById(R.id.lLayout_friend));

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
        js(guest, "sharePicToWx", "https://cdn.example/p.png");
        assertTrue(latestDialog().isShowing());
        assertEquals(null, next(guest));

        login();
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit().remove("user_weixin_json").apply();
        X5WebActivity member = web(new Intent());
        js(member, "sharePicToWx", "https://cdn.example/p.png");
        assertEquals(BindWeixinActivity.class.getName(), next(member).getComponent().getClassName());
    }

    // U3
    @Test
    public void activityPosterIsBuiltAndHandedToWeixin() throws Exception {
        login();
        context().getSharedPreferences("commission_data", Context.MODE_PRIVATE).edit()
                .putString("user_weixin_json", "{\"unionId\":\"u1\",\"nickName\":\"张三\",\"photo\":\"" + picture("head.png") + "\"}").apply();
        answerOk("/platform/public/h5/config", "\"https://share.example/reg?phone=\"");
        X5WebActivity web = web(new Intent());
        js(web, "activity_share_friend", picture("poster.png"));
        assertEquals("polystone.share.url", lastRequest("/platform/public/h5/config").params.get("key"));
        File dir = FileUtils.getDownloadDir();
        waitFor(() -> dir.list().length > 0);
        assertTrue(new File(dir, "commission_qr.jpg").exists());
        assertTrue(Arrays.toString(dir.list()), Arrays.stream(dir.list()).anyMatch(name -> name.startsWith("IMG_")));
        assertEquals("张三", text(web, R.id.txt_acti_wx_name));
    }

    // U4
    @Test
    public void provinceCityCountyPickerReturnsTheChosenArea() throws Exception {
        answerOk("/platform/public/area/list", "[{\"id\":\"31\",\"name\":\"上海\"},{\"id\":\"32\",\"name\":\"江苏\"}]");
        ChooseAddrPCCActivity picker = start(ChooseAddrPCCActivity.class);
        assertEquals("0", lastRequest("/platform/public/area/list").params.get("id"));
        answerOk("/platform/public/area/list", "[{\"id\":\"3201\",\"name\":\"南京\"}]");
        tap(row(picker, R.id.recyclerview, 1));
        assertEquals("32", lastRequest("/platform/public/area/list").params.get("id"));
        assertEquals("江苏", text(picker, R.id.txt_province));
        answerOk("/platform/public/area/list", "[{\"id\":\"320102\",\"name\":\"玄武区\"}]");
        tap(row(picker, R.id.recyclerview, 0));
        assertEquals("南京", text(picker, R.id.txt_city));
        tap(row(picker, R.id.recyclerview, 0));
        AddrResult area = (AddrResult) shadowOf(picker).getResultIntent().getSerializableExtra("addrResult");
        assertEquals("32", area.getProvinceId());
        assertEquals("3201", area.getCityId());
        assertEquals("玄武区", area.getCountyName());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    // U4: the bank picker asks the HF area list, stops at the city, and returns early where a level is empty.
    @Test
    public void provinceCityPickerUsesHfAreasAndStopsEarlyWhenEmpty() throws Exception {
        answerOk("/platform/public/area/hf/list", "[{\"id\":\"11\",\"name\":\"北京\"}]");
        ChooseAddrPCActivity picker = start(ChooseAddrPCActivity.class, new Intent().putExtra("isHF", true));
        answerOk("/platform/public/area/hf/list", "[]");
        tap(row(picker, R.id.recyclerview, 0));
        AddrResult area = (AddrResult) shadowOf(picker).getResultIntent().getSerializableExtra("addrResult");
        assertEquals("北京", area.getProvinceName());
        assertEquals("", area.getCityId());

        answerOk("/platform/public/area/hf/list", "[{\"id\":\"11\",\"name\":\"北京\"}]");
        ChooseAddrPCActivity cancelled = start(ChooseAddrPCActivity.class, new Intent().putExtra("isHF", true));
        click(cancelled, R.id.lLayout_blank);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    // U5
    @Test
    @Config(shadows = Album.class)
    public void singlePictureIsSavedToTheAlbum() throws Exception {
        PicSingleActivity pic = start(PicSingleActivity.class, new Intent().putExtra("picBtm", PNG).putExtra("isShowDownload", true));
        assertEquals(View.VISIBLE, pic.findViewById(R.id.lLayout_download).getVisibility());
        click(pic, R.id.lLayout_download);
        assertEquals("是否保存图片？", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        tap(latestDialog().findViewById(R.id.btn_pos));
        waitFor(() -> "已保存至系统相册".equals(latestToast()));
        assertEquals("已保存至系统相册", latestToast());
        assertTrue(new File(Album.added.get(0)).length() > 0);
    }

    // U6
    @Test
    public void pictureGalleryPagesAndSavesTheShownPicture() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(picture("a.png"), picture("b.png")));
        PicPageActivity gallery = start(PicPageActivity.class, new Intent().putExtra("picList", pictures).putExtra("index", 1));
        assertEquals("2/2", text(gallery, R.id.txt_page));
        click(gallery, R.id.lLayout_download);
        tap(latestDialog().findViewById(R.id.btn_pos));
        assertEquals(1, requests("/pics/b.png").size());
        waitFor(() -> "已保存至系统相册".equals(latestToast()));
        assertEquals("已保存至系统相册", latestToast());

        PicPageActivity broken = start(PicPageActivity.class, new Intent()
                .putExtra("picList", new ArrayList<>(Arrays.asList(new File(folder.getRoot(), "none.png").getPath()))));
        click(broken, R.id.lLayout_download);
        tap(latestDialog().findViewById(R.id.btn_pos));
        waitFor(() -> "保存失败".equals(latestToast()));
        assertEquals("保存失败", latestToast());
    }

    // U7
    @Test
    public void pageOpensAudioVideoAndMapOutside() throws Exception {
        X5WebActivity web = web(new Intent());
        js(web, "openAudio", "https://cdn.example/a.mp3");
        Intent audio = next(web);
        assertEquals("audio/*", audio.getType());
        js(web, "openVideo", "https://cdn.example/v.mp4");
        assertEquals("video/*", next(web).getType());
        js(web, "openMap", "人民广场", "121.47", "31.23");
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
        click(notice, R.id.txt_right);
        assertEquals(WelcomeActivity.class.getName(), next(notice).getComponent().getClassName());
        SpUtils.put(context(), "app_has_started", true);
        NoticeMsgActivity again = start(NoticeMsgActivity.class, new Intent().putExtra("content", "系统维护"));
        click(again, R.id.txt_right);
        assertEquals(MainTabActivity.class.getName(), next(again).getComponent().getClassName());

        assertFalse(start(MediaPlayActivity.class, new Intent().putExtra("url", "https://cdn.example/a.mp3")).isFinishing());
        assertFalse(start(VideoPlayActivity.class, new Intent().putExtra("url", "https://cdn.example/v.mp4")).isFinishing());
    }
}
