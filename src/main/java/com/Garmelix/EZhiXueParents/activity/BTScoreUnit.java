/*
 * Shows one exam score from a notification. The score record is fetched with the ids from the
 * launching Intent and the stored token, and the request parameters are logged without the token.
 * The first returned record fills the student, class, subject, exam, time and score fields on the
 * main thread. The back button closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BTScoreUnit extends BaseActivity implements View.OnClickListener {

    private TextView tv_title,tv_name,tv_class,tv_subject,tv_exam,tv_time,tv_score;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoredetail);
        // initView runs first because initListener and the callback's updateUI use the bound
        // views.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");

        // Each of these extras may be absent, in which case null is sent in the request map.
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String pageSign = getIntent().getStringExtra("pageSign");
        String linked_id = getIntent().getStringExtra("linked_id");
        getScoreDetail(message_type,linked_id,pageSign,id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_exam = (TextView) findViewById(R.id.tv_exam);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_score = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void getScoreDetail(String message_type,String linked_id,String pageSign,String id){
        Map<String, String> editMap = new HashMap<>();
        editMap.put("token", SpUtils.readStringValue(this, "token"));
        editMap.put("message_type", message_type);
        editMap.put("linked_id", linked_id);
        editMap.put("pageSign", pageSign);
        editMap.put("id", id);
        // log the request parameters without the session token
        Map<String, String> logMap = new HashMap<>(editMap);
        logMap.remove("token");
        Log.i("=====map ",new Gson().toJson(logMap));
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, editMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The event with code 100 and the record id is posted for every response, before
                // rst is checked.
                postEvent(new EventEntity(100, getIntent().getStringExtra("id")));
                if (null!=model.rst && model.rst.size() != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first record is shown; an empty list shows nothing.
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {}
        });
    }

    /**
     * Each value is shown through TextViewUtils.setText with an empty string as the last argument.
     */
    private void updateUI(Rst rst){
        TextViewUtils.setText(tv_name,rst.student_name,"");
        // Grade and class are joined with no separator, so "Grade 3" and "Class 2" show as "Grade
        // 3Class 2". Java string concatenation turns a null part into the text "null".
        TextViewUtils.setText(tv_class,rst.grade_name+rst.class_name,"");
        TextViewUtils.setText(tv_subject,rst.subject_name,"");
        // Year, semester and exam name are joined the same way, with no separators.
        TextViewUtils.setText(tv_exam,rst.school_year+rst.semester_name+rst.exam_name,"");
        // start_time is formatted with the pattern yyyy-MM-dd HH:mm.
        TextViewUtils.setText(tv_time,TimeUtils.timeStamp2Date(rst.start_time,"yyyy-MM-dd HH:mm"),"");
        TextViewUtils.setText(tv_score,rst.score,"");
    }
}
