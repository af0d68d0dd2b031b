/*
 * Vertical layout of a content TextView and a toggle link. apply sets the content's line limit
 * from the collapsed flag and shows the toggle only when the text runs past three lines or is
 * expanded. setText and toggle taps both go through apply.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：收起时显示前几行，点“展开”显示全文，再点“收起”
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private TextView tvContent;
    private TextView tvToggle;
    private boolean collapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvContent.setTextColor(0xFF333333);
        tvContent.setTextSize(14);
        tvToggle = new TextView(context);
        tvToggle.setTextColor(0xFF2E8AE6);
        tvToggle.setTextSize(14);
        tvToggle.setOnClickListener(this);
        addView(tvContent);
        addView(tvToggle);
        apply();
    }

    public void setText(String text) {
        tvContent.setText(text);
        collapsed = true;
        apply();
        // 行数在排版后才知道
        post(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        apply();
    }

    private void apply() {
        tvContent.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        // 文字不超过收起的行数时不显示“展开”
        boolean longText = tvContent.getText().length() > 0 && tvContent.getLineCount() > COLLAPSED_LINES;
        tvToggle.setText(collapsed ? "展开" : "收起");
        tvToggle.setVisibility(longText || !collapsed ? VISIBLE : GONE);
    }
}
