/*
 * Shows the signed-in agent's earnings for the current day and opens a detail list screen for each
 * row that is tapped. The screen is split into a payment group (terminal, fpos, nocard and scode
 * sections), a loan section and a mall section. Each onResume posts to the day-reward endpoint and
 * to three product-status endpoints: the status replies set nocardOn, fposOn and scodeOn, and the
 * reward reply is parsed into a ProfitToday and drawn by showTodayProfit. The four replies can
 * arrive in any order, so showTodayProfit keeps what it drew in shownProfit and each status
 * callback redraws from it with the flags known so far. A per-agent preference flag, flipped by
 * the tip row, chooses whether the day total is shown plainly or masked.
 */
package com.jalsavan.commission.view.profit;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.MaskTransformation;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposProfitToday;
import com.jalsavan.commission.entity.LoanProfitToday;
import com.jalsavan.commission.entity.MallProfitToday;
import com.jalsavan.commission.entity.NocardProfitToday;
import com.jalsavan.commission.entity.ProfitToday;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.ScodeProfitToday;
import com.jalsavan.commission.entity.TerminalProfitToday;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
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
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every tappable row; initData registers
 * this activity on each of them.
 */
public class ProfitTodayActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * View references bound once in initView. Each layout field wraps a whole row or section and
     * is what showTodayProfit shows or hides; the matching text field holds the amount inside that
     * row.
     */
    private LinearLayout tradeTerminalLayout;
    private LinearLayout trainTerminalLayout;
    private LinearLayout allowanceTerminalLayout;
    private LinearLayout terminalActivateLayout;
    private TextView tradeLoanText;
    private TextView trainLoanText;
    private TextView allowanceLoanText;
    private TextView bonusLoanText;
    private LinearLayout backLayout;
    private LinearLayout tradeMallLayout;
    private LinearLayout trainMallLayout;
    private LinearLayout allowanceMallLayout;
    private LinearLayout bonusMallLayout;
    private TextView tradeMallText;
    private TextView trainMallText;
    private TextView allowanceMallText;
    private TextView bonusMallText;
    private LinearLayout tradeTerminalLowerLayout;
    private LinearLayout terminalActivateLowerLayout;
    /**
     * Unapply markers, one for each section that has a bonus row; each is made visible only when
     * that section's unapply value is exactly 1.
     */
    private ImageView bonusUnapplyTerminalImage;
    private ImageView bonusUnapplyLoanImage;
    private ImageView bonusUnapplyMallImage;
    private LinearLayout tradeNocardLayout;
    private LinearLayout allowanceNocardLayout;
    private TextView tradeFposText;
    private LinearLayout totalCommissionLayout;
    private TextView fposActivateText;
    private TextView allowanceFposText;
    private LinearLayout tradeFposLayout;
    private LinearLayout fposActivateLayout;
    private LinearLayout allowanceFposLayout;
    private LinearLayout tradeScodeLayout;
    private TextView tradeScodeText;
    private LinearLayout allowanceScodeLayout;
    private TextView allowanceScodeText;
    private LinearLayout tradeNocardLowerLayout;
    private LinearLayout upgradeNocardLowerLayout;
    private TextView tradeFposLowerText;
    private TextView fposActivateLowerText;
    private TextView tradeScodeLowerText;
    private TextView upgradeNocardLowerText;
    /**
     * Made visible by showEmptyState and hidden whenever showTodayProfit finds something to show.
     */
    private ImageView retryImage;
    private LinearLayout profitTodayTipLayout;
    private ImageView eyeImage;
    private TextView profitAllText;
    private TextView tradeNocardText;
    private TextView tradeNocardLowerText;
    private TextView allowanceNocardText;
    private TextView upgradeNocardText;
    /**
     * Section containers; all of them start GONE in initView.
     */
    private LinearLayout terminalDataLayout;
    private LinearLayout nocardDataLayout;
    private LinearLayout fposDataLayout;
    private LinearLayout scodeDataLayout;
    private LinearLayout loanDataLayout;
    private LinearLayout mallDataLayout;
    private TextView tradeTerminalText;
    private TextView tradeTerminalLowerText;
    private TextView terminalActivateLowerText;
    private TextView trainTerminalText;
    private TextView allowanceTerminalText;
    private TextView terminalActivateText;
    private TextView bonusTerminalText;
    private LinearLayout tradeFposLowerLayout;
    private LinearLayout fposActivateLowerLayout;
    private LinearLayout upgradeNocardLayout;
    private LinearLayout bonusTerminalLayout;
    private LinearLayout tradeScodeLowerLayout;
    private LinearLayout tradeLoanLayout;
    private LinearLayout trainLoanLayout;
    private LinearLayout allowanceLoanLayout;
    /**
     * Outer container of the terminal, fpos, nocard and scode sections, so hiding it hides all
     * four whatever their own visibility is.
     */
    private LinearLayout paymentDataLayout;

    private LinearLayout bonusLoanLayout;

    /**
     * All three start false, so the nocard, fpos and scode sections stay hidden until their status
     * request reports the product as on. A non-OK reply leaves the earlier value, and the flags
     * last for the life of the activity across resumes.
     */
    private boolean nocardOn, fposOn, scodeOn;//小微通、闪pos、超级码是否开通
    /**
     * Null until the first successful day-reward reply. A status reply that arrives before then
     * only sets its flag, and the reward reply later draws with it. The login-failure path leaves
     * it as it was.
     */
    private ProfitToday shownProfit;//已显示的今日收益，产品状态返回后按它重新显示


    /**
     * Every id looked up in initView must exist in this layout, because the findViewById results
     * are used without null checks.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_today;
    }

    /**
     * Binds every view field and hides all seven section containers, so no amounts show until a
     * reply is drawn. initData, initOther and onResume all dereference these fields, so they rely
     * on this having run first.
     */
    @Override
    protected void initView() {
        // Both colours given to the base class's setStatusBarColor are transparent.
        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent)
                , ContextCompat.getColor(this, R.color.transparent), false);

        totalCommissionLayout = (LinearLayout) findViewById(R.id.lLayout_to_total_commisson);
        profitAllText = (TextView) findViewById(R.id.txt_profit_all);

        //终端
        tradeTerminalLayout = (LinearLayout) findViewById(R.id.lLayout_trade_terminal);
        trainTerminalLayout = (LinearLayout) findViewById(R.id.lLayout_train_terminal);
        allowanceTerminalLayout = (LinearLayout) findViewById(R.id.lLayout_allowance_terminal);
        terminalActivateLayout = (LinearLayout) findViewById(R.id.lLayout_terminal_activate);
        tradeTerminalLowerLayout = (LinearLayout) findViewById(R.id.lLayout_trade_terminal_lower);
        terminalActivateLowerLayout = (LinearLayout) findViewById(R.id.lLayout_terminal_activate_lower);
        bonusTerminalLayout = (LinearLayout) findViewById(R.id.lLayout_bonus_terminal);
        //贷款
        tradeLoanLayout = (LinearLayout) findViewById(R.id.lLayout_trade_loan);
        trainLoanLayout = (LinearLayout) findViewById(R.id.lLayout_train_loan);
        allowanceLoanLayout = (LinearLayout) findViewById(R.id.lLayout_allowance_loan);
        bonusLoanLayout = (LinearLayout) findViewById(R.id.lLayout_bonus_loan);
        //商城
        tradeMallLayout = (LinearLayout) findViewById(R.id.lLayout_trade_mall);
        trainMallLayout = (LinearLayout) findViewById(R.id.lLayout_train_mall);
        allowanceMallLayout = (LinearLayout) findViewById(R.id.lLayout_allowance_mall);
        bonusMallLayout = (LinearLayout) findViewById(R.id.lLayout_bonus_mall);

        tradeTerminalText = (TextView) findViewById(R.id.txt_trade_terminal);
        trainTerminalText = (TextView) findViewById(R.id.txt_train_terminal);
        allowanceTerminalText = (TextView) findViewById(R.id.txt_allowance_terminal);
        terminalActivateText = (TextView) findViewById(R.id.txt_terminal_activate);
        bonusTerminalText = (TextView) findViewById(R.id.txt_bonus_terminal);

        tradeLoanText = (TextView) findViewById(R.id.txt_trade_loan);
        trainLoanText = (TextView) findViewById(R.id.txt_train_loan);
        allowanceLoanText = (TextView) findViewById(R.id.txt_allowance_loan);
        bonusLoanText = (TextView) findViewById(R.id.txt_bonus_loan);

        tradeMallText = (TextView) findViewById(R.id.txt_trade_mall);
        trainMallText = (TextView) findViewById(R.id.txt_train_mall);
        allowanceMallText = (TextView) findViewById(R.id.txt_allowance_mall);
        bonusMallText = (TextView) findViewById(R.id.txt_bonus_mall);

        tradeTerminalLowerText = (TextView) findViewById(R.id.txt_trade_terminal_lower);
        terminalActivateLowerText = (TextView) findViewById(R.id.txt_terminal_activate_lower);

        backLayout = (LinearLayout)findViewById(R.id.lLayout_back);

        bonusUnapplyTerminalImage = (ImageView)findViewById(R.id.img_bonus_unapply_terminal);
        bonusUnapplyLoanImage = (ImageView)findViewById(R.id.img_bonus_unapply_loan);
        bonusUnapplyMallImage = (ImageView)findViewById(R.id.img_bonus_unapply_mall);

        //小微通
        tradeNocardText = (TextView)findViewById(R.id.txt_trade_nocard);
        allowanceNocardText = (TextView)findViewById(R.id.txt_allowance_nocard);
        tradeNocardLayout = (LinearLayout)findViewById(R.id.lLayout_trade_nocard);
        allowanceNocardLayout = (LinearLayout)findViewById(R.id.lLayout_allowance_nocard);
        tradeNocardLowerLayout = (LinearLayout)findViewById(R.id.lLayout_trade_nocard_lower);

        tradeFposText = (TextView)findViewById(R.id.txt_trade_fpos);
        tradeFposLowerText = (TextView)findViewById(R.id.txt_trade_fpos_lower);
        fposActivateText = (TextView)findViewById(R.id.txt_fpos_activate);
        fposActivateLowerText = (TextView)findViewById(R.id.txt_fpos_activate_lower);
        allowanceFposText = (TextView)findViewById(R.id.txt_allowance_fpos);

        tradeScodeText = (TextView)findViewById(R.id.txt_trade_scode);
        tradeScodeLowerText = (TextView)findViewById(R.id.txt_trade_scode_lower);
        allowanceScodeText = (TextView)findViewById(R.id.txt_allowance_scode);

        tradeNocardLowerText = (TextView)findViewById(R.id.txt_trade_nocard_lower);
        upgradeNocardText = (TextView)findViewById(R.id.txt_upgrade_nocard);

        tradeFposLayout = (LinearLayout)findViewById(R.id.lLayout_trade_fpos);
        tradeFposLowerLayout = (LinearLayout)findViewById(R.id.lLayout_trade_fpos_lower);
        fposActivateLayout = (LinearLayout)findViewById(R.id.lLayout_fpos_activate);
        fposActivateLowerLayout = (LinearLayout)findViewById(R.id.lLayout_fpos_activate_lower);
        allowanceFposLayout = (LinearLayout)findViewById(R.id.lLayout_allowance_fpos);

        tradeScodeLayout = (LinearLayout)findViewById(R.id.lLayout_trade_scode);
        tradeScodeLowerLayout = (LinearLayout)findViewById(R.id.lLayout_trade_scode_lower);
        allowanceScodeLayout = (LinearLayout)findViewById(R.id.lLayout_allowance_scode);
        upgradeNocardLayout = (LinearLayout)findViewById(R.id.lLayout_upgrade_nocard);

        upgradeNocardLowerLayout = (LinearLayout)findViewById(R.id.lLayout_upgrade_nocard_lower);
        upgradeNocardLowerText = (TextView)findViewById(R.id.txt_upgrade_nocard_lower);


        retryImage = (ImageView)findViewById(R.id.img_retry);

        profitTodayTipLayout = (LinearLayout)findViewById(R.id.lLayout_profit_today_tip);
        eyeImage = (ImageView)findViewById(R.id.img_eye);

        //数据可见
        paymentDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_payment);
        // Every container starts hidden here. refreshDataVisibility and showTodayProfit decide
        // later which ones to show.
        paymentDataLayout.setVisibility(View.GONE);
        terminalDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_terminal);
        terminalDataLayout.setVisibility(View.GONE);
        fposDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_fpos);
        fposDataLayout.setVisibility(View.GONE);
        nocardDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_nocard);
        nocardDataLayout.setVisibility(View.GONE);
        scodeDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_scode);
        scodeDataLayout.setVisibility(View.GONE);
        loanDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_loan);
        loanDataLayout.setVisibility(View.GONE);
        mallDataLayout = (LinearLayout)findViewById(R.id.lLayout_data_mall);
        mallDataLayout.setVisibility(View.GONE);
    }


    /**
     * Registers this activity as the click listener on every row that onClick handles, including
     * the back row and the tip row.
     */
    @Override
    protected void initData() {

        totalCommissionLayout.setOnClickListener(this);
        tradeTerminalLayout.setOnClickListener(this);
        trainTerminalLayout.setOnClickListener(this);
        allowanceTerminalLayout.setOnClickListener(this);
        terminalActivateLayout.setOnClickListener(this);
        bonusTerminalLayout.setOnClickListener(this);
        //贷款
        tradeLoanLayout.setOnClickListener(this);
        trainLoanLayout.setOnClickListener(this);
        allowanceLoanLayout.setOnClickListener(this);
        bonusLoanLayout.setOnClickListener(this);

        backLayout.setOnClickListener(this);
        // Menu 7 asks for the back button with showBack; opened without it the screen shows none.
        backLayout.setVisibility(getIntent().getBooleanExtra("showBack", false) ? View.VISIBLE : View.GONE);

        tradeMallLayout.setOnClickListener(this);
        trainMallLayout.setOnClickListener(this);
        allowanceMallLayout.setOnClickListener(this);
        bonusMallLayout.setOnClickListener(this);

        tradeNocardLayout.setOnClickListener(this);
        allowanceNocardLayout.setOnClickListener(this);
        tradeTerminalLowerLayout.setOnClickListener(this);
        terminalActivateLowerLayout.setOnClickListener(this);
        tradeFposLayout.setOnClickListener(this);
        tradeFposLowerLayout.setOnClickListener(this);
        fposActivateLayout.setOnClickListener(this);
        fposActivateLowerLayout.setOnClickListener(this);
        allowanceFposLayout.setOnClickListener(this);

        tradeScodeLayout.setOnClickListener(this);
        tradeScodeLowerLayout.setOnClickListener(this);
        allowanceScodeLayout.setOnClickListener(this);
        tradeNocardLowerLayout.setOnClickListener(this);
        upgradeNocardLayout.setOnClickListener(this);
        upgradeNocardLowerLayout.setOnClickListener(this);

        profitTodayTipLayout.setOnClickListener(this);
    }

    /**
     * Applies the stored show/hide choice to the day total once at start; after that, only a tap
     * on the tip row applies it again.
     */
    @Override
    protected void initOther() {
        refreshProfitTip();
    }



    /**
     * Dispatches by view id: back finishes, the tip row flips the visibility flag, and every other
     * row opens a list screen. Rows that showTodayProfit set to GONE receive no taps, so a list
     * screen can only be opened from a row that is currently shown.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.lLayout_profit_today_tip:
                // The key is built from the agent's phone and defaults to true, so each agent on
                // the device keeps their own choice. The stored value is cast to boolean and must
                // be a Boolean. Storing its negation makes each tap alternate between shown and
                // masked.
                boolean isShow = !((boolean)(SpUtils.get(this, "is_show_profit_today_" + AgentSession.getAgentPhone(this), true)));
                SpUtils.put(this, "is_show_profit_today_" + AgentSession.getAgentPhone(this), isShow);
                // Reapplies the new flag straight away; the amount text itself is not reloaded.
                refreshProfitTip();
                break;
                //收益
            case R.id.lLayout_to_total_commisson:
                // The only row that opens ProfitAllActivity, and the only destination given the
                // canClickBack extra.
                intent = new Intent(this, ProfitAllActivity.class);
                intent.putExtra("canClickBack",true);
                startActivity(intent);
                break;
            case R.id.lLayout_trade_terminal:
                startActivity(new Intent(this, TerminalTradeListActivity.class));
                break;
            case R.id.lLayout_trade_terminal_lower:
                startActivity(new Intent(this, TerminalTradeLowerListActivity.class));
                break;
            case R.id.lLayout_terminal_activate:
                startActivity(new Intent(this, TerminalActivateListActivity.class));
                break;
            case R.id.lLayout_terminal_activate_lower:
                startActivity(new Intent(this, TerminalActivateLowerListActivity.class));
                break;
            case R.id.lLayout_train_terminal:
                startActivity(new Intent(this, TerminalTrainListActivity.class));
                break;
            case R.id.lLayout_allowance_terminal:
                startActivity(new Intent(this, TerminalAllowanceListActivity.class));
                break;
            // All three bonus rows share BonusListActivity and pass a section number: 1 for
            // terminal, 3 for loan, 2 for mall.
            case R.id.lLayout_bonus_terminal:
                openBonusList(1);
                break;
                //fpos
            case R.id.lLayout_trade_fpos:
                startActivity(new Intent(this, FposTradeListActivity.class));
                break;
            case R.id.lLayout_trade_fpos_lower:
                startActivity(new Intent(this, FposTradeLowerListActivity.class));
                break;
            case R.id.lLayout_fpos_activate:
                startActivity(new Intent(this, FposActivateListActivity.class));
                break;
            case R.id.lLayout_fpos_activate_lower:
                startActivity(new Intent(this, FposActivateLowerListActivity.class));
                break;
            case R.id.lLayout_allowance_fpos:
                startActivity(new Intent(this, FposAllowanceListActivity.class));
                break;
                //小微通
            case R.id.lLayout_trade_nocard:
                // Only the nocard own-trade list gets the isToday extra; the other list screens
                // are opened with no extras.
                intent = new Intent(this, NocardTradeListActivity.class);
                intent.putExtra("isToday", true);
                startActivity(intent);
                break;
            case R.id.lLayout_trade_nocard_lower:
                startActivity(new Intent(this, NocardTradeLowerListActivity.class));
                break;
            case R.id.lLayout_upgrade_nocard:
                startActivity(new Intent(this, NocardUpgradeListActivity.class));
                break;
            case R.id.lLayout_upgrade_nocard_lower:
                startActivity(new Intent(this, NocardUpgradeLowerListActivity.class));
                break;
            case R.id.lLayout_allowance_nocard:
                startActivity(new Intent(this, NocardAllowanceActivity.class));
                break;
                //超级码
            case R.id.lLayout_trade_scode:
                startActivity(new Intent(this, ScodeTradeListActivity.class));
                break;
            case R.id.lLayout_trade_scode_lower:
                startActivity(new Intent(this, ScodeTradeLowerListActivity.class));
                break;
            case R.id.lLayout_allowance_scode:
                startActivity(new Intent(this, ScodeAllowanceListActivity.class));
                break;
                //贷款
            case R.id.lLayout_trade_loan:
                startActivity(new Intent(this, LoanTradeListActivity.class));
                break;
            case R.id.lLayout_train_loan:
                startActivity(new Intent(this, LoanTrainListActivity.class));
                break;
            case R.id.lLayout_allowance_loan:
                startActivity(new Intent(this, LoanAllowanceListActivity.class));
                break;
            case R.id.lLayout_bonus_loan:
                openBonusList(3);
                break;
                //商城
            case R.id.lLayout_trade_mall:
                startActivity(new Intent(this, MallTradeListActivity.class));
                break;
            case R.id.lLayout_train_mall:
                startActivity(new Intent(this, MallTrainListActivity.class));
                break;
            case R.id.lLayout_allowance_mall:
                startActivity(new Intent(this, MallAllowanceListActivity.class));
                break;
            case R.id.lLayout_bonus_mall:
                openBonusList(2);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same key and default as the tip toggle in onClick. When the flag is true, the
     * open-eye icon is set and the total is drawn as plain text. When it is false,
     * MaskTransformation changes only how the characters are displayed: the TextView still holds
     * the real amount, so switching back needs no reload.
     */
    private void refreshProfitTip(){
        boolean isShow = (boolean)(SpUtils.get(this, "is_show_profit_today_" + AgentSession.getAgentPhone(this), true));
        if (isShow){
            eyeImage.setBackgroundResource(R.drawable.pe_e_o);
            profitAllText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            eyeImage.setBackgroundResource(R.drawable.pe_e_c);
            profitAllText.setTransformationMethod(MaskTransformation.getInstance());
        }

    }

    /**
     * Runs on the first display and on every return from a list screen, so both the amounts and
     * the product flags are fetched again each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Requests are sent again on each resume, even if earlier ones have not answered yet.
        loadTodayProfit();
    }

    /**
     * 打开奖励列表
     * */
    private void openBonusList(int bonusType){
        // bonusType is passed as an int extra with no check; the callers here pass only 1, 2 or 3.
        Intent intent = new Intent(this, BonusListActivity.class);
        intent.putExtra("bonusType",bonusType);
        startActivity(intent);
    }

    //刷新界面，各部分应根据业务员状态来进行相应显示
    private void refreshDataVisibility(){
        // The agent is used directly, so this must run only while a session agent exists;
        // loadTodayProfit calls it only after the isLoggedIn check.
        UserAgent agent = AgentSession.getAgent(this);
        // A state of 0 shows the section and any other value hides it. For terminal this only
        // holds while the payment group is hidden, because showTodayProfit resets the terminal
        // section whenever the group is shown.
        if (agent.getZhongduanState() == 0){
            terminalDataLayout.setVisibility(View.VISIBLE);
        }else {
            terminalDataLayout.setVisibility(View.GONE);
        }

        // Provisional: once a reply is drawn, the mall and loan sections are set from their
        // amounts instead, and in the empty state they are hidden, so these states only matter
        // before the first draw.
        if (agent.getShopState() == 0){
            mallDataLayout.setVisibility(View.VISIBLE);
        }else {
            mallDataLayout.setVisibility(View.GONE);
        }

        if (agent.getDaikuanState() == 0){
            loanDataLayout.setVisibility(View.VISIBLE);
        }else {
            loanDataLayout.setVisibility(View.GONE);
        }
        // The three status requests are sent without waiting for each other. Each reply sets its
        // own flag and redraws shownProfit if there is one, and that redraw refreshes every
        // section, not just its own.
        checkNocardState();
        checkFposState();
        checkScodeState();
    }

    /**
     * 根据小微通状态判断是否显示
     * */
    private void checkNocardState(){
        // Nocard counts as on only when the reply data is a JSON object whose status is 0.
        HttpUtils.post(ProfitTodayActivity.this, "判断小微通状态", ApiUrls.noncardProductCodeGetUrl, null, new StringCallback(){

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("判断小微通状态返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(ProfitTodayActivity.this, result, false);
                if (resultInfo.isOK()){
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject != null){
                        // A missing status reads as -2, which turns nocard off. A non-OK reply, or
                        // data that is not an object, skips this block, so nocardOn keeps its
                        // earlier value and nothing is redrawn.
                        int status = jsonObject.optInt("status", -2);
                        nocardOn = status == 0;
                        // If the day-reward reply has not arrived yet there is nothing to redraw;
                        // the flag is used when that reply is drawn.
                        if (shownProfit != null) {
                            showTodayProfit(shownProfit);
                        }

                    }
                }
            }
        });
    }

    /**
     * 根据fpos状态判断是否显示
     * */
    private void checkFposState(){
        // Unlike nocard, the fpos state is the raw data string.
        HttpUtils.post(ProfitTodayActivity.this, "判断闪pos状态", ApiUrls.sposUserStateUrl, null, new StringCallback(){

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("判断闪pos状态返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(ProfitTodayActivity.this, result, false);
                if (resultInfo.isOK()){

                    // Only the exact string "1" means on. Any other string, or null data, turns
                    // fpos off, because "1".equals(null) is false.
                    fposOn = "1".equals(resultInfo.getData());
                    if (shownProfit != null) {
                        showTodayProfit(shownProfit);
                    }
                }
            }
        });
    }
    /**
     * 根据超级码状态判断是否显示
     * */
    private void checkScodeState(){
        // Follows the same rule as fpos: data equal to "1" turns scode on, and anything else turns
        // it off.
        HttpUtils.post(ProfitTodayActivity.this, "判断超级码状态", ApiUrls.scodeUserStateUrl, null, new StringCallback(){

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("判断超级码状态返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(ProfitTodayActivity.this, result, false);
                if (resultInfo.isOK()){

                    // Set before the redraw so that showTodayProfit reads the new value.
                    scodeOn = "1".equals(resultInfo.getData());
                    if (shownProfit != null) {
                        showTodayProfit(shownProfit);
                    }
                }
            }
        });
    }

    /***
     * 查询今日收益
     */
    private void loadTodayProfit() {
        // Without a login the screen falls back to the empty state and sends no request at all,
        // not even the status checks.
        if (!AgentSession.isLoggedIn(this)) {
            showEmptyState();
            return;
        }
        // Sent before the reward request, but its replies can still come back after the reward
        // reply, which is why the status callbacks redraw.
        refreshDataVisibility();
        HttpUtils.post(ProfitTodayActivity.this, "今日收益", ApiUrls.dayRewardUrl, null, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("今日收益返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(ProfitTodayActivity.this, result, false);
                if (resultInfo.isOK()) {
                    // A null result or a non-OK reply leaves the screen as it was last drawn. Only
                    // onSuccess is overridden in all four callbacks here.
                    ProfitToday profitToday = JsonUtils.fromJson2(resultInfo.getData(), ProfitToday.class);
                    if (profitToday != null) {
                        showTodayProfit(profitToday);
                    }

                }
            }
        });
    }

    /**
     * Used both when no one is logged in and when a reply has nothing to show. The day total text
     * keeps whatever was last written to it.
     */
    private void showEmptyState() {
        retryImage.setVisibility(View.VISIBLE);
        paymentDataLayout.setVisibility(View.GONE);

        loanDataLayout.setVisibility(View.GONE);
        mallDataLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the reply, writes the day total and sums each product's parts. A section is shown
     * only when its total is positive or, for terminal, loan and mall, when its unapply value is
     * nonzero. Inside a section, each row is shown only when its own amount is positive, so zero
     * or negative amounts are hidden rather than drawn as zero. The exception is a bonus row kept
     * visible by an unapply value of 1. All six product parts are read without null checks.
     */
    private void showTodayProfit(ProfitToday profitToday) {
        // Stored first, so later status replies redraw this same reply.
        shownProfit = profitToday;
        // The header total comes straight from getTotal rather than from the section sums computed
        // below. It is written even when the rest falls back to showEmptyState.
        profitAllText.setText(NumberUtils.format(profitToday.getTotal(),2));
        TerminalProfitToday terminal = profitToday.getAgent();

        //终端
        double terminalTradeTotal = 0.00d;
        double terminalTradeReward = terminal.getTradeCommission();//本人交易

        terminalTradeTotal += terminalTradeReward;

        double terminalTradeLowerReward = terminal.getSubTradeCommission();//下线交易
        terminalTradeTotal += terminalTradeLowerReward;

        double terminalActivateTotal = 0.00d;
        double terminalActivateReward = terminal.getActivationReward();//本人激活
        terminalActivateTotal += terminalActivateReward;

        double terminalActivationLowerReward = terminal.getSubActivationReward();//下线激活
        terminalActivateTotal += terminalActivationLowerReward;

        double terminalTrainTotal = terminal.getTrainingReward();//培训奖励
        double terminalAllowanceTotal = terminal.getManageReward();//津贴
        double terminalBonusTotal = terminal.getActivitiesReward();//活动奖励

        double terminalTotal = terminalTradeTotal + terminalActivateTotal + terminalTrainTotal + terminalAllowanceTotal
                + terminalBonusTotal;
        // Any nonzero value makes the terminal section eligible to show, but only the value 1
        // shows its bonus row and marker.
        int unapplyTerminal = terminal.getUnApply();


        // fpos has no training or activities part: its total is the trade pair plus the activation
        // pair plus the management reward. Example: 3 + 1 + 0 + 0 + 0.5 = 4.5.
        FposProfitToday fpos = profitToday.getSpos();
        double fposTradeTotal = 0.00d;
        double fposTradeReward = fpos.getTradeCommission();//本人交易

        fposTradeTotal+= fposTradeReward;

        double fposTradeLowerReward = fpos.getSubTradeCommission();//下线交易
        fposTradeTotal+= fposTradeLowerReward;

        double fposActivationTotal = 0.00d;//激活奖励
        double fposActivationReward = fpos.getActivationReward();//本人激活
        fposActivationTotal+= fposActivationReward;

        double fposActivationLowerReward = fpos.getSubActivationReward();//下线激活
        fposActivationTotal+= fposActivationLowerReward;


        double fposAllowanceTotal = fpos.getManageReward();//津贴总计

        double fposTotal = fposTradeTotal + fposActivationTotal + fposAllowanceTotal;

        // nocard has an upgrade pair in place of activation: own and downline trade, own and
        // downline upgrade, plus the management reward.
        NocardProfitToday nocard = profitToday.getNoncard();
        double nocardTradeTotal = 0.00d;//交易奖励
        double nocardTradeReward = nocard.getTradeCommission();//本人交易
        nocardTradeTotal += nocardTradeReward;
        double nocardTradeLowerReward = nocard.getSubTradeCommission();//下线交易
        nocardTradeTotal += nocardTradeLowerReward;

        double nocardUpgradeTotal = 0.00d;//升级奖励
        double nocardUpgradeReward = nocard.getUpLvCommission();//本人升级
        nocardUpgradeTotal += nocardUpgradeReward;
        double nocardUpgradeLowerReward = nocard.getSubUpLvCommission();//下线升级
        nocardUpgradeTotal += nocardUpgradeLowerReward;

        double nocardAllowanceTotal = nocard.getManageReward();//津贴总计

        double nocardTotal = nocardTradeTotal + nocardUpgradeTotal + nocardAllowanceTotal;

        // scode has only the trade pair and the management reward.
        ScodeProfitToday scode = profitToday.getScode();
        double scodeTradeTotal = 0.00d;//交易奖励
        double scodeTradeReward = scode.getTradeCommission();//本人交易
        scodeTradeTotal += scodeTradeReward;
        double scodeTradeLowerReward = scode.getSubTradeCommission();//下线交易
        scodeTradeTotal += scodeTradeLowerReward;


        double scodeAllowanceTotal = scode.getManageReward();//津贴总计

        double scodeTotal = scodeTradeTotal  + scodeAllowanceTotal;
        // Unlike the payment lines, loan does not sum its four parts. The section decision uses
        // the getTotal value, while each row is tested on its own amount.
        LoanProfitToday loan = profitToday.getLoan();
        double loanTradeTotal = loan.getTradeCommission();//交易奖励
        double loanTrainTotal = loan.getTrainingReward();//培训奖励
        double loanAllowanceTotal = loan.getManageReward();//津贴总计
        double loanBonusTotal = loan.getActivitiesReward();//活动奖励

        // Only this server total, not the sum of the rows, enters the non-empty test below.
        double loanTotal = loan.getTotal();
        int unapplyLoan = loan.getUnApply();

        // Same shape as loan: four parts, a server total and an unapply value.
        MallProfitToday mall = profitToday.getShop();
        double mallTradeTotal = mall.getTradeCommission();//交易奖励
        double mallTrainTotal = mall.getTrainingReward();//培训奖励
        double mallAllowanceTotal = mall.getManageReward();//津贴总计
        double mallBonusTotal = mall.getActivitiesReward();//活动奖励
        double mallTotal = mall.getTotal();
        int unapplyMall = mall.getUnApply();


        // The screen counts as non-empty if the sum of the line totals that can be shown (fpos,
        // nocard and scode only while on) is positive or any unapply flag is nonzero. For example,
        // all amounts 0 with unapplyMall = 1 hides the retry image, hides the payment group and
        // shows the mall section with a ¥0.00 bonus row and the unapply marker.
        if (terminalTotal + (fposOn ? fposTotal : 0) + (nocardOn ? nocardTotal : 0) + (scodeOn ? scodeTotal : 0) + loanTotal + mallTotal > 0 || unapplyTerminal != 0 || unapplyLoan != 0
                || unapplyMall != 0) {
            // Hidden first, so the retry image never appears next to drawn amounts.
            retryImage.setVisibility(View.GONE);
            // Only the payment-line totals and unapplyTerminal decide the payment group; loan and
            // mall are handled separately below. For example, a day with only loan income hides
            // the payment group but still shows the loan section.
            if (terminalTotal> 0 || (fposOn && fposTotal > 0) || (nocardOn && nocardTotal> 0) || (scodeOn && scodeTotal > 0) || unapplyTerminal != 0 ){
                paymentDataLayout.setVisibility(View.VISIBLE);

                // These visibility settings override whatever refreshDataVisibility set earlier,
                // but only while the payment group is shown. When it is hidden, the inner layouts
                // are left as they were.
                if (terminalTotal> 0 || unapplyTerminal != 0) {
                    terminalDataLayout.setVisibility(View.VISIBLE);
                    // Every row below follows one rule. When its amount is positive, the row is
                    // made visible and its text set; otherwise the row goes GONE and keeps its old
                    // text.
                    if (terminalTradeReward> 0){
                        tradeTerminalLayout.setVisibility(View.VISIBLE);
                        tradeTerminalText.setText("¥" + NumberUtils.format(terminalTradeReward,2));
                    }else {
                        tradeTerminalLayout.setVisibility(View.GONE);
                    }
                    if (terminalTradeLowerReward > 0){
                        tradeTerminalLowerLayout.setVisibility(View.VISIBLE);
                        tradeTerminalLowerText.setText("¥" + NumberUtils.format(terminalTradeLowerReward,2));
                    }else {
                        tradeTerminalLowerLayout.setVisibility(View.GONE);
                    }

                    if (terminalActivateReward > 0){
                        terminalActivateLayout.setVisibility(View.VISIBLE);
                        terminalActivateText.setText("¥" + NumberUtils.format(terminalActivateReward,2));
                    }else {
                        terminalActivateLayout.setVisibility(View.GONE);
                    }
                    if (terminalActivationLowerReward > 0){
                        terminalActivateLowerLayout.setVisibility(View.VISIBLE);
                        terminalActivateLowerText.setText("¥" + NumberUtils.format(terminalActivationLowerReward,2));
                    }else {
                        terminalActivateLowerLayout.setVisibility(View.GONE);
                    }
                    if (terminalTrainTotal > 0){
                        trainTerminalLayout.setVisibility(View.VISIBLE);
                        trainTerminalText.setText("¥" + NumberUtils.format(terminalTrainTotal,2));
                    }else {
                        trainTerminalLayout.setVisibility(View.GONE);
                    }
                    if (terminalAllowanceTotal > 0){
                        allowanceTerminalLayout.setVisibility(View.VISIBLE);
                        allowanceTerminalText.setText("¥" + NumberUtils.format(terminalAllowanceTotal,2));
                    }else {
                        allowanceTerminalLayout.setVisibility(View.GONE);
                    }
                    // Shown for a positive activities reward or an unapply value of exactly 1; the
                    // marker appears only in the second case. With unapply 2 and no reward, the
                    // section shows but this row stays hidden.
                    if (terminalBonusTotal>0 || unapplyTerminal == 1){
                        bonusTerminalLayout.setVisibility(View.VISIBLE);
                        bonusTerminalText.setText("¥" + NumberUtils.format(terminalBonusTotal,2));
                        if (unapplyTerminal == 1){
                            bonusUnapplyTerminalImage.setVisibility(View.VISIBLE);
                        }else {
                            bonusUnapplyTerminalImage.setVisibility(View.GONE);
                        }
                    }else {
                        bonusTerminalLayout.setVisibility(View.GONE);
                    }
                }else {
                    terminalDataLayout.setVisibility(View.GONE);
                }
                // Hidden unless fpos is on (checkFposState) and its total is positive.
                if (fposOn && fposTotal > 0){
                    fposDataLayout.setVisibility(View.VISIBLE);
                    // Same positive-amount rule for each row; fpos has no bonus row and no unapply
                    // marker.
                    if (fposTradeReward > 0){
                        tradeFposLayout.setVisibility(View.VISIBLE);
                        tradeFposText.setText("¥" + NumberUtils.format(fposTradeReward,2));
                    }else {
                        tradeFposLayout.setVisibility(View.GONE);
                    }
                    if (fposTradeLowerReward > 0){
                        tradeFposLowerLayout.setVisibility(View.VISIBLE);
                        tradeFposLowerText.setText("¥" + NumberUtils.format(fposTradeLowerReward,2));
                    }else {
                        tradeFposLowerLayout.setVisibility(View.GONE);
                    }
                    if (fposActivationReward > 0){
                        fposActivateLayout.setVisibility(View.VISIBLE);
                        fposActivateText.setText("¥" + NumberUtils.format(fposActivationReward,2));
                    }else {
                        fposActivateLayout.setVisibility(View.GONE);
                    }
                    if (fposActivationLowerReward > 0){
                        fposActivateLowerLayout.setVisibility(View.VISIBLE);
                        fposActivateLowerText.setText("¥" + NumberUtils.format(fposActivationLowerReward,2));
                    }else {
                        fposActivateLowerLayout.setVisibility(View.GONE);
                    }

                    if (fposAllowanceTotal > 0){
                        allowanceFposLayout.setVisibility(View.VISIBLE);
                        allowanceFposText.setText("¥" + NumberUtils.format(fposAllowanceTotal,2));
                    }else {
                        allowanceFposLayout.setVisibility(View.GONE);
                    }
                }else {
                    fposDataLayout.setVisibility(View.GONE);
                }

                // Hidden unless nocard is on (checkNocardState) and its total is positive.
                if (nocardOn && nocardTotal > 0){
                    nocardDataLayout.setVisibility(View.VISIBLE);

                    // Nocard rows follow the same rule: own and downline trade, own and downline
                    // upgrade, then the allowance row.
                    if (nocardTradeReward > 0){
                        tradeNocardLayout.setVisibility(View.VISIBLE);
                        tradeNocardText.setText("¥" + NumberUtils.format(nocardTradeReward,2));
                    }else {
                        tradeNocardLayout.setVisibility(View.GONE);
                    }
                    if (nocardTradeLowerReward > 0){
                        tradeNocardLowerLayout.setVisibility(View.VISIBLE);
                        tradeNocardLowerText.setText("¥" + NumberUtils.format(nocardTradeLowerReward,2));
                    }else {
                        tradeNocardLowerLayout.setVisibility(View.GONE);
                    }

                    if (nocardUpgradeReward > 0){
                        upgradeNocardLayout.setVisibility(View.VISIBLE);
                        upgradeNocardText.setText("¥" + NumberUtils.format(nocardUpgradeReward,2));
                    }else {
                        upgradeNocardLayout.setVisibility(View.GONE);
                    }
                    if (nocardUpgradeLowerReward > 0){
                        upgradeNocardLowerLayout.setVisibility(View.VISIBLE);
                        upgradeNocardLowerText.setText("¥" + NumberUtils.format(nocardUpgradeLowerReward,2));
                    }else {
                        upgradeNocardLowerLayout.setVisibility(View.GONE);
                    }

                    if (nocardAllowanceTotal > 0){
                        allowanceNocardLayout.setVisibility(View.VISIBLE);
                        allowanceNocardText.setText("¥" + NumberUtils.format(nocardAllowanceTotal,2));
                    }else {
                        allowanceNocardLayout.setVisibility(View.GONE);
                    }
                }else {
                    nocardDataLayout.setVisibility(View.GONE);
                }

                // Hidden unless scode is on (checkScodeState) and its total is positive.
                if (scodeOn && scodeTotal > 0){
                    scodeDataLayout.setVisibility(View.VISIBLE);
                    // Scode shows at most three rows: own trade, downline trade and allowance.
                    if (scodeTradeReward > 0){
                        tradeScodeLayout.setVisibility(View.VISIBLE);
                        tradeScodeText.setText("¥" + NumberUtils.format(scodeTradeReward,2));
                    }else {
                        tradeScodeLayout.setVisibility(View.GONE);
                    }
                    if (scodeTradeLowerReward > 0){
                        tradeScodeLowerLayout.setVisibility(View.VISIBLE);
                        tradeScodeLowerText.setText("¥" + NumberUtils.format(scodeTradeLowerReward,2));
                    }else {
                        tradeScodeLowerLayout.setVisibility(View.GONE);
                    }
                    if (scodeAllowanceTotal > 0){
                        allowanceScodeLayout.setVisibility(View.VISIBLE);
                        allowanceScodeText.setText("¥" + NumberUtils.format(scodeAllowanceTotal,2));
                    }else {
                        allowanceScodeLayout.setVisibility(View.GONE);
                    }
                }else {
                    scodeDataLayout.setVisibility(View.GONE);
                }
            }else {
                paymentDataLayout.setVisibility(View.GONE);
            }



            // Loan is decided here whenever the screen is not empty, regardless of the payment
            // group and of the state refreshDataVisibility read. Its section shows for a positive
            // server total or any nonzero unapply value.
            if (loanTotal > 0 || unapplyLoan != 0){
                loanDataLayout.setVisibility(View.VISIBLE);
                if (loanTradeTotal > 0){
                    tradeLoanLayout.setVisibility(View.VISIBLE);
                    tradeLoanText.setText("¥" + NumberUtils.format(loanTradeTotal,2));
                }else {
                    tradeLoanLayout.setVisibility(View.GONE);
                }
                if (loanTrainTotal > 0){
                    trainLoanLayout.setVisibility(View.VISIBLE);
                    trainLoanText.setText("¥" + NumberUtils.format(loanTrainTotal,2));
                }else {
                    trainLoanLayout.setVisibility(View.GONE);
                }
                if (loanAllowanceTotal > 0){
                    allowanceLoanLayout.setVisibility(View.VISIBLE);

                    allowanceLoanText.setText("¥" + NumberUtils.format(loanAllowanceTotal,2));
                }else {
                    allowanceLoanLayout.setVisibility(View.GONE);
                }
                // As for terminal, the row shows for a positive reward or an unapply value of 1,
                // and the marker only for an unapply value of 1.
                if (loanBonusTotal > 0 || unapplyLoan == 1){
                    bonusLoanLayout.setVisibility(View.VISIBLE);
                    bonusLoanText.setText("¥" + NumberUtils.format(loanBonusTotal,2));
                    if (unapplyLoan == 1){
                        bonusUnapplyLoanImage.setVisibility(View.VISIBLE);
                    }else {
                        bonusUnapplyLoanImage.setVisibility(View.GONE);
                    }
                }else {
                    bonusLoanLayout.setVisibility(View.GONE);
                }
            }else {
                loanDataLayout.setVisibility(View.GONE);
            }
            // Mall mirrors loan; the visibility set here replaces the one set from getShopState.
            if (mallTotal> 0 || unapplyMall != 0){
                mallDataLayout.setVisibility(View.VISIBLE);
                if (mallTradeTotal > 0){
                    tradeMallLayout.setVisibility(View.VISIBLE);
                    tradeMallText.setText("¥" + NumberUtils.format(mallTradeTotal,2));
                }else {
                    tradeMallLayout.setVisibility(View.GONE);
                }
                if (mallTrainTotal > 0){
                    trainMallLayout.setVisibility(View.VISIBLE);
                    trainMallText.setText("¥" + NumberUtils.format(mallTrainTotal,2));
                }else {
                    trainMallLayout.setVisibility(View.GONE);
                }
                if (mallAllowanceTotal > 0){
                    allowanceMallLayout.setVisibility(View.VISIBLE);
                    allowanceMallText.setText("¥" + NumberUtils.format(mallAllowanceTotal,2));
                }else {
                    allowanceMallLayout.setVisibility(View.GONE);
                }
                if (mallBonusTotal > 0 || unapplyMall == 1){
                    bonusMallLayout.setVisibility(View.VISIBLE);
                    bonusMallText.setText("¥" + NumberUtils.format(mallBonusTotal,2));
                    if (unapplyMall == 1){
                        bonusUnapplyMallImage.setVisibility(View.VISIBLE);
                    }else {
                        bonusUnapplyMallImage.setVisibility(View.GONE);
                    }
                }else {
                    bonusMallLayout.setVisibility(View.GONE);
                }

            }else {
                mallDataLayout.setVisibility(View.GONE);
            }
        } else {
            // No positive total and no unapply value, so the screen falls back to the same state
            // as a missing login, with the retry image showing.
            showEmptyState();
        }
    }


}
