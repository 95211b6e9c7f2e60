/*
 * Robolectric tests for the invite screens, run against a local stub server whose replies each
 * test sets before it opens a screen. Most tests log in first, so addresses built from the session
 * carry its token or phone. The hub shows a strategy link and tabs for posters and videos, and its
 * rows open a picture list or a single poster. A poster fetches the invite address, draws a QR
 * code over the background at a spot given by the picture record, then saves, shares or copies a
 * text. A video downloads to the download folder before WeChat is offered, and a video without an
 * address is refused.
 */
package com.jalsavan.commission.view.home.invite;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.InviteFriendPic;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.view.PicSingleActivity;
import com.jalsavan.commission.view.X5WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends AppTestSupport {

    /**
     * JSON template for one picture record whose two %d take the same number, so
     * String.format(PIC, 3, 3) yields id p3 and the name ending in 3, with an empty content.
     */
    private static final String PIC = "{\"id\":\"p%d\",\"name\":\"海报%d\",\"content\":\"\"}";

    /**
     * Every test starts from a logged-in session, which the strategy address and the decoded QR
     * text below depend on.
     */
    @Before
    public void partner() {
        login();
    }

    // I1
    @Test
    public void inviteHubShowsTheStrategyLinkAndBothTabs() throws Exception {
        answerOk("/platform/public/h5/config", "\"https://h5.example/strategy\"");
        InviteFriendActivity hub = start(InviteFriendActivity.class);
        // The hub asks for the strategy address by passing this key as the config query parameter.
        assertEquals("com.polystone.strategy.url", lastRequest("/platform/public/h5/config").params.get("key"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.txt_way).getVisibility());

        click(hub, R.id.txt_video);
        // Tapping the video tab moves the pager to page 1 and shows that tab's marker.
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.img_tag_video).getVisibility());
        click(hub, R.id.txt_way);
        Intent web = nextStarted(hub);
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("邀请攻略", web.getStringExtra("title"));
        // The served strategy address gets the session token appended as a query parameter before
        // the web screen opens.
        assertEquals("https://h5.example/strategy?token=t0k3n", web.getStringExtra("url"));
    }

    // I1: no strategy address, no link
    @Test
    public void blankStrategyAddressHidesTheLink() throws Exception {
        answerOk("/platform/public/h5/config", "\"\"");
        // An empty string in the config reply is expected to hide the link entirely (GONE), not
        // just leave it blank.
        assertEquals(View.GONE, start(InviteFriendActivity.class).findViewById(R.id.txt_way).getVisibility());
    }

    // I2
    @Test
    public void posterCategoriesAndGroupsOpenTheListAndThePoster() throws Exception {
        answerOk("/platform/public/h5/invite/share/classify", "[{\"id\":\"c1\",\"name\":\"节日\"},{\"id\":\"c2\",\"name\":\"招募\"}]");
        answerOk("/platform/public/h5/invite/share/classify/picture", "[{\"id\":\"c1\",\"name\":\"节日\",\"contentDesc\":\"过节\",\"list\":["
                + String.format(PIC, 1, 1) + "," + String.format(PIC, 2, 2) + "]},{\"id\":\"c2\",\"name\":\"招募\",\"list\":[" + String.format(PIC, 3, 3) + "]}]");
        answerOk("/platform/public/h5/invite/share/picture/list", "{\"list\":[" + String.format(PIC, 4, 4) + "," + String.format(PIC, 5, 5) + "]}");
        InviteFriendActivity hub = start(InviteFriendActivity.class);
        // Poster categories are asked for with type 2; the video tab uses type 3.
        assertEquals("2", requests("/platform/public/h5/invite/share/classify").get(0).params.get("type"));
        View groups = hub.findViewById(R.id.recyclerview_classify_detail);
        // Both groups from the picture reply appear as rows, and the first row shows its
        // contentDesc.
        assertEquals(2, rowCount(groups));
        assertEquals("过节", rowText(groups, 0, R.id.txt_desc));

        // Tapping the first picture in the second group's inner list opens that picture, which is
        // p3.
        tapRow(row(groups, 1).findViewById(R.id.recyclerview_pic), 0);
        Intent poster = nextStarted(hub);
        assertEquals(InviteFriendSharePicActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("p3", ((InviteFriendPic) poster.getSerializableExtra("inviteFriendPic")).getId());

        // A category row and a group's more button both open the picture list, one passing the
        // category name and the other its id.
        tapRow(hub.findViewById(R.id.recyclerview_classify), 1);
        Intent list = nextStarted(hub);
        assertEquals("招募", list.getStringExtra("classifyName"));
        row(groups, 0).findViewById(R.id.rLayout_more).performClick();
        assertEquals("c1", nextStarted(hub).getStringExtra("classifyId"));

        // The list screen reads the category id from the intent it was started with and sends it
        // as classifyId.
        InviteFriendPicListActivity pics = start(InviteFriendPicListActivity.class, list);
        assertEquals("c2", lastRequest("/platform/public/h5/invite/share/picture/list").params.get("classifyId"));
        View grid = pics.findViewById(R.id.recyclerview);
        // The grid has two rows beyond its two pictures, and index 2 is expected to be p5, the
        // second picture, so one non-picture row comes before the pictures.
        assertEquals(2 + 2, rowCount(grid));
        tapRow(grid, 2);
        assertEquals("p5", ((InviteFriendPic) nextStarted(pics).getSerializableExtra("inviteFriendPic")).getId());
    }

    /** The poster screen for a 300×600 background with a 100 px code at (30, 400). */
    private InviteFriendSharePicActivity poster(boolean withCode) throws Exception {
        // Storage is granted first because the poster is expected to write its code image to the
        // download folder.
        allowStorage();
        String bg = servePng("/img/bg.png", 300, 600);
        // The invite address ends with an open parameter; the QR text below shows the session
        // phone appended to it.
        answerOk("/platform/public/h5/config", "\"https://h5.example/reg?inviter=\"");
        answerOk("/platform/public/h5/invite/share/text", "[{\"id\":\"t1\",\"content\":\"一起赚\"},{\"id\":\"t2\",\"content\":\"快加入\"}]");
        // Without withCode the record has no contentDesc, so the screen gets no place for the
        // code; with it the place is width 30, height 400, size 100, matching the description
        // above.
        InviteFriendPic pic = new com.google.gson.Gson().fromJson("{\"id\":\"p1\",\"name\":\"海报1\",\"content\":\"" + bg + "\""
                + (withCode ? ",\"contentDesc\":{\"bgImg\":\"" + bg + "\",\"width\":30,\"height\":400,\"size\":100}" : "") + "}", InviteFriendPic.class);
        return start(InviteFriendSharePicActivity.class, new Intent().putExtra("inviteFriendPic", pic));
    }

    // I3: the QR helper encodes the invite address into the poster's code image
    @Test
    public void posterGetsAQrCodeOfTheInviteAddressAndSaves() throws Exception {
        final InviteFriendSharePicActivity poster = poster(true);
        final ImageView qr = poster.findViewById(R.id.img_qr_code);
        // The QR drawable is produced off the main path, so the test waits until the view holds a
        // bitmap before checking anything.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("polystone.share.url", requests("/platform/public/h5/config").get(0).params.get("key"));
        assertEquals(View.VISIBLE, poster.findViewById(R.id.lLayout_bottom).getVisibility());
        // The count shows how many share texts arrived, two in the reply above.
        assertEquals("2", text(poster, R.id.txt_share_friend_txt_num));

        // The code image is read back from commission_qr.jpg as a 200 by 200 bitmap and decoded
        // with ZXing to prove its content.
        File code = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        BufferedImage image = ImageIO.read(code);
        assertEquals(200, image.getWidth());
        // Pixels are read row by row with a scan width of 200 so that RGBLuminanceSource gets a
        // packed 200×200 array.
        int[] pixels = image.getRGB(0, 0, 200, 200, null, 0, 200);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText();
        assertEquals("https://h5.example/reg?inviter=13800138000", decoded);
        // The code's edge scales the 100 px size by the ratio of the shown background width to the
        // 300 px image, so a 600 px wide background gives round(600 × 100 / 300) = 200.
        int edge = qr.getLayoutParams().width;
        View bg = poster.findViewById(R.id.rLayout_share_bg);
        assertEquals(Math.round(bg.getWidth() * 100 / 300.0), edge);

        click(poster, R.id.lLayout_save);
        assertEquals("已保存到手机", latestToast());
        // Saving reports visit type 1 and writes exactly one file besides the code image.
        assertEquals("1", lastRequest("/platform/public/h5/invite/share/visit/count").params.get("type"));
        File[] saved = FileUtils.getDownloadDir().listFiles((dir, name) -> !name.equals("commission_qr.jpg"));
        assertEquals(1, saved.length);
    }

    // I3: share to WeChat, the text sheet and the enlarged picture
    @Test
    public void posterSharesToWeChatAndCopiesAText() throws Exception {
        InviteFriendSharePicActivity poster = poster(true);
        ImageView qr = poster.findViewById(R.id.img_qr_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        click(poster, R.id.txt_share);
        // Sharing reports visit type 2 and waits for the broadcast that WeChat's answer produces.
        assertEquals("2", lastRequest("/platform/public/h5/invite/share/visit/count").params.get("type"));
        // sendBroadcastSync delivers at once, so the toast check right after it sees the result of
        // errCode 0.
        LocalBroadcastManager.getInstance(poster).sendBroadcastSync(new Intent("wxShareResultReceiver").putExtra("errCode", 0));
        assertEquals("分享成功", latestToast());
        // Sharing writes no poster file, unlike saving.
        assertEquals(0, FileUtils.getDownloadDir().listFiles((dir, name) -> !name.equals("commission_qr.jpg")).length);

        click(poster, R.id.lLayout_invite_txt);
        // Picking the second text in the sheet copies its content and reports that text's id.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_share_txt), 1);
        settle();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("快加入", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("t2", lastRequest("/platform/public/h5/invite/share/visit/count").params.get("id"));

        click(poster, R.id.img_share_bg);
        Intent big = nextStarted(poster);
        assertEquals(PicSingleActivity.class.getName(), big.getComponent().getClassName());
        // The enlarged picture travels as a byte array extra of at most 524288 bytes (512 × 1024).
        assertTrue(big.getByteArrayExtra("picBtm").length <= 524288);
    }

    // I3: without the code's place nothing is drawn and the bar stays hidden; storage denied says so
    @Test
    public void posterWithoutCodePlaceOrStorageStaysHidden() throws Exception {
        InviteFriendSharePicActivity poster = poster(false);
        // Without a code place, the bottom bar stays INVISIBLE and no QR drawable is set.
        assertEquals(View.INVISIBLE, poster.findViewById(R.id.lLayout_bottom).getVisibility());
        assertNull(((ImageView) poster.findViewById(R.id.img_qr_code)).getDrawable());

        // Storage is denied at the application level so the next screen has to ask and can be
        // refused.
        shadowOf((android.app.Application) context())
                .denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int asked = requests("/platform/public/h5/config").size();
        InviteFriendSharePicActivity denied = start(InviteFriendSharePicActivity.class, poster.getIntent());
        // The permission library's request fragment is found by its tag and given a denied result
        // (-1) directly, as the system dialog would.
        android.app.Fragment ask = denied.getFragmentManager().findFragmentByTag(com.yanzhenjie.permission.Request.FRAGMENT_TAG);
        ask.onRequestPermissionsResult(202, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        settle();
        // An unchanged count of config requests shows that a refused permission stops the screen
        // before it asks for the invite address.
        assertEquals(asked, requests("/platform/public/h5/config").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, denied.findViewById(R.id.lLayout_bottom).getVisibility());
    }

    // I4
    @Test
    public void inviteVideoDownloadsThenOffersWeChat() throws Exception {
        answerOk("/platform/public/h5/invite/share/classify", "[{\"id\":\"v1\",\"name\":\"宣传\"},{\"id\":\"v2\",\"name\":\"教程\"}]");
        answerOk("/platform/public/h5/invite/share/vedio/list", "{\"list\":[{\"id\":\"m1\",\"name\":\"宣传片\",\"content\":\"c.png\",\"pictureUrl\":\"https://cdn.example/v/m1.mp4\"},"
                + "{\"id\":\"m2\",\"name\":\"空\",\"content\":\"c.gif\",\"pictureUrl\":\"\"}]}");
        serve("/v/m1.mp4", new byte[]{1, 2, 3});
        allowStorage();
        InviteFriendActivity hub = start(InviteFriendActivity.class);
        click(hub, R.id.txt_video);
        // The video tab loads categories with type 3, then the list for the first category, v1.
        assertEquals("3", lastRequest("/platform/public/h5/invite/share/classify").params.get("type"));
        assertEquals("v1", lastRequest("/platform/public/h5/invite/share/vedio/list").params.get("classifyId"));
        View videos = hub.findViewById(R.id.recyclerview_video);
        // Two extra rows surround the two videos; index 1 is the first video, m1, whose address
        // the stub server serves as three bytes.
        assertEquals(2 + 2, rowCount(videos));
        tapRow(videos, 1);
        Intent next = nextStarted(hub);

        InviteFriendShareVideoActivity share = start(InviteFriendShareVideoActivity.class, next);
        click(share, R.id.txt_save);
        // The download is found by a name that starts with video and ends with .mp4, and its
        // three-byte length matches what was served.
        File[] files = FileUtils.getDownloadDir().listFiles((dir, name) -> name.startsWith("video") && name.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertEquals(3, files[0].length());
        // The dialog shown after the download offers WeChat, and opening it reports visit type 2
        // before the missing-WeChat toast.
        clickInDialog(R.id.txt_open);
        assertEquals("2", lastRequest("/platform/public/h5/invite/share/visit/count").params.get("type"));
        assertEquals("未安装微信", latestToast());
    }

    // I4: a video without an address is refused
    @Test
    public void videoWithoutAddressIsInvalid() throws Exception {
        // The record is built by hand with no address, so the save tap hits the refusal path
        // without any download.
        com.jalsavan.commission.entity.InviteFriendVideo video = new com.jalsavan.commission.entity.InviteFriendVideo();
        video.setId("m2");
        video.setName("空");
        video.setContent("c.gif");
        InviteFriendShareVideoActivity share = start(InviteFriendShareVideoActivity.class, new Intent().putExtra("inviteFriendVideo", video));
        click(share, R.id.txt_save);
        assertEquals("无效视频", latestToast());
        // The visit count of type 1 is still sent for the refused video.
        assertEquals("1", lastRequest("/platform/public/h5/invite/share/visit/count").params.get("type"));
        assertFalse(new File(FileUtils.getDownloadDir(), "video").exists());
    }
}
