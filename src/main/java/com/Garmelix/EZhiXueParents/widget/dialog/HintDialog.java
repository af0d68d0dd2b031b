/*
 * A hint dialog with a title, a content text and cancel and confirm buttons. The layout id goes to
 * BaseDialog's onCreate, initViews binds the four widgets, and initEvents sends both button taps
 * to the IDialog given by setiDialog. The text and colour setters use the bound widgets, so they
 * work only once initViews has run.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

/**
 * 显示提示的Dialog
 */
public class HintDialog extends BaseDialog {
    //显示提示的标题控件
    private TextView tvHintTitle;
    //显示提示的内容控件
    private TextView tvHintContent;
    //取消按钮控件
    private Button btnHintCancel;
    //确定按钮控件
    private Button btnHintSure;
    /**
     * Must be set before either button is tapped, because both click handlers call it without a
     * null check.
     */
    private IDialog iDialog;
    public void setiDialog(IDialog iDialog) {
        this.iDialog = iDialog;
    }
    public void setTvHintTitle(String tvHintTitle) {
        // A null or empty title is skipped, leaving whatever text the layout or an earlier call
        // set.
        if (!TextUtils.isEmpty(tvHintTitle)) {
            this.tvHintTitle.setText(tvHintTitle);
        }
    }

    public void setTvHintTitleColor(int color) {
        this.tvHintTitle.setTextColor(color);
    }

    public void setTvHintContent(String tvHintContent) {
        if (!TextUtils.isEmpty(tvHintContent)) {
            this.tvHintContent.setText(tvHintContent);
        }
    }
    /**
     * This overload takes a CharSequence, so styled text such as spans reaches the TextView
     * unchanged, with the same rule that empty input is skipped.
     */
    public void setTvHintContent(CharSequence mCharSequence) {
        if (!TextUtils.isEmpty(mCharSequence)) {
            this.tvHintContent.setText(mCharSequence);
        }
    }
    public void setTvHintContentColor(int color) {
        this.tvHintContent.setTextColor(color);
    }

    public HintDialog(Context context) {
        super(context, R.style.Dialog_Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dialog_hint);
    }

    @Override
    public void initViews() {
        tvHintTitle = (TextView) findViewById(R.id.tv_hint_title);
        tvHintContent = (TextView) findViewById(R.id.tv_hint_content);
        btnHintCancel = (Button) findViewById(R.id.btn_hint_cancel);
        btnHintSure = (Button) findViewById(R.id.btn_hint_sure);
    }

    @Override
    public void initEvents() {
        btnHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    iDialog.btnCancel();
            }
        });
        btnHintSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The hint has no input to return, so the confirm callback always receives
                    // null.
                    iDialog.btnSure(null);
            }
        });
    }

    @Override
    public void initBoots() {

    }

    @Override
    public void initData() {

    }
}
