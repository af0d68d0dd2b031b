/*
 * ExpandableListView that draws an extra header view over its top edge for the group of the first
 * visible row. After each layout, onLayout maps the first visible position to a group and child
 * and calls configureHeaderView. That method asks the adapter for a state, lets it fill the
 * header, measures the header and places it at the top or pushed up, and dispatchDraw then paints
 * it over the list. The adapter must implement HeaderAdapter as well as ExpandableListAdapter.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头固定在顶部的 ExpandableListView：滚动时由 configureHeaderView 更新顶部的组头，点组头或组行展开/收起该组
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener {

    /**
     * 固定组头的适配器：状态 0 不显示，1 显示，2 被下一组推上去
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    /**
     * Set only in configureHeaderView and read by dispatchDraw and onTouchEvent, so the header is
     * drawn and takes taps only after a layout pass has configured it.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private int mHeaderGroup = -1;
    private HeaderAdapter mAdapter;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupClickListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException if the adapter does not also implement HeaderAdapter.
        mAdapter = (HeaderAdapter) adapter;
    }

    /**
     * 组行点击：展开的组收起，收起的组展开，并记下状态
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true skips the list's own expand handling, so each tap toggles the group
        // exactly once and records status 0 for collapsed or 1 for expanded.
        if (isGroupExpanded(groupPosition)) {
            mAdapter.setGroupClickStatus(groupPosition, 0);
            collapseGroup(groupPosition);
        } else {
            mAdapter.setGroupClickStatus(groupPosition, 1);
            expandGroup(groupPosition);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null && mAdapter != null) {
            long flatPos = getExpandableListPosition(getFirstVisiblePosition());
            configureHeaderView(getPackedPositionGroup(flatPos), getPackedPositionChild(flatPos));
        }
    }

    /**
     * 按第一个可见行所在的组和子项，显示、隐藏或上推固定组头
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        // The adapter is cast back to ExpandableListAdapter because HeaderAdapter has no group
        // count.
        if (mHeaderView == null || mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        mHeaderGroup = groupPosition;
        switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
                measureHeader();
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
                measureHeader();
                View firstView = getChildAt(0);
                // Example: with a header 60 px tall and the first row's bottom at 40, y is -20, so
                // the header is laid out from -20 to 40 and slides up with the row. Once that
                // bottom reaches 60 or more, y stays 0.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    /**
     * 组名和人数填好后测量组头，文字按其宽度排开
     */
    private void measureHeader() {
        // The header's width is exactly the list's width and its height is at most the list's
        // height.
        measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        mHeaderViewWidth = mHeaderView.getMeasuredWidth();
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * 点在固定组头上：收起该组并回到组行
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The hit test uses the header's laid-out bottom, which shrinks while the header is pushed
        // up. Every touch inside the header is consumed, so rows beneath it do not react.
        if (mHeaderViewVisible && ev.getY() <= mHeaderView.getBottom() && ev.getX() <= mHeaderViewWidth) {
            if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderGroup >= 0) {
                mAdapter.setGroupClickStatus(mHeaderGroup, 0);
                collapseGroup(mHeaderGroup);
                setSelectedGroup(mHeaderGroup);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
