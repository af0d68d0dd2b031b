/*
 * Shows a child's exam scores grouped by exam. onCreate inflates the layout and binds the
 * RecyclerView to an adapter over an empty list. It then sets the title, requests the score list
 * with the token saved in preferences, and wires the back button. When the response arrives,
 * groupByExam turns the flat per-subject rows into one ScoreGroup per exam_id, in first-seen
 * order. The result is handed to the adapter on the UI thread.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ScoreGroupAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.Score;
import com.Garmelix.EZhiXueParents.bean.ScoreGroup;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩：孩子各次考试的各科成绩，按考试分组
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_score;
    private ScoreGroupAdapter adapter;
    /**
     * Starts empty so the adapter has a non-null list to show before the request returns; each
     * response replaces it as a whole.
     */
    private List<ScoreGroup> scoreGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // initView must run before initData, because initData writes to tv_title and the request
        // callback uses adapter, both of which initView sets up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rv_score = (RecyclerView) findViewById(R.id.rv_score);
        rv_score.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScoreGroupAdapter(this, scoreGroups);
        rv_score.setAdapter(adapter);
    }

    private void initData() {
        tv_title.setText("成绩");
        getScoreList();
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

    private void getScoreList() {
        Map<String, String> params = new HashMap<>();
        // The token is read from preferences when the request is made, so it is whatever value was
        // last stored under "token".
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.SCORE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null model or a null rst leaves the current list and adapter untouched.
                if (model != null && model.rst != null) {
                    // The callback may not arrive on the main thread, so the list swap and the
                    // adapter update are both posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scoreGroups = groupByExam(model.rst);
                            // After this the field and the adapter refer to the same new list.
                            adapter.setDatas(scoreGroups);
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
     * 每行是一科的成绩，同一场考试（exam_id）的归为一组，按首次出现的顺序
     */
    private List<ScoreGroup> groupByExam(List<Rst> rows) {
        // Copies each row into a Score and files it under its exam. Example: rows (exam A, math),
        // (exam B, math), (exam A, English) give two groups: A holding math then English, and B
        // holding math.
        List<ScoreGroup> groups = new ArrayList<>();
        Map<String, ScoreGroup> byExam = new HashMap<>();
        for (Rst rst : rows) {
            Score score = new Score();
            score.subject_name = rst.subject_name;
            score.exam_id = rst.exam_id;
            score.exam_name = rst.exam_name;
            score.score = rst.score;
            score.start_time = rst.start_time;
            score.school_year = rst.school_year;
            score.semester_name = rst.semester_name;
            score.grade_name = rst.grade_name;
            score.class_name = rst.class_name;
            score.student_name = rst.student_name;
            score.min = rst.min;
            score.max = rst.max;
            score.avg = rst.avg;

            // The map finds an exam's group in constant time, while groups keeps the order of
            // first appearance, which a HashMap alone would not keep. A null exam_id is a valid
            // HashMap key, so all such rows share one group.
            ScoreGroup group = byExam.get(rst.exam_id);
            if (group == null) {
                group = new ScoreGroup();
                group.exam_id = rst.exam_id;
                group.exam_name = rst.exam_name;
                // The group's name and start time come from the first row seen for that exam;
                // later rows of the same exam do not change them.
                group.start_time = rst.start_time;
                group.scores = new ArrayList<>();
                byExam.put(rst.exam_id, group);
                groups.add(group);
            }
            group.scores.add(score);
        }
        return groups;
    }
}
