/*
 * Writes error and info logs tagged with the simple name of the class passed in.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.util.Log;

/**
 * 日志，以调用类名为标签
 */
public class LogUtils {

    public static void error(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }

    public static void info(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }
}
