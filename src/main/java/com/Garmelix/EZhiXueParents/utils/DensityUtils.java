/*
 * Converts dp to pixels.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds non-negative results to the nearest pixel, e.g. 1 dp at density 2.75
        // gives 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
