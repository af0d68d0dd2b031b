/*
 * Full-screen page that shows the duty teacher's remark passed in the "remark" extra, with a back
 * button that closes it.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;

public class LunchProjectStudentAttendanceDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; hideStatusBar then lays the content behind a
        // transparent status bar on API 21 and up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectstudentattendancedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // A null or empty remark leaves tv_remark with whatever the layout gives it. Otherwise the
        // text gets the same 值班教师备注： prefix as the calendar screen's banner.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("remark")))
            tv_remark.setText("值班教师备注：" + getIntent().getStringExtra("remark"));
    }

    private void initView() {
        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
