// Stand-in for ImmersionBar: colours the activity's navigation bar (the served build needs androidx).
package com.gyf.immersionbar;

import android.app.Activity;

public class ImmersionBar {

    private final Activity activity;
    private int navigationBarColor = -1;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The colour resource for the navigation bar. */
    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = colorRes;
        return this;
    }

    public void init() {
        if (navigationBarColor != -1) {
            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(navigationBarColor));
        }
    }
}
