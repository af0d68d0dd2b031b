/*
 * Builds a row of equal-width text tabs with a bordered background, highlighting the selected one
 * with filled background and white text. setTabData rebuilds the tabs and keeps the current
 * selection when it still fits; clicks go through setCurrentTab and then the listener, while
 * setCurrentTab alone only changes the highlight.
 */
package com.Garmelix.EZhiXueParents.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.widget.tablayout.listener.OnTabSelectListener;

/**
 * 分段标签栏：一排等宽的标签，外围描边，选中的一段填充蓝色、文字变白。
 * 点击标签时选中它并回调 OnTabSelectListener；setCurrentTab 只改变选中，不回调。
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");

    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // Border width is 1dp truncated to whole pixels, e.g. density 1.5 gives 1px.
        border.setStroke((int) getResources().getDisplayMetrics().density, COLOR_SELECTED);
        setBackground(border);
    }

    /**
     * Each call replaces all tabs, so click handlers always match the latest titles.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected tab reports a reselect and changes nothing; any other
                    // tab is highlighted before the listener hears of it.
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) {
            // A selection past the new tab count falls back to the first tab; a smaller index set
            // earlier is kept.
            currentTab = 0;
        }
        updateTabs();
    }

    public void setCurrentTab(int currentTab) {
        // No range check: an index matching no tab leaves every tab unhighlighted until changed.
        this.currentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child is a tab built by setTabData.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
            tab.setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }
}
