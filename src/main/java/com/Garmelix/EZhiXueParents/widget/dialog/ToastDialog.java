/*
 * Shows a short message in a dialog with a padded, translucent dark label, then dismisses it after
 * a fixed delay posted to the main thread.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

/**
 * 居中显示一条提示、片刻后自动关闭的对话框
 */
public class ToastDialog {

    /**
     * Delay in milliseconds before the dialog is dismissed.
     */
    private static final long DURATION = 1500;

    public static void showToast(Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xCC000000);
        textView.setTextColor(Color.WHITE);
        textView.setText(msg);
        dialog.setContentView(textView);
        dialog.show();
        // A main-looper Handler runs the dismissal on the UI thread whichever thread posts it; the
        // isShowing check skips a dialog that was already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, DURATION);
    }
}
