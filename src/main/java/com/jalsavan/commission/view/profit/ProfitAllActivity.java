/*
 * Shows the agent's total earnings with one pager tab per business the agent has access to
 * (payment, card loan, mall), plus a header total that follows the selected tab. Each onResume
 * starts a chain: requestCodeStatus sets codeEnabled, then always calls requestProfitAll, and that
 * calls showProfit. showProfit stores the per-business profits, rebuilds tabTypes from the agent's
 * permissions, recreates the fragments and adapter, and restores the previously selected tab by
 * name. Page changes go through selectTab, which records currentTab and redraws the header total.
 * The header amount can be masked, and that choice is kept per agent phone in SpUtils.
 */
package com.jalsavan.commission.view.profit;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.MaskTransformation;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposProfitAll;
import com.jalsavan.commission.entity.LoanProfitAll;
import com.jalsavan.commission.entity.MallProfitAll;
import com.jalsavan.commission.entity.NocardProfitAll;
import com.jalsavan.commission.entity.ProfitAll;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.ScodeProfitAll;
import com.jalsavan.commission.entity.TerminalProfitAll;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.FragmentListPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfitAllActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView paymentTagImage;
    private ImageView loanTagImage;
    private ImageView mallTagImage;
    private TextView topNoticeText;
    private RelativeLayout topNoticeLayout;
    private LinearLayout backLayout;
    private TextView profitAllText;
    private LinearLayout profitTipLayout;
    private ImageView eyeImage;
    private RelativeLayout paymentTagLayout;
    private RelativeLayout loanTagLayout;
    private RelativeLayout mallTagLayout;
    private TextView paymentTagText;
    private TextView loanTagText;
    private TextView mallTagText;

    /**
     * The three tab names serve as keys in tabTypes; the click handlers and selectTab compare
     * against them with equals.
     */
    private final String paymentTabName = "支付业务";
    private final String loanTabName = "卡贷业务";
    private final String mallTabName = "商城业务";

    private TerminalProfitAll terminalProfit;
    private LoanProfitAll loanProfit;
    private MallProfitAll mallProfit;
    private NocardProfitAll nocardProfit;
    private FposProfitAll fposProfit;
    private ScodeProfitAll scodeProfit;

    /**
     * Kept parallel to tabTypes: the fragment at index i belongs to the tab named at
     * tabTypes.get(i), and the adapter shows them in this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * True only when the status request returned status 0; passed into
     * PaymentProfitFragment.newInstance on every rebuild.
     */
    private boolean codeEnabled = false;    // 小微通状态
    private boolean canClickBack = false;
    /**
     * Inner page of the payment fragment, updated through its scroll callback and handed back to
     * newInstance, so a rebuild on resume keeps that inner position.
     */
    private int currentPage = 0;    // 当前页
    /**
     * Remembered by name rather than index because the tab list can change between rebuilds;
     * indexOfTab turns it back into a pager position.
     */
    private String currentTab;
    /**
     * Visible tab names in display order (payment, loan, mall, skipping any the agent lacks); a
     * tab's index here is its pager page.
     */
    private List<String> tabTypes = new ArrayList<String>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_all;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(ProfitAllActivity.this, R.color.transparent),
                ContextCompat.getColor(ProfitAllActivity.this, R.color.transparent), false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        paymentTagImage = (ImageView) findViewById(R.id.img_tag_payment);
        loanTagImage = (ImageView) findViewById(R.id.img_tag_loan);
        mallTagImage = (ImageView) findViewById(R.id.img_tag_mall);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        profitAllText = (TextView) findViewById(R.id.txt_profit_all);
        topNoticeText = (TextView) findViewById(R.id.txt_top_notice);
        topNoticeLayout = (RelativeLayout) findViewById(R.id.rLayout_top_notice);

        paymentTagLayout = (RelativeLayout) findViewById(R.id.rLayout_tag_payment);
        paymentTagLayout.setVisibility(View.GONE);
        loanTagLayout = (RelativeLayout) findViewById(R.id.rLayout_tag_loan);
        loanTagLayout.setVisibility(View.GONE);
        mallTagLayout = (RelativeLayout) findViewById(R.id.rLayout_tag_mall);
        mallTagLayout.setVisibility(View.GONE);

        profitTipLayout = (LinearLayout) findViewById(R.id.lLayout_profit_all_tip);
        eyeImage = (ImageView) findViewById(R.id.img_eye);
        paymentTagText = (TextView) findViewById(R.id.txt_tag_payment);
        loanTagText = (TextView) findViewById(R.id.txt_tag_loan);
        mallTagText = (TextView) findViewById(R.id.txt_tag_mall);
    }

    @Override
    protected void initListener() {
        paymentTagLayout.setOnClickListener(this);
        mallTagLayout.setOnClickListener(this);
        loanTagLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        profitTipLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("onPageSelected:" + position);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        // Without the extra, the back row is hidden and onKeyDown ignores keys, so this screen can
        // only be left by other means.
        canClickBack = getIntent().getBooleanExtra("canClickBack", false);
        if (canClickBack) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
            AgentSession.activityStack.add(this);
        }
        refreshProfitVisibility();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.rLayout_tag_payment:
                // Tab positions shift with permissions, so each tag maps its name to the current
                // page. Example: with loan hidden, mall is page 1, not 2.
                viewPager.setCurrentItem(indexOfTab(paymentTabName));
                break;

            case R.id.rLayout_tag_loan:
                viewPager.setCurrentItem(indexOfTab(loanTabName));
                break;

            case R.id.rLayout_tag_mall:
                viewPager.setCurrentItem(indexOfTab(mallTabName));
                break;

            case R.id.lLayout_profit_all_tip:
                // The stored flag defaults to true (amount shown), so the first tap with nothing
                // stored writes false and masks the amount.
                boolean isShow = (boolean) SpUtils.get(this, "is_show_profit_all_" + AgentSession.getAgentPhone(this), true);
                isShow = !isShow;
                SpUtils.put(this, "is_show_profit_all_" + AgentSession.getAgentPhone(this), isShow);
                refreshProfitVisibility();
                break;

            default:
                break;
        }
    }

    // 刷新收益可见
    private void refreshProfitVisibility() {
        // Only the display changes: the text stays the formatted total, and a MaskTransformation
        // or HideReturnsTransformationMethod decides how it is drawn. The eye icon matches the
        // state.
        boolean isShow = (boolean) SpUtils.get(this, "is_show_profit_all_" + AgentSession.getAgentPhone(this), true);
        if (isShow) {
            eyeImage.setBackgroundResource(R.drawable.pe_e_o);
            profitAllText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            eyeImage.setBackgroundResource(R.drawable.pe_e_c);
            profitAllText.setTransformationMethod(MaskTransformation.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestCodeStatus();
        // The notice is reloaded on each resume, alongside the status and profit requests.
        AgentSession.loadTopNotice(this, topNoticeLayout, topNoticeText, "3");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //判断小微通开通状态
    private void requestCodeStatus() {
        // The code status must be known before the profit request, because showProfit passes
        // codeEnabled to the payment fragment. Every branch, success or error, goes on to
        // requestProfitAll so the page is always built.
        HttpUtils.post(this, "判断小微通状态", ApiUrls.noncardProductCodeGetUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("判断小微通状态返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(ProfitAllActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (jsonObject == null) {
                        codeEnabled = false;
                        requestProfitAll();
                    } else {
                        // A missing "status" gives -2, so only an explicit 0 enables. Example:
                        // {"status":0} gives true; {"status":1} or {} gives false.
                        int codeState = jsonObject.optInt("status", -2);
                        codeEnabled = codeState == 0 ? true : false;
                        requestProfitAll();
                    }
                } else {
                    codeEnabled = false;
                    requestProfitAll();
                }
            }

            @Override
            public void onError(Response<String> response) {
                codeEnabled = false;
                requestProfitAll();
            }
        });
    }

    //根据权限配置Tabs
    private void updateTabs() {
        // Rebuilt from scratch on every profit refresh, so permission changes made since the last
        // resume take effect.
        tabTypes.clear();

        UserAgent agent = AgentSession.getAgent(this);
        // A state of 0 grants the tab. Example: states 0, 1, 0 give tabTypes [payment, mall] with
        // the loan tag hidden.
        if (agent.getZhongduanState() == 0) {
            paymentTagLayout.setVisibility(View.VISIBLE);
            tabTypes.add(paymentTabName);
        } else {
            paymentTagLayout.setVisibility(View.GONE);
        }

        if (agent.getDaikuanState() == 0) {
            loanTagLayout.setVisibility(View.VISIBLE);
            tabTypes.add(loanTabName);
        } else {
            loanTagLayout.setVisibility(View.GONE);
        }

        if (agent.getShopState() == 0) {
            mallTagLayout.setVisibility(View.VISIBLE);
            tabTypes.add(mallTabName);
        } else {
            mallTagLayout.setVisibility(View.GONE);
        }

        // All indicator images start hidden; selectTab shows the one for the selected tab.
        paymentTagImage.setVisibility(View.GONE);
        loanTagImage.setVisibility(View.GONE);
        mallTagImage.setVisibility(View.GONE);

        // Picks the first visible tab only on the first build; later builds keep the remembered
        // tab, and indexOfTab falls back to page 0 if that tab has disappeared.
        if (ValidateUtils.isBlank(currentTab) && !tabTypes.isEmpty()) {
            currentTab = tabTypes.get(0);
        }
    }

    //获取收益总金额
    private void requestProfitAll() {
        HttpUtils.post(this, "总收益", ApiUrls.allRewardUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("总收益返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(ProfitAllActivity.this, result, false);
                if (resultInfo.isOK()) {
                    // Any failure (bad result, null parse, network error) still calls
                    // showProfit(null), so the tabs and pager are rebuilt either way.
                    ProfitAll profitAll = JsonUtils.fromJson2(resultInfo.getData(), ProfitAll.class);
                    if (profitAll == null) {
                        showProfit(null);
                    } else {
                        showProfit(profitAll);
                    }
                } else {
                    showProfit(null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                showProfit(null);
            }
        });
    }

    //刷新收益
    private void showProfit(ProfitAll profitAll) {
        // A null argument leaves the earlier profit fields untouched, so values from a previous
        // successful load stay on screen.
        if (profitAll != null) {
            terminalProfit = profitAll.getAgent();
            fposProfit = profitAll.getSpos();
            nocardProfit = profitAll.getNoncard();
            scodeProfit = profitAll.getScode();
            loanProfit = profitAll.getLoan();
            mallProfit = profitAll.getShop();
        }

        updateTabs();

        fragments.clear();
        if (tabTypes.contains(paymentTabName)) {
            // The callback writes the payment fragment's inner page back into currentPage, so the
            // next rebuild reopens it there.
            PaymentProfitFragment paymentProfitFragment = PaymentProfitFragment.newInstance(terminalProfit, fposProfit, nocardProfit, scodeProfit, currentPage, codeEnabled);
            paymentProfitFragment.setScrollListener(new PaymentProfitFragment.ScrollCallback() {
                @Override
                public void onScrolled(int page) {
                    currentPage = page;
                }
            });
            fragments.add(paymentProfitFragment);
        }
        if (tabTypes.contains(loanTabName)) {
            fragments.add(LoanProfitFragment.newInstance(loanProfit));
        }
        if (tabTypes.contains(mallTabName)) {
            fragments.add(MallProfitFragment.newInstance(mallProfit));
        }

        // A new adapter replaces the old one on every call, since fragments was rebuilt to match
        // tabTypes.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With no permitted tabs, the pager stays empty and no tab is selected, which keeps
        // selectTab and indexOfTab from running on an empty list.
        if (tabTypes.isEmpty()) {
            return;
        }

        int currentIndex = indexOfTab(currentTab);
        viewPager.setCurrentItem(currentIndex);
        // Setting the pager to the page it already shows does not trigger onPageSelected, so page
        // 0 is selected by hand to refresh the header total and tags.
        if (currentIndex == 0) {
            selectTab(0);
        }
    }

    private void selectTab(int page) {
        // page must be a valid index into tabTypes; it comes from the pager, whose pages match
        // this list one for one.
        currentTab = tabTypes.get(page);
        if (paymentTabName.equals(currentTab)) {
            showPaymentTotal();
        } else if (loanTabName.equals(currentTab)) {
            showLoanTotal();
        } else if (mallTabName.equals(currentTab)) {
            showMallTotal();
        }

        // A single tab needs no indicator, so the image that the show method just made visible is
        // hidden again.
        if (tabTypes.size() == 1) {
            paymentTagImage.setVisibility(View.GONE);
            loanTagImage.setVisibility(View.GONE);
            mallTagImage.setVisibility(View.GONE);
        }
    }

    /**
     * type must be non-null because equals is called on it; a name not found in the list maps to
     * page 0.
     */
    private int indexOfTab(String type) {
        for (int i = 0; i < tabTypes.size(); i++) {
            if (type.equals(tabTypes.get(i))) {
                return i;
            }
        }
        return 0;
    }

    //显示支付业务收益
    private void showPaymentTotal() {
        paymentTagImage.setVisibility(View.VISIBLE);
        loanTagImage.setVisibility(View.GONE);
        mallTagImage.setVisibility(View.GONE);

        paymentTagText.setTypeface(null, Typeface.BOLD);
        loanTagText.setTypeface(null, Typeface.NORMAL);
        mallTagText.setTypeface(null, Typeface.NORMAL);

        // Sums the four payment sources, skipping missing ones. Example: 100.5, null, 20 and 0.25
        // give 120.75, formatted with NumberUtils.format(total, 2).
        double total = 0.0D;
        if (terminalProfit != null) {
            total += terminalProfit.getTotal();
        }
        if (fposProfit != null) {
            total += fposProfit.getTotal();
        }
        if (nocardProfit != null) {
            total += nocardProfit.getTotal();
        }
        if (scodeProfit != null) {
            total += scodeProfit.getTotal();
        }

        profitAllText.setText(NumberUtils.format(total, 2));
    }

    //显示卡贷业务收益
    private void showLoanTotal() {
        paymentTagImage.setVisibility(View.GONE);
        loanTagImage.setVisibility(View.VISIBLE);
        mallTagImage.setVisibility(View.GONE);

        paymentTagText.setTypeface(null, Typeface.NORMAL);
        loanTagText.setTypeface(null, Typeface.BOLD);
        mallTagText.setTypeface(null, Typeface.NORMAL);

        // A missing loan profit shows as 0 rather than failing.
        double total = loanProfit != null ? loanProfit.getTotal() : 0.0D;
        profitAllText.setText(NumberUtils.format(total, 2));
    }

    //显示商城业务收益
    private void showMallTotal() {
        paymentTagImage.setVisibility(View.GONE);
        loanTagImage.setVisibility(View.GONE);
        mallTagImage.setVisibility(View.VISIBLE);

        paymentTagText.setTypeface(null, Typeface.NORMAL);
        loanTagText.setTypeface(null, Typeface.NORMAL);
        mallTagText.setTypeface(null, Typeface.BOLD);

        // A missing mall profit shows as 0 rather than failing.
        double total = mallProfit != null ? mallProfit.getTotal() : 0.0D;
        profitAllText.setText(NumberUtils.format(total, 2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When canClickBack is false, super is never called and false is returned, so the activity
        // handles no key, Back included.
        return canClickBack && super.onKeyDown(keyCode, event);
    }
}
