/*
 * Feeds a view pager with InformationListFragment pages, one per list element, and titles taken
 * from a second list by the same index.
 */
package com.jalsavan.commission.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsavan.commission.view.home.InformationListFragment;

import java.util.List;

/**
 * Description: 首页TabsAdapter
 */
public class HomeTabsAdapter extends FragmentPagerAdapter {

    private List<InformationListFragment> fragments;
    private List<String> titles;

    /**
     * Leaves both lists unset; getItem, getCount and getPageTitle read them directly.
     */
    public HomeTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Titles stay null with this constructor, so only the three-argument form supports
     * getPageTitle.
     */
    public HomeTabsAdapter(FragmentManager fm, List<InformationListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public HomeTabsAdapter(FragmentManager fm, List<InformationListFragment> fragments, List<String> titles) {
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

    /**
     * The titles list needs at least as many entries as there are fragments, matched by position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
