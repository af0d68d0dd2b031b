/*
 * Shows a child's attendance sign-in records in a pull-to-refresh list, loaded page by page from a
 * server and optionally filtered by a single date. onCreate builds the views, requests page 1 and
 * then wires the listeners. Pull-down, pull-up and the date dialog all end in
 * getSignInStudentList, which shares the `signInStudents` list, `pageIndex` and `dateFormat`
 * fields with them. Each response appends rows to that list and passes it to the adapter, so the
 * refresh paths clear it first.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.SignInStudentAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.SignInStudent;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXueParents.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：孩子签到
 **/

public class SignInStudentSchoolActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private RelativeLayout rl_back, rl_date;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_signInStudent;
    private SignInStudentAdapter adapter;
    /**
     * The adapter is built on this same list, and every response appends to it, so clearing it is
     * what starts a fresh listing.
     */
    private List<SignInStudent> signInStudents = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, is reset to 1 by both refresh paths, and is stepped
     * back when a later page fails or comes back empty.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Chosen filter date as yyyy-MM-dd. When it is empty, no queryDate parameter is sent.
     */
    private String dateFormat;

    /**
     * initView must run before initData, because the request callbacks use mSwipeRefreshLayout and
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudentschool);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getSignInStudentList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_date = (RelativeLayout) findViewById(R.id.right_layout_add);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header pull and the footer pull, which onRefresh tells apart to choose
        // between reloading and paging.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_signInStudent = (NoScrollRecyclerView) findViewById(R.id.rv_signInStudent);
        rv_signInStudent.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_signInStudent.setLayoutManager(fullyLinearLayoutManager);
        // Nested scrolling is turned off so the surrounding pull-to-refresh scroll view does the
        // scrolling instead of the list.
        rv_signInStudent.setNestedScrollingEnabled(false);
        adapter = new SignInStudentAdapter(this, signInStudents);
        rv_signInStudent.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout_add://选择日期
                showDatePickDialog(this, DateType.TYPE_YMD);
                break;
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Full reload from a pull-down. It also clears dateFormat, so any chosen date filter is
     * dropped.
     */
    public void refreshData(){
        signInStudents.clear();
        pageIndex = 1;
        dateFormat = "";
        getSignInStudentList(pageIndex, pageSize);
    }

    public void loadMoreData(){
        // pageIndex is raised before the request; a failed or empty page rolls it back, so the
        // next pull-up asks for that page again.
        pageIndex++;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * Reload from page 1 that keeps dateFormat. It runs after a date is picked, so the list shows
     * only that date.
     */
    public void refreshCurData(){
        signInStudents.clear();
        pageIndex = 1;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * 描述：考勤记录列表
     */
    private void getSignInStudentList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        if(!TextUtils.isEmpty(dateFormat)){
            map.put("queryDate", dateFormat);
        }
        // token is left out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("========map ", new Gson().toJson(logMap));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_CLASS_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                mSwipeRefreshLayout.onRefreshComplete();
                // The list is changed and the adapter updated inside runOnUiThread, so list
                // changes and redraws happen on the UI thread.
                SignInStudentSchoolActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null rst adds nothing but still pushes the current list to
                        // the adapter, so a page past the end leaves the shown rows unchanged; an
                        // empty later page is not counted.
                        if(result.rst != null && result.rst.size() != 0){
                            for (Rst rst : result.rst) {
                                SignInStudent signInStudent = new SignInStudent();
                                signInStudent.cardId = rst.cardNo;
                                signInStudent.date = rst.attTime;
                                signInStudent.attStatus = rst.attStatus;
                                signInStudent.deviceId = rst.deviceId;
                                signInStudents.add(signInStudent);
                            }
                        } else if (result.rst != null && pageIndex > 1) {
                            SignInStudentSchoolActivity.this.pageIndex = pageIndex - 1;
                        }
                        adapter.setDatas(signInStudents);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (pageIndex > 1) {
                    SignInStudentSchoolActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * 选择日期 弹窗
     *
     * @param dateType
     */
    public void showDatePickDialog(Context mContext, DateType dateType) {
        // Opens a year-month-day picker limited to 5 years up and down. If a filter date is
        // already set, the picker starts at that date.
        DatePickDialog dialog = new DatePickDialog(mContext);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置类型
        dialog.setType(dateType);
        //设置标题
        dialog.setTitle("请选择日期");
        if(!TextUtils.isEmpty(dateFormat)) {
            // This is the same pattern onSure writes with, so a stored date parses back. On a
            // parse error the start date is simply not set.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dialog.setStartDate(format.parse(dateFormat));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //设置消息格式
        dialog.setMessageFormat(dateType.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Stores the picked date as yyyy-MM-dd and reloads page 1 with that filter through
                // refreshCurData.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat = format.format(date);
                refreshCurData();
            }
        });
        dialog.show();
    }

}
