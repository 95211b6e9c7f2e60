/*
 * Feeds a list of Fragments and optional tab titles to a ViewPager through FragmentPagerAdapter.
 * The page count comes only from the fragment list.
 */
package com.jalsavan.commission.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 通过Tab切换Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Leaves both lists null; getItem and getCount read the fragment list directly.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for every page when no titles were given. Otherwise the title list needs an
        // entry for each fragment position, or get throws.
        return ValidateUtils.isListEmpty(titles) ? null : titles.get(position);
    }

}
