/*
 * Shows the parent's lunch feedback history as a paged list inside a pull-to-refresh scroll view.
 * Pulling down reloads page 1 and pulling up asks for the next page. Both gestures go through
 * getFeedbackList, which sends userId, pageIndex and pageSize to the feedback list URL. It maps
 * each returned Rst into a LunchProjectFeedback and appends it to the list the adapter shares. The
 * pageIndex field is the only paging state: it moves forward before a request and steps back when
 * a later page comes back empty or fails, so the next pull-up asks for that page again.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectFeedbackAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchProjectFeedback;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摘要：我的意见反馈
 */
public class LunchProjectFeedbackActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {


    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_feedback;
    private LunchProjectFeedbackAdapter adapter;
    /**
     * This one list instance is handed to the adapter in initView and passed again to setDatas
     * after every response; it is cleared and appended in place, never replaced.
     */
    private List<LunchProjectFeedback> lunchProjectFeedbacks = new ArrayList<>();
    /**
     * 1-based number of the page most recently requested; pageSize stays at 10 in the shown code.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Shown in place of rv_feedback whenever the list holds no rows after a response.
     */
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectfeedback);
        initView();
        // initData sends the first request for page 1 before the refresh listener is attached,
        // because that listener is only needed for later gestures.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getFeedbackList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, and onRefresh tells them apart
        // with isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_feedback = (NoScrollRecyclerView) findViewById(R.id.rv_feedback);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        rv_feedback.setLayoutManager(layoutManager);
        // With nested scrolling off, drag gestures go to the enclosing PullToRefreshScrollView
        // instead of being taken by the list.
        rv_feedback.setNestedScrollingEnabled(false);
        adapter = new LunchProjectFeedbackAdapter(this, lunchProjectFeedbacks);
        rv_feedback.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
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

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time in abbreviated form, shown as the last-updated text for whichever
        // end was pulled.
        String label = DateUtils.formatDateTime(LunchProjectFeedbackActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The labels are set again on every gesture so the text matches the direction of the
        // current pull: refresh wording for the header, load-more wording for the footer.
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

    public void refreshData() {
        // The list is cleared when page 1 arrives, so an empty result shows the empty view instead
        // of stale rows, and a failed refresh keeps the rows shown.
        pageIndex = 1;
        getFeedbackList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The page is advanced before the request. For example, from page 2 this asks for page 3,
        // and an empty or failed page 3 puts pageIndex back to 2.
        pageIndex++;
        getFeedbackList(pageIndex, pageSize);
    }

    /**
     * 获取意见反馈列表
     */
    private void getFeedbackList(final int pageIndex, int pageSize) {
        // Every value is sent as a string; userId is read from the preference stored under
        // "user_id".
        Map map = new HashMap<>();
        map.put("userId", SpUtils.readStringValue(LunchProjectFeedbackActivity.this, "user_id"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(LunchProjectFeedbackActivity.this, GlobalUrl.LUNCH_PROJECT_FEEDBACK_PARENT_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {

            @Override
            public void onResponse(final ModelLunchProject model) {
                // Stops the refresh spinner as soon as any response arrives, before the rows are
                // updated.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows, a load-more only extends the list. A null or
                        // empty rst adds nothing, and an empty later page is asked for again on the
                        // next pull-up.
                        if (pageIndex == 1) {
                            lunchProjectFeedbacks.clear();
                        } else if (model.rst == null || model.rst.size() == 0) {
                            // The field is written through the qualified this because the
                            // parameter shadows it.
                            LunchProjectFeedbackActivity.this.pageIndex = pageIndex - 1;
                        }
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectFeedback lunchProjectFeedback = new LunchProjectFeedback();
                                lunchProjectFeedback.dateWeek = rst.dateWeek;
                                lunchProjectFeedback.score = rst.score;
                                lunchProjectFeedback.content = rst.content;
                                lunchProjectFeedback.enclosure = rst.photo;
                                lunchProjectFeedbacks.add(lunchProjectFeedback);
                            }
                        }
                        // The empty check uses the whole list. After 20 rows, an empty page 3
                        // keeps the list visible rather than switching to empty_view.
                        if (lunchProjectFeedbacks.size() > 0) {
                            rv_feedback.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_feedback.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // setDatas gets the same list the adapter was built with, now holding the
                        // updated rows.
                        adapter.setDatas(lunchProjectFeedbacks);
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {
                // On failure the list is left as it was, and a failed load-more is asked for again
                // on the next pull-up.
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed page 1 leaves pageIndex at 1; only later pages are stepped back.
                if (pageIndex > 1) {
                    LunchProjectFeedbackActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * Android 5.0 之后隐藏状态栏
     */
    private void hideStatusBar() {
        // setStatusBarColor exists only from API 21, hence the version check. The layout flags let
        // content draw behind a status bar that is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
