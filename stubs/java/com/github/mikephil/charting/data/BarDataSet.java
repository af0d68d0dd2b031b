// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bars with their colours and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> mValues;
    private final String mLabel;
    private int[] mColors = {Color.rgb(100, 160, 230)};
    private boolean mDrawValues = true;
    private float mValueTextSize = 17f;
    private Typeface mValueTypeface;

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values == null ? new ArrayList<BarEntry>() : values;
        mLabel = label;
    }

    public void setValues(List<BarEntry> values) {
        mValues = values == null ? new ArrayList<BarEntry>() : values;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /**
     * Keeps the size as given; MPAndroidChart's BarDataSet converts it from dp to pixels before
     * storing it.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public Typeface getValueTypeface() {
        return mValueTypeface;
    }
}
