/*
 * Dialog whose view is the notification prompt layout, inflated into the given container and
 * handed to ButterKnife before being returned.
 */
package com.Garmelix.EZhiXueParents.fragment.dialogFragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

import butterknife.ButterKnife;

/**
 * 提示打开通知的对话框：图标、标题、内容，去处理和忽略
 */
public class OpenNotificationFragmentDialog extends DialogFragment {
    ImageView img_logo;
    TextView tv_title, tv_content, tv_yes, tv_no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the view itself.
        View view = inflater.inflate(R.layout.dialog_open_notification, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
