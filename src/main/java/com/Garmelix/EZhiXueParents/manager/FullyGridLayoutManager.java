/*
 * Creates a GridLayoutManager with the given column count and adds no behaviour beyond that
 * constructor.
 */
package com.Garmelix.EZhiXueParents.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 按全部条目排布的网格布局管理器，与 NoScrollRecyclerView 一起放在ScrollView里使用。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
