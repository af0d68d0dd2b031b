/*
 * Maps page i to the i-th fragment and the i-th title, and also accepts null lists. A null
 * fragment list yields zero pages, and a null or short title list yields null titles.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：第 i 页是 fragments 的第 i 个，标题是 titles 的第 i 个。
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public ViewPagerFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mContext = context;
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so getItem is never called.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: four fragments with two titles give titles for pages 0 and 1 and null for pages
        // 2 and 3.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
