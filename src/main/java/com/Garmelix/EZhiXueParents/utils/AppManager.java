package com.Garmelix.EZhiXueParents.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that register themselves, so they can be closed together.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Synchronized lazy creation gives one instance per process.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Registers an activity.
     */
    public void addActivity(Activity activity) {
        // Duplicates are not checked. Stack.remove drops only the first copy.
        activityStack.add(activity);
    }

    /**
     * Finishes the activity and drops it from the list, whether or not it was registered.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skipping already-finishing activities avoids finishing one twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every registered activity and empties the list.
     */
    public void finishAllActivity() {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not during it, so indices stay valid while iterating.
        activityStack.clear();
    }
}
