// Stand-in for the Android support library's GridLayoutManager: items in rows of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}
