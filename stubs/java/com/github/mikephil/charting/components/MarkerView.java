// Stand-in for MPAndroidChart's MarkerView: a marker made of a layout, filled by refreshContent and drawn over the tapped value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout implements IMarker {

    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }

    public Chart getChartView() {
        return mChart;
    }

    /** Subclasses fill their views, then call this to measure the marker anew. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Centres the marker above the point and keeps it inside the chart, whereas the library by
     * default draws the marker's top-left corner at the point plus a settable offset.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        float left = posX - getWidth() / 2f;
        if (mChart != null) {
            left = Math.max(0, Math.min(left, mChart.getWidth() - getWidth()));
        }
        int saved = canvas.save();
        canvas.translate(left, Math.max(0, posY - getHeight()));
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
