/*
 * Scroll listener for a PinnedHeaderExpandableListView inside a SwipeRefreshLayout. On each scroll
 * it enables pull-to-refresh only while the list sits at its very top. It then tells the list
 * which group and child are at the first visible position, so the list can configure its pinned
 * header.
 */
package com.Garmelix.EZhiXueParents.listener;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;

/**
 * 自定义的，为了解决ExpandableListView的刷新控件的刷新监听。
 */
public class SwipePinnedHeaderExpandableListViewListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeView;
    private PinnedHeaderExpandableListView pinnedHeaderExpandableListView;
    /**
     * Set only by the second constructor.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    public SwipePinnedHeaderExpandableListViewListener(PinnedHeaderExpandableListView pinnedHeaderExpandableListView,
                                                       SwipeRefreshLayout sl) {
        this.pinnedHeaderExpandableListView = pinnedHeaderExpandableListView;
        mSwipeView = sl;
    }

    /**
     * The scroll listener passed to this constructor is stored but never called. This
     * constructor also leaves the pinned list null, so onScroll then pins no header.
     */
    public SwipePinnedHeaderExpandableListViewListener(SwipeRefreshLayout sl,
                                                       AbsListView.OnScrollListener onScrollListener) {
        mSwipeView = sl;
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Only read when firstVisibleItem is 0, where the adapter position and the child index are
        // the same.
        View firstVisibleView = view.getChildAt(firstVisibleItem);

        // Refresh stays on at the top with no child yet, as in an empty list, or with the first
        // child flush at 0. A first child scrolled by 5 pixels has top -5, which turns refresh
        // off.
        if ((firstVisibleItem == 0)
                && (firstVisibleView == null || (firstVisibleView.getTop() == 0))) {
            mSwipeView.setEnabled(true);
        } else {
            mSwipeView.setEnabled(false);
        }

        // The refresh state above is still updated before this return.
        if (pinnedHeaderExpandableListView == null) {
            return;
        }
        // Turns the flat position into a packed group/child value. When that row is a group
        // header, getPackedPositionChild returns -1.
        long packedPosition = pinnedHeaderExpandableListView.getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

        pinnedHeaderExpandableListView.configureHeaderView(groupPosition, childPosition);
    }

}
