/*
 * Shows a payment-business profit summary in four groups (terminal, FPOS, nocard, scode) and opens
 * a detail list screen when one of its rows is tapped. newInstance packs the four serializable
 * profit objects, a starting scroll offset and the nocard flag into the fragment arguments, and
 * onCreate unpacks them into fields. initView binds the rows and their amount texts, initData
 * fills each amount as "¥" plus NumberUtils.format(value, 2) or "¥0.00" when a group's object is
 * null, and initListener wires the clicks and the scroll view. initView must run before initData
 * and initListener, since both dereference the view fields it assigns. Scroll offsets are
 * forwarded to an optional ScrollCallback, and page visibility is reported to Umeng analytics in
 * onResume and onPause.
 */
package com.jalsavan.commission.view.profit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.ObservableScrollView;
import com.jalsavan.commission.entity.FposProfitAll;
import com.jalsavan.commission.entity.NocardProfitAll;
import com.jalsavan.commission.entity.ScodeProfitAll;
import com.jalsavan.commission.entity.TerminalProfitAll;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.view.base.BaseLazyFragment;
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
import com.umeng.analytics.MobclickAgent;

/**
 * Implements View.OnClickListener itself so that a single onClick serves every tappable row,
 * choosing the target screen by the clicked view's id.
 */
