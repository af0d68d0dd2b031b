// Stand-in for MPAndroidChart's ColorTemplate: ready-made sets of bar colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * VORDIPLOM_COLORS here holds other colour values than MPAndroidChart's, though it also has five.
 */
public class ColorTemplate {

    /** Five soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(150, 210, 120), Color.rgb(240, 200, 90), Color.rgb(240, 150, 100),
            Color.rgb(110, 180, 230), Color.rgb(230, 120, 140)
    };
}
