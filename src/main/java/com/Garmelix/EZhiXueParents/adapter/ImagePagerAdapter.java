/*
 * Pages through an array of image addresses, creating one ImageDetailFragment per address. As a
 * FragmentStatePagerAdapter it may destroy off-screen pages and keep only their saved state.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.Garmelix.EZhiXueParents.fragment.ImageDetailFragment;

/**
 * 图片浏览：每页一个 ImageDetailFragment
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private String[] urls;

    public ImagePagerAdapter(FragmentManager fm, String[] urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so getItem is never called.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageDetailFragment.newInstance(urls[position]);
    }
}
