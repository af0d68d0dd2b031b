/*
 * Displays one entry, passed in by intent together with the full target list. initView builds both
 * list adapters before any data exists. initData then reads the intent extras, marks each target
 * named in the entry's comma-separated assessment_target, and pushes the targets, homeworks,
 * content and subject name into the views. The back button is the only interaction.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.TargetAdapter;
import com.Garmelix.EZhiXueParents.adapter.TargetHomeworkAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.HomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.Homework;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;

import java.util.List;

/**
 * 家校联合详情
 *
 * Read-only view of one unit: reached targets are marked, homeworks are listed and the content
 * is shown.
 */
public class HomeSchoolUnitDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private NoScrollRecyclerView rv_target, rv_homework;
    private TargetAdapter targetAdapter;
    private HomeSchoolUnit homeSchoolUnit;
    private EditText et_study;
    private TargetHomeworkAdapter homeworkAdapter;
    private List<Target> targets;
    private List<Homework> homeworks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeschoolunitdetail);
        initView();
        // initView must come first, because initData calls setDatas on adapters that only initView
        // creates.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(HomeSchoolUnitDetailActivity.this);
    }

    private void initData() {
        // The starting intent must carry the extras "targets" and "homeSchoolUnit"; if either
        // parcel comes back null, the block below is skipped and the screen stays empty.
        targets = getIntent().getExtras().getParcelableArrayList("targets");
        homeSchoolUnit  = getIntent().getExtras().getParcelable("homeSchoolUnit");
        if(homeSchoolUnit !=null&&targets!=null) {
            Log.i("=====homeSchoolUnit ", homeSchoolUnit.toString());
            Log.i("=====targets ", targets.toString());
            // Matching here is exact, by name. For assessment_target "A,C" and targets A, B and C,
            // A and C become "1" and B keeps its incoming status. The break stops at the first
            // target with a given name, so a duplicated name marks only one target.
            for(String string: homeSchoolUnit.assessment_target.split(",")) {
                for (Target target : targets) {
                    if(target.name.equals(string)){
                        target.status="1";
                        break;
                    }
                }
            }
            // The adapter was built with a null list in initView, and it gets data only here.
            targetAdapter.setDatas(targets);

            // `homeworks` holds what the list screen copied from `rst1.listStr`. When it is null,
            // the homework list stays empty.
            homeworks=homeSchoolUnit.homeworks;
            if(homeworks!=null){
                homeworkAdapter.setDatas(homeworks);
            }

            String content=homeSchoolUnit.content;
            if(content!=null){
                et_study.setText(content);
            }

            // subject_id holds the subject name copied in by the list screen, so it serves as the
            // title.
            TextViewUtils.setText(tv_title, homeSchoolUnit.subject_id, "");
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rv_target = (NoScrollRecyclerView) findViewById(R.id.rv_target);
        rv_target.setHasFixedSize(true);
        FullyLinearLayoutManager targetLayoutManager = new FullyLinearLayoutManager(this);
        targetLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为竖向排列
        rv_target.setLayoutManager(targetLayoutManager);
        rv_target.setNestedScrollingEnabled(false);
        targetAdapter = new TargetAdapter(this, targets);
        // Targets are shown with their marks, but they cannot be toggled on this screen.
        targetAdapter.setClickable(false);
        rv_target.setAdapter(targetAdapter);

        rv_homework = (NoScrollRecyclerView) findViewById(R.id.rv_homework);
        rv_homework.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager=new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为竖向排列
        rv_homework.setLayoutManager(layoutManager);
        rv_homework.setNestedScrollingEnabled(false);
        homeworkAdapter = new TargetHomeworkAdapter(this, homeworks);
        rv_homework.setAdapter(homeworkAdapter);

        et_study = (EditText) findViewById(R.id.et_study);
        // Turning off click and focus makes the content readable but not editable.
        et_study.setClickable(false);
        et_study.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
