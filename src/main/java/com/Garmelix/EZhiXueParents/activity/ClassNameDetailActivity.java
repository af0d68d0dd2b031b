/*
 * Shows the details of one roll-call record passed in by the caller: the student's name, grade and
 * class, subject, formatted time, remark, and a status icon. onCreate looks up the views first,
 * then fills them from the extra, then wires the back button, which closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.ClassName;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

/**
 * 点名详情
 *
 * Shows one attendance record passed in under the "attendance" extra; the record is only
 * displayed, never edited or sent back.
 */

public class ClassNameDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_time;
    private TextView tv_remark;
    private ImageView iv_status;

    /**
     * The order matters: initView must run before initData, because updateUI writes into the
     * fields that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnamedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    /**
     * Requires the "attendance" extra to hold a ClassName parcelable; without it the bundle or
     * attendance is null and the log call throws.
     */
    private void initData() {
        tv_title.setText("详情");
        Bundle bundle = getIntent().getExtras();
        ClassName attendance = bundle.getParcelable("attendance");
        // The record is logged in full before it is shown.
        Log.i("======attendance ", attendance.toString());
        updateUI(attendance);
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_title = findViewById(R.id.middle_title);

        tv_name = findViewById(R.id.tv_name);
        tv_class = findViewById(R.id.tv_class);
        tv_subject = findViewById(R.id.tv_subject);
        tv_time = findViewById(R.id.tv_time);
        tv_remark = findViewById(R.id.tv_remark);
        iv_status = findViewById(R.id.iv_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;

        }
    }

    /**
     * The remark is the only field that gets a non-empty third argument. For every other field the
     * caller passes an empty string.
     */
    private void updateUI(ClassName roll) {
        TextViewUtils.setText(tv_name, roll.student_name, "");
        // Grade and class are joined with no separator. A null part becomes the literal text
        // "null" through Java string concatenation.
        TextViewUtils.setText(tv_class, roll.grade_name + roll.class_name, "");
        TextViewUtils.setText(tv_subject, roll.subject_name, "");
        // create_date is formatted as minutes precision, for example "2019-03-05 08:30"-style text
        // with pattern yyyy-MM-dd HH:mm.
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(roll.create_date, "yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(tv_remark, roll.remark, "[暂无备注]");
        String status = roll.status;
        // Only status "0" (not arrived) and "4" (late) change the icon. Any other status leaves
        // whatever image the layout defines.
        if ("0".equals(status)) {
            iv_status.setImageResource(R.mipmap.check_in_unarrive);
        } else if ("4".equals(status)) {
            iv_status.setImageResource(R.mipmap.check_in_late);
        }
    }
}
