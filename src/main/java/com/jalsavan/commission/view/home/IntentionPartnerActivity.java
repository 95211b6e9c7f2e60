/*
 * Lists invited partners in two fixed tabs, built locally with no request: tab 0 for payment
 * partners and tab 1 for card-loan partners.
 */
package com.jalsavan.commission.view.home;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向伙伴：已邀请未注册的微信好友，按邀请的合伙人类型分Tab（agent 1 支付，2 卡贷，同 agentType）
 */
public class IntentionPartnerActivity extends BaseFragmentActivity {

    private TabPageIndicator tabPageIndicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intention_partner;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("意向伙伴", true);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("支付合伙人");
        // The int passed to newInstance is the agent type, 1 for payment and 2 for card-loan,
        // matching the title added just before it.
        fragments.add(PartnerListFragment.newInstance(1));
        titles.add("卡贷合伙人");
        fragments.add(PartnerListFragment.newInstance(2));

        // Titles and fragments are built in lockstep so position i pairs a title with its
        // fragment; the adapter is set before setViewPager because the indicator reads its tabs
        // from the pager's adapter.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setViewPager(viewPager);
    }
}
