/*
 * Hosts two pages of allowance lists in a ViewPager under two tab labels. Clicking a label moves
 * the pager to its page. The page-change listener then recolors the labels and swaps the indicator
 * icons for whichever page is selected, whether it was reached by a click or a swipe. Both pages
 * come from the same list fragment and differ only in the first argument passed to newInstance.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.adapter.FragmentListPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理津贴页面
 */

public class NocardAllowanceActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView upgradeTagText;
    private ImageView upgradeTagIcon;
    private TextView tradeTagText;
    private ImageView tradeTagIcon;

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_allowance;
    }

    @Override
    protected void initView() {
        setStatusBarColor(
                ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white),
                true
        );
        setTitleBar("管理津贴", true);

        viewPager = findViewById(R.id.viewpager);

        upgradeTagText = findViewById(R.id.txt_tag_upgrade);
        upgradeTagIcon = findViewById(R.id.img_tag_upgrade);
        tradeTagText = findViewById(R.id.txt_tag_trade);
        tradeTagIcon = findViewById(R.id.img_tag_trade);
    }

    @Override
    protected void initListener() {
        upgradeTagText.setOnClickListener(this);
        tradeTagText.setOnClickListener(this);

        // Only onPageSelected does work; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the upgrade tab and position 1 the trade tab. This matches the
                // order the fragments are added in initData and the indexes used in onClick.
                switch (position) {
                    case 0:
                        upgradeTagText.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.common_theme_blue));
                        tradeTagText.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.common_text_black));
                        upgradeTagIcon.setVisibility(View.VISIBLE);
                        tradeTagIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        upgradeTagText.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.common_text_black));
                        tradeTagText.setTextColor(ContextCompat.getColor(NocardAllowanceActivity.this, R.color.common_theme_blue));
                        upgradeTagIcon.setVisibility(View.GONE);
                        tradeTagIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Page 0, under the upgrade tab, gets argument 1; page 1, under the trade tab, gets 0. The
        // order of these adds fixes which page each tab opens.
        fragmentList.add(NocardAllowanceListFragment.newInstance(1, false));
        fragmentList.add(NocardAllowanceListFragment.newInstance(0, false));
        // setAdapter does not fire onPageSelected for the first page, so the tab look before any
        // page change comes from the layout.
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_tag_upgrade:
                // setCurrentItem triggers the page-change listener, which does the recoloring, so
                // the click handler only moves the pager.
                viewPager.setCurrentItem(0);
                break;
            case R.id.txt_tag_trade:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
