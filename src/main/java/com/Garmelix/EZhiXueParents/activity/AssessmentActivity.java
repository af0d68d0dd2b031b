/*
 * Fetches the parent's assessment records using the stored token and builds one card per record
 * inside ll_assessment. Each card shows the date, the teacher, the comment and a nested list of
 * per-type star ratings, which AssessTypeAdapter renders from rst.list. The network callback
 * switches to the UI thread before it touches any view.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.AssessTypeAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生评价：老师对孩子的每次评价，各评价类型的星级与评语，新的在前
 */
public class AssessmentActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private LinearLayout ll_assessment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        // initView must run first, because initData and initListener use the fields it fills.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        ll_assessment = (LinearLayout) findViewById(R.id.ll_assessment);
    }

    private void initData() {
        // The list is requested once per onCreate; nothing reloads it on resume.
        tv_title.setText("学生评价");
        getAssessmentList();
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

    private void getAssessmentList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Only a response with a non-null rst reaches the UI. A failure or an empty response
        // leaves the container as the layout defines it.
        XutilsHttp.get(this, GlobalUrl.ASSESSMENT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model != null && model.rst != null) {
                    // runOnUiThread lets updateUI touch views whichever thread the callback
                    // arrives on; if that is already the UI thread, it runs at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst);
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
     * 每次评价：时间、评价老师、各评价类型的星级（list）、评语
     */
    private void updateUI(List<Rst> assessments) {
        // Clearing first keeps a second call from adding duplicate cards after the old ones.
        ll_assessment.removeAllViews();
        for (Rst rst : assessments) {
            // Inflating against the container with attachToRoot false gives the card the
            // container's layout params; the card is added by hand at the end of the loop.
            View view = LayoutInflater.from(this).inflate(R.layout.items_assessment, ll_assessment, false);
            TextViewUtils.setText((TextView) view.findViewById(R.id.tv_time),
                    TimeUtils.timeStamp2Date(rst.assessTime, "yyyy-MM-dd"), "");
            TextViewUtils.setText((TextView) view.findViewById(R.id.tv_teacher), rst.create_name, "");
            TextViewUtils.setText((TextView) view.findViewById(R.id.tv_content), rst.assessContent, "暂无评语");
            RecyclerView rv_assess = (RecyclerView) view.findViewById(R.id.rv_assess);
            rv_assess.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is turned off so the inner rating list does not take scroll
            // gestures for itself inside the card.
            rv_assess.setNestedScrollingEnabled(false);
            rv_assess.setAdapter(new AssessTypeAdapter(this, rst.list));
            ll_assessment.addView(view);
        }
    }
}
