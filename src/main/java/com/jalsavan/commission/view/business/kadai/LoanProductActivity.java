/*
 * Shows loan products in a ViewPager whose pages are built from the category codes the server
 * returns. loadCategories, run from initOther, adds one ProductListFragment per code found, always
 * in the order credit card (0), big loan (2), small loan (1). It also shows the matching header
 * and records each page's title in tabTitles. Header taps find their page by title through
 * indexOfTab, and page changes restyle the header through updateTabStyle. onResume decides from
 * salesModel and the stored agent session whether the apply-agent image is shown.
 */
package com.jalsavan.commission.view.business.kadai;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款产品界面
 */
public class LoanProductActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView txtLoan;
    private TextView creditText;
    private TextView bigLoanText;
    private ViewPager viewPager;
    private ImageView creditTagImage;
    private ImageView loanTagImage;
    private ImageView bigLoanTagImage;
    private ImageView partnerImage;
    private RelativeLayout creditLayout;
    private RelativeLayout bigLoanLayout;
    private RelativeLayout smallLoanLayout;


    /**
     * Sales mode read from the intent extra "salesModel", default 2. It is passed to every product
     * fragment, and the value 2 hides the apply-agent image.
     */
    private int salesModel;
    private String creditTitle = "信用卡";
    private String bigLoanTitle = "大额信贷";
    private String smallLoanTitle = "小额网贷";
    /**
     * Titles of the pages actually created, in page order. Both indexOfTab and updateTabStyle map
     * between page positions and headers through it. It is empty until the categories load.
     */
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product;
    }

    @Override
    protected void initView() {
        //设置状态栏颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        txtLoan = findViewById(R.id.txt_loan);
        creditText = findViewById(R.id.txt_credit);
        bigLoanText = findViewById(R.id.txt_loan_big);
        viewPager = findViewById(R.id.viewpager);

        creditTagImage = findViewById(R.id.img_tag_credit);
        loanTagImage = findViewById(R.id.img_tag_loan);
        bigLoanTagImage = findViewById(R.id.img_tag_loan_big);
        backLayout = findViewById(R.id.lLayout_back);
        partnerImage = findViewById(R.id.img_apply_loan_partner);

        creditLayout = findViewById(R.id.rLayout_credit);
        // All three headers start hidden. loadCategories makes visible only those whose category
        // code the server returns.
        creditLayout.setVisibility(View.GONE);
        bigLoanLayout = findViewById(R.id.rLayout_loan_big);
        bigLoanLayout.setVisibility(View.GONE);
        smallLoanLayout = findViewById(R.id.rLayout_loan_small);
        smallLoanLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        txtLoan.setOnClickListener(this);
        bigLoanText.setOnClickListener(this);
        creditText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        partnerImage.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header highlight in step with swipes as well as with header taps.
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // 销售模式
        salesModel = getIntent().getIntExtra("salesModel", 2);
    }

    @Override
    protected void initOther() {
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.txt_loan:
                // A header tap selects its page by title. If that title has no page, page 0 is
                // selected.
                viewPager.setCurrentItem(indexOfTab(smallLoanTitle));
                break;

            case R.id.txt_credit:
                viewPager.setCurrentItem(indexOfTab(creditTitle));
                break;

            case R.id.txt_loan_big:
                viewPager.setCurrentItem(indexOfTab(bigLoanTitle));
                break;

            // 申请代理
            case R.id.img_apply_loan_partner:
                AgentSession.openShopApply(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so any change in the stored agent session since the last
        // visit is reflected.
        updatePartnerVisibility();
    }

    private void loadCategories() {
        // 请求
        HttpUtils.post(this, "贷款产品分类", ApiUrls.loanProductClassifyUrl, null,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.info("贷款产品分类返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(LoanProductActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            // The category codes are parsed as Double, and the comparisons with 0,
                            // 1 and 2 below unbox them.
                            List<Double> categories = JsonUtils.fromJsonArray(resultInfo.getData(), Double[].class);
                            // 分类列表不为空
                            if (!ValidateUtils.isListEmpty(categories)) {
                                List<Fragment> fragmentList = new ArrayList<>();

                                // 信用卡
                                for (Double category : categories) {
                                    if (category == 0) {
                                        tabTitles.add(creditTitle);
                                        creditLayout.setVisibility(View.VISIBLE);
                                        fragmentList.add(ProductListFragment.newInstance(0, salesModel));
                                        break;
                                    }
                                }

                                // 大额信贷
                                for (Double category : categories) {
                                    if (category == 2) {
                                        tabTitles.add(bigLoanTitle);
                                        bigLoanLayout.setVisibility(View.VISIBLE);
                                        fragmentList.add(ProductListFragment.newInstance(2, salesModel));
                                        break;
                                    }
                                }

                                // 小额网贷
                                for (Double category : categories) {
                                    if (category == 1) {
                                        tabTitles.add(smallLoanTitle);
                                        smallLoanLayout.setVisibility(View.VISIBLE);
                                        fragmentList.add(ProductListFragment.newInstance(1, salesModel));
                                        break;
                                    }
                                }

                                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList));
                                // With at most three pages, a limit of 2 keeps every fragment
                                // alive while switching pages.
                                viewPager.setOffscreenPageLimit(2);
                                // Styles the header for page 0 here because the page change
                                // listener does not report the initial page.
                                if (!tabTitles.isEmpty()) {
                                    updateTabStyle(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    private int indexOfTab(String title) {
        for (int i = 0; i < tabTitles.size(); i++) {
            // Returns the first matching position, or 0 when the title is not present.
            if (title.equals(tabTitles.get(i))) return i;
        }
        return 0;
    }

    /**
     * Highlights the header whose title sits at page i with blue bold text and its tag image
     * shown. The other two headers get black normal text and hidden tags. i must be a valid index
     * into tabTitles.
     */
    private void updateTabStyle(int i) {
        String sss = tabTitles.get(i);
        if (creditTitle.equals(sss)) {
            creditText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            txtLoan.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            bigLoanText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

            creditText.setTypeface(null, Typeface.BOLD);
            txtLoan.setTypeface(null, Typeface.NORMAL);
            bigLoanText.setTypeface(null, Typeface.NORMAL);

            creditTagImage.setVisibility(View.VISIBLE);
            loanTagImage.setVisibility(View.GONE);
            bigLoanTagImage.setVisibility(View.GONE);

        } else if (bigLoanTitle.equals(sss)) {
            creditText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            txtLoan.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            bigLoanText.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));

            creditText.setTypeface(null, Typeface.NORMAL);
            txtLoan.setTypeface(null, Typeface.NORMAL);
            bigLoanText.setTypeface(null, Typeface.BOLD);

            creditTagImage.setVisibility(View.GONE);
            loanTagImage.setVisibility(View.GONE);
            bigLoanTagImage.setVisibility(View.VISIBLE);

        } else if (smallLoanTitle.equals(sss)) {
            creditText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            txtLoan.setTextColor(ContextCompat.getColor(this, R.color.common_theme_blue));
            bigLoanText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

            creditText.setTypeface(null, Typeface.NORMAL);
            txtLoan.setTypeface(null, Typeface.BOLD);
            bigLoanText.setTypeface(null, Typeface.NORMAL);

            creditTagImage.setVisibility(View.GONE);
            loanTagImage.setVisibility(View.VISIBLE);
            bigLoanTagImage.setVisibility(View.GONE);
        }

        // With a single page no header is highlighted: all three are reset to black normal text
        // with no tag.
        if (tabTitles.size() == 1) {
            creditText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            txtLoan.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
            bigLoanText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

            creditText.setTypeface(null, Typeface.NORMAL);
            txtLoan.setTypeface(null, Typeface.NORMAL);
            bigLoanText.setTypeface(null, Typeface.NORMAL);

            creditTagImage.setVisibility(View.GONE);
            loanTagImage.setVisibility(View.GONE);
            bigLoanTagImage.setVisibility(View.GONE);
        }

    }

    /**
     * 申请代理的展示
     */
    private void updatePartnerVisibility() {
        // The image is visible only when salesModel is not 2, an agent is logged in, its daikuan
        // state is 0 and its daikuan proxy level is 4. Every other case hides it.
        if (salesModel == 2) {
            partnerImage.setVisibility(View.GONE);
        } else {
            if (!AgentSession.isLoggedIn(this)) {
                partnerImage.setVisibility(View.GONE);
            } else {
                UserAgent userAgent = AgentSession.getAgent(this);

                if (userAgent.getDaikuanState() != 0) {
                    partnerImage.setVisibility(View.GONE);
                } else {
                    int proxyLevel = userAgent.getDaikuan().getProxyLevel();
                    if (proxyLevel == 4) {
                        // 显示申请代理
                        partnerImage.setVisibility(View.VISIBLE);
                    } else {
                        partnerImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
