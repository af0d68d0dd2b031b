package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
