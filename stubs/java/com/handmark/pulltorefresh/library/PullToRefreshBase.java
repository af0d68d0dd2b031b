// Stand-in for Android-PullToRefresh's PullToRefreshBase: a header, the refreshable view and a footer
// in a column; a drag down from the top (or up at the bottom) past 80dp starts the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes; it also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * A fixed threshold; the library compares the pull with the height of the header or footer
     * itself.
     */
    private static final int PULL_DP = 80;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    // Set on ACTION_DOWN: where the drag started and which ends it may pull.
    private float downY;
    private boolean mayPullStart;
    private boolean mayPullEnd;
    private LoadingLayout pulled;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first line, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last line, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Children given in XML go inside the refreshable view, as with the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.setLastUpdatedLabel(label);
                if (includeEnd) footer.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.setPullLabel(label);
                if (includeEnd) footer.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.setRefreshingLabel(label);
                if (includeEnd) footer.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.setReleaseLabel(label);
                if (includeEnd) footer.setReleaseLabel(label);
            }
        };
    }

    /** The header is on screen: pulled down, or its refresh is running. */
    public boolean isShownHeader() {
        return header.getVisibility() == View.VISIBLE;
    }

    /** The footer is on screen: pulled up, or its load is running. */
    public boolean isShownFooter() {
        return footer.getVisibility() == View.VISIBLE;
    }

    /** true starts the header's refresh as a pull down would; false ends a running one. */
    public final void setRefreshing(boolean refreshing) {
        // In the library the argument of setRefreshing(boolean) only chooses whether to scroll,
        // and false still starts a refresh; here false ends one.
        if (!refreshing) {
            onRefreshComplete();
        } else if (!this.refreshing) {
            startRefresh(header);
        }
    }

    /** Hides the header or footer; callable from any thread. */
    public final void onRefreshComplete() {
        // The library's onRefreshComplete does not post itself to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            });
            return;
        }
        refreshing = false;
        pulled = null;
        hide(header);
        hide(footer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = null;
                mayPullStart = !refreshing && isReadyForPullStart();
                mayPullEnd = !refreshing && mode == Mode.BOTH && isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                onPull(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                onPull(ev.getY() - downY);
                if (pulled != null && Math.abs(ev.getY() - downY) >= pullDistance()) {
                    startRefresh(pulled);
                } else if (pulled != null) {
                    hide(pulled);
                    pulled = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pulled != null) {
                    hide(pulled);
                    pulled = null;
                }
                break;
        }
        // Every event still reaches the children, so the scroll view moves along with a pull; the
        // library intercepts the drag once a pull starts.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void onPull(float dy) {
        LoadingLayout target = dy > 0 && mayPullStart ? header : dy < 0 && mayPullEnd ? footer : null;
        if (pulled != null && pulled != target) {
            hide(pulled);
        }
        pulled = target;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.showState(Math.abs(dy) >= pullDistance() ? LoadingLayout.RELEASE : LoadingLayout.PULL);
        }
    }

    private float pullDistance() {
        return PULL_DP * getResources().getDisplayMetrics().density;
    }

    private void startRefresh(LoadingLayout which) {
        refreshing = true;
        pulled = null;
        hide(which == header ? footer : header);
        which.setVisibility(View.VISIBLE);
        which.showState(LoadingLayout.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (which == header) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void hide(LoadingLayout layout) {
        layout.setVisibility(View.GONE);
        layout.showState(LoadingLayout.PULL);
    }
}
