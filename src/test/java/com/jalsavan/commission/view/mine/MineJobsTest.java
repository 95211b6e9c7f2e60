/*
 * Robolectric tests that drive the mine tab and its settings screens the way a user would. Each
 * test queues canned server answers per request path, starts screens, taps views by id, and then
 * checks shown text, stored preferences, the parameters of the last request to a path and the
 * intent of the next started screen. Most tests log in first. The logged-out variants check that
 * requests are skipped and that taps meet a gate instead. Answers are queued before the screen
 * that fetches them starts or is tapped, since the assertions read the results right after start
 * or click.
 */
package com.jalsavan.commission.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.X5WebActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;
import com.jalsavan.commission.view.login.RegisterTypeActivity;
import com.jalsavan.commission.view.mine.setting.GesturePswCreateActivity;
import com.jalsavan.commission.view.mine.setting.ModPswResultActivity;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.setting.SettingActivity;
import com.jalsavan.commission.view.mine.setting.VersionActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AppTestSupport {

    /**
     * Single path for the H5 config endpoint. The tests tell its uses apart by the key parameter:
     * com.jalsavan.agent.rules, com.jalsavan.agent.about and com.jalsavan.sys.version.
     */
    private static final String CONFIG = "/platform/public/h5/config";

    /**
     * The mine tab as a user reaches it: the tab shell, then the 我的 radio button. Robolectric does
     * not run a tab's embedded screen, so the screen the tab shows is started on its own.
     */
    private MineActivity openMineTab() {
        MainTabActivity tabs = start(MainTabActivity.class);
        click(tabs, R.id.radio_btn_mine);
        // Checks that tapping the 我的 radio button switched the tab host to tab_mine before the
        // screen itself is started separately.
        assertEquals("tab_mine", tabs.getTabHost().getCurrentTabTag());
        return start(MineActivity.class);
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not shown. If the id is not on
     * that screen, findViewById returns null and the call fails with a NullPointerException.
     */
    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // N1
    @Test
    public void mineTabShowsBalancesNameNoticeAndOpensRows() throws Exception {
        login();
        // The amounts come back as plain numbers and are shown with two decimals. 12.5 becomes
        // 12.50, and the commission total of 100 becomes +100.00 with a leading plus sign.
        answerOk("/platform/personal/account/amount", "{\"balance\":12.5,\"amount\":100,\"withdraw\":30,\"withdrawApply\":5}");
        answerOk("/platform/personal/profile", "{\"complete\":false}");
        // Of the two notices, only the one with location 5 reaches the mine header, so the
        // expected text is 我的公告 and not 首页.
        answerOk("/platform/public/home/notice/list", "[{\"location\":\"1\",\"content\":\"首页\"},{\"location\":\"5\",\"content\":\"我的公告\"}]");
        MineActivity mine = openMineTab();

        assertEquals("12.50", text(mine, R.id.txt_balance));
        assertEquals("+100.00", text(mine, R.id.txt_commission_all));
        assertEquals("30.00", text(mine, R.id.txt_withdraw_done));
        assertEquals("5.00", text(mine, R.id.txt_withdraw_being));
        assertEquals("张三", text(mine, R.id.txt_user_name));
        assertEquals("我的公告", text(mine, R.id.txt_top_notice));
        // The profile answer has complete false, and with that the authentication label stays
        // visible.
        assertTrue(shown(mine, R.id.txt_authentication));
        // The profile request carries the logged-in phone, 13800138000, the same phone that ends
        // the preference keys below.
        assertEquals("13800138000", lastRequest("/platform/personal/profile").params.get("phone"));

        // Hiding the balance swaps the figure for its hidden twin and stores the choice per
        // account. The key is is_show_balance_ followed by the phone, and the stored value becomes
        // false.
        click(mine, R.id.lLayout_hide_balance);
        assertFalse(shown(mine, R.id.txt_balance));
        assertTrue(shown(mine, R.id.txt_balance_hide));
        assertEquals(false, SpUtils.get(mine, "is_show_balance_13800138000", true));

        // Each row tap is checked against the next started screen right away, so each assertion
        // sees the intent of the tap just made.
        click(mine, R.id.lLayout_withdraw_record);
        assertEquals(WithdrawRecordListActivity.class.getName(), screen(nextScreen(mine)));
        click(mine, R.id.lLayout_set);
        assertEquals(SettingActivity.class.getName(), screen(nextScreen(mine)));
        click(mine, R.id.lLayout_address);
        assertEquals(com.jalsavan.commission.view.mall.MallAddressListActivity.class.getName(), screen(nextScreen(mine)));
        click(mine, R.id.rLayout_acti);
        assertEquals(com.jalsavan.commission.view.acti.ActiRewardListActivity.class.getName(), screen(nextScreen(mine)));
    }

    // N1: logged out, the figures read 0.00 and the rows meet the login gate.
    @Test
    public void loggedOutMineShowsZerosAndGatesRows() {
        // Without a login the screen never asks for amounts, and the balance keeps its 0.00.
        MineActivity mine = start(MineActivity.class);
        assertEquals("0.00", text(mine, R.id.txt_balance));
        assertTrue(requests("/platform/personal/account/amount").isEmpty());

        // A gated row starts no screen; the login gate appears as a dialog instead.
        click(mine, R.id.lLayout_withdraw_record);
        assertNull(nextScreen(mine));
        assertTrue(latestDialog().isShowing());
    }

    // N1: without a WeChat record the head offers 微信授权, which opens WeChat binding.
    @Test
    public void mineWithoutWeixinOffersAuthorisation() throws Exception {
        login();
        // The stored WeChat record is removed from the commission_data preferences before the
        // screen starts, so the head falls back to 微信授权. apply updates the in-memory preferences
        // at once, so the screen sees the removal.
        context().getSharedPreferences("commission_data", android.content.Context.MODE_PRIVATE).edit()
                .remove("user_weixin_json").apply();
        // complete true hides the authentication label, the opposite of the first test.
        answerOk("/platform/personal/profile", "{\"complete\":true}");
        MineActivity mine = start(MineActivity.class);
        assertEquals("微信授权", text(mine, R.id.txt_user_name));
        assertFalse(shown(mine, R.id.txt_authentication));
        click(mine, R.id.lLayout_head);
        assertEquals(com.jalsavan.commission.view.BindWeixinActivity.class.getName(), screen(nextScreen(mine)));
    }

    // N2
    @Test
    public void upgradeRulesAndAboutOpenTheirPagesWithToken() throws Exception {
        login();
        // The config value is a JSON string, quoted inside the answer. A non-blank URL makes the
        // rule row visible.
        answerOk(CONFIG, "\"https://h5.example/rules\"");
        MineActivity mine = start(MineActivity.class);
        assertTrue(shown(mine, R.id.lLayout_rule));
        assertEquals("com.jalsavan.agent.rules", lastRequest(CONFIG).params.get("key"));

        click(mine, R.id.lLayout_rule);
        Intent web = nextScreen(mine);
        assertEquals(X5WebActivity.class.getName(), screen(web));
        assertEquals("升级规则", web.getStringExtra("title"));
        // The page URL is the config value with the session token appended as a query parameter.
        // t0k3n is the token the tests expect after login.
        assertEquals("https://h5.example/rules?token=t0k3n", web.getStringExtra("url"));

        click(mine, R.id.rLayout_about);
        // The about row fetches its own config entry on tap, with the about key, and opens a web
        // page titled 关于佣金助手.
        assertEquals("com.jalsavan.agent.about", lastRequest(CONFIG).params.get("key"));
        assertEquals("关于佣金助手", nextScreen(mine).getStringExtra("title"));
    }

    // N2: a blank URL hides the rule row and makes 关于 do nothing.
    @Test
    public void blankRuleAndAboutUrlsDoNothing() throws Exception {
        login();
        // One empty-string answer serves both the rule entry fetched on start and the about entry
        // fetched on tap.
        answerOk(CONFIG, "\"\"");
        MineActivity mine = start(MineActivity.class);
        assertFalse(shown(mine, R.id.lLayout_rule));
        click(mine, R.id.rLayout_about);
        assertNull(nextScreen(mine));
    }

    // N3
    @Test
    public void loanInternUpgradeOpensLoanPartnerApplication() {
        login();
        MineActivity mine = start(MineActivity.class);
        // With the default login, the loan row offers the intern upgrade. Tapping it opens the
        // application screen with agentType 2.
        assertEquals("实习生升级", text(mine, R.id.txt_loan_upgrade));
        click(mine, R.id.lLayout_loan_upgrade);
        Intent apply = nextScreen(mine);
        assertEquals(ApplyTypeActivity.class.getName(), screen(apply));
        assertEquals(2, apply.getIntExtra("agentType", 0));
    }

    // N3: without the loan role the row reads 卡贷超市申请 and the DK gate opens the type choice.
    @Test
    public void loanApplyEntryMeetsTheLoanGate() {
        login(0, 1, 0);
        MineActivity mine = start(MineActivity.class);
        assertEquals("卡贷超市申请", text(mine, R.id.txt_loan_upgrade));
        click(mine, R.id.lLayout_loan_upgrade);
        Intent type = nextScreen(mine);
        assertEquals(RegisterTypeActivity.class.getName(), screen(type));
        assertEquals(1, type.getIntExtra("intentType", 0));
    }

    // N4
    @Test
    public void profileShowsAndSavesChangedFields() throws Exception {
        login();
        // The profile has an empty idcardNo. With that, the mine screen passes canEditIdCard true
        // and the id card field is left enabled.
        answerOk("/platform/personal/bank/card/list", "{\"list\":[]}");
        answerOk("/platform/personal/profile", "{\"nickName\":\"小张\",\"idcardNo\":\"\",\"email\":\"a@b.cn\","
                + "\"address\":\"一路1号\",\"provenceId\":\"11\",\"provenceName\":\"北京\",\"cityId\":\"1101\",\"cityName\":\"北京市\","
                + "\"areaId\":\"110101\",\"areaName\":\"东城区\"}");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.rLayout_my_info);
        Intent next = nextScreen(mine);
        assertEquals(MyInfoActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("canEditIdCard", false));

        MyInfoActivity info = start(MyInfoActivity.class, next);
        assertEquals("小张", text(info, R.id.edit_name));
        // The area is the province, city and area names joined by single spaces: 北京 北京市 东城区.
        assertEquals("北京 北京市 东城区", text(info, R.id.edit_area));
        assertEquals("闪电宝分公司", text(info, R.id.txt_flag_terminal));
        assertTrue(info.findViewById(R.id.edit_id_card).isEnabled());

        // A malformed email is refused before any request. Only a toast appears, and the update
        // path is never asked.
        type(info, R.id.edit_email, "not-mail");
        click(info, R.id.txt_right);
        assertEquals("请输入正确的邮箱", latestToast());
        assertTrue(requests("/platform/h5/personal/profile/update").isEmpty());

        // The update answer is queued only now, after the refusal has been checked.
        answerOk("/platform/h5/personal/profile/update", "null");
        type(info, R.id.edit_email, "new@b.cn");
        AddrResult area = new AddrResult();
        area.setProvinceId("31");
        area.setProvinceName("上海");
        area.setCityId("3101");
        area.setCityName("上海市");
        area.setCountyId("310101");
        area.setCountyName("黄浦区");
        // Gives the screen a focused field before the area tap, as after typing on a device. The
        // picker result is then fed back by hand with receiveResult.
        shadowOf(info).setCurrentFocus(info.findViewById(R.id.edit_email));
        click(info, R.id.txt_area_cover);
        Intent picker = nextStarted(info);
        assertEquals(ChooseAddrPCCActivity.class.getName(), screen(picker));
        // The picker returns an AddrResult under addrResult. Its county fields fill the area shown
        // and the areaId sent, 310101 here.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("addrResult", area));
        assertEquals("上海 上海市 黄浦区", text(info, R.id.edit_area));
        click(info, R.id.txt_right);
        // Only changed fields are sent. The new email and the picked area go out, while the
        // unchanged nickName and the still-empty idcardNo are left out of the request.
        java.util.Map<String, String> sent = lastRequest("/platform/h5/personal/profile/update").params;
        assertEquals("new@b.cn", sent.get("email"));
        assertEquals("310101", sent.get("areaId"));
        assertFalse(sent.containsKey("idcardNo"));
        assertFalse(sent.containsKey("nickName"));
        assertTrue(latestDialog().isShowing());
    }

    // N4: nothing to save, and a malformed id card.
    @Test
    public void profileRefusesEmptyChangesAndBadIdCard() throws Exception {
        login();
        answerOk("/platform/personal/profile", "{\"nickName\":\"小张\"}");
        // The profile answer holds only a nickname, so with nothing typed there is nothing to
        // save.
        MyInfoActivity info = start(MyInfoActivity.class, new Intent().putExtra("canEditIdCard", true));
        click(info, R.id.txt_right);
        assertEquals("请输入修改内容", latestToast());
        // Five digits are not a valid id card format. The save stops at a toast, and still no
        // update request is sent.
        type(info, R.id.edit_id_card, "12345");
        click(info, R.id.txt_right);
        assertEquals("请输入正确格式身份证", latestToast());
        assertTrue(requests("/platform/h5/personal/profile/update").isEmpty());
    }

    // N5
    @Test
    public void settingsShowsTradePasswordStateAndOpensItsRows() throws Exception {
        login();
        // The check answers the string true, quoted in JSON. That turns the label into 修改交易密码 and
        // shows the password rows.
        answerOk("/platform/personal/trade/pwd/check", "\"true\"");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("修改交易密码", text(settings, R.id.txt_mod_trade_psw));
        assertTrue(shown(settings, R.id.lLayout_set_psw));

        click(settings, R.id.rLayout_mod_trade_psw);
        // The trade password screen receives the same title and the account phone as extras.
        Intent trade = nextStarted(settings);
        assertEquals(ModTradePswActivity.class.getName(), screen(trade));
        assertEquals("修改交易密码", trade.getStringExtra("title"));
        assertEquals("13800138000", trade.getStringExtra("phone"));
        click(settings, R.id.rLayout_version);
        assertEquals(VersionActivity.class.getName(), screen(nextStarted(settings)));

        click(settings, R.id.rLayout_contact);
        assertTrue(latestDialog().isShowing());
        // The dialog's positive button dials. Only the intent action is checked, not the number.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(settings).getAction());
    }

    // N5: logged out the password rows are hidden and nothing is asked; the cache is cleared once, then needs no clearing.
    @Test
    public void loggedOutSettingsHidePasswordsAndCacheClearsOnce() {
        // Logged out, the password rows are hidden and the trade password check is never
        // requested.
        SettingActivity settings = start(SettingActivity.class);
        assertFalse(shown(settings, R.id.lLayout_set_psw));
        assertTrue(requests("/platform/personal/trade/pwd/check").isEmpty());
        // The cache size label is set directly to 2.5M so that there is something to clear. The
        // clear then needs confirming in the dialog.
        type(settings, R.id.txt_cache, "2.5M");
        click(settings, R.id.rLayout_clear_cache);
        clickInDialog(R.id.btn_pos);
        assertEquals("清除成功", latestToast());
        // After clearing, the label reads 0M, and a second tap reports 无需清理.
        assertEquals("0M", text(settings, R.id.txt_cache));
        click(settings, R.id.rLayout_clear_cache);
        assertEquals("无需清理", latestToast());
    }

    // N6
    @Test
    public void tradePasswordIsSetWithSmsCode() throws Exception {
        login();
        answerOk("/platform/public/h5/send/code", "null");
        answerOk("/platform/personal/trade/pwd/reset", "null");
        ModTradePswActivity trade = start(ModTradePswActivity.class,
                new Intent().putExtra("phone", "13800138000"));
        // The phone comes from the intent extra and is locked: shown but not editable.
        assertEquals("13800138000", text(trade, R.id.edit_phone));
        assertFalse(trade.findViewById(R.id.edit_phone).isEnabled());

        click(trade, R.id.txt_get_verify);
        // Sending the code uses type 3 here, against type 2 in the card binding step. A dialog
        // shows after the send.
        assertEquals("3", lastRequest("/platform/public/h5/send/code").params.get("type"));
        assertTrue(latestDialog().isShowing());

        type(trade, R.id.edit_verify, "6666");
        // Checks run in order. Length comes first, so 123 in both fields gives the six-digit
        // toast. Equality comes next, so 123456 against 654321 gives the mismatch toast. Neither
        // reaches the server.
        type(trade, R.id.edit_psw, "123");
        type(trade, R.id.edit_psw_again, "123");
        click(trade, R.id.txt_ok);
        assertEquals("请输入6位交易密码", latestToast());
        type(trade, R.id.edit_psw, "123456");
        type(trade, R.id.edit_psw_again, "654321");
        click(trade, R.id.txt_ok);
        assertEquals("两次密码不一致，请重新输入", latestToast());
        assertTrue(requests("/platform/personal/trade/pwd/reset").isEmpty());

        type(trade, R.id.edit_psw_again, "123456");
        click(trade, R.id.txt_ok);
        // The valid submission sends the typed code and password, then opens the result screen
        // with modType 1.
        java.util.Map<String, String> sent = lastRequest("/platform/personal/trade/pwd/reset").params;
        assertEquals("6666", sent.get("code"));
        assertEquals("123456", sent.get("pwd"));
        Intent result = nextStarted(trade);
        assertEquals(ModPswResultActivity.class.getName(), screen(result));
        assertEquals(1, result.getIntExtra("modType", 0));
    }

    // N7
    @Test
    public void gestureLockIsDrawnTwiceStoredAndSwitchedOff() {
        login();
        SettingActivity settings = start(SettingActivity.class);
        // Tapping the switch right after login opens the pattern creation screen.
        click(settings, R.id.switchBtn);
        assertEquals(GesturePswCreateActivity.class.getName(), screen(nextStarted(settings)));

        GesturePswCreateActivity create = start(GesturePswCreateActivity.class);
        // Two points are too few, since at least four are needed, and the tip asks again.
        draw(create, 1, 2);
        assertEquals("至少连接4个点，请重新输入", text(create, R.id.txt_tip));
        // The first valid drawing is kept and the tip asks for it once more. A different second
        // drawing, 1 2 3 6 against 1 2 3 5, gives the mismatch tip. The next matching drawing then
        // still completes the setup against the first one.
        draw(create, 1, 2, 3, 5);
        assertEquals("再次设置解锁密码", text(create, R.id.txt_tip));
        draw(create, 1, 2, 3, 6);
        assertEquals("与上一次密码不一致，请重新设置", text(create, R.id.txt_tip));
        draw(create, 1, 2, 3, 5);
        assertEquals("设置成功", latestToast());
        assertTrue(create.isFinishing());
        // The stored value is the points as digits, a dash, then the phone. Points 1, 2, 3, 5 for
        // 13800138000 give 1235-13800138000, under a key that also ends with the phone.
        assertEquals("1235-13800138000", SpUtils.get(create, "gestrue_unlock_psw_13800138000", ""));

        SettingActivity again = start(SettingActivity.class);
        // A fresh settings screen shows the switch on while a pattern is stored. Switching it off
        // writes back the empty string.
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.switchBtn)).isChecked());
        click(again, R.id.switchBtn);
        assertEquals("", SpUtils.get(again, "gestrue_unlock_psw_13800138000", ""));
    }

    // N7: logged out, a matching pattern is not stored.
    @Test
    public void gestureLockNeedsALogin() {
        // Logged out, two matching drawings still end in a toast, and the screen stays open.
        GesturePswCreateActivity create = start(GesturePswCreateActivity.class);
        draw(create, 1, 2, 3, 5);
        draw(create, 1, 2, 3, 5);
        assertEquals("当前无法设置，请稍后重试", latestToast());
        assertFalse(create.isFinishing());
    }

    // N8
    @Test
    public void versionPageShowsVersionAndServerDescription() throws Exception {
        answerOk(CONFIG, "\"修复了问题\"");
        VersionActivity version = start(VersionActivity.class);
        // The description comes from the config entry with the version key. The version label
        // itself reads V1.0.
        assertEquals("com.jalsavan.sys.version", lastRequest(CONFIG).params.get("key"));
        assertEquals("V1.0", text(version, R.id.txt_version));
        assertTrue(text(version, R.id.txt_desc).endsWith("修复了问题"));
    }
}
