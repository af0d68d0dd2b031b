// Stand-in for MPAndroidChart's IMarker: what a chart draws over the value that was tapped.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker with its bottom centre at the given point. */
    void draw(Canvas canvas, float posX, float posY);
}
