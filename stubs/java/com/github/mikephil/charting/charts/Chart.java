// Stand-in for MPAndroidChart's Chart: a plain chart view that keeps its data, axis, legend, caption and marker; a tap highlights a value and shows the marker over it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData> extends View {

    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected Highlight mHighlight;
    protected int mMaxVisibleCount = 100;
    /** How much of each value is drawn, 0 to 1 while animateY runs. */
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkers = enabled;
    }

    /** Values are written on the chart only while it holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Tells the chart that its data changed: the range is worked out again and it redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** Grows the values from the axis to their height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The value drawn at the point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a highlighted value points to: {x, y} in pixels. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    protected abstract void drawChart(Canvas canvas);

    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        // This stub treats any finger lift as a tap, even after a drag. MPAndroidChart highlights
        // only on a single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight touched = getHighlightByTouchPoint(event.getX(), event.getY());
            highlightValue(touched != null && mHighlight != null && touched.getX() == mHighlight.getX()
                    && touched.getDataSetIndex() == mHighlight.getDataSetIndex() ? null : touched);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawChart(canvas);
        if (mMarker != null && mDrawMarkers && mHighlight != null) {
            Entry entry = getEntryForHighlight(mHighlight);
            if (entry != null) {
                float[] pos = getMarkerPosition(mHighlight);
                mMarker.refreshContent(entry, mHighlight);
                mMarker.draw(canvas, pos[0], pos[1]);
            }
        }
    }
}
