/*
 * GridView measured with a very large AT_MOST height, so it lays out every row at full height
 * inside a scrolling parent. Taps that land on empty space are also reported to an optional
 * listener when the finger lifts.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不可滚动的GridView：按全部内容的高度测量，放在ScrollView或列表行中使用。
 * 点到格子之外的空白处时交给 OnTouchInvalidPositionListener。
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener mTouchInvalidPositionListener;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec holds for its size, and AT_MOST
        // lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // 空白处：只在抬起时通知一次，按下和移动照常处理
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                // super still runs so the grid finishes its own handling of the gesture, but the
                // listener's result is what gets returned.
                super.onTouchEvent(ev);
                return mTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPositionListener = listener;
    }

    /**
     * 点击空白区域的回调，参数是触摸事件的动作；返回 true 表示已处理。
     */
    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
