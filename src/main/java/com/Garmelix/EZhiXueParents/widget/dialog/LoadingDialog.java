/*
 * Holds an indeterminate loading dialog built by createDialog from a layout with a message view;
 * the factory only builds it, so the caller must show and later dismiss it.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

/**
 * 不确定进度的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public static LoadingDialog createDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
        dialog.setContentView(view);
        // Back key and outside touches cannot close it, so only the code that opened it can
        // dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
