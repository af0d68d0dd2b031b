// Stand-in for Android-PullToRefresh's LoadingLayout: the header or footer strip, two lines of text.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final int PULL = 0;
    static final int RELEASE = 1;
    static final int REFRESHING = 2;

    private final TextView labelView;
    private final TextView lastUpdatedView;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private int state = PULL;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        // Only two text lines here; the library's layout also has an arrow image and a progress
        // spinner.
        labelView = new TextView(context);
        labelView.setTextColor(Color.DKGRAY);
        labelView.setGravity(Gravity.CENTER);
        lastUpdatedView = new TextView(context);
        lastUpdatedView.setTextColor(Color.GRAY);
        lastUpdatedView.setTextSize(12);
        lastUpdatedView.setGravity(Gravity.CENTER);
        lastUpdatedView.setVisibility(View.GONE);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(lastUpdatedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "释放开始刷新" : "释放开始加载";
        refreshingLabel = header ? "正在刷新" : "正在加载";
        setVisibility(View.GONE);
        showState(PULL);
    }

    void showState(int state) {
        this.state = state;
        labelView.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedView.setText(label);
        lastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Redraws the current state, so a new pull label shows at once; the library's setters only
        // store the label for the next state change.
        this.pullLabel = pullLabel;
        showState(state);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        showState(state);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        showState(state);
    }
}
