/*
 * Feeds a fixed list of fragments to a pager. As a FragmentPagerAdapter it keeps created fragments
 * in memory, and titles may be fewer than pages.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个碎片，标题可以少于页数
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone; titles never limits it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the end of titles get a null title. For example, three fragments with two
        // titles leave the third tab untitled. titles must not be null.
        return position < titles.size() ? titles.get(position) : null;
    }
}
