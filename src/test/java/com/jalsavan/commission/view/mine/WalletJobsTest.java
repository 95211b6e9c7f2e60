/*
 * Robolectric tests for the wallet side of the mine tab. They cover balance details with their
 * filters, bank card listing, binding, SMS confirmation and unbinding, withdrawal from the mine
 * tab and from the commission accounts screen, and withdrawal records with their detail and card
 * change. Each test queues canned answers per request path, drives screens by tapping ids, and
 * checks shown text, the last request's parameters and the started intents. Screens that return
 * results are handed them through receive. The SMS binding tests swap in RealSleep so that the
 * screen's polling can be answered in real time, and runUntilFinished waits for the screen to end.
 */
package com.jalsavan.commission.view.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.view.ChooseAddrPCActivity;
import com.jalsavan.commission.view.mine.bankcard.BankCardListActivity;
import com.jalsavan.commission.view.mine.bankcard.BindCardActivity;
import com.jalsavan.commission.view.mine.bankcard.BindCardSendMsgActivity;
import com.jalsavan.commission.view.mine.bankcard.ChooseBankCardListActivity;
import com.jalsavan.commission.view.mine.bankcard.SupportBankCardListActivity;
import com.jalsavan.commission.view.mine.bankcard.UnbindBankCardListActivity;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.withdraw.CheckTradePswActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawConfirmActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordDetailActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordListActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTestSupport {

    private static final String CARDS = "/platform/personal/bank/card/list";
    private static final String CONFIG = "/platform/public/h5/config";
    private static final String PROFILE = "/platform/personal/profile";
    private static final String LIST = "/platform/personal/balance/list/new";
    /**
     * Two cards, in the order C1 then C2. Tests pick C2 by its row index and read the last four
     * digits, 1234 and 5678, shown after 尾号.
     */
    private static final String TWO_CARDS = "{\"list\":[{\"cardId\":\"C1\",\"bankName\":\"工商银行\",\"cardNo\":\"6222021234\"},"
            + "{\"cardId\":\"C2\",\"bankName\":\"建设银行\",\"cardNo\":\"6227005678\"}]}";
    /**
     * Fee config answer. A withdrawal started from the mine tab is expected to carry a T0 charge
     * of 2.0 and the T1 text 次日到账 from it.
     */
    private static final String FEES = "{\"02030000\":2,\"02030010\":1,\"T0\":\"实时到账\",\"T1\":\"次日到账\"}";

    /**
     * SystemClock.sleep that lets real time pass on the app's worker threads (a tenth of it), so a
     * polling loop's requests can be answered before the loop ends, as on a device.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Replaces the paused clock's sleep, which moves virtual time, with a real sleep of a
         * tenth of the time. A 1000 ms wait blocks the calling thread for 100 ms.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis / 10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so a caller that checks for interruption still sees
                // it after the shortened sleep.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Hands the screen the result of the screen it started, and lets what follows run. */
    private void receive(Activity activity, Intent started, int code, Intent data) {
        shadowOf(activity).receiveResult(started, code, data);
        settle();
    }

    // W1
    @Test
    public void balanceDetailsShowThisMonthWithTotalsAndTypeFilter() throws Exception {
        login();
        // Two rows: an income of 12.5 with order number and trade name, and a payout of -100
        // without them.
        answerOk(LIST, "{\"list\":[{\"name\":\"分润\",\"money\":12.5,\"orderNo\":\"N1\",\"tradeName\":\"支付\"},"
                + "{\"name\":\"提现\",\"money\":-100}]}");
        answerOk("/platform/personal/balance/total/new", "{\"income\":12.5,\"pay\":-100}");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.lLayout_balance_info);
        BalanceInfoListActivity list = start(BalanceInfoListActivity.class, nextScreen(mine));

        // The first page is number 1 with 50 rows, starting at midnight on the first of the
        // current month. The expected start uses the same pattern, so the check holds in any
        // month.
        Map<String, String> sent = lastRequest(LIST).params;
        assertEquals("1", sent.get("pageNum"));
        assertEquals("50", sent.get("pageSize"));
        assertEquals(new SimpleDateFormat("yyyy-MM-01 00:00:00", Locale.CHINA).format(new Date()), sent.get("startTime"));
        assertEquals("本月", text(list, R.id.txt_col_time));
        // Totals are shown with two decimals. The pay total of -100 appears as ¥100.00 under out,
        // without its sign, and the income of 12.5 as ¥12.50.
        assertEquals("¥100.00", text(list, R.id.txt_col_out));
        assertEquals("¥12.50", text(list, R.id.txt_col_in));
        // Rows start at index 1 in this recycler. The income row gets a plus sign, its order
        // number and the bracketed trade name.
        assertEquals("+12.50", rowText(list, R.id.recyclerview, 1, R.id.txt_money));
        assertEquals("订单号：N1", rowText(list, R.id.recyclerview, 1, R.id.txt_order_no));
        assertEquals("[支付]", rowText(list, R.id.recyclerview, 1, R.id.txt_source));
        assertEquals("-100.00", rowText(list, R.id.recyclerview, 2, R.id.txt_money));

        click(list, R.id.lLayout_filter_type);
        View pop = shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView();
        // Picking business row 3 and in/out row 1 sends tradeType 4 and billType 2 on the next
        // list request, and the same tradeType to the totals. fromType stays absent.
        clickRow(pop.findViewById(R.id.recyclerview_type_filter_busi), 3); // 提现
        clickRow(pop.findViewById(R.id.recyclerview_type_filter_inout), 1); // 支出
        click(pop.findViewById(R.id.txt_type_filter_ok));
        sent = lastRequest(LIST).params;
        assertEquals("4", sent.get("tradeType"));
        assertEquals("2", sent.get("billType"));
        assertFalse(sent.containsKey("fromType"));
        assertEquals("4", lastRequest("/platform/personal/balance/total/new").params.get("tradeType"));

        click(list, R.id.lLayout_filter_type);
        // Row 0 then sends fromType 1 in place of any tradeType. pop still refers to the popup
        // view taken at the first opening.
        clickRow(pop.findViewById(R.id.recyclerview_type_filter_busi), 3); // 提现 again clears it
        clickRow(pop.findViewById(R.id.recyclerview_type_filter_busi), 0); // 支付业务
        click(pop.findViewById(R.id.txt_type_filter_ok));
        assertEquals("1", lastRequest(LIST).params.get("fromType"));
        assertFalse(lastRequest(LIST).params.containsKey("tradeType"));

        // An empty next page is queued, and an idle scroll state then asks for page 2.
        answerOk(LIST, "{\"list\":[]}");
        ((RecyclerView) list.findViewById(R.id.recyclerview)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", lastRequest(LIST).params.get("pageNum"));
    }

    // W1: the time screen returns a day range (swapped when given backwards) or nothing, which means this month.
    @Test
    public void balanceTimeFilterPicksDaysOrFallsBackToThisMonth() throws Exception {
        login();
        answerOk(LIST, "{\"list\":[]}");
        BalanceInfoListActivity list = start(BalanceInfoListActivity.class);
        click(list, R.id.lLayout_filter_time);
        Intent pick = nextScreen(list);
        assertEquals(BalanceInfoTimeActivity.class.getName(), screen(pick));

        // The time screen is started on its own, and its result is handed back to the list by
        // hand.
        BalanceInfoTimeActivity time = start(BalanceInfoTimeActivity.class);
        click(time, R.id.rLayout_way_day);
        ((DatePicker) time.findViewById(R.id.datePicker_way_day)).updateDate(2024, 4, 20);
        click(time, R.id.txt_way_day_end);
        ((DatePicker) time.findViewById(R.id.datePicker_way_day)).updateDate(2024, 4, 3);
        click(time, R.id.txt_ok);
        Intent result = shadowOf(time).getResultIntent();
        assertEquals("2024-05-03", result.getStringExtra("startTime"));
        assertEquals("2024-05-20", result.getStringExtra("endTime"));

        // Given a day range, the header shows both days joined by 至. The request spans the start
        // day from 00:00:00 to the end day at 23:59:59.
        receive(list, pick, Activity.RESULT_OK, result);
        assertEquals("2024-05-03 至 2024-05-20", text(list, R.id.txt_col_time));
        assertEquals("2024-05-03 00:00:00", lastRequest(LIST).params.get("startTime"));
        assertEquals("2024-05-20 23:59:59", lastRequest(LIST).params.get("endTime"));

        BalanceInfoTimeActivity month = start(BalanceInfoTimeActivity.class);
        // Confirming without choosing days returns the current month as yyyy-MM in endTime. The
        // list then shows that month and starts its request on the first of it.
        click(month, R.id.txt_ok);
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        assertEquals(thisMonth, shadowOf(month).getResultIntent().getStringExtra("endTime"));
        receive(list, pick, Activity.RESULT_OK, shadowOf(month).getResultIntent());
        assertEquals(thisMonth, text(list, R.id.txt_col_time));
        assertEquals(thisMonth + "-01 00:00:00", lastRequest(LIST).params.get("startTime"));

        // Empty start and end strings fall back to the 本月 label.
        receive(list, pick, Activity.RESULT_OK, new Intent().putExtra("startTime", "").putExtra("endTime", ""));
        assertEquals("本月", text(list, R.id.txt_col_time));
    }

    // W2
    @Test
    public void bankCardsListWithAddAndUnbindEntries() throws Exception {
        login();
        answerOk(CARDS, TWO_CARDS);
        answerOk(PROFILE, "{\"realName\":\"张三\",\"idcardNo\":\"110101199001011234\"}");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.lLayout_bank_card);
        BankCardListActivity cards = start(BankCardListActivity.class, nextScreen(mine));
        // The card list asks for up to 10000 cards for the account phone, while the withdrawal
        // path asks for 10.
        assertEquals("10000", lastRequest(CARDS).params.get("pageSize"));
        assertEquals("13800138000", lastRequest(CARDS).params.get("account"));
        assertEquals("工商银行", rowText(cards, R.id.recyclerview_bank_card, 0, R.id.txt_name));
        assertEquals("尾号5678", rowText(cards, R.id.recyclerview_bank_card, 1, R.id.txt_end_num));

        click(cards, R.id.lLayout_right);
        Intent unbind = nextScreen(cards);
        assertEquals(UnbindBankCardListActivity.class.getName(), screen(unbind));
        // Each RESULT_OK from the unbind or bind screen reloads the card list once, so the count
        // grows by one per result.
        int loads = requests(CARDS).size();
        receive(cards, unbind, Activity.RESULT_OK, null);
        assertEquals(loads + 1, requests(CARDS).size());
        click(cards, R.id.rLayout_add);
        Intent bind = nextScreen(cards);
        assertEquals(BindCardActivity.class.getName(), screen(bind));
        // The profile already has an id card number, so binding opens with the id card locked and
        // the real name as userName.
        assertFalse(bind.getBooleanExtra("canEditIdCard", true));
        assertEquals("张三", bind.getStringExtra("userName"));
        receive(cards, bind, Activity.RESULT_OK, null);
        assertEquals(loads + 2, requests(CARDS).size());
        assertEquals(1, requests("/platform/h5/lvInfo").size());
    }

    // W2: with no card the blank state shows, and its tap opens binding with the id card editable.
    @Test
    public void noBankCardShowsBlankStateThatOpensBinding() throws Exception {
        login();
        answerOk(CARDS, "{\"list\":[]}");
        answerOk(PROFILE, "{\"nickName\":\"小张\"}");
        BankCardListActivity cards = start(BankCardListActivity.class);
        // With an empty list, the blank view shows and the top-right unbind entry is hidden. The
        // profile without an id card number lets binding edit it, and the nickname fills userName.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.lLayout_loading_retry).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.lLayout_right).getVisibility());
        click(cards, R.id.lLayout_loading_retry);
        Intent bind = nextScreen(cards);
        assertTrue(bind.getBooleanExtra("canEditIdCard", false));
        assertEquals("小张", bind.getStringExtra("userName"));
    }

    // W3, W4
    @Test
    public void bindCardFormChecksInputLooksUpBankAndGoesToSms() throws Exception {
        login();
        answerOk("/platform/personal/bank/check", "{\"bank_name\":\"工商银行\"}");
        // The name and id card come from the extras. canEditIdCard false disables the id card
        // field.
        BindCardActivity bind = start(BindCardActivity.class, new Intent()
                .putExtra("userName", "张三").putExtra("idCardNo", "110101199001011234").putExtra("canEditIdCard", false));
        assertEquals("张三", text(bind, R.id.edit_name));
        assertFalse(bind.findViewById(R.id.edit_id_card).isEnabled());

        // With the area still empty, the next tap stops at 请选择开户省市.
        click(bind, R.id.txt_next);
        assertEquals("请选择开户省市", latestToast());
        shadowOf(bind).setCurrentFocus(bind.findViewById(R.id.edit_card_no));
        click(bind, R.id.txt_area_cover);
        Intent area = nextScreen(bind);
        assertEquals(ChooseAddrPCActivity.class.getName(), screen(area));
        // The picker opened by the form carries isHF true.
        assertTrue(area.getBooleanExtra("isHF", false));
        AddrResult picked = new AddrResult();
        picked.setProvinceId("31");
        picked.setProvinceName("上海");
        picked.setCityId("3101");
        picked.setCityName("上海市");
        receive(bind, area, Activity.RESULT_OK, new Intent().putExtra("addrResult", picked));
        // Province and city are joined by two spaces here, unlike the single spaces of the profile
        // screen.
        assertEquals("上海  上海市", text(bind, R.id.edit_area));

        // This number and the next differ only in their last digit. The form refuses this one with
        // 银行卡号错误 and accepts the next.
        type(bind, R.id.edit_card_no, "6222020200112233445");
        settle();
        click(bind, R.id.txt_next);
        assertEquals("银行卡号错误", latestToast());
        type(bind, R.id.edit_card_no, "6222020200112233446");
        settle();
        // The accepted number is shown in groups of four, 6222 0202 0011 2233 446. The bank lookup
        // receives the bare digits and fills in the bank name it gets back.
        assertEquals("6222 0202 0011 2233 446", text(bind, R.id.edit_card_no));
        assertEquals("6222020200112233446", lastRequest("/platform/personal/bank/check").params.get("cardNo"));
        assertEquals("工商银行", text(bind, R.id.txt_bank_name));
        // A seven-digit phone is refused with 手机号错误. Eleven digits let the form go on to the SMS
        // step, passing the bare card number and the picked province id.
        type(bind, R.id.edit_phone, "1380013");
        click(bind, R.id.txt_next);
        assertEquals("手机号错误", latestToast());

        type(bind, R.id.edit_phone, "13900139000");
        click(bind, R.id.txt_next);
        Intent sms = nextScreen(bind);
        assertEquals(BindCardSendMsgActivity.class.getName(), screen(sms));
        assertEquals("6222020200112233446", sms.getStringExtra("cardNo"));
        assertEquals("31", sms.getStringExtra("provenceId"));

        // The support list opens from the top-right text. Row 1 is the second bank, 建设银行.
        answerOk("/platform/personal/bank/support/list", "[{\"bankName\":\"工商银行\"},{\"bankName\":\"建设银行\"}]");
        click(bind, R.id.txt_right);
        SupportBankCardListActivity banks = start(SupportBankCardListActivity.class, nextScreen(bind));
        assertEquals("建设银行", rowText(banks, R.id.recyclerview, 1, R.id.txt_name));
    }

    /** Lets the screen's worker threads and requests run in real time until it finishes. */
    private void runUntilFinished(Activity activity) throws InterruptedException {
        // Runs up to 400 rounds of 10 ms, about four seconds of real time. Each round runs what
        // the main looper has queued, so results posted from worker threads reach the screen. It
        // stops as soon as the screen finishes.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the SMS step with the same card data the bind form passes on.
     */
    private BindCardSendMsgActivity smsStep() {
        return start(BindCardSendMsgActivity.class, new Intent().putExtra("name", "张三").putExtra("idCardNo", "110101199001011234")
                .putExtra("cardNo", "6222020200112233446").putExtra("phone", "13900139000")
                .putExtra("provenceId", "31").putExtra("cityId", "3101"));
    }

    // W3
    @Test
    @Config(shadows = RealSleep.class)
    public void smsStepSendsCodeBindsAndPollsUntilBound() throws Exception {
        login();
        answerOk("/platform/public/h5/send/code", "null");
        answerOk("/platform/personal/bank/bind", "null");
        answerOk("/platform/personal/bank/bind/ret", "{\"state\":1}");
        BindCardSendMsgActivity sms = smsStep();
        // Starting the step sends the code at once, with type 2 and the card's phone.
        assertEquals("2", lastRequest("/platform/public/h5/send/code").params.get("type"));
        assertEquals("13900139000", lastRequest("/platform/public/h5/send/code").params.get("phone"));
        // The shown phone is masked: the middle digits 0013 of 13900139000 do not appear.
        assertFalse(text(sms, R.id.txt_phone).contains("0013"));
        // Next stays disabled until a code is typed.
        assertFalse(sms.findViewById(R.id.txt_next).isEnabled());

        type(sms, R.id.edit_verify, "8888");
        click(sms, R.id.txt_next);
        // The bind request carries the code and the card data, with provinceId taken from the
        // provenceId extra. The account is the logged-in phone, not the card's phone.
        Map<String, String> sent = lastRequest("/platform/personal/bank/bind").params;
        assertEquals("8888", sent.get("code"));
        assertEquals("110101199001011234", sent.get("idcard"));
        assertEquals("31", sent.get("provinceId"));
        assertEquals("13800138000", sent.get("account"));
        runUntilFinished(sms);
        // After binding, the screen polls bind/ret with the card number. State 1 ends with 绑定成功
        // and RESULT_OK.
        assertEquals("6222020200112233446", lastRequest("/platform/personal/bank/bind/ret").params.get("cardNo"));
        assertEquals("绑定成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
    }

    // W3: a refused bind ends with 绑定失败 and no result.
    @Test
    @Config(shadows = RealSleep.class)
    public void refusedBindEndsWithFailure() throws Exception {
        login();
        answerOk("/platform/personal/bank/bind", "null");
        answerOk("/platform/personal/bank/bind/ret", "{\"state\":2}");
        BindCardSendMsgActivity sms = smsStep();
        // Back asks before leaving. The negative button keeps the screen open, so the binding can
        // go on.
        click(sms, R.id.lLayout_back);
        assertEquals("确定要退出吗？", dialogText(R.id.txt_msg));
        clickInDialog(R.id.btn_neg);
        type(sms, R.id.edit_verify, "8888");
        click(sms, R.id.txt_next);
        runUntilFinished(sms);
        assertEquals("绑定失败", latestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sms).getResultCode());
    }

    // W5
    @Test
    public void unbindAskedCardAfterConfirmation() throws Exception {
        login();
        answerOk(CARDS, TWO_CARDS);
        // A code of 1 with an empty msg is a refusal. The screen shows 解绑失败 and stays open.
        answer("/platform/personal/bank/unbind", "{\"code\":\"1\",\"msg\":\"\"}");
        UnbindBankCardListActivity unbind = start(UnbindBankCardListActivity.class);
        // Row 1 is the second card, so the confirmed unbind sends bindId C2.
        click(row(unbind, R.id.recyclerview, 1));
        clickInDialog(R.id.btn_pos);
        assertEquals("C2", lastRequest("/platform/personal/bank/unbind").params.get("bindId"));
        assertEquals("解绑失败", latestToast());
        assertFalse(unbind.isFinishing());

        answerOk("/platform/personal/bank/unbind", "null");
        click(row(unbind, R.id.recyclerview, 1));
        clickInDialog(R.id.btn_pos);
        // A success answer toasts and sets RESULT_OK, which the card list answers with a reload.
        assertEquals("解绑成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
    }

    // W6
    @Test
    public void mineWithdrawChecksPasswordCardAndFeesThenOpensConfirm() throws Exception {
        login();
        answerOk("/platform/personal/account/amount", "{\"balance\":150}");
        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        answerOk(CARDS, TWO_CARDS);
        answerOk(CONFIG, FEES);
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.txt_to_withdraw);
        // The withdraw tap fetches the fee config and up to 10 cards, then opens the confirm
        // screen with the balance and the fees.
        assertEquals("com.jalsavan.withdraw.new.fee", lastRequest(CONFIG).params.get("key"));
        assertEquals("10", lastRequest(CARDS).params.get("pageSize"));
        Intent confirm = nextScreen(mine);
        assertEquals(WithdrawConfirmActivity.class.getName(), screen(confirm));
        assertEquals(150.0, confirm.getDoubleExtra("balance", 0), 0);
        assertEquals(2.0, confirm.getDoubleExtra("withdrawChargeT0", 0), 0);
        assertEquals("次日到账", confirm.getStringExtra("withdrawDescT1"));
    }

    // W6: no trade password, no balance, no card.
    @Test
    public void mineWithdrawStopsWithoutPasswordBalanceOrCard() throws Exception {
        login();
        // A trade password check answering false gives a dialog, and its positive button opens the
        // trade password screen.
        answerOk("/platform/personal/trade/pwd/check", "\"false\"");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.txt_to_withdraw);
        clickInDialog(R.id.btn_pos);
        assertEquals(ModTradePswActivity.class.getName(), screen(nextScreen(mine)));

        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        answerOk(CARDS, "{\"list\":[]}");
        // Moves the clock on by a second before the next tap on the same button. With no amount
        // answered, that tap stops at 余额不足.
        SystemClock.sleep(1000);
        click(mine, R.id.txt_to_withdraw);
        assertEquals("余额不足", latestToast());

        answerOk("/platform/personal/account/amount", "{\"balance\":150}");
        answerOk(PROFILE, "{\"nickName\":\"小张\"}");
        // A new mine screen with a balance of 150 but no cards goes to binding. The profile
        // without an id card number makes the id card editable.
        MineActivity again = start(MineActivity.class);
        click(again, R.id.txt_to_withdraw);
        assertEquals("请先绑定银行卡", latestToast());
        Intent bind = nextScreen(again);
        assertEquals(BindCardActivity.class.getName(), screen(bind));
        assertTrue(bind.getBooleanExtra("canEditIdCard", false));
    }

    /**
     * Builds the confirm screen directly with a T0 charge of 2.0, a T1 charge of 1.0 and the two
     * arrival texts.
     */
    private WithdrawConfirmActivity confirmScreen(double balance) {
        return start(WithdrawConfirmActivity.class, new Intent().putExtra("balance", balance)
                .putExtra("withdrawChargeT0", 2.0).putExtra("withdrawChargeT1", 1.0)
                .putExtra("withdrawDescT0", "实时到账").putExtra("withdrawDescT1", "次日到账"));
    }

    // W7
    @Test
    public void withdrawToCardWithFeeTabCardChoiceAndTradePassword() throws Exception {
        login();
        answerOk(CARDS, TWO_CARDS);
        WithdrawConfirmActivity confirm = confirmScreen(150);
        assertEquals("¥150.00", text(confirm, R.id.txt_balance));
        // The first card is preselected, shown by its last four digits.
        assertEquals("尾号1234", text(confirm, R.id.txt_end_num));
        // The hint and the net amount follow the selected tab's charge. On T0, 100 gives 100 - 2 =
        // 98.00; on T1, 100 - 1 = 99.00. An amount above the balance, 200 of 150, shows 0.00 and
        // is refused on submit.
        assertEquals("提现金额大于2.00元", text(confirm, R.id.txt_money_hint));
        type(confirm, R.id.edit_money, "100");
        assertEquals("98.00", text(confirm, R.id.txt_in_money));
        click(confirm, R.id.lLayout_t1);
        assertEquals("99.00", text(confirm, R.id.txt_in_money));
        type(confirm, R.id.edit_money, "200");
        assertEquals("0.00", text(confirm, R.id.txt_in_money));
        click(confirm, R.id.txt_commit);
        assertEquals("提现金额不能超过余额", latestToast());
        // The minimum follows the charge too: on T1 an amount of 1 is refused as needing more than
        // 1 元.
        type(confirm, R.id.edit_money, "1");
        click(confirm, R.id.txt_commit);
        assertEquals("提现金额需大于1元", latestToast());

        click(confirm, R.id.lLayout_choose_card);
        Intent choose = nextScreen(confirm);
        // The confirm screen opens the chooser with intentType 0. Row 1 picks C2, and its result
        // replaces the card shown.
        assertEquals(0, choose.getIntExtra("intentType", -1));
        ChooseBankCardListActivity chooser = start(ChooseBankCardListActivity.class, choose);
        click(row(chooser, R.id.recyclerview, 1));
        receive(confirm, choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("尾号5678", text(confirm, R.id.txt_end_num));

        // 全部提现 fills in the whole balance, 150.00, since it is under the cap.
        click(confirm, R.id.txt_get_all);
        assertEquals("150.00", text(confirm, R.id.edit_money));
        click(confirm, R.id.txt_commit);
        clickInDialog(R.id.btn_pos);
        Intent psw = nextScreen(confirm);
        // Five digits keep OK disabled; six let it return the password to the confirm screen.
        CheckTradePswActivity check = start(CheckTradePswActivity.class, psw);
        type(check, R.id.edit_psw, "12345");
        assertFalse(check.findViewById(R.id.txt_ok).isEnabled());
        type(check, R.id.edit_psw, "123456");
        click(check, R.id.txt_ok);

        answer("/platform/personal/agent/withdraw/cash/apply", "{\"code\":\"1\",\"msg\":\"今日已提现\"}");
        // The same password result is handed back twice. The first time it meets a refusal whose
        // msg is toasted as is, the second time a success.
        receive(confirm, psw, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals("今日已提现", latestToast());
        answerOk("/platform/personal/agent/withdraw/cash/apply", "null");
        receive(confirm, psw, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Map<String, String> sent = lastRequest("/platform/personal/agent/withdraw/cash/apply").params;
        // The apply request carries the amount as a double's text, 150.0, along with the password
        // and the chosen card C2. cashType is 1 because the T1 tab was chosen above.
        assertEquals("150.0", sent.get("money"));
        assertEquals("123456", sent.get("tradePwd"));
        assertEquals("C2", sent.get("cardId"));
        assertEquals("1", sent.get("cashType"));
        Intent result = nextScreen(confirm);
        assertEquals(WithdrawResultActivity.class.getName(), screen(result));
        // The result screen names the bank with the card's last four digits, 建设银行(5678), and shows
        // ¥150.00. Its record button opens the withdrawal records.
        assertEquals("建设银行(5678)", result.getStringExtra("bank"));
        WithdrawResultActivity done = start(WithdrawResultActivity.class, result);
        assertEquals("¥150.00", text(done, R.id.txt_money));
        click(done, R.id.txt_record);
        assertEquals(WithdrawRecordListActivity.class.getName(), screen(nextScreen(done)));
    }

    // W7: a balance above the per-withdrawal cap is not filled in by 全部提现.
    @Test
    public void withdrawAllRefusesAboveTheCap() throws Exception {
        login();
        WithdrawConfirmActivity confirm = confirmScreen(30000);
        click(confirm, R.id.txt_get_all);
        // 30000 is above the cap, so the field stays empty and the toast appears.
        assertEquals("每笔提现不超过2万", latestToast());
        assertEquals("", text(confirm, R.id.edit_money));
    }

    // W7: a lone "." in the amount crashed the text watcher with a NumberFormatException.
    @Test
    public void withdrawAmountOfALoneDotIsRefused() throws Exception {
        login();
        answerOk(CARDS, TWO_CARDS);
        WithdrawConfirmActivity confirm = confirmScreen(150);
        // A lone dot counts as no amount. The net shows 0.00, and on the default T0 tab the submit
        // asks for more than 2 元.
        type(confirm, R.id.edit_money, ".");
        assertEquals("0.00", text(confirm, R.id.txt_in_money));
        click(confirm, R.id.txt_commit);
        assertEquals("提现金额需大于2元", latestToast());
    }

    // W7: with no card a submit after the trade password crashed with a NullPointerException.
    @Test
    public void withdrawWithoutACardAsksForOne() throws Exception {
        login();
        answerOk(CARDS, "{\"list\":[]}");
        WithdrawConfirmActivity confirm = confirmScreen(150);
        type(confirm, R.id.edit_money, "100");
        click(confirm, R.id.txt_commit);
        clickInDialog(R.id.btn_pos);
        // The password result is given by hand with psw 123456. With an empty card list, the
        // submit stops at 请选择银行卡.
        receive(confirm, nextScreen(confirm), Activity.RESULT_OK, new Intent().putExtra("psw", "123456"));
        assertEquals("请选择银行卡", latestToast());
    }

    // W8
    @Test
    public void commissionAccountsFromMenuShowBalanceAndOpenConfirm() throws Exception {
        login();
        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        answerOk("/platform/personal/account/amount", "{\"balance\":88}");
        answerOk(CARDS, TWO_CARDS);
        answerOk(CONFIG, FEES);
        MineActivity host = start(MineActivity.class);
        // Menu action 13 on a plain dialog is expected to open the commission accounts screen from
        // the host.
        AgentSession.handleMenuAction(host, new android.app.Dialog(host), 13);
        settle();
        WithdrawActivity accounts = start(WithdrawActivity.class, nextScreen(host));
        // With a card and a balance of 88, the loan label reads 去提现 and both money labels show
        // ¥88.00. Its tap opens the confirm screen with agentType 2 and the balance.
        assertEquals("去提现", text(accounts, R.id.txt_loan_status));
        assertEquals("¥88.00", text(accounts, R.id.txt_terminal_money));
        assertEquals("¥88.00", text(accounts, R.id.txt_mall_money));
        click(accounts, R.id.txt_loan_status);
        Intent confirm = nextScreen(accounts);
        assertEquals(WithdrawConfirmActivity.class.getName(), screen(confirm));
        assertEquals(2, confirm.getIntExtra("agentType", 0));
        assertEquals(88.0, confirm.getDoubleExtra("balance", 0), 0);
    }

    // W8: with no card the labels read 去绑卡; with nothing to withdraw a tap says 余额不足.
    @Test
    public void commissionAccountsWithoutCardOrBalance() throws Exception {
        login();
        answerOk("/platform/personal/account/amount", "{\"balance\":0}");
        answerOk(CARDS, "{\"list\":[]}");
        answerOk(PROFILE, "{\"nickName\":\"小张\"}");
        WithdrawActivity accounts = start(WithdrawActivity.class);
        // With no card, the mall label reads 去绑卡 and its tap opens binding. With cards but a zero
        // balance, a tap on the terminal label gives 余额不足.
        assertEquals("去绑卡", text(accounts, R.id.txt_mall_status));
        click(accounts, R.id.txt_mall_status);
        assertEquals(BindCardActivity.class.getName(), screen(nextScreen(accounts)));

        answerOk(CARDS, TWO_CARDS);
        WithdrawActivity again = start(WithdrawActivity.class);
        click(again, R.id.txt_terminal_status);
        assertEquals("余额不足", latestToast());
    }

    // W9, W11
    @Test
    public void withdrawRecordsShowStatusesAndResubmitToAnotherCard() throws Exception {
        login();
        // Every record uses the current time, so each time label begins with 今天.
        long now = System.currentTimeMillis();
        // Status comes from state and hfState together. State 2 with hfState 2 is 已到账, hfState 4
        // is 提现失败 with either state, and state 1 with hfState 1 is 提现中. The second record, state 2
        // with hfState 4, shows the change-card entry.
        answerOk("/platform/personal/agent/withdraw/cash/list", "{\"list\":["
                + "{\"id\":\"R1\",\"bankName\":\"工商银行\",\"cardNo\":\"6222021234\",\"presentMoney\":100,\"createTime\":" + now + ",\"state\":2,\"hfState\":2},"
                + "{\"id\":\"R2\",\"cardId\":\"C1\",\"cashType\":1,\"presentMoney\":50,\"createTime\":" + now + ",\"state\":2,\"hfState\":4},"
                + "{\"id\":\"R3\",\"presentMoney\":20,\"createTime\":" + now + ",\"state\":1,\"hfState\":4},"
                + "{\"id\":\"R4\",\"presentMoney\":10,\"createTime\":" + now + ",\"state\":1,\"hfState\":1}]}");
        WithdrawRecordListActivity records = start(WithdrawRecordListActivity.class);
        // Record rows start at index 1. The first shows the bank name with the card's last four
        // digits.
        View first = row(records, R.id.recyclerview, 1);
        assertEquals("工商银行(1234)", text(first, R.id.txt_bank));
        assertEquals("¥100.00", text(first, R.id.txt_money));
        assertTrue(text(first, R.id.txt_time).startsWith("今天 "));
        assertEquals("已到账", text(first, R.id.txt_status));
        View second = row(records, R.id.recyclerview, 2);
        assertEquals("提现失败", text(second, R.id.txt_status));
        assertEquals(View.VISIBLE, second.findViewById(R.id.rLayout_change_card).getVisibility());
        assertEquals("提现失败", rowText(records, R.id.recyclerview, 3, R.id.txt_status));
        assertEquals("提现中", rowText(records, R.id.recyclerview, 4, R.id.txt_status));

        click(first.findViewById(R.id.lLayout_item));
        Intent detail = nextScreen(records);
        assertEquals(WithdrawRecordDetailActivity.class.getName(), screen(detail));
        assertEquals("R1", detail.getStringExtra("recordId"));

        click(second.findViewById(R.id.rLayout_change_card));
        Intent choose = nextScreen(records);
        // Changing the card of a failed record opens the chooser with intentType 1.
        assertEquals(1, choose.getIntExtra("intentType", 0));
        answerOk(CARDS, TWO_CARDS);
        answer("/platform/personal/withdraw/retry", "{\"code\":\"1\",\"msg\":\"\"}");
        ChooseBankCardListActivity chooser = start(ChooseBankCardListActivity.class, choose);
        // Row 0 is C1, the card the record already used, and choosing it sends no retry.
        click(row(chooser, R.id.recyclerview, 0));
        assertTrue(requests("/platform/personal/withdraw/retry").isEmpty());
        // A retry answered with code 1 leaves a dialog showing. After a second of clock time and a
        // success answer, the same tap goes through.
        click(row(chooser, R.id.recyclerview, 1));
        assertTrue(latestDialog().isShowing());
        SystemClock.sleep(1000);
        answerOk("/platform/personal/withdraw/retry", "null");
        click(row(chooser, R.id.recyclerview, 1));
        // The retry names the record R2, the new card C2, the record's cashType 1 and platformType
        // 1. The chooser then returns result code 101.
        Map<String, String> sent = lastRequest("/platform/personal/withdraw/retry").params;
        assertEquals("R2", sent.get("id"));
        assertEquals("C2", sent.get("cardId"));
        assertEquals("1", sent.get("cashType"));
        assertEquals("1", sent.get("platformType"));
        assertEquals("更换成功，已为您重新提交", latestToast());
        assertEquals(101, shadowOf(chooser).getResultCode());

        int loads = requests("/platform/personal/agent/withdraw/cash/list").size();
        // A 101 result makes the record list load once more.
        receive(records, choose, 101, null);
        assertEquals(loads + 1, requests("/platform/personal/agent/withdraw/cash/list").size());
    }

    // W9: offline, the list only says so.
    @Test
    public void withdrawRecordsOfflineSayNoConnection() {
        login();
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the list toasts 无网络连接 and sends no request.
        shadowOf(network).setActiveNetworkInfo(null);
        start(WithdrawRecordListActivity.class);
        assertEquals("无网络连接", latestToast());
        assertTrue(requests("/platform/personal/agent/withdraw/cash/list").isEmpty());
    }

    // W11: 添加银行卡 on the card chooser opens card binding.
    @Test
    public void cardChooserAddsCardThroughBinding() throws Exception {
        login();
        answerOk(PROFILE, "{\"nickName\":\"小张\"}");
        // Opened for a withdrawal with intentType 0, the chooser's add text opens binding with
        // canEditIdCard false.
        ChooseBankCardListActivity chooser = start(ChooseBankCardListActivity.class, new Intent().putExtra("intentType", 0));
        click(chooser, R.id.txt_right);
        Intent bind = nextScreen(chooser);
        assertEquals(BindCardActivity.class.getName(), screen(bind));
        assertFalse(bind.getBooleanExtra("canEditIdCard", true));
    }

    /**
     * Queues one detail answer with the given state and hfState, then starts the detail for record
     * R2, whose card is C1 and cashType 1.
     */
    private WithdrawRecordDetailActivity detail(int state, int hfState) throws Exception {
        answerOk("/platform/personal/agent/withdraw/cash", "{\"presentMoney\":\"50\",\"fee\":\"2\",\"orderNo\":\"W9\","
                + "\"bankName\":\"工商银行\",\"cardNo\":\"6222021234\",\"createTime\":\"2024-05-01 10:00\",\"updateTime\":\"2024-05-02 10:00\","
                + "\"remark\":\"卡号有误\",\"state\":" + state + ",\"hfState\":" + hfState + "}");
        return start(WithdrawRecordDetailActivity.class, new Intent().putExtra("recordId", "R2")
                .putExtra("disableCardId", "C1").putExtra("cashType", 1));
    }

    // W10
    @Test
    public void recordDetailOffersCardChangeForFailedPayout() throws Exception {
        login();
        // Amounts arrive as strings and are shown with two decimals: 50 as 50.00 and the fee as
        // 2.00元. The failure remark appears as well.
        WithdrawRecordDetailActivity detail = detail(2, 4);
        assertEquals("R2", lastRequest("/platform/personal/agent/withdraw/cash").params.get("id"));
        assertEquals("50.00", text(detail, R.id.txt_money));
        assertEquals("2.00元", text(detail, R.id.txt_fee));
        assertEquals("W9", text(detail, R.id.txt_serial_num));
        assertEquals("提现失败", text(detail, R.id.txt_status));
        assertEquals("卡号有误", text(detail, R.id.txt_fail));
        click(detail, R.id.rLayout_change_card);
        Intent choose = nextScreen(detail);
        // The change-card chooser receives the card to exclude and the cash type from the detail's
        // own extras.
        assertEquals("C1", choose.getStringExtra("disableCardId"));
        assertEquals(1, choose.getIntExtra("cashType", 0));
        // The detail keeps a 101 from the chooser and returns it to its caller on back.
        receive(detail, choose, 101, null);
        click(detail, R.id.lLayout_back);
        assertEquals(101, shadowOf(detail).getResultCode());
    }

    // W10: the detail reads the codes as the list does: a payout failure (hfState 4) is a failure in any state.
    @Test
    public void recordDetailStatusesFollowTheListRules() throws Exception {
        login();
        // State 1 with hfState 4 still reads 提现失败 but hides the change-card entry, which the state
        // 2 failure shows.
        WithdrawRecordDetailActivity failed = detail(1, 4);
        assertEquals("提现失败", text(failed, R.id.txt_status));
        assertEquals(View.GONE, failed.findViewById(R.id.rLayout_change_card).getVisibility());
        WithdrawRecordDetailActivity arrived = detail(2, 2);
        assertEquals("已到账", text(arrived, R.id.txt_status));
        // An arrived payout shows its updateTime, 2024-05-02 10:00, in the input time field.
        assertEquals("2024-05-02 10:00", text(arrived, R.id.txt_input_time));
        assertEquals("提现中", text(detail(1, 1), R.id.txt_status));
    }
}