public class PaymentProfitFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Terminal group: each LinearLayout is a tappable row and the TextView after it shows that
     * row's amount.
     */
    private LinearLayout tradeTerminalLayout;
    private TextView tradeTerminalText;
    private LinearLayout tradeTerminalLowerLayout;
    private TextView tradeTerminalLowerText;
    private LinearLayout terminalActivateLayout;
    private TextView terminalActivateText;
    private LinearLayout terminalActivateLowerLayout;
    private TextView terminalActivateLowerText;
    private LinearLayout trainTerminalLayout;
    private TextView trainTerminalText;
    private LinearLayout allowanceTerminalLayout;
    private TextView allowanceTerminalText;
    private LinearLayout bonusTerminalLayout;
    private TextView bonusTerminalText;
    /**
     * Marker on the terminal bonus row, visible only when the terminal profit reports unApply ==
     * 1.
     */
    private ImageView bonusUnapplyTerminalImage;

    /**
     * FPOS group: rows and amount texts, filled from fposProfit.
     */
    private LinearLayout tradeFposLayout;
    private TextView tradeFposText;
    private LinearLayout tradeFposLowerLayout;
    private TextView tradeFposLowerText;
    private LinearLayout fposActivateLayout;
    private TextView fposActivateText;
    private LinearLayout fposActivateLowerLayout;
    private TextView fposActivateLowerText;
    private LinearLayout allowanceFposLayout;
    private TextView allowanceFposText;

    /**
     * Nocard group: these rows live inside nocardDataLayout, so they can only be seen and tapped
     * when that container is visible.
     */
    private LinearLayout tradeNocardLayout;
    private TextView tradeNocardText;
    private LinearLayout tradeNocardLowerLayout;
    private TextView tradeNocardLowerText;
    private LinearLayout upgradeNocardLayout;
    private TextView upgradeNocardText;
    private LinearLayout upgradeNocardLowerLayout;
    private TextView upgradeNocardLowerText;
    private LinearLayout allowanceNocardLayout;
    private TextView allowanceNocardText;

    /**
     * Scode group: trade, lower-level trade and allowance rows, filled from scodeProfit.
     */
    private LinearLayout tradeScodeLayout;
    private TextView tradeScodeText;
    private LinearLayout tradeScodeLowerLayout;
    private TextView tradeScodeLowerText;
    private LinearLayout allowanceScodeLayout;
    private TextView allowanceScodeText;

    private ObservableScrollView scrollView;
    /**
     * Vertical offset passed in through newInstance, applied once after the first layout pass so
     * the fragment opens at the position the caller chose.
     */
    private int scrollStartY;

    /**
     * Each profit object may be null; initData then shows "¥0.00" for every amount in that group
     * instead of reading from it.
     */
    private TerminalProfitAll terminalProfit;
    private FposProfitAll fposProfit;
    private NocardProfitAll nocardProfit;
    private ScodeProfitAll scodeProfit;
    /**
     * Decides whether the nocard section is shown at all; false unless the caller passes true.
     */
    private boolean isNocardUser = false;

    /**
     * Container of the nocard rows, hidden in initView and made visible by initData only for
     * nocard users.
     */
    private LinearLayout nocardDataLayout;

    /**
     * Optional receiver of scroll offsets; the scroll handler checks it for null on every event,
     * so events arriving before setScrollListener is called are dropped.
     */
    private ScrollCallback scrollListener;

    /**
     * Lets the host receive this fragment's vertical scroll position, for example so it can
     * remember it and pass it back as scrollStartY when it creates a new instance.
     */
    public interface ScrollCallback {
        void onScrolled(int scrollY);
    }

    /**
     * Builds the fragment with everything it needs in its arguments, so the values are available
     * again when the system recreates the fragment. The keys must match the ones read in onCreate.
     * Null profit objects are allowed. Passing scrollStartY = 300, for example, makes the scroll
     * view jump to y = 300 once it is first laid out.
     */
    public static PaymentProfitFragment newInstance(
                                                 TerminalProfitAll terminalProfitAll,
                                                 FposProfitAll fposProfitAll,
                                                 NocardProfitAll nocardProfitAll,
                                                 ScodeProfitAll scodeProfitAll,
                                                 int scrollStartY,
                                                 boolean isNocardUser) {
        Bundle args = new Bundle();
        args.putSerializable("profitTerminal", terminalProfitAll);
        args.putSerializable("profitFpos", fposProfitAll);
        args.putSerializable("profitNocard", nocardProfitAll);
        args.putSerializable("profitScode", scodeProfitAll);
        args.putInt("scrollStartY", scrollStartY);
        args.putBoolean("isNocardUser", isNocardUser);
        PaymentProfitFragment fragment = new PaymentProfitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads every value from getArguments(), so the fragment has to be created through
        // newInstance. Constructed directly, it has no arguments bundle and these reads fail.
        super.onCreate(savedInstanceState);
        terminalProfit = (TerminalProfitAll)getArguments().getSerializable("profitTerminal");
        fposProfit = (FposProfitAll)getArguments().getSerializable("profitFpos");
        nocardProfit = (NocardProfitAll)getArguments().getSerializable("profitNocard");
        scodeProfit = (ScodeProfitAll)getArguments().getSerializable("profitScode");
        // The defaults 0 and false apply only when a key is missing from the bundle.
        scrollStartY = getArguments().getInt("scrollStartY", 0);
        isNocardUser = getArguments().getBoolean("isNocardUser", false);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment; every id looked up in initView must exist in it.
        return R.layout.fragment_profit_all_payment;
    }

    @Override
    protected void initView(View view) {

        // 终端
        tradeTerminalLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_terminal);
        tradeTerminalText = (TextView)view.findViewById(R.id.txt_trade_terminal);
        tradeTerminalLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_terminal_lower);
        tradeTerminalLowerText = (TextView)view.findViewById(R.id.txt_trade_terminal_lower);
        terminalActivateLayout = (LinearLayout)view.findViewById(R.id.lLayout_terminal_activate);
        terminalActivateText = (TextView)view.findViewById(R.id.txt_terminal_activate);
        terminalActivateLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_terminal_activate_lower);
        terminalActivateLowerText = (TextView)view.findViewById(R.id.txt_terminal_activate_lower);
        trainTerminalLayout = (LinearLayout)view.findViewById(R.id.lLayout_train_terminal);
        trainTerminalText = (TextView)view.findViewById(R.id.txt_train_terminal);
        allowanceTerminalLayout = (LinearLayout)view.findViewById(R.id.lLayout_allowance_terminal);
        allowanceTerminalText = (TextView)view.findViewById(R.id.txt_allowance_terminal);
        bonusTerminalLayout = (LinearLayout)view.findViewById(R.id.lLayout_bonus_terminal);
        bonusTerminalText = (TextView)view.findViewById(R.id.txt_bonus_terminal);
        bonusUnapplyTerminalImage = (ImageView)view.findViewById(R.id.img_bonus_unapply_terminal);
        // Hidden from the start, so it stays hidden both when terminalProfit is null and when
        // unApply is not 1.
        bonusUnapplyTerminalImage.setVisibility(View.GONE);

        // FPOS
        tradeFposLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_fpos);
        tradeFposText = (TextView)view.findViewById(R.id.txt_trade_fpos);
        tradeFposLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_fpos_lower);
        tradeFposLowerText = (TextView)view.findViewById(R.id.txt_trade_fpos_lower);
        fposActivateLayout = (LinearLayout)view.findViewById(R.id.lLayout_fpos_activate);
        fposActivateText = (TextView)view.findViewById(R.id.txt_fpos_activate);
        fposActivateLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_fpos_activate_lower);
        fposActivateLowerText = (TextView)view.findViewById(R.id.txt_fpos_activate_lower);
        allowanceFposLayout = (LinearLayout)view.findViewById(R.id.lLayout_allowance_fpos);
        allowanceFposText = (TextView)view.findViewById(R.id.txt_allowance_fpos);

        tradeNocardLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_nocard);
        tradeNocardText = (TextView)view.findViewById(R.id.txt_trade_nocard);
        tradeNocardLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_nocard_lower);
        tradeNocardLowerText = (TextView)view.findViewById(R.id.txt_trade_nocard_lower);
        upgradeNocardLayout = (LinearLayout)view.findViewById(R.id.lLayout_upgrade_nocard);
        upgradeNocardText = (TextView)view.findViewById(R.id.txt_upgrade_nocard);
        upgradeNocardLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_upgrade_nocard_lower);
        upgradeNocardLowerText = (TextView)view.findViewById(R.id.txt_upgrade_nocard_lower);
        allowanceNocardLayout = (LinearLayout)view.findViewById(R.id.lLayout_allowance_nocard);
        allowanceNocardText = (TextView)view.findViewById(R.id.txt_allowance_nocard);

        tradeScodeLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_scode);
        tradeScodeText = (TextView)view.findViewById(R.id.txt_trade_scode);
        tradeScodeLowerLayout = (LinearLayout)view.findViewById(R.id.lLayout_trade_scode_lower);
        tradeScodeLowerText = (TextView)view.findViewById(R.id.txt_trade_scode_lower);
        allowanceScodeLayout = (LinearLayout)view.findViewById(R.id.lLayout_allowance_scode);
        allowanceScodeText = (TextView)view.findViewById(R.id.txt_allowance_scode);

        // The custom scroll view exposes onScroll callbacks and is used in initListener both to
        // report offsets and to restore scrollStartY.
        scrollView = (ObservableScrollView)view.findViewById(R.id.scrollView);

        nocardDataLayout = (LinearLayout)view.findViewById(R.id.lLayout_data_nocard);
        // Starts hidden so non-nocard users never see the section; initData may switch it back on.
        nocardDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (terminalProfit != null) {
            tradeTerminalText.setText("¥"+ NumberUtils.format(terminalProfit.getTradeCommission(), 2));
            tradeTerminalLowerText.setText("¥"+NumberUtils.format(terminalProfit.getSubTradeCommission(), 2));
            terminalActivateText.setText("¥"+NumberUtils.format(terminalProfit.getActivationReward(), 2));
            terminalActivateLowerText.setText("¥"+NumberUtils.format(terminalProfit.getSubActivationReward(), 2));
            trainTerminalText.setText("¥"+NumberUtils.format(terminalProfit.getTrainingReward(), 2));
            allowanceTerminalText.setText("¥"+NumberUtils.format(terminalProfit.getManageReward(), 2));
            bonusTerminalText.setText("¥"+NumberUtils.format(terminalProfit.getActivitiesReward(), 2));
            // Flag read as 1 or not 1; only the value 1 shows the bonus marker.
            int unApply = terminalProfit.getUnApply();
            // 活动奖励大于0，或者 未获取奖励 时，显示活动奖励
            if (terminalProfit.getActivitiesReward() > 0.0 || unApply == 1) {
                bonusTerminalLayout.setVisibility(View.VISIBLE);
                if (unApply == 1) {
                    bonusUnapplyTerminalImage.setVisibility(View.VISIBLE);
                } else {
                    bonusUnapplyTerminalImage.setVisibility(View.GONE);
                }
            } else {
                bonusTerminalLayout.setVisibility(View.GONE);
            }
        } else {
            tradeTerminalText.setText("¥0.00");
            tradeTerminalLowerText.setText("¥0.00");
            terminalActivateText.setText("¥0.00");
            terminalActivateLowerText.setText("¥0.00");
            trainTerminalText.setText("¥0.00");
            allowanceTerminalText.setText("¥0.00");
            bonusTerminalText.setText("¥0.00");
            // With no terminal data the bonus row is hidden, and its marker stays hidden from
            // initView.
            bonusTerminalLayout.setVisibility(View.GONE);
        }

        if (fposProfit != null) {
            tradeFposText.setText("¥"+NumberUtils.format(fposProfit.getTradeCommission(), 2));
            tradeFposLowerText.setText("¥"+NumberUtils.format(fposProfit.getSubTradeCommission(), 2));
            fposActivateText.setText("¥"+NumberUtils.format(fposProfit.getActivationReward(), 2));
            fposActivateLowerText.setText("¥"+NumberUtils.format(fposProfit.getSubActivationReward(), 2));
            // The FPOS allowance comes from getUnderLineManageReward, whereas the terminal
            // allowance above uses getManageReward.
            allowanceFposText.setText("¥"+NumberUtils.format(fposProfit.getUnderLineManageReward(), 2));
        } else {
            tradeFposText.setText("¥0.00");
            tradeFposLowerText.setText("¥0.00");
            fposActivateText.setText("¥0.00");
            fposActivateLowerText.setText("¥0.00");
            allowanceFposText.setText("¥0.00");
        }

        // The nocard section is filled only for nocard users. Otherwise its texts keep their
        // layout defaults, which does not matter because the whole container is gone.
        if (isNocardUser) {
            nocardDataLayout.setVisibility(View.VISIBLE);
            if (nocardProfit != null) {
                tradeNocardText.setText("¥"+NumberUtils.format(nocardProfit.getTradeCommission(), 2));
                tradeNocardLowerText.setText("¥"+NumberUtils.format(nocardProfit.getSubTradeCommission(), 2));
                upgradeNocardText.setText("¥"+NumberUtils.format(nocardProfit.getUpLvCommission(), 2));
                upgradeNocardLowerText.setText("¥"+NumberUtils.format(nocardProfit.getSubUpLvCommission(), 2));
                allowanceNocardText.setText("¥"+NumberUtils.format(nocardProfit.getUnderLineManageReward(), 2));
            } else {
                tradeNocardText.setText("¥0.00");
                tradeNocardLowerText.setText("¥0.00");
                upgradeNocardText.setText("¥0.00");
                upgradeNocardLowerText.setText("¥0.00");
                allowanceNocardText.setText("¥0.00");
            }
        } else {
            nocardDataLayout.setVisibility(View.GONE);
        }

        // The scode group is filled regardless of isNocardUser, with the same null fallback as the
        // terminal and FPOS groups.
        if (scodeProfit != null) {
            tradeScodeText.setText("¥"+NumberUtils.format(scodeProfit.getTradeCommission(), 2));
            tradeScodeLowerText.setText("¥"+NumberUtils.format(scodeProfit.getSubTradeCommission(), 2));
            allowanceScodeText.setText("¥"+NumberUtils.format(scodeProfit.getUnderLineManageReward(), 2));
        } else {
            tradeScodeText.setText("¥0.00");
            tradeScodeLowerText.setText("¥0.00");
            allowanceScodeText.setText("¥0.00");
        }
    }

    @Override
    protected void initListener() {
        tradeTerminalLayout.setOnClickListener(this);
        tradeTerminalLowerLayout.setOnClickListener(this);
        terminalActivateLayout.setOnClickListener(this);
        terminalActivateLowerLayout.setOnClickListener(this);
        trainTerminalLayout.setOnClickListener(this);
        allowanceTerminalLayout.setOnClickListener(this);
        bonusTerminalLayout.setOnClickListener(this);

        tradeFposLayout.setOnClickListener(this);
        tradeFposLowerLayout.setOnClickListener(this);
        fposActivateLayout.setOnClickListener(this);
        fposActivateLowerLayout.setOnClickListener(this);
        allowanceFposLayout.setOnClickListener(this);

        tradeNocardLayout.setOnClickListener(this);
        tradeNocardLowerLayout.setOnClickListener(this);
        upgradeNocardLayout.setOnClickListener(this);
        upgradeNocardLowerLayout.setOnClickListener(this);
        allowanceNocardLayout.setOnClickListener(this);

        tradeScodeLayout.setOnClickListener(this);
        tradeScodeLowerLayout.setOnClickListener(this);
        allowanceScodeLayout.setOnClickListener(this);

        // 回调滚动位置
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(ObservableScrollView view, int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(t);
                }
            }
        });

        // The restore waits for a global layout pass because ScrollView clamps scrollTo against
        // its child's height, and before layout that height is 0, so an earlier call would leave
        // the view at the top.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.scrollTo(0, scrollStartY);
                // 只执行一次
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_trade_terminal:
                Intent intent = new Intent(getActivity(), TerminalTradeListActivity.class);
                startActivity(intent);
                break;
            case R.id.lLayout_trade_terminal_lower:
                Intent intent2 = new Intent(getActivity(), TerminalTradeLowerListActivity.class);
                startActivity(intent2);
                break;
            case R.id.lLayout_terminal_activate:
                Intent intent3 = new Intent(getActivity(), TerminalActivateListActivity.class);
                startActivity(intent3);
                break;
            case R.id.lLayout_terminal_activate_lower:
                Intent intent4 = new Intent(getActivity(), TerminalActivateLowerListActivity.class);
                startActivity(intent4);
                break;
            case R.id.lLayout_train_terminal:
                Intent intent5 = new Intent(getActivity(), TerminalTrainListActivity.class);
                startActivity(intent5);
                break;
            case R.id.lLayout_allowance_terminal:
                Intent intent6 = new Intent(getActivity(), TerminalAllowanceListActivity.class);
                startActivity(intent6);
                break;
            case R.id.lLayout_bonus_terminal:
                // BonusListActivity is referenced without an import, so it resolves from this
                // fragment's own package.
                Intent intent7 = new Intent(getActivity(), BonusListActivity.class);
                // Extra key "bonusType" with value 1 tells the bonus list which group's bonuses to
                // show.
                intent7.putExtra("bonusType", 1); // 终端
                startActivity(intent7);
                break;

            case R.id.lLayout_trade_fpos:
                Intent intent8 = new Intent(getActivity(), FposTradeListActivity.class);
                startActivity(intent8);
                break;
            case R.id.lLayout_trade_fpos_lower:
                Intent intent9 = new Intent(getActivity(), FposTradeLowerListActivity.class);
                startActivity(intent9);
                break;
            case R.id.lLayout_fpos_activate:
                Intent intent10 = new Intent(getActivity(), FposActivateListActivity.class);
                startActivity(intent10);
                break;
            case R.id.lLayout_fpos_activate_lower:
                Intent intent11 = new Intent(getActivity(), FposActivateLowerListActivity.class);
                startActivity(intent11);
                break;
            case R.id.lLayout_allowance_fpos:
                Intent intent12 = new Intent(getActivity(), FposAllowanceListActivity.class);
                startActivity(intent12);
                break;

            case R.id.lLayout_trade_nocard:
                Intent intent13 = new Intent(getActivity(), NocardTradeListActivity.class);
                startActivity(intent13);
                break;
            case R.id.lLayout_trade_nocard_lower:
                Intent intent14 = new Intent(getActivity(), NocardTradeLowerListActivity.class);
                startActivity(intent14);
                break;
            case R.id.lLayout_upgrade_nocard:
                Intent intent15 = new Intent(getActivity(), NocardUpgradeListActivity.class);
                startActivity(intent15);
                break;
            case R.id.lLayout_upgrade_nocard_lower:
                Intent intent16 = new Intent(getActivity(), NocardUpgradeLowerListActivity.class);
                startActivity(intent16);
                break;
            case R.id.lLayout_allowance_nocard:
                Intent intent17 = new Intent(getActivity(), NocardAllowanceActivity.class);
                startActivity(intent17);
                break;

            case R.id.lLayout_trade_scode:
                Intent intent18 = new Intent(getActivity(), ScodeTradeListActivity.class);
                startActivity(intent18);
                break;
            case R.id.lLayout_trade_scode_lower:
                Intent intent19 = new Intent(getActivity(), ScodeTradeLowerListActivity.class);
                startActivity(intent19);
                break;
            case R.id.lLayout_allowance_scode:
                Intent intent20 = new Intent(getActivity(), ScodeAllowanceListActivity.class);
                startActivity(intent20);
                break;
            default:
                break;
        }
    }

    /**
     * Can be called before or after the view exists; the scroll handler reads the field on each
     * event, and passing null stops further reports.
     */
    public void setScrollListener(ScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name sent to MobclickAgent when the fragment becomes visible. It must match the
        // string in onPause so that start and end pair up into one page visit.
        MobclickAgent.onPageStart("收益-支付业务");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page visit opened in onResume, using the same page name.
        MobclickAgent.onPageEnd("收益-支付业务");
    }
}
