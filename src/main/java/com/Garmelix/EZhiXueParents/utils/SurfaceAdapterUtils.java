/*
 * Overwrites the density values of both the application's and the activity's display metrics so
 * that the screen width always measures 360 dp. Sizes given in dp therefore keep the same share of
 * the width on any screen.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿宽度 360dp 改写 density，使界面在不同宽度的屏幕上比例一致
 */
public class SurfaceAdapterUtils {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives density 3.0, and densityDpi becomes 480.
        float targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        // 字体缩放比例保持用户设置
        float targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density);
        int targetDensityDpi = (int) (160 * targetDensity);
        appMetrics.density = targetDensity;
        appMetrics.scaledDensity = targetScaledDensity;
        appMetrics.densityDpi = targetDensityDpi;
        // The activity's metrics get the same three values as the application's, so both resources
        // objects scale alike.
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }
}
