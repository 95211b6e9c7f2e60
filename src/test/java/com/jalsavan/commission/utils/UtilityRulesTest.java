/*
 * Checks the shared helpers under Robolectric: HttpUtils turning server text into a ResultInfo and
 * handling an expired session, HttpUtils rewriting request hosts from the api.base property, money
 * and date formatting, the number validators, and the bank-card text watcher on the bind-card
 * screen. Tests that send requests call login first so the stored token is attached. They call
 * settle before reading lastRequest so queued work has finished. The card test registers the
 * server answer before the screen starts so the first lookup already gets it.
 */
package com.jalsavan.commission.utils;

import android.content.Intent;
import android.widget.EditText;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.mine.bankcard.BindCardActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest extends AppTestSupport {

    /**
     * A callback that drops every answer; these tests read what was sent through lastRequest, not
     * what came back.
     */
    private static final StringCallback IGNORED = new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
        }
    };

    /** HttpUtils.parseResult: data as JSON text, error messages, and never null. */
    @Test
    public void parseResultBranches() {
        // The code arrives as the string "0" here and as the number 0 on the next line, and both
        // count as success; an array under obj is handed back as its JSON text.
        ResultInfo list = HttpUtils.parseResult(context(), "{\"code\":\"0\",\"obj\":[{\"a\":1},{\"a\":2}]}", true);
        assertTrue(list.isOK());
        assertEquals("[{\"a\":1},{\"a\":2}]", list.getData());
        // A null obj gives an empty string, not null.
        assertEquals("", HttpUtils.parseResult(context(), "{\"code\":0,\"obj\":null}", true).getData());

        // With the third argument true, the failure's msg is also shown as a toast, which
        // latestToast reads back.
        ResultInfo failed = HttpUtils.parseResult(context(), "{\"code\":\"2\",\"msg\":\"余额不足\"}", true);
        assertFalse(failed.isOK());
        assertEquals("余额不足", latestToast());
        // Text that is not JSON gives a fixed error message instead of throwing.
        assertEquals("返回数据异常", HttpUtils.parseResult(context(), "<html>", false).getErrorMsg());
        assertFalse(HttpUtils.parseResult(context(), null, false).isOK());
    }

    /** Code 1001 ends the session once: a second expired answer shows no second dialog. */
    @Test
    public void loginExpiryIsHandledOnce() {
        login();
        MainTabActivity main = start(MainTabActivity.class);
        // Dialogs already shown before the expiry are counted, so only the one the expiry adds is
        // compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HttpUtils.parseResult(main, "{\"code\":\"1001\",\"msg\":\"过期\"}", false);
        // The second 1001 answer arrives after the session is already closed and must not raise
        // another dialog.
        HttpUtils.parseResult(main, "{\"code\":\"1001\",\"msg\":\"过期\"}", false);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(AgentSession.isLoggedIn(main));
        // Logging out ends the session but keeps the stored user name.
        assertEquals("13800138000", SpUtils.get(main, "user_name", ""));
    }

    /** api.base sends a written host to the stand-in; unset, the URL goes out as written. */
    @Test
    public void apiBaseRedirectsTheWrittenHost() {
        login();
        // The query a=1 written in the URL and the map entry b=2 both arrive as parameters, and
        // the token stored by login is added as a third.
        HttpUtils.get(context(), "t", "https://api.partner.example/platform/x?a=1", Collections.singletonMap("b", "2"), IGNORED);
        settle();
        assertEquals("1", lastRequest("/platform/x").params.get("a"));
        assertEquals("2", lastRequest("/platform/x").params.get("b"));
        assertEquals("t0k3n", lastRequest("/platform/x").params.get("token"));

        // clearProperty returns the base it removed, so the next URL is built on it directly; with
        // the property now unset no host is rewritten, and the request still reaches the server
        // lastRequest reads.
        String base = System.clearProperty("api.base");
        HttpUtils.post(context(), "t", base + "/platform/y", null, IGNORED);
        settle();
        assertEquals("POST", lastRequest("/platform/y").method);
    }

    /** Money keeps two decimals rounding half up; dates read back as written. */
    @Test
    public void moneyAndDateFormats() {
        // 2.675 as a double is just under 2.675, so this case rounds up only when rounding works
        // on the number's decimal text rather than its exact binary value.
        assertEquals("2.68", NumberUtils.format(2.675, 2));
        assertEquals("12.50", NumberUtils.format(12.5, 2));
        // Zero still gets both decimal places.
        assertEquals("0.00", NumberUtils.format(0, 2));
        long time = DateUtils.parse("2024-03-05 08:07:09").getTime();
        assertEquals("2024-03-05 08:07:09", DateUtils.format(time));
        assertEquals("2024-03-05", DateUtils.formatDate(time));
        assertEquals("03-05 08:07", DateUtils.formatWithoutYear(time));
        // A slash-separated date does not match the expected pattern and yields null rather than
        // throwing.
        assertEquals(null, DateUtils.parse("2024/03/05"));
        // 90061000 ms is 90061 s, which is 25 h 1 min 1 s; the hour field holds all 25 hours, not
        // the remainder after whole days.
        assertEquals("25", DateUtils.getTimeDiff(90061000L).getHour());
        // The same span as remaining time becomes 1 day and 1 hour, dropping the minute and the
        // second.
        assertEquals("1天1小时", DateUtils.formatRemainTime(90061000L));
        // Under an hour, 25 × 60000 ms shows only minutes.
        assertEquals("25分钟", DateUtils.formatRemainTime(25 * 60000L));
    }

    /** Phone, ID-card and bank-card numbers. */
    @Test
    public void numberValidation() {
        // A phone number needs 11 digits with a leading 1; a leading 2 or only 10 digits fail.
        assertTrue(ValidateUtils.isPhoneNumber("13800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("23800138000"));
        assertFalse(ValidateUtils.isPhoneNumber("1380013800"));
        // 18-character numbers may end in X, and 15-digit ones are accepted too; 16 digits fit
        // neither length.
        assertTrue(ValidateUtils.isIdCardNumber("11010519491231002X"));
        assertTrue(ValidateUtils.isIdCardNumber("110105491231002"));
        assertFalse(ValidateUtils.isIdCardNumber("1101051949123100"));
        // Changing only the last digit from 4 to 5 breaks the Luhn checksum, and a space makes the
        // text fail outright.
        assertTrue(ValidateUtils.isLuhnValid("6222600260001072444"));
        assertFalse(ValidateUtils.isLuhnValid("6222600260001072445"));
        assertFalse(ValidateUtils.isLuhnValid("6222 6002"));
    }

    /** The card watcher on the bind-card screen groups digits and looks a valid card up. */
    @Test
    public void cardWatcherGroupsAndChecksTheNumber() throws Exception {
        login();
        answerOk("/platform/personal/bank/check", "{\"bank_name\":\"交通银行\",\"url\":\"\"}");
        BindCardActivity screen = start(BindCardActivity.class, new Intent().putExtra("userName", "张三"));
        EditText card = screen.findViewById(R.id.edit_card_no);
        // 17 digits are grouped in fours with spaces, and a number this short sends no check
        // request.
        card.setText("62226002600010724");
        settle();
        assertEquals("6222 6002 6000 1072 4", card.getText().toString());
        assertTrue(requests("/platform/personal/bank/check").isEmpty());

        // Two more digits make 19, which triggers the lookup; the request carries the digits with
        // the grouping spaces removed.
        card.append("44");
        settle();
        assertEquals("6222 6002 6000 1072 444", card.getText().toString());
        assertEquals("6222600260001072444", lastRequest("/platform/personal/bank/check").params.get("cardNo"));
        assertEquals("交通银行", text(screen, R.id.txt_bank_name));
        // A 20th digit clears the shown bank name straight away, with no settle needed.
        card.append("5");
        assertEquals("", text(screen, R.id.txt_bank_name));
    }
}
