/*
 * Passes its arguments straight to LinearLayoutManager's constructors and adds no behaviour of its
 * own, so layout and measuring are LinearLayoutManager's.
 */
package com.Garmelix.EZhiXueParents.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部条目排布的线性布局管理器，与 NoScrollRecyclerView 一起放在ScrollView里使用。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
