/*
 * Posts every toast to a handler on the main looper, so callers on any thread can show one.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示；可在任何线程调用，在主线程显示
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, whichever thread first uses it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside runnables on the main thread, so the cancel-and-replace steps
     * never overlap.
     */
    private static Toast singleToast;

    public static void showToast(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 同一时间只显示一条：新的提示替换正在显示的
     */
    public static void showSingleToast(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (singleToast != null) {
                    singleToast.cancel();
                }
                // The stored toast is built from the application context, so the static field
                // holds no reference to the caller's own context.
                singleToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                singleToast.show();
            }
        });
    }
}
