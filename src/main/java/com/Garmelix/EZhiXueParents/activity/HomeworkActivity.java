/*
 * Loads the class homework list with the saved login token and turns the flat reply into date
 * groups. It then builds the screen from inflated views rather than an adapter. Control runs
 * onCreate, initView, initData, getHomeworkList; on a reply, groupByDay runs and updateUI replaces
 * every child of ll_homework on the UI thread. A failed request leaves the list as it was. Tapping
 * a row opens the shared detail screen with the homework id.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Homework;
import com.Garmelix.EZhiXueParents.bean.HomeworkGroup;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日作业：本班的作业按布置日期分组，新的在前；点一条作业看详情
 */
public class HomeworkActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Container that updateUI empties and refills with one inflated view per date group.
     */
    private LinearLayout ll_homework;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        ll_homework = (LinearLayout) findViewById(R.id.ll_homework);
    }

    private void initData() {
        tv_title.setText("今日作业");
        getHomeworkList();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void getHomeworkList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.HOMEWORK_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null model or null rst leaves the screen untouched; an empty rst still reaches
                // updateUI and clears the list.
                if (model != null && model.rst != null) {
                    // updateUI changes views, so it is posted to the UI thread whatever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(groupByDay(model.rst));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 作业按布置时间从新到旧排列，同一天的归为一组
     */
    private List<HomeworkGroup> groupByDay(List<Rst> rows) {
        // Only consecutive rows are merged: a new group starts whenever a row's yyyy-MM-dd date
        // differs from the last group's, so the result keeps the server's order. Rows dated 05-02,
        // 05-02, 05-01 give two groups of two and one; rows dated 05-02, 05-01, 05-02 give three
        // groups.
        List<HomeworkGroup> groups = new ArrayList<>();
        HomeworkGroup group = null;
        for (Rst rst : rows) {
            Homework homework = new Homework();
            homework.id = rst.id;
            homework.subjectName = rst.subjectName;
            homework.content = rst.content;
            homework.releaseTime = rst.releaseTime;
            homework.create_name = rst.create_name;

            String date = TimeUtils.timeStamp2Date(rst.releaseTime, "yyyy-MM-dd");
            if (group == null || !date.equals(group.createDate)) {
                group = new HomeworkGroup();
                group.createDate = date;
                // The weekday label comes from the group's first row, which shares its date with
                // the rest.
                group.day = TimeUtils.getWeekly(rst.releaseTime);
                group.homeworks = new ArrayList<>();
                groups.add(group);
            }
            group.homeworks.add(homework);
        }
        return groups;
    }

    private void updateUI(List<HomeworkGroup> groups) {
        // Clearing first keeps a second reply from stacking a duplicate list under the first.
        ll_homework.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (HomeworkGroup group : groups) {
            // Inflating with attachToRoot false gives the view the parent's layout params without
            // adding it; it is added at the end, once its rows are filled.
            View groupView = inflater.inflate(R.layout.items_homework_group, ll_homework, false);
            TextViewUtils.setText((TextView) groupView.findViewById(R.id.tv_date), group.createDate, "");
            TextViewUtils.setText((TextView) groupView.findViewById(R.id.tv_day), group.day, "");
            LinearLayout ll_homeworks = (LinearLayout) groupView.findViewById(R.id.ll_homeworks);
            for (final Homework homework : group.homeworks) {
                View item = inflater.inflate(R.layout.items_homework, ll_homeworks, false);
                TextViewUtils.setText((TextView) item.findViewById(R.id.tv_subject), homework.subjectName, "");
                TextViewUtils.setText((TextView) item.findViewById(R.id.tv_sender), homework.create_name, "");
                TextViewUtils.setText((TextView) item.findViewById(R.id.tv_content), homework.content, "");
                // Each row shows the release time to the minute, while the group header shows only
                // the date.
                TextViewUtils.setText((TextView) item.findViewById(R.id.tv_time),
                        TimeUtils.timeStamp2Date(homework.releaseTime, "yyyy-MM-dd HH:mm"), "");
                // 作业详情与作业通知的详情同一界面：message_type 5（作业），linked_id 为作业
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeworkActivity.this, BTHomeworkUnit.class);
                        intent.putExtra("id", homework.id);
                        intent.putExtra("message_type", "5");
                        intent.putExtra("linked_id", homework.id);
                        startActivity(intent);
                    }
                });
                ll_homeworks.addView(item);
            }
            ll_homework.addView(groupView);
        }
    }
}
