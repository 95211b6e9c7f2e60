/*
 * Robolectric tests for the super-code screens: showing, saving and renewing the code, the
 * merchant list and its bound codes, and sharing the invite poster. Before each test the shared
 * Album.inserted list is cleared, the user logged in and storage allowed. Album.inserted records
 * the paths of images saved to the album, so the tests can check a file's contents and extension.
 * Server answers are scripted per path before the start or click that sends the request.
 */
package com.jalsavan.commission.view.business.payment.scode;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.X5WebActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Album shadow records the paths of images saved to the album in Album.inserted.
 */
@Config(shadows = AppTestSupport.Album.class)
@RunWith(RobolectricTestRunner.class)
public class ScodeJobsTest extends AppTestSupport {

    private static final String CODE_GET = "/platform/scode/code/get";
    private static final String CODE_NEW = "/platform/scode/code";

    @Before
    public void storageAllowed() {
        // Album.inserted is static and shared between tests, so it is cleared first; get(0) then
        // means this test's first save.
        Album.inserted.clear();
        login();
        allowStorage();
    }

    // B21: an unactivated code shows its number and QR and can be saved; an activated one offers
    // a new code, whose number shows as well.
    @Test
    public void superCodeShownSavedAndRenewed() throws Exception {
        // Status 0 shows 未激活, and status 1 shows 已激活 and brings up the section for getting a new
        // code.
        answerOk(CODE_GET, "{\"content\":\"https://sc.example/1\",\"status\":0,\"terminalNo\":\"8800001\"}");
        ScodeActivity screen = start(ScodeActivity.class);
        assertEquals("二维码状态：未激活", text(screen, R.id.txt_status));
        assertEquals("8800001", text(screen, R.id.txt_code_num));
        assertNotNull(((ImageView) screen.findViewById(R.id.img_code)).getDrawable());
        click(screen, R.id.txt_code_save);
        assertEquals("已保存至系统相册", latestToast());
        // A saved file longer than zero bytes shows that the QR image was really written.
        assertTrue(new File(Album.inserted.get(0)).length() > 0);

        answerOk(CODE_GET, "{\"content\":\"https://sc.example/1\",\"status\":1,\"terminalNo\":\"8800001\"}");
        screen = start(ScodeActivity.class);
        assertEquals("二维码状态：已激活", text(screen, R.id.txt_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lLayout_code_get_2).getVisibility());
        answerOk(CODE_NEW, "{\"content\":\"https://sc.example/2\",\"status\":0,\"terminalNo\":\"8800002\"}");
        click(screen, R.id.txt_code_get_2);
        // A new code is requested with POST, and the page redraws from that answer with the new
        // number and status.
        assertEquals("POST", lastRequest(CODE_NEW).method);
        assertEquals("二维码状态：未激活", text(screen, R.id.txt_status));
        assertEquals("8800002", text(screen, R.id.txt_code_num));
    }

    // B21: without a code the page offers to get one; a refused request says why; a code whose
    // content makes no QR can't be saved.
    @Test
    public void noSuperCodeYet() throws Exception {
        // A body of null means there is no code yet, so the page offers to get one and hides
        // saving.
        answerOk(CODE_GET, "null");
        ScodeActivity screen = start(ScodeActivity.class);
        assertEquals("获取超级码", text(screen, R.id.txt_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_code_get).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_code_save).getVisibility());
        // This answer carries code "1" with a msg; the page shows it in a 获取失败 dialog and keeps
        // its no-code state with no QR.
        answer(CODE_NEW, "{\"code\":\"1\",\"msg\":\"今日已领取\"}");
        click(screen, R.id.txt_code_get);
        assertEquals("获取失败", dialogText(R.id.txt_title));
        assertEquals("今日已领取", dialogText(R.id.txt_msg));
        assertEquals("获取超级码", text(screen, R.id.txt_status));
        assertNull(((ImageView) screen.findViewById(R.id.img_code)).getDrawable());

