package com.jalsavan.commission.view.business.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.view.business.BusinessActivity;
import com.jalsavan.commission.view.business.payment.fpos.FposDescActivity;
import com.jalsavan.commission.view.business.payment.fpos.FposTerListActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardMerchantListActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeMerchantInviteActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeTerListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalApplyActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalInviteListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.jalsavan.commission.view.business.payment.sdb.TransferTerminalAgentListActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppTestSupport {

    // B1: a partner's overview shows the apply states from the newest orders and the four counts.
    @Test
    public void overviewShowsStatesAndCounts() throws Exception {
        login();
        answerOk("/platform/business/agent/order/list", "{\"list\":[{\"state\":1}]}");
        answerOk("/platform/spos/order/list", "{\"list\":[{\"state\":0}]}");
        answerOk("/platform/noncard/product/code/get", "{\"status\":0}");
        answerOk("/platform/business/agent/sdb/terminal/total", "\"12\"");
        answerOk("/platform/business/agent/noncard/merchant/total", "\"-1\"");
        answerOk("/platform/business/agent/spos/terminal/total", "{\"total\":5,\"activate\":3}");
        answerOk("/platform/business/agent/scode/merchant/total", "\"2\"");
        BusinessActivity biz = start(BusinessActivity.class);

        assertEquals("已受理", text(biz, R.id.txt_sdb_terminal_apply_status));
        assertEquals("申请中", text(biz, R.id.txt_fpos_terminal_apply_status));
        assertEquals("已申请", text(biz, R.id.txt_nocard_promo_code_status));
        assertEquals("共12台终端", text(biz, R.id.txt_sdb_terminal_num));
        assertEquals("共5台终端(激活:3台)", text(biz, R.id.txt_fpos_terminal_num));
        assertEquals("共2个商户", text(biz, R.id.txt_scode_merchant_num));
        // a negative count keeps the text the layout had
        assertEquals("", text(biz, R.id.txt_nocard_merchant_num));
        assertEquals("1", lastRequest("/platform/business/agent/order/list").params.get("pageSize"));
        assertEquals(View.VISIBLE, biz.findViewById(R.id.lLayout_sdb_transfer_terminal_model).getVisibility());
    }

    // B1: a user who is no payment partner gets zeros and 未申请 without a request, and the
    // entries send him to the apply screen or the upsell dialog; the nocard list needs login only.
    @Test
    public void nonPartnerGetsZerosAndApplyPrompts() {
        login(1, 1, 1);
        BusinessActivity biz = start(BusinessActivity.class);

        assertEquals("未申请", text(biz, R.id.txt_sdb_terminal_apply_status));
        assertEquals("共0台终端(激活:0台)", text(biz, R.id.txt_fpos_terminal_num));
        assertTrue(requests("/platform/business/agent/order/list").isEmpty());
        assertEquals(View.GONE, biz.findViewById(R.id.lLayout_sdb_transfer_terminal_model).getVisibility());

        click(biz, R.id.lLayout_sdb_terminal_list);
        Intent apply = nextStarted(biz);
        assertEquals(ApplyTypeActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getIntExtra("agentType", 0));

        click(biz, R.id.lLayout_fpos_terminal_list);
        assertEquals("一次付费，终身享有所有支付项目的合伙人权限", dialogText(R.id.txt_msg));
        assertNull(nextStarted(biz));

        click(biz, R.id.lLayout_nocard_merchant_list);
        assertEquals(NocardMerchantListActivity.class.getName(), nextStarted(biz).getComponent().getClassName());
    }

    // B1: each entry of the page opens its screen for a partner.
    @Test
    public void entriesOpenTheirScreens() {
        login();
        BusinessActivity biz = start(BusinessActivity.class);
        int[] ids = {R.id.txt_sdb_invite_list, R.id.txt_sdb_team, R.id.lLayout_sdb_terminal_list,
                R.id.lLayout_sdb_terminal_apply, R.id.lLayout_sdb_transfer_terminal, R.id.lLayout_fpos_terminal_list,
                R.id.lLayout_fpos_terminal_apply, R.id.lLayout_scode_merchant_list, R.id.lLayout_scode_merchant_invite,
                R.id.lLayout_scode_get};
        Class<?>[] screens = {TerminalInviteListActivity.class, TerminalTeamChiefActivity.class, TerminalListActivity.class,
                TerminalApplyActivity.class, TransferTerminalAgentListActivity.class, FposTerListActivity.class,
                FposDescActivity.class, ScodeTerListActivity.class, ScodeMerchantInviteActivity.class, ScodeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(biz, ids[i]);
            assertEquals(screens[i].getName(), nextStarted(biz).getComponent().getClassName());
        }
    }

    /** A text view of the latest dialog. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a view of the latest dialog and lets what follows run. */
    public static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the latest popup window. */
    public static void clickPopup(int id) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The list's row at the adapter position (0 is the refresh header), scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        if (item == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return item;
    }

    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Scrolls to the list's end and lets it come to rest there, as a user's fling does. */
    public static void restOnLastRow(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Types into the screen's search box and presses the keyboard's search key. */
    public static void search(Activity screen, String text) {
        EditText edit = screen.findViewById(R.id.edit_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Sets the open month picker to the year and month and confirms. */
    public static void pickMonth(int year, int month) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View view : found) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        for (View view : found) {
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The server stand-in serves a 60x40 PNG at path; returns its address. */
    public static String serveImage(AppTestSupport test, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        File file = new File(test.folder.getRoot(), "data" + path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return System.getProperty("api.base") + path;
    }

    /** The area picker answers 广东 深圳 南山 to the screen that opened it. */
    public static void chooseArea(Activity screen) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.jalsavan.commission.view.ChooseAddrPCCActivity.class.getName(), picker.getComponent().getClassName());
        com.jalsavan.commission.entity.AddrResult area = new com.jalsavan.commission.entity.AddrResult();
        area.setProvinceId("44");
        area.setProvinceName("广东");
        area.setCityId("4403");
        area.setCityName("深圳");
        area.setCountyId("440305");
        area.setCountyName("南山");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("addrResult", area));
    }

    /** Changes the stored login's payment-partner level. */
    public static void setProxyLevel(int level) {
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("commission_data", android.content.Context.MODE_PRIVATE);
        prefs.edit().putString("user_agent_json", prefs.getString("user_agent_json", "")
                .replace("\"proxyLevel\":1,\"canGiiveTerminal\"", "\"proxyLevel\":" + level + ",\"canGiiveTerminal\"")).apply();
    }

    /** Runs the main looper until done holds (work on other threads: Glide, the pay thread), at most 5 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
