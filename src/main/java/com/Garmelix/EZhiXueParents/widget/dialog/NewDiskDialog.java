/*
 * A dialog for naming a new disk, with a title, an emoji-capable text field and cancel and confirm
 * buttons. BaseDialog's onCreate gets the layout id, initViews binds the widgets, and initEvents
 * links the buttons to the INewDiskDialog listener. Both buttons first close the soft keyboard
 * through the inherited closeKeybord, then call the listener. The confirm button passes on the
 * typed name.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;

/**
 * 新建网盘的Dialog
 */
public class NewDiskDialog extends BaseDialog {
    private EmojiEditText etDiskName;
    private Button btnDiskCancel;
    private Button btnDiskSure;
    private TextView tvTitle;

    /**
     * Unlike the other setters this one has no null check, so it must only be called after
     * initViews has bound etDiskName.
     */
    public void setClearEdit() {
        etDiskName.setText("");
    }

    public void setTextTitle(String tvTitle) {
        // The title and name setters do nothing before the widgets are bound or when given null or
        // empty text, so an earlier value stays.
        if (this.tvTitle != null && !TextUtils.isEmpty(tvTitle)) {
            this.tvTitle.setText(tvTitle);
        }
    }
    public void setEditName(String name){
        if (etDiskName != null&&!TextUtils.isEmpty(name)) {
            etDiskName.setText(name);
        }
    }
    public void setiNewDiskDialog(INewDiskDialog iNewDiskDialog) {
        this.iNewDiskDialog = iNewDiskDialog;
    }

    public NewDiskDialog(Context context) {
        super(context, R.style.Dialog_Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dialog_new_disk);
    }

    @Override
    public void initViews() {
        etDiskName = (EmojiEditText) findViewById(R.id.et_disk_name);
        btnDiskCancel = (Button) findViewById(R.id.btn_disk_cancel);
        btnDiskSure = (Button) findViewById(R.id.btn_disk_sure);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initEvents() {
        btnDiskCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord(btnDiskCancel, context);
                iNewDiskDialog.btnCancel();
            }
        });
        btnDiskSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord(btnDiskCancel, context);
                // The text is passed exactly as typed, even if empty or only spaces; any checks
                // are left to the listener.
                iNewDiskDialog.btnSure(etDiskName.getText().toString());
            }
        });
    }

    @Override
    public void initBoots() {

    }

    @Override
    public void initData() {

    }

    private INewDiskDialog iNewDiskDialog;

    public interface INewDiskDialog {
        //取消按钮的UI监听
        void btnCancel();
        //确定创建新的班级网盘的监听
        void btnSure(String name);
    }
}
