/*
 * Tests the earnings overview, today's earnings and the activity bonus list. The overview and
 * today screens fetch per-business totals, show or hide each business section and row depending on
 * the amounts, the partner states and the nocard product status, and open a list screen for each
 * row. Tapping a tip masks the headline total and stores the choice. The bonus list loads
 * activities per bonus type, claims unclaimed ones and filters by a month range. Stubs are set
 * before each start, because the screens request their data while being created.
 */
package com.jalsavan.commission.view.profit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.MaskTransformation;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.profit.kadai.LoanAllowanceListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTradeListActivity;
import com.jalsavan.commission.view.profit.kadai.LoanTrainListActivity;
import com.jalsavan.commission.view.profit.mall.MallAllowanceListActivity;
import com.jalsavan.commission.view.profit.mall.MallTradeListActivity;
import com.jalsavan.commission.view.profit.mall.MallTrainListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposActivateListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposActivateLowerListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposTradeListActivity;
import com.jalsavan.commission.view.profit.payment.fpos.FposTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardAllowanceActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTradeListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardUpgradeListActivity;
import com.jalsavan.commission.view.profit.payment.nocard.NocardUpgradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeTradeListActivity;
import com.jalsavan.commission.view.profit.payment.scode.ScodeTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalAllowanceListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTradeListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTradeLowerListActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalTrainListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfitJobsTest extends AppTestSupport {

    /**
     * Overview fixture. The payment tab total adds the agent, spos, noncard and scode totals: 10.5
     * + 2.25 + 0.3 + 1 = 14.05. The loan (8) and shop (9) totals appear only on their own tabs.
     * unApply 1 marks unclaimed bonuses, and the bonus amounts are activitiesReward: 7 for the
     * agent business, 2 for loan, none for shop.
     */
    private static final String ALL = "{\"agent\":{\"total\":10.5,\"tradeCommission\":1.25,\"subTradeCommission\":2,\"activationReward\":3,"
            + "\"subActivationReward\":4,\"trainingReward\":5,\"manageReward\":6,\"activitiesReward\":7,\"unApply\":1},"
            + "\"spos\":{\"total\":2.25,\"tradeCommission\":1,\"underLineManageReward\":4},\"noncard\":{\"total\":0.3,\"upLvCommission\":7},"
            + "\"scode\":{\"total\":1,\"underLineManageReward\":0.5},\"loan\":{\"total\":8,\"tradeCommission\":8,\"activitiesReward\":2},"
            + "\"shop\":{\"total\":9,\"trainingReward\":9,\"unApply\":1}}";

    /**
     * Today fixture, with a top-level total of 42. Some keys differ from ALL: the spos allowance
     * here comes from manageReward, not underLineManageReward. Loan has total 0 and no items, so
     * its section must hide. Agent has unApply but no activitiesReward.
     */
    private static final String TODAY = "{\"total\":42,\"agent\":{\"tradeCommission\":1.2,\"subTradeCommission\":0.3,\"activationReward\":5,\"unApply\":1},"
            + "\"spos\":{\"tradeCommission\":2,\"manageReward\":1},\"noncard\":{\"upLvCommission\":20},"
            + "\"scode\":{\"tradeCommission\":0.8,\"subTradeCommission\":0.2},\"loan\":{\"total\":0},"
            + "\"shop\":{\"total\":3,\"tradeCommission\":3}}";

    /**
     * Returns the raw visibility constant, so callers compare it with View.VISIBLE or View.GONE.
     */
    private int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    // P1
    @Test
    public void profitTabShowsEarningsByBusinessAndMasksTheTotal() throws Exception {
        login();
        // Product status 0 keeps the nocard rows shown. overviewShowsOnlyActiveBusinesses answers
        // 1 and expects them hidden.
        answerOk("/platform/noncard/product/code/get", "{\"status\":0}");
        answerOk("/platform/profit/all/reward", ALL);
        ProfitAllActivity profit = start(ProfitAllActivity.class);

        // 14.05 is the sum of the four payment totals in ALL.
        assertEquals("14.05", text(profit, R.id.txt_profit_all));
        // The back button stays hidden when the screen is started without canClickBack.
        assertEquals(View.GONE, shown(profit, R.id.lLayout_back));
        assertEquals("¥1.25", text(profit, R.id.txt_trade_terminal));
        assertEquals("¥7.00", text(profit, R.id.txt_bonus_terminal));
        // Agent unApply 1 shows the unclaimed marker on the terminal bonus row.
        assertEquals(View.VISIBLE, shown(profit, R.id.img_bonus_unapply_terminal));
        assertEquals("¥4.00", text(profit, R.id.txt_allowance_fpos));
        assertEquals(View.VISIBLE, shown(profit, R.id.lLayout_data_nocard));
        assertEquals("¥7.00", text(profit, R.id.txt_upgrade_nocard));
        assertEquals("¥0.50", text(profit, R.id.txt_allowance_scode));

        // Tapping the tip masks the headline total and stores false under this flag key.
        click(profit, R.id.lLayout_profit_all_tip);
        assertTrue(((TextView) profit.findViewById(R.id.txt_profit_all)).getTransformationMethod() instanceof MaskTransformation);
        assertEquals(false, SpUtils.get(profit, "is_show_profit_all_13800138000", true));

        // Switching tabs replaces the headline with that business's total: loan 8 becomes "8.00",
        // then shop 9 becomes "9.00".
        click(profit, R.id.rLayout_tag_loan);
        assertEquals("8.00", text(profit, R.id.txt_profit_all));
        assertEquals("¥2.00", text(profit, R.id.txt_bonus_loan));
        click(profit, R.id.rLayout_tag_mall);
        assertEquals("9.00", text(profit, R.id.txt_profit_all));
        assertEquals("¥9.00", text(profit, R.id.txt_train_mall));
        assertEquals(View.VISIBLE, shown(profit, R.id.img_bonus_unapply_mall));
    }

    // P1 → P3–P33: every earnings row opens its list, the bonus rows with their type.
    @Test
    public void overviewRowsOpenTheirLists() throws Exception {
        login();
        answerOk("/platform/noncard/product/code/get", "{\"status\":0}");
        answerOk("/platform/profit/all/reward", ALL);
        ProfitAllActivity profit = start(ProfitAllActivity.class);
        // Each row pairs a clickable view with the screen it must start. null entries are tabs
        // that are tapped to reveal the next rows and must start nothing.
        Object[][] rows = {
                {R.id.lLayout_trade_terminal, TerminalTradeListActivity.class}, {R.id.lLayout_trade_terminal_lower, TerminalTradeLowerListActivity.class},
                {R.id.lLayout_terminal_activate, TerminalActivateListActivity.class}, {R.id.lLayout_terminal_activate_lower, TerminalActivateLowerListActivity.class},
                {R.id.lLayout_train_terminal, TerminalTrainListActivity.class}, {R.id.lLayout_allowance_terminal, TerminalAllowanceListActivity.class},
                {R.id.lLayout_trade_fpos, FposTradeListActivity.class}, {R.id.lLayout_trade_fpos_lower, FposTradeLowerListActivity.class},
                {R.id.lLayout_fpos_activate, FposActivateListActivity.class}, {R.id.lLayout_fpos_activate_lower, FposActivateLowerListActivity.class},
                {R.id.lLayout_allowance_fpos, FposAllowanceListActivity.class}, {R.id.lLayout_trade_nocard, NocardTradeListActivity.class},
                {R.id.lLayout_trade_nocard_lower, NocardTradeLowerListActivity.class}, {R.id.lLayout_upgrade_nocard, NocardUpgradeListActivity.class},
                {R.id.lLayout_upgrade_nocard_lower, NocardUpgradeLowerListActivity.class}, {R.id.lLayout_allowance_nocard, NocardAllowanceActivity.class},
                {R.id.lLayout_trade_scode, ScodeTradeListActivity.class}, {R.id.lLayout_trade_scode_lower, ScodeTradeLowerListActivity.class},
                {R.id.lLayout_allowance_scode, ScodeAllowanceListActivity.class}, {R.id.lLayout_bonus_terminal, BonusListActivity.class},
                {R.id.rLayout_tag_loan, null}, {R.id.lLayout_trade_loan, LoanTradeListActivity.class}, {R.id.lLayout_train_loan, LoanTrainListActivity.class},
                {R.id.lLayout_allowance_loan, LoanAllowanceListActivity.class}, {R.id.lLayout_bonus_loan, BonusListActivity.class},
                {R.id.rLayout_tag_mall, null}, {R.id.lLayout_trade_mall, MallTradeListActivity.class}, {R.id.lLayout_train_mall, MallTrainListActivity.class},
                {R.id.lLayout_allowance_mall, MallAllowanceListActivity.class}, {R.id.lLayout_bonus_mall, BonusListActivity.class}};
        List<Integer> bonusTypes = new ArrayList<>();
        for (Object[] row : rows) {
            click(profit, (Integer) row[0]);
            // Tab clicks are skipped here, so their entries do not take the next started intent.
            if (row[1] != null) {
                Intent next = nextStarted(profit);
                assertEquals(((Class<?>) row[1]).getName(), screen(next));
                // The comparison by reference works because a class literal is a single Class
                // object.
                if (row[1] == BonusListActivity.class) {
                    bonusTypes.add(next.getIntExtra("bonusType", 0));
                }
            }
        }
        // The bonus rows come in table order, terminal, loan then mall, so the types must come out
        // as 1, 3, 2.
        assertEquals("[1, 3, 2]", bonusTypes.toString());
    }

    // P1: tabs follow the partner states, and the nocard rows need the nocard product enabled.
    @Test
    public void overviewShowsOnlyActiveBusinesses() throws Exception {
        // With these partner states only the payment tab stays visible.
        login(0, 1, 2);
        answerOk("/platform/noncard/product/code/get", "{\"status\":1}");
        answerOk("/platform/profit/all/reward", ALL);
        ProfitAllActivity profit = start(ProfitAllActivity.class);
        assertEquals(View.VISIBLE, shown(profit, R.id.rLayout_tag_payment));
        assertEquals(View.GONE, shown(profit, R.id.rLayout_tag_loan));
        assertEquals(View.GONE, shown(profit, R.id.rLayout_tag_mall));
        assertEquals(View.GONE, shown(profit, R.id.lLayout_data_nocard));
        // The nocard section is hidden, but the total still includes the noncard 0.3, giving
        // 14.05.
        assertEquals("14.05", text(profit, R.id.txt_profit_all));
    }

    // P1: with no business active the screen crashed with an IndexOutOfBoundsException.
    @Test
    public void overviewWithNoActiveBusinessShowsNoTabs() throws Exception {
        login(1, 1, 1);
        answerOk("/platform/profit/all/reward", ALL);
        ProfitAllActivity profit = start(ProfitAllActivity.class);
        // With no business active, the pager must have zero pages instead of failing.
        assertEquals(0, ((ViewPager) profit.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, shown(profit, R.id.rLayout_tag_payment));
    }

    // P1 (menu 8) and P2 (menu 7): the menu opens the screens, today's with its back button.
    @Test
    public void menusOpenOverviewAndToday() {
        login();
        // A plain activity acts as the host, so the intents the menu actions start can be read
        // from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Menu action 8 opens the overview with canClickBack true; action 7 opens today's screen.
        AgentSession.handleMenuAction(home, new Dialog(home), 8);
        Intent all = nextStarted(home);
        assertEquals(ProfitAllActivity.class.getName(), screen(all));
        assertTrue(all.getBooleanExtra("canClickBack", false));
        AgentSession.handleMenuAction(home, new Dialog(home), 7);
        Intent today = nextStarted(home);
        assertEquals(ProfitTodayActivity.class.getName(), screen(today));

        // Reusing the menu's intent shows the back button; a start without extras hides it.
        ProfitTodayActivity withBack = start(ProfitTodayActivity.class, today);
        assertEquals(View.VISIBLE, shown(withBack, R.id.lLayout_back));
        ProfitTodayActivity fromHome = start(ProfitTodayActivity.class);
        assertEquals(View.GONE, shown(fromHome, R.id.lLayout_back));
    }

    // P2
    @Test
    public void todayShowsEachBusinessPositiveItems() throws Exception {
        login();
        answerOk("/platform/noncard/product/code/get", "{\"status\":0}");
        // spos and scode state "1" keep their sections. The end of the test answers "0" and
        // expects scode hidden.
        answerOk("/platform/spos/user/state", "\"1\"");
        answerOk("/platform/scode/user/state", "\"1\"");
        answerOk("/platform/profit/day/reward", TODAY);
        ProfitTodayActivity today = start(ProfitTodayActivity.class, new Intent().putExtra("showBack", true));

        // The top-level total 42 is shown as "42.00", and the retry image stays hidden because
        // there is data.
        assertEquals("42.00", text(today, R.id.txt_profit_all));
        assertEquals(View.GONE, shown(today, R.id.img_retry));
        assertEquals("¥1.20", text(today, R.id.txt_trade_terminal));
        assertEquals("¥5.00", text(today, R.id.txt_terminal_activate));
        // There is no trainingReward, so the training row hides; the activate row shows because
        // its reward is 5.
        assertEquals(View.GONE, shown(today, R.id.lLayout_train_terminal));
        // The bonus row shows only because of agent unApply 1, since the agent has no
        // activitiesReward.
        assertEquals(View.VISIBLE, shown(today, R.id.lLayout_bonus_terminal));
        assertEquals(View.VISIBLE, shown(today, R.id.img_bonus_unapply_terminal));
        // "¥1.00" comes from the spos manageReward in TODAY.
        assertEquals("¥1.00", text(today, R.id.txt_allowance_fpos));
        assertEquals(View.GONE, shown(today, R.id.lLayout_fpos_activate));
        assertEquals(View.VISIBLE, shown(today, R.id.lLayout_data_nocard));
        assertEquals("¥20.00", text(today, R.id.txt_upgrade_nocard));
        // "¥0.20" comes from the scode subTradeCommission.
        assertEquals("¥0.20", text(today, R.id.txt_trade_scode_lower));
        assertEquals(View.GONE, shown(today, R.id.lLayout_data_loan));
        assertEquals("¥3.00", text(today, R.id.txt_trade_mall));

        // Lists opened from today's screen carry isToday true.
        click(today, R.id.lLayout_trade_nocard);
        Intent nocard = nextStarted(today);
        assertEquals(NocardTradeListActivity.class.getName(), screen(nocard));
        assertTrue(nocard.getBooleanExtra("isToday", false));
        click(today, R.id.lLayout_bonus_terminal);
        assertEquals(1, nextStarted(today).getIntExtra("bonusType", 0));
        // The link to the overview passes canClickBack, so the overview started from it shows its
        // back button.
        click(today, R.id.lLayout_to_total_commisson);
        Intent all = nextStarted(today);
        assertEquals(ProfitAllActivity.class.getName(), screen(all));
        assertTrue(all.getBooleanExtra("canClickBack", false));
        ProfitAllActivity overview = start(ProfitAllActivity.class, all);
        assertEquals(View.VISIBLE, shown(overview, R.id.lLayout_back));

        // Today's mask uses its own flag key, separate from the overview's.
        click(today, R.id.lLayout_profit_today_tip);
        assertTrue(((TextView) today.findViewById(R.id.txt_profit_all)).getTransformationMethod() instanceof MaskTransformation);
        assertEquals(false, SpUtils.get(today, "is_show_profit_today_13800138000", true));

        // The answer is stubbed again before a new start, which must hide the scode section.
        answerOk("/platform/scode/user/state", "\"0\"");
        assertEquals(View.GONE, shown(start(ProfitTodayActivity.class), R.id.lLayout_data_scode));
    }

    // P2: nothing earned and nothing unclaimed shows the empty state; the section checks are sent.
    @Test
    public void todayWithNothingShowsTheEmptyState() throws Exception {
        login();
        // Every business is empty and the total is 0. Nothing earned and nothing unclaimed gives
        // the empty state.
        answerOk("/platform/profit/day/reward", "{\"total\":0,\"agent\":{},\"spos\":{},\"noncard\":{},\"scode\":{},\"loan\":{},\"shop\":{}}");
        ProfitTodayActivity today = start(ProfitTodayActivity.class);
        assertEquals(View.VISIBLE, shown(today, R.id.img_retry));
        assertEquals(View.GONE, shown(today, R.id.lLayout_data_payment));
        assertEquals(View.GONE, shown(today, R.id.lLayout_data_mall));
        // The nocard, spos and scode checks are each sent exactly once, even when all sections end
        // up hidden.
        assertEquals(1, requests("/platform/noncard/product/code/get").size());
        assertEquals(1, requests("/platform/spos/user/state").size());
        assertEquals(1, requests("/platform/scode/user/state").size());
    }

    // P3
    @Test
    public void bonusListShowsAndClaimsPaymentBonuses() throws Exception {
        login();
        String list = "/platform/profit/agent/activities/detail/list";
        answerOk("/platform/profit/all/reward", ALL);
        answerOk(list, "{\"list\":[{\"id\":\"b1\",\"activitiesName\":\"五月冲刺\",\"activitiesTypeName\":\"激活\",\"money\":50,\"applyStatus\":0},"
                + "{\"id\":\"b2\",\"activitiesName\":\"四月冲刺\",\"money\":20,\"applyStatus\":1}]}");
        answerOk("/platform/profit/agent/activities/apply", "null");
        // bonusType 1 selects the agent activity paths and sends activitiesPlat "1".
        BonusListActivity bonus = start(BonusListActivity.class, new Intent().putExtra("bonusType", 1));

        // "7.00" is the agent activitiesReward in ALL.
        assertEquals("7.00", text(bonus, R.id.txt_total_bonus));
        assertEquals("1", lastRequest(list).params.get("activitiesPlat"));
        assertEquals("1", lastRequest(list).params.get("pageNum"));
        RecyclerView recycler = bonus.findViewById(R.id.recyclerview);
        // Row 2 has applyStatus 1, so it shows as claimed, and tapping it must send no claim.
        View claimed = row(recycler, 2);
        assertEquals("已领取", text(claimed, R.id.txt_apply_done));
        claimed.performClick();
        // Lets pending work run, so a claim request, if any, would have been recorded.
        settle();
        assertTrue(requests("/platform/profit/agent/activities/apply").isEmpty());

        View open = row(recycler, 1);
        // The money gets a plus sign and two decimals, and the type name is shown in brackets.
        assertEquals("+50.00", text(open, R.id.txt_money));
        assertEquals("[激活]", text(open, R.id.txt_act));
        assertEquals(View.VISIBLE, open.findViewById(R.id.txt_apply).getVisibility());
        open.performClick();
        settle();
        assertEquals("b1", lastRequest("/platform/profit/agent/activities/apply").params.get("id"));
        assertEquals("领取成功", latestToast());
        // A successful claim reloads the list, which makes two list requests in total.
        assertEquals(2, requests(list).size());
    }

    // P3: mall and loan bonuses are listed and claimed at their own addresses.
    @Test
    public void mallAndLoanBonusesUseTheirOwnAddresses() throws Exception {
        login();
        answerOk("/platform/profit/all/reward", ALL);
        // Columns are bonus type, list path, claim path and expected headline total. Mall shows
        // "0.00" because shop has no activitiesReward in ALL; loan shows its activitiesReward of
        // 2.
        String[][] types = {{"2", "/platform/profit/agent/shop/activities/detail/list", "/platform/mall/profit/activities/apply", "0.00"},
                {"3", "/platform/profit/loan/activities/detail/list", "/platform/profit/loan/activities/apply", "2.00"}};
        for (String[] type : types) {
            // The claimable row's id ends with the type number, so each claim can be traced to its
            // own business.
            answerOk(type[1], "{\"list\":[{\"id\":\"c" + type[0] + "\",\"activitiesName\":\"活动\",\"money\":5,\"applyStatus\":0},"
                    + "{\"id\":\"d\",\"activitiesName\":\"活动\",\"money\":1,\"applyStatus\":1}]}");
            answerOk(type[2], "null");
            // Each loop pass starts a fresh screen, and lastRequest reads the path used by that
            // pass.
            BonusListActivity bonus = start(BonusListActivity.class, new Intent().putExtra("bonusType", Integer.parseInt(type[0])));
            assertEquals(type[3], text(bonus, R.id.txt_total_bonus));
            assertEquals(type[0], lastRequest(type[1]).params.get("activitiesPlat"));
            clickRow(bonus.findViewById(R.id.recyclerview), 1);
            assertEquals("c" + type[0], lastRequest(type[2]).params.get("id"));
        }
    }

    // P3: a month range filters the list; an end month before the start is refused.
    @Test
    public void bonusMonthRange() throws Exception {
        login();
        String list = "/platform/profit/agent/activities/detail/list";
        BonusListActivity bonus = start(BonusListActivity.class, new Intent().putExtra("bonusType", 1));
        click(bonus, R.id.lLayout_time_filter);
        // An end month before the start month is refused with a toast, and no new load follows:
        // the only request is the initial one.
        pick(2024, 3);
        pick(2024, 2);
        assertEquals("请选择正确的月份", latestToast());
        assertEquals(1, requests(list).size());

        click(bonus, R.id.lLayout_time_filter);
        pick(2024, 3);
        pick(2024, 4);
        // A valid range shows both months as two-digit month/year. It sends the first second of
        // the start month and the last second of the end month, so April ends on its 30th day.
        assertEquals("03/24-04/24", text(bonus, R.id.txt_time_filter));
        assertEquals("2024-03-01 00:00:00", lastRequest(list).params.get("beginTime"));
        assertEquals("2024-04-30 23:59:59", lastRequest(list).params.get("endTime"));

        click(bonus, R.id.lLayout_time_filter);
        // Option 0 clears the range: the label empties and the reload sends no beginTime.
        chooseInDialog(0);
        assertEquals("", text(bonus, R.id.txt_time_filter));
        assertFalse(lastRequest(list).params.containsKey("beginTime"));
    }
}