        // The content is 4000 'x' characters, too long to make a QR code, so saving fails with a
        // toast asking for a screenshot.
        answerOk(CODE_GET, "{\"content\":\"" + new String(new char[4000]).replace('\0', 'x') + "\",\"status\":0}");
        screen = start(ScodeActivity.class);
        click(screen, R.id.txt_code_save);
        assertEquals("保存失败，请截图保存", latestToast());
    }

    // B22: super-code merchants show name, terminal and merchant number, and page on; a blank
    // search is refused; a row's code button opens its code with the bound code and SN.
    @Test
    public void superCodeMerchants() throws Exception {
        answerOk("/platform/scode/terminal/list", "{\"list\":[{\"name\":\"商户乙\",\"terminalNo\":\"T1\",\"boundNo\":\"B1\","
                + "\"boundScode\":\"https://sc.example/9\",\"bondSn\":\"SN9\"},{\"name\":\"商户丙\"}]}");
        ScodeTerListActivity screen = start(ScodeTerListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("商户乙", rowText(list, 1, R.id.txt_name));
        assertEquals("终端号:T1", rowText(list, 1, R.id.txt_no));
        assertEquals("商户号:B1", rowText(list, 1, R.id.txt_mer));

        answerOk("/platform/scode/terminal/list", "{\"list\":[]}");
        // Resting on the last row loads page 2; its empty list adds nothing, so the two data rows
        // remain once the two extra adapter rows are subtracted.
        restOnLastRow(list);
        settle();
        assertEquals("2", lastRequest("/platform/scode/terminal/list").params.get("pageNum"));
        assertEquals(2, list.getAdapter().getItemCount() - 2);

        // An empty search is refused with a toast before any request.
        search(screen, "");
        assertEquals("请输入商户名称", latestToast());
        search(screen, "商户乙");
        assertEquals("商户乙", lastRequest("/platform/scode/terminal/list").params.get("name"));

        answerOk("/platform/scode/terminal/list", "{\"list\":[{\"name\":\"商户乙\",\"boundScode\":\"https://sc.example/9\","
                + "\"bondSn\":\"SN9\"}]}");
        search(screen, "商户乙");
        // A row's code button hands boundScode over as qrCodeUrl and bondSn as it stands.
        row(list, 1).findViewById(R.id.txt_code).performClick();
        Intent download = nextStarted(screen);
        assertEquals(ScodeDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://sc.example/9", download.getStringExtra("qrCodeUrl"));
        assertEquals("SN9", download.getStringExtra("bondSn"));
    }

    // B23: the merchant's bound code shows as QR with its SN and is saved to the album.
    @Test
    public void saveMerchantCode() {
        ScodeDownloadActivity screen = start(ScodeDownloadActivity.class, new Intent()
                .putExtra("qrCodeUrl", "https://sc.example/9").putExtra("bondSn", "SN9"));
        assertEquals("SN9", text(screen, R.id.txt_code_num));
        assertNotNull(((ImageView) screen.findViewById(R.id.img_code)).getDrawable());
        click(screen, R.id.txt_code_save);
        assertEquals("已保存至系统相册", latestToast());
        // Merchant codes are saved as PNG, while the invite poster further down is saved as JPG.
        assertTrue(Album.inserted.get(0).endsWith(".png"));
    }

    // B24: the poster's background loads, 说明 opens its page, and 邀请 saves the poster and
    // shares it to WeChat, whose answer comes back as the local broadcast.
    @Test
    public void invitePosterShared() throws Exception {
        answerOk("/platform/public/h5/config", "\"" + servePng("/img/scode.png", 60, 40) + "\"");
        ScodeMerchantInviteActivity screen = start(ScodeMerchantInviteActivity.class);
        View invite = screen.findViewById(R.id.txt_invite);
        // The invite button becomes visible only after the background has loaded, so the test
        // waits for that.
        waitFor(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invite.getVisibility());

        click(screen, R.id.txt_right);
        Intent rule = nextStarted(screen);
        assertEquals(X5WebActivity.class.getName(), rule.getComponent().getClassName());
        // The 说明 page opens the configured URL, the same one served as the poster background.
        assertTrue(rule.getStringExtra("url").endsWith("/img/scode.png"));

        click(screen, R.id.txt_invite);
        assertTrue(Album.inserted.get(0).endsWith(".jpg"));
        clickInDialog(R.id.lLayout_friend);
        // The share result comes back as a local broadcast with action "wxShareResultReceiver";
        // errCode 0 gives the 分享成功 toast.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("wxShareResultReceiver").putExtra("errCode", 0));
        settle();
        assertEquals("分享成功", latestToast());
    }
}
