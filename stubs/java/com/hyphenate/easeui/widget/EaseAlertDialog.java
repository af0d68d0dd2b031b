// Stand-in for EaseUI's EaseAlertDialog: a title (optional), a message, and 确定 / 取消 buttons that report
// to AlertDialogUser with the bundle given.
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final String title;
    private final String msg;
    private final Bundle bundle;
    private final AlertDialogUser user;
    private final boolean showCancel;

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.bundle = bundle;
        this.user = user;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here in code with fixed Chinese button labels, where EaseUI's dialog
        // inflates its own layout resource.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            root.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = new TextView(getContext());
            msgView.setText(msg);
            msgView.setTextSize(16);
            msgView.setPadding(0, pad, 0, pad);
            root.addView(msgView);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (showCancel) {
            buttons.addView(button("取消", false));
        }
        buttons.addView(button("确定", true));
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button button(String text, final boolean confirmed) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (user != null) {
                    user.onResult(confirmed, bundle);
                }
            }
        });
        return button;
    }
}
