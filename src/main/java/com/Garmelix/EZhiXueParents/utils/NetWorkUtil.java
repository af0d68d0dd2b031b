/*
 * Looks up the active network through ConnectivityManager and reports whether it is connected. It
 * can also say whether the connection is mobile or Wi-Fi.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络：是否可用，移动网络还是 Wi-Fi
 */
public class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * Returns null when the service is unavailable or no network is active; each check below
     * treats null as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both type checks also need the connected state, so a network that is active but still
        // connecting reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
