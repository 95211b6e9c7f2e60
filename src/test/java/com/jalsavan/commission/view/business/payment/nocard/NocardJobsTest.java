/*
 * Robolectric tests drive the nocard screens end to end. Each test logs in, scripts server answers
 * per platform path with answerOk, starts an activity and clicks or types into its views. It then
 * checks the requests sent, the dialogs and toasts shown, and the intents of the activities
 * started next. Screens are chained by hand: an intent captured from one start is passed to the
 * next start call, and results are handed back with receiveResult. A later answerOk for the same
 * path changes what the next request gets, which lets one screen be driven through several
 * outcomes in a row.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTimeActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerViewGif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NocardJobsTest extends AppTestSupport {

    /**
     * Requests are looked up in the log by these same path strings, so each one must match the
     * path the screens call exactly.
     */
    private static final String CODE_GET = "/platform/noncard/product/code/get";
    private static final String ADD_USER = "/platform/noncard/add/user";
    private static final String EMAIL_USE = "/platform/noncard/email/use";
    private static final String TRADES = "/platform/profit/noncard/merchant/trade/list";

    // B15: the tab's 优惠码 checks the partner's nocard state (none yet → the description page);
    // a free email is applied for, and success opens the code with its content and email.
    @Test
    public void applyForPromoCode() throws Exception {
        login();
        // Status -1 stands for no nocard state yet, which sends the entry to the description page
        // that the next steps start.
        answerOk(CODE_GET, "{\"status\":-1}");
        // The config answer is a JSON string holding the URL of a 60 by 40 PNG from servePng, so
        // the description's top image has a real picture to load.
        answerOk("/platform/public/h5/config", "\"" + servePng("/img/nocard.png", 60, 40) + "\"");
        BusinessActivity biz = start(BusinessActivity.class);
        click(biz, R.id.lLayout_nocard_invite_code);
        // nextStarted(biz) is the intent the business screen fired; starting the description with
        // it keeps its extras.
        NocardDescActivity desc = start(NocardDescActivity.class, nextStarted(biz));
        assertEquals("nocard.apply.bg", lastRequest("/platform/public/h5/config").params.get("key"));
        ImageView top = desc.findViewById(R.id.img_top);
        // The image arrives asynchronously, so waitFor polls until a drawable is set before the
        // assertion runs.
        waitFor(() -> top.getDrawable() != null);
        assertNotNull(top.getDrawable());
        click(desc, R.id.txt_ok);
        // The apply screen is started for a result; this one captured intent is used both to start
        // it and, at the end, to deliver the result back to the description.
        Intent applyIntent = shadowOf(desc).getNextStartedActivityForResult().intent;

        NocardCodeApplyActivity apply = start(NocardCodeApplyActivity.class, applyIntent);
        // An email-check answer of "0" marks the address as free, so the flow goes on to the
        // add-user request; the next test shows that "1" stops it there.
        answerOk(EMAIL_USE, "\"0\"");
        answerOk(ADD_USER, "{\"status\":0,\"content\":\"https://nc.example/c/1\"}");
        // The padding spaces check trimming: both requests and the code page's extras get the
        // address without them.
        type(apply, R.id.edit_email, " me@mail.example ");
        click(apply, R.id.txt_ok);
        assertEquals("me@mail.example", lastRequest(EMAIL_USE).params.get("email"));
        assertEquals("me@mail.example", lastRequest(ADD_USER).params.get("email"));
        assertEquals("恭喜您成功开通小微通业务，获得邀请码一枚！", dialogText(R.id.txt_msg));
        // Confirming the success dialog both starts the code page and sets RESULT_OK on the apply
        // screen.
        clickInDialog(R.id.btn_pos);
        Intent code = nextStarted(apply);
        assertEquals(NocardCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("https://nc.example/c/1", code.getStringExtra("content"));
        assertEquals("me@mail.example", code.getStringExtra("email"));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Once the description receives RESULT_OK it finishes, so the finished flow leaves the
        // code page on top.
        shadowOf(desc).receiveResult(applyIntent, Activity.RESULT_OK, null);
        assertTrue(desc.isFinishing());
    }

    // B15: a bad email is refused, a taken one asks for another, a refusal shows its message, and
    // a pending audit opens the audit page.
    @Test
    public void applyChecksAndOutcomes() throws Exception {
        login();
        NocardCodeApplyActivity apply = start(NocardCodeApplyActivity.class);
        // "me@" fails the local format check, so no email-check request is made at all, as the
        // empty request list proves.
        type(apply, R.id.edit_email, "me@");
        click(apply, R.id.txt_ok);
        assertEquals("请输入正确的邮箱", latestToast());
        assertTrue(requests(EMAIL_USE).isEmpty());

        answerOk(EMAIL_USE, "\"1\"");
        type(apply, R.id.edit_email, "me@mail.example");
        click(apply, R.id.txt_ok);
        assertEquals("该邮箱账号已是小微通用户，请重新填写", dialogText(R.id.txt_msg));
        // Confirming the taken-email dialog clears the field, and the flow never reaches the
        // add-user request.
        clickInDialog(R.id.btn_pos);
        assertEquals("", text(apply, R.id.edit_email));
        assertTrue(requests(ADD_USER).isEmpty());

        answerOk(EMAIL_USE, "\"0\"");
        // Add-user status 1 carries a msg, which becomes the dialog text as it stands.
        answerOk(ADD_USER, "{\"status\":1,\"msg\":\"资料不全\"}");
        type(apply, R.id.edit_email, "me@mail.example");
        click(apply, R.id.txt_ok);
        assertEquals("资料不全", dialogText(R.id.txt_msg));

        // Status 2 means a pending audit. The field still holds the address typed before and the
        // email check still answers "0", so a bare click resends and opens the audit page for a
        // result.
        answerOk(ADD_USER, "{\"status\":2}");
        click(apply, R.id.txt_ok);
        Intent audit = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(NocardAuditActivity.class.getName(), audit.getComponent().getClassName());
    }

    // B15-B17: the entry follows the nocard state: an approved code (content and email) opens
    // the code page, a pending one the audit page.
    @Test
    public void entryFollowsNocardState() throws Exception {
        login();
        // Status 0 with content and email skips the description and goes straight to the code
        // page.
        answerOk(CODE_GET, "{\"status\":0,\"content\":\"https://nc.example/c/1\",\"email\":\"me@mail.example\"}");
        BusinessActivity biz = start(BusinessActivity.class);
        click(biz, R.id.lLayout_nocard_invite_code);
        Intent code = nextStarted(biz);
        assertEquals(NocardCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("me@mail.example", code.getStringExtra("email"));

        // Re-scripting the same path changes what the next click on the same business screen does;
        // status 2 leads to the audit page.
        answerOk(CODE_GET, "{\"status\":2}");
        click(biz, R.id.lLayout_nocard_invite_code);
        assertEquals(NocardAuditActivity.class.getName(), nextStarted(biz).getComponent().getClassName());
    }

    // B16: re-checking says when the audit is still running, shows a refusal, and on success
    // opens the code with the content and email of the answer.
    @Test
    public void pendingAudit() throws Exception {
        login();
        NocardAuditActivity audit = start(NocardAuditActivity.class);
        // Refreshing resends the add-user request; status 2 only shows a toast and keeps the page
        // open.
        answerOk(ADD_USER, "{\"status\":2}");
        click(audit, R.id.lLayout_refresh);
        assertEquals("正在审核，请稍后重试", latestToast());

        answerOk(ADD_USER, "{\"status\":0,\"content\":\"https://nc.example/c/2\",\"email\":\"me@mail.example\"}");
        click(audit, R.id.lLayout_refresh);
        assertEquals("审核成功", dialogText(R.id.txt_title));
        clickInDialog(R.id.btn_pos);
        Intent code = nextStarted(audit);
        assertEquals("https://nc.example/c/2", code.getStringExtra("content"));
        assertEquals("me@mail.example", code.getStringExtra("email"));

        // A fresh audit screen is used for the refusal case; confirming the refusal dialog
        // finishes it.
        audit = start(NocardAuditActivity.class);
        answerOk(ADD_USER, "{\"status\":1,\"msg\":\"未通过\"}");
        click(audit, R.id.lLayout_refresh);
        assertEquals("未通过", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        assertTrue(audit.isFinishing());
    }

    // B17: with storage allowed, the poster gets its background, the QR code of the content and
    // the email; the 说明 link opens; a long press saves the poster.
    @Test
    public void promoCodePoster() throws Exception {
        login();
        // Storage permission is granted up front so that the long-press save at the end can write
        // the poster.
        allowStorage();
        answerOk("/platform/public/h5/config", "\"" + servePng("/img/share.png", 60, 40) + "\"");
        NocardCodeActivity poster = start(NocardCodeActivity.class, new Intent()
                .putExtra("content", "https://nc.example/c/1").putExtra("email", "me@mail.example"));
        ImageView code = poster.findViewById(R.id.img_code);
        // The QR code is drawn from the content extra asynchronously, so the test polls before
        // checking it.
        waitFor(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
        assertEquals("me@mail.example", text(poster, R.id.txt_email));
        assertTrue(poster.findViewById(R.id.img_bg).isEnabled());

        click(poster, R.id.txt_right);
        Intent rule = nextStarted(poster);
        assertEquals(X5WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("说明", rule.getStringExtra("title"));

        poster.findViewById(R.id.img_bg).performLongClick();
        assertEquals("是否保存图片？", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_pos);
        assertEquals("已保存到手机", latestToast());
    }

    // B18: merchants show name, number, level, date, state and invite type; a blank search is
    // refused; the filter popup's choices go with the request and are kept; a row opens its detail.
    @Test
    public void merchantsSearchFilterAndDetail() throws Exception {
        login();
        // The first merchant has every field, and the second only code and auditStatus. Status
        // "02" shows 审核中, "00" shows 审核成功, and inviteType 1 shows 团队邀请.
        answerOk("/platform/noncard/merchant/list", "{\"list\":[{\"code\":\"M1\",\"realName\":\"商户甲\",\"level\":\"钻石商户\","
                + "\"auditStatus\":\"02\",\"inviteType\":1,\"createTime\":1700049600000},{\"code\":\"M2\",\"auditStatus\":\"00\"}]}");
        NocardMerchantListActivity screen = start(NocardMerchantListActivity.class);
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        // Data rows start at position 1; the super-code test subtracts two from the adapter count
        // for the extra rows around the data.
        assertEquals("商户姓名：商户甲", rowText(list, 1, R.id.txt_name));
        assertEquals("商户编号:M1", rowText(list, 1, R.id.txt_mer_no));
        assertEquals("钻石商户", rowText(list, 1, R.id.txt_level));
        assertEquals("审核中", rowText(list, 1, R.id.txt_status));
        assertEquals("[团队邀请]", rowText(list, 1, R.id.txt_invite_type));
        assertEquals("注册时间:2023.11.15", rowText(list, 1, R.id.txt_time));
        assertEquals("审核成功", rowText(list, 2, R.id.txt_status));

        // A search made only of a space counts as blank and is refused before any request.
        search(screen, " ");
        assertEquals("请输入商户姓名", latestToast());

        click(screen, R.id.txt_right);
        // Chip positions map to request values as the assertions show: status position 4 sends
        // auditStatus "00", level position 3 sends merchantLv "5", and invite position 1 sends
        // inviteType "0".
        tapFilter(R.id.recyclerview_filter_status, 4);
        tapFilter(R.id.recyclerview_filter_level, 3);
        tapFilter(R.id.recyclerview_filter_invite, 1);
        popupView(R.id.txt_filter_ok).performClick();
        settle();
        assertEquals("00", lastRequest("/platform/noncard/merchant/list").params.get("auditStatus"));
        assertEquals("5", lastRequest("/platform/noncard/merchant/list").params.get("merchantLv"));
        assertEquals("0", lastRequest("/platform/noncard/merchant/list").params.get("inviteType"));
        // Reopening the popup and confirming with no taps sends merchantLv "5" again, so the popup
        // keeps the earlier choices.
        click(screen, R.id.txt_right);
        popupView(R.id.txt_filter_ok).performClick();
        settle();
        assertEquals("5", lastRequest("/platform/noncard/merchant/list").params.get("merchantLv"));

        // The second row has only its code, and "M2" is handed to the detail as the "code" extra.
        row(list, 2).performClick();
        assertEquals("M2", nextStarted(screen).getStringExtra("code"));
    }

    // B19: the detail shows the merchant and its volume in 万元; 交易量 opens its trades.
    @Test
    public void merchantDetail() throws Exception {
        login();
        // The trade amount is shown in units of ten thousand: 123400 / 10000 = 12.34, shown as
        // 12.34万元. Status "03" shows 未通过 and inviteType 0 shows 个人专属.
        answerOk("/platform/noncard/merchant/get", "{\"hpMerCode\":\"HP1\",\"realName\":\"商户甲\",\"level\":\"铂金商户\","
                + "\"auditStatus\":\"03\",\"inviteType\":0,\"tradeAmount\":123400}");
        NocardMerchantDetailActivity detail = start(NocardMerchantDetailActivity.class, new Intent().putExtra("code", "M1"));
        assertEquals("M1", lastRequest("/platform/noncard/merchant/get").params.get("code"));
        assertEquals("HP1", text(detail, R.id.txt_mer_no));
        assertEquals("12.34万元", text(detail, R.id.txt_money));
        assertEquals("未通过", text(detail, R.id.txt_status));
        assertEquals("个人专属", text(detail, R.id.txt_invite));
        click(detail, R.id.txt_to_trade);
        Intent trades = nextStarted(detail);
        assertEquals(NocardMerchantTradeListActivity.class.getName(), trades.getComponent().getClassName());
        // The trade list gets hpMerCode "HP1", not the "M1" code the detail was opened with.
        assertEquals("HP1", trades.getStringExtra("paramMerCode"));
    }

    // B20: trades of the current month with the totals; a day range over 30 days is refused, a
    // reversed one is swapped, and the picked range is sent from 00:00:00 to 23:59:59.
    @Test
    public void merchantTradesByDate() throws Exception {
        login();
        // The total's tradeAmount comes as -120 and shows as ¥120.00, so the sign is dropped;
        // commission 0.6 shows as ¥0.60, with two decimals.
        answerOk(TRADES, "{\"list\":[{\"tradeAmount\":100,\"commissionMoney\":0.5},{\"tradeAmount\":20,\"commissionMoney\":0.1}]}");
        answerOk("/platform/profit/noncard/merchant/trade/total", "{\"tradeAmount\":-120,\"commissionMoney\":0.6,\"count\":2}");
        NocardMerchantTradeListActivity screen = start(NocardMerchantTradeListActivity.class,
                new Intent().putExtra("paramMerCode", "HP1"));
        assertEquals("HP1", lastRequest(TRADES).params.get("merchantCode"));
        // With no range picked, the request starts on the first day of the current month at
        // midnight.
        assertTrue(lastRequest(TRADES).params.get("startTime").endsWith("-01 00:00:00"));
        assertEquals("¥120.00", text(screen, R.id.txt_col_money));
        assertEquals("¥0.60", text(screen, R.id.txt_col_profit));
        assertEquals("2", text(screen, R.id.txt_col_count));
        XRecyclerViewGif list = screen.findViewById(R.id.recyclerview);
        assertEquals("100.00元", rowText(list, 1, R.id.txt_trade_money));
        assertEquals("0.10元", rowText(list, 2, R.id.txt_profit));

        click(screen, R.id.txt_right);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        NocardTimeActivity time = start(NocardTimeActivity.class, pick);
        // The first pair is reversed and spans 79 days, more than the 30 allowed, so it is refused
        // with a toast.
        type(time, R.id.txt_way_day_start, "2024-03-20");
        type(time, R.id.txt_way_day_end, "2024-01-01");
        click(time, R.id.txt_ok);
        assertEquals("时间跨度不超过30天", latestToast());
        // The new end lies 15 days before the start; the range is within 30 days, so it is
        // accepted and the two ends are swapped.
        type(time, R.id.txt_way_day_end, "2024-03-05");
        click(time, R.id.txt_ok);
        // The time screen's result code and intent are handed to the trades screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        settle();
        // After the swap the earlier day comes first, both in the label and in startTime.
        assertEquals("2024-03-05 至 2024-03-20", text(screen, R.id.txt_col_time));
        assertEquals("2024-03-05 00:00:00", lastRequest(TRADES).params.get("startTime"));
        assertEquals("2024-03-20 23:59:59", lastRequest(TRADES).params.get("endTime"));
        // The totals request gets the same picked range as the list.
        assertEquals("2024-03-20 23:59:59", lastRequest("/platform/profit/noncard/merchant/trade/total").params.get("endTime"));
    }

    /** Taps the filter chip at the position of one of the popup's grids. */
    private static void tapFilter(int gridId, int position) {
        // The popup grid may not have been laid out yet, and then it has no view holders for its
        // positions.
        RecyclerView grid = (RecyclerView) popupView(gridId);
        View root = grid.getRootView();
        // A zero width marks an unlaid grid; the root is measured at exactly 1080 wide and at most
        // 1920 high, then laid out, so the chips get bound.
        if (grid.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would make this click throw.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
