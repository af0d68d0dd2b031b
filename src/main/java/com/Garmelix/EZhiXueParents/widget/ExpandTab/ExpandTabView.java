/*
 * Filter bar: a vertical layout holding a row of equal-width text tabs above one frame that hosts
 * every tab's panel. setValue pairs each tab with its panel by index and tags the tab with that
 * index. onClick reads the tag, closes any open panel through onPressBack and, unless the same tab
 * was tapped, shows the chosen panel and switches its arrow to point up. selected holds the open
 * index, or -1 when none is open, and panels that implement ViewBaseAction are told when they are
 * shown or hidden.
 */
package com.Garmelix.EZhiXueParents.widget.ExpandTab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏：一排标签，点一个标签在栏下展开它的面板，再点一次（或 onPressBack）收起
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {

    private final LinearLayout tabBar;
    private final FrameLayout panel;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private int selected = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 每个标签的文字和它的面板 */
    public void setValue(ArrayList<String> texts, ArrayList<View> views) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The loop runs over texts, so views needs at least texts.size() entries or get(i) throws.
        // Calling setValue again appends more tabs instead of replacing the existing ones.
        for (int i = 0; i < texts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(Color.BLACK);
            tab.setText(texts.get(i));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_drop_down_grey_700_24dp, 0);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 splits the bar evenly between the tabs.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            View view = views.get(i);
            view.setVisibility(GONE);
            panel.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.views.add(view);
        }
    }

    public void setTitle(String title, int position) {
        // Positions at or above the tab count are ignored; negative positions are not checked and
        // make get throw.
        if (position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position < tabs.size()) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    /** 收起展开着的面板；没有展开的返回 false */
    public boolean onPressBack() {
        if (selected < 0) {
            return false;
        }
        views.get(selected).setVisibility(GONE);
        tabs.get(selected).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_drop_down_grey_700_24dp, 0);
        if (views.get(selected) instanceof ViewBaseAction) {
            ((ViewBaseAction) views.get(selected)).hide();
        }
        panel.setVisibility(GONE);
        selected = -1;
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // The comparison is taken before onPressBack resets selected to -1, so tapping the open
        // tab closes it and tapping another tab switches panels.
        boolean same = position == selected;
        onPressBack();
        if (same) {
            return;
        }
        selected = position;
        views.get(position).setVisibility(VISIBLE);
        tabs.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_drop_up_grey_700_24dp, 0);
        if (views.get(position) instanceof ViewBaseAction) {
            ((ViewBaseAction) views.get(position)).show();
        }
        panel.setVisibility(VISIBLE);
    }
}
