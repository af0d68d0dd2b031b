/*
 * Builds one equal-width tab per ViewPager page, titled from the adapter's getPageTitle, and keeps
 * currentTab in step with the pager from both directions. Page swipes reach it through the
 * page-change listener, tab clicks move the pager and update directly, and both end in updateTabs,
 * which recolours the text and invalidates so dispatchDraw paints the indicator under the current
 * tab.
 */
package com.Garmelix.EZhiXueParents.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.widget.tablayout.listener.OnTabSelectListener;

/**
 * 与ViewPager联动的标签栏：每页一个等宽标签（标题取自适配器的 getPageTitle），
 * 选中的标签文字变蓝、下方画蓝色指示条。点击标签翻到那一页并回调 OnTabSelectListener；
 * 滑动翻页时选中的标签跟着变。
 */
public class SlidingTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;
    private final Paint indicatorPaint = new Paint();
    private final float density;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        // Registered before the tabs are built; swiping pages updates the highlight without any
        // tab click.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabs();
            }
        });
        currentTab = vp.getCurrentItem();
        removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        // With no adapter, zero tabs are built and no indicator is drawn.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (10 * density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        viewPager.setCurrentItem(position);
                        // currentTab is set here as well as in onPageSelected, so a click and a
                        // swipe leave the same tab marked.
                        currentTab = position;
                        updateTabs();
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Invalidating makes dispatchDraw repaint the indicator at the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The range check covers a currentTab with no matching child, such as before any tabs
        // exist or with an empty adapter.
        if (currentTab >= 0 && currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            float height = 2 * density;
            // A 2dp bar (6px at density 3) along the bottom edge, spanning the selected tab's left
            // to right; drawn after the children so it sits on top.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
