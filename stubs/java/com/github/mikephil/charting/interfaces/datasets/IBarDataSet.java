// Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at the index (the colours repeat). */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    Typeface getValueTypeface();
}
