/*
 * ListView with an optional height cap: onMeasure swaps the height spec for AT_MOST
 * listViewHeight, and setListViewHeight requests a new layout.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 有最大高度的ListView：内容不超过最大高度时按内容高度显示，超过时在最大高度内滚动。
 */
public class MaxHeightListView extends ListView {

    /** 最大高度（像素），小于0表示不限制 */
    private int listViewHeight = -1;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置最大高度（像素）
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listViewHeight >= 0) {
            // The parent's spec is replaced, so the cap applies even when the parent allows more
            // height, and a value of 0 allows no height at all.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
