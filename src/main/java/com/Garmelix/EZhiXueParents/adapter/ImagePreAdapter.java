/*
 * Pages through a list of image addresses with one PicturePreFragment each.
 * FragmentStatePagerAdapter may destroy pages that leave the screen and keep only their saved
 * state.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.Garmelix.EZhiXueParents.fragment.PicturePreFragment;

import java.util.List;

/**
 * 图片预览的分页：每张图片一页 PicturePreFragment
 */
public class ImagePreAdapter extends FragmentStatePagerAdapter {

    private List<String> urls;

    public ImagePreAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return PicturePreFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never reached.
        return urls == null ? 0 : urls.size();
    }
}
