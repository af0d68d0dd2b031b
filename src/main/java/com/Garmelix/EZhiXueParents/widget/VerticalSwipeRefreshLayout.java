/*
 * Extends SwipeRefreshLayout so a gesture that first moves mostly sideways past the touch slop is
 * never intercepted for refresh and stays with the child. The decision is kept per gesture and
 * reset on each DOWN.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直下拉的刷新布局：横向滑动交给内容，不触发刷新
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mPrevX;
    private float mPrevY;
    /**
     * Once true, the rest of the gesture is refused even if it later turns vertical.
     */
    private boolean mDeclined;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mPrevY = event.getY();
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(event.getX() - mPrevX);
                float yDiff = Math.abs(event.getY() - mPrevY);
                // E.g. slop 16, moved 20px across and 5px down: declined; returning false keeps
                // the base class from intercepting so the child keeps receiving the moves.
                if (mDeclined || (xDiff > mTouchSlop && xDiff > yDiff)) {
                    mDeclined = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
