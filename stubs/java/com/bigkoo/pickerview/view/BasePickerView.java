// Stand-in for Android-PickerView's BasePickerView: a Dialog with 取消 / title / 确定 over the picker's
// columns. The buttons carry the tags "cancel" and "submit".
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    /** Holds the picker's columns, below the title bar. */
    protected final LinearLayout contentView;
    private final LinearLayout dialogContainer;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        android.content.Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFf5f5f5);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("cancel");
        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("submit");
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new LinearLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setGravity(Gravity.CENTER);

        dialogContainer = new LinearLayout(context);
        dialogContainer.setOrientation(LinearLayout.VERTICAL);
        dialogContainer.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * density)));

        FrameLayout root = new FrameLayout(context);
        root.addView(dialogContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, options.isDialog ? Gravity.CENTER : Gravity.BOTTOM));

        // This stub always builds a Dialog, and isDialog only sets the gravity; in the library a
        // picker with isDialog false is shown inside the activity's decor view without a Dialog,
        // and getDialog then returns null.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dialog.dismiss();
            }
        });
    }

    /** Reports the current choice to the picker's listener. */
    protected abstract void returnData();

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The box holding title bar and columns; its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return dialogContainer;
    }
}
