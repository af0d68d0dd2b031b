package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers for the push setup.
 */
public class JPushUtil {

    private JPushUtil() {
    }

    /**
     * True when the device has a connected network, so a failed alias or tag call is worth
     * retrying.
     */
    public static boolean isConnected(Context context) {
        // A missing service, no active network, or a network still connecting all count as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
