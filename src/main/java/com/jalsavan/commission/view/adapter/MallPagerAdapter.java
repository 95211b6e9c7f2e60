/*
 * Supplies ClassifyGoodsFragment pages, and optional page titles, to a ViewPager through
 * FragmentPagerAdapter. Which lists are set depends on the constructor used, and getCount, getItem
 * and getPageTitle read those lists with no null checks.
 */
package com.jalsavan.commission.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsavan.commission.view.mall.ClassifyGoodsFragment;

import java.util.List;

/**
 * 商品信息 Pager 适配器
 */
public class MallPagerAdapter extends FragmentPagerAdapter {

    private List<ClassifyGoodsFragment> fragments;
    private List<String> titles;

    /**
     * Both lists stay null here, while getCount and getItem read fragments directly.
     */
    public MallPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MallPagerAdapter(FragmentManager fm, List<ClassifyGoodsFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Only this constructor sets titles, and getPageTitle reads titles.get(position). So titles
     * needs at least as many entries as fragments.
     */
    public MallPagerAdapter(FragmentManager fm, List<ClassifyGoodsFragment> fragments,
                            List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // each stored instance is handed out as-is.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
