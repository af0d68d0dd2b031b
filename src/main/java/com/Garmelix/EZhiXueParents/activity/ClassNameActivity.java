/*
 * Lists class roll-call records page by page in a RecyclerView inside a pull-to-refresh scroll
 * view. Pulling down clears the list and reloads page 1; pulling up requests the next page. Each
 * response is copied into ClassName objects, appended to the shared attendances list and handed to
 * the adapter. pageIndex is the state that ties refreshData, loadMoreData and the request
 * together. Tapping a row opens ClassNameDetailActivity with that record.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ClassNameAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.ClassName;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassNameActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        ClassNameAdapter.OnRecyclerViewItemClickListener{

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RecyclerView rv_attendance;

    /**
     * Holds the records of every page loaded so far; it is emptied only by refreshData.
     */
    private List<ClassName> attendances = new ArrayList<>();

    /**
     * pageIndex counts from 1 and moves up by one for each load-more; pageSize stays 10.
     */
    private int pageIndex = 1,
            pageSize = 10;

    private ClassNameAdapter adapter;
    private TextView tv_title;
    private RelativeLayout rl_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classname);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        tv_title.setText("课堂点名");
        getClassNameList(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header pull and the footer pull, and both end in onRefresh.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);


        rv_attendance = (RecyclerView) findViewById(R.id.rv_attendance);
        rv_attendance.setHasFixedSize(true);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_attendance.setLayoutManager(layoutManager);
        rv_attendance.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        // With nested scrolling off and a fully measuring layout manager, the list lays out all
        // its rows and the outer pull-to-refresh view does the scrolling.
        rv_attendance.setNestedScrollingEnabled(false);
        adapter = new ClassNameAdapter(this,attendances);
        rv_attendance.setAdapter(adapter);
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

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        // Current date and time, abbreviated, shown as the last-updated text in either branch.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // A header pull sets the refresh labels and reloads from page 1.
        if (refreshView.isShownHeader()) {

            // 设置下拉刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setRefreshingLabel("正在刷新");
            // 设置下拉刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setPullLabel("下拉刷新");
            // 设置释放刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始刷新");
            // 设置更新时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后更新时间:" + label);
            // 刷新数据
            Log.i("===== ","下拉加载数据");
            refreshData();
        }

        // A footer pull sets the load-more labels and fetches the next page.
        if (refreshView.isShownFooter()) {

            // 设置上拉刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setRefreshingLabel("正在加载");
            // 设置上拉刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setPullLabel("上拉加载更多");
            // 设置释放刷新提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel(
                    "释放开始加载");
            // 设置更新时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "最后加载时间:" + label);
            // 刷新数据
            Log.i("===== ","上拉加载数据");

            loadMoreData();
        }
    }

    public void refreshData() {
        // The list is cleared before the new request, so rows vanish as soon as the pull happens
        // and come back only when page 1 arrives.
        attendances.clear();
        pageIndex = 1;
        getClassNameList(pageIndex,pageSize);
    }

    public void loadMoreData() {

        // For example, after the first page the value becomes 2, so the request asks for pageIndex
        // 2 with pageSize 10.
        pageIndex +=1;
        getClassNameList(pageIndex,pageSize);
    }

    /**
     * The parameters shadow the fields of the same names; the page that is sent is whatever the
     * caller passed in.
     */
    private void getClassNameList(int pageIndex,int pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex+"");
        params.put("pageSize", pageSize+"");
        XutilsHttp.get(this, GlobalUrl.ATTENDANCE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // The refresh indicator is stopped before rst is checked, so it also stops when
                // rst is null.
                mSwipeRefreshLayout.onRefreshComplete();
                if (null!=model.rst){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Records are appended, not replaced. After page 2 loads, its rows
                            // follow the ten rows of page 1 in the same list.
                            for (Rst rst : model.rst){
                                ClassName attendance = new ClassName();
                                attendance.subject_name = rst.subject_name;
                                attendance.create_date = rst.create_date;
                                attendance.status = rst.status;
                                attendance.grade_name = rst.grade_name;
                                attendance.class_name = rst.class_name;
                                attendance.student_name = rst.student_name;
                                attendance.teacher_name = rst.teacher_name;
                                attendance.remark = rst.remark;

                                attendances.add(attendance);
                            }

                            // The adapter gets the same accumulated list each time, so it receives
                            // every page loaded so far.
                            adapter.setDatas(attendances);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure only the indicator is stopped; the list and pageIndex are not
                // changed.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Passes the tapped ClassName as a Parcelable under the key "attendance".
     */
    @Override
    public void onItemClick(View view, ClassName attendance) {
        Intent intent = new Intent(this,ClassNameDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("attendance",attendance);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
