/*
 * Supplies a fixed list of Fragments to a ViewPager through FragmentStatePagerAdapter. It returns
 * the fragment at each position and uses the list size as the page count.
 */
package com.jalsavan.commission.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 分页切换Fragment
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    /**
     * Leaves the fragment list null, yet getItem and getCount read it directly.
     */
    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
