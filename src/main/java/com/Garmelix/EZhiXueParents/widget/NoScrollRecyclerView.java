/*
 * RecyclerView measured with the same oversized AT_MOST height as the other no-scroll lists, so it
 * is sized to all of its items instead of the parent's height.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 不可滚动的RecyclerView：按全部条目的高度测量，放在ScrollView（下拉刷新的ScrollView）中使用。
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
