/*
 * ViewPager that returns false from interception when the superclass throws
 * IllegalArgumentException, so the touch stays with the child view and the app does not crash.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片（PhotoView）的ViewPager：双指缩放时父类判断拦截可能因手指序号出错，
 * 这里吞掉这个异常，照常把事件交给图片。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
