// Stand-in for MPAndroidChart's BarChart: draws plain bars over an x axis (labels from its formatter) and a left value axis, with the values above the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends Chart<BarData> {

    private final YAxis mAxisLeft = new YAxis();
    /**
     * The grid background is on by default here, whereas the library's bar chart leaves it off
     * until it is set.
     */
    private boolean mPinchZoom, mDrawBarShadow, mDrawGridBackground = true, mScaleEnabled = true,
            mDragEnabled = true, mDrawValueAboveBar = true, mFitBars;
    /**
     * Values are always written with one decimal, whereas the library's default formatter picks
     * the number of digits from the data.
     */
    private final DecimalFormat mValueFormat = new DecimalFormat("0.0");
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    // This plain chart neither zooms nor drags: those switches are only kept.
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Widens the x range by half a bar on each side, so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    private void computeRange() {
        float barHalf = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXMin = mXAxis.getAxisMinimum(mData.getXMin() - barHalf);
        mXMax = mXAxis.getAxisMaximum(mData.getXMax() + barHalf);
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        mYMin = mAxisLeft.getAxisMinimum(Math.min(0f, mData.getYMin()));
        // Adds 15 percent of the top value as room above it, whereas the library adds a share of
        // the whole range, 10 percent by default.
        mYMax = mAxisLeft.getAxisMaximum(mData.getYMax() * 1.15f);
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float d = mDensity;
        // The plot area has fixed margins in dp, unlike the library, which sizes its offsets from
        // the axis labels and the legend.
        mContent.set(40 * d, 24 * d, getWidth() - 12 * d, getHeight() - 40 * d);
    }

    private float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        float d = mDensity;
        mPaint.setTypeface(Typeface.DEFAULT);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        // left axis: line, labels and grid lines
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(d);
        mPaint.setTextSize(10 * d);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        int yCount = mAxisLeft.getLabelCount();
        for (int i = 0; i < yCount; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (yCount - 1);
            float y = py(value);
            // Each left-axis value is rounded to a whole number before it is formatted, whereas
            // the library formats the computed value itself.
            canvas.drawText(mAxisLeft.getFormattedLabel(Math.round(value)), mContent.left - 4 * d, y + 4 * d, mPaint);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        // x axis: line, labels at whole steps and grid lines
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(1f, (float) Math.ceil((mXMax - mXMin) / mXAxis.getLabelCount()));
        for (float x = (float) Math.ceil(mXMin); x <= mXMax; x += step) {
            float lx = px(x);
            float ly = bottom ? mContent.bottom + 16 * d : mContent.top - 6 * d;
            canvas.save();
            canvas.rotate(mXAxis.getLabelRotationAngle(), lx, ly);
            canvas.drawText(mXAxis.getFormattedLabel(x), lx, ly, mPaint);
            canvas.restore();
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(lx, mContent.top, lx, mContent.bottom, mPaint);
            }
        }
        // bars, then their values
        float half = mData.getBarWidth() / 2f;
        boolean drawValues = mData.getEntryCount() < mMaxVisibleCount;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = py(e.getY() * mPhaseY);
                float base = py(Math.max(mYMin, 0f));
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(px(e.getX() - half), mContent.top, px(e.getX() + half), base, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), Math.min(top, base), px(e.getX() + half), Math.max(top, base), mPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextSize(set.getValueTextSize() * d);
                    mPaint.setTypeface(set.getValueTypeface() != null ? set.getValueTypeface() : Typeface.DEFAULT);
                    float ty = mDrawValueAboveBar ? top - 4 * d : top + set.getValueTextSize() * d + 2 * d;
                    canvas.drawText(mValueFormat.format(e.getY()), px(e.getX()), ty, mPaint);
                    mPaint.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (getWidth() == 0) {
            return null;
        }
        computeRange();
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (x >= px(e.getX() - half) && x <= px(e.getX() + half)) {
                    return new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IBarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        computeRange();
        return new float[]{px(highlight.getX()), py(highlight.getY() * mPhaseY)};
    }
}
