/*
 * Covers the payment section of the business page: the apply states and counts a partner sees,
 * what a non-partner gets, and which screen each entry opens. Each test logs in, either as the
 * default partner or with other login arguments, and registers answers for the order, code and
 * total endpoints. It then starts BusinessActivity and reads texts, request parameters and the
 * next started Intent.
 */
package com.jalsavan.commission.view.business.payment;

import android.content.Intent;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppTestSupport {

    // B1: a partner's overview shows the apply states from the newest orders and the four counts.
    @Test
    public void overviewShowsStatesAndCounts() throws Exception {
        login();
        // Each order list answer holds one order, and the page asks for only the newest one. The
        // sdb order's state 1 reads 已受理 and the spos order's state 0 reads 申请中.
        answerOk("/platform/business/agent/order/list", "{\"list\":[{\"state\":1}]}");
        answerOk("/platform/spos/order/list", "{\"list\":[{\"state\":0}]}");
        // A nocard code status of 0 shows as 已申请.
        answerOk("/platform/noncard/product/code/get", "{\"status\":0}");
        answerOk("/platform/business/agent/sdb/terminal/total", "\"12\"");
        answerOk("/platform/business/agent/noncard/merchant/total", "\"-1\"");
        // The spos total and activate counts fill one text: total 5 and activate 3 give
        // 共5台终端(激活:3台).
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
        // No endpoint is answered here, so the zeros and 未申请 appear without any request.
        login(1, 1, 1);
        BusinessActivity biz = start(BusinessActivity.class);

        assertEquals("未申请", text(biz, R.id.txt_sdb_terminal_apply_status));
        assertEquals("共0台终端(激活:0台)", text(biz, R.id.txt_fpos_terminal_num));
        assertTrue(requests("/platform/business/agent/order/list").isEmpty());
        assertEquals(View.GONE, biz.findViewById(R.id.lLayout_sdb_transfer_terminal_model).getVisibility());

        // For a non-partner, the sdb list leads to ApplyTypeActivity with agentType 1. The fpos
        // list only shows the upsell dialog and starts nothing.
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
        // ids and screens are parallel arrays of ten. The entry at index i must open the screen at
        // the same index, so both arrays must change together.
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
}
