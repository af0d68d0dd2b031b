/*
 * Reads and writes strings and booleans in one private preferences file, always opened through the
 * application context.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；没有保存过的字符串读出 ""
 */
public class SpUtils {

    private static final String NAME = "ezx_parents";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String readStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveStringValue(Context context, String key, String value) {
        // apply writes to disk in the background, while a read straight after already sees the new
        // value in memory.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * defValue is returned when the key has never been saved.
     */
    public static boolean readBooleanValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
