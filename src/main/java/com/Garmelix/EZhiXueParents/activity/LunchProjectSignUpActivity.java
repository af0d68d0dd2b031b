/*
 * Shows a paged list of a student's lunch sign-up records, with pull-down refresh and pull-up
 * load-more. onCreate builds the views, sends the first request for page 1, then attaches the back
 * and refresh listeners. Both pull directions change the shared page counter and call one request
 * method. Its callback either replaces or extends the list the adapter was built with, then
 * switches between the list and an empty view. A failed or empty load-more rolls the counter back,
 * so the same page is asked for on the next pull.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectSignUpAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchProjectSignUp;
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
 * Acts as its own click listener for the back button and its own refresh listener for the scroll
 * view.
 */
public class LunchProjectSignUpActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{

    private LunchProjectSignUpAdapter adapter;
    private NoScrollRecyclerView rv_signUp;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private RelativeLayout rl_back;
    /**
     * One list instance shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps holding the current rows.
     */
    private List<LunchProjectSignUp> lunchProjectSignIns = new ArrayList<>();
    /**
     * Highest page loaded so far, 1-based; written by refreshData, loadMoreData and the rollbacks
     * in the request callbacks.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below has to run before setContentView, since Android rejects
        // window features once content has been added.
        super.onCreate(savedInstanceState);

        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //状态栏透明
        hideStatusBar();

        //加载布局
        setContentView(R.layout.activity_lunchprojectsignup);

        // initView must run before initData, because the request callback uses rv_signUp,
        // empty_view and adapter, which are only assigned here.
        initView();

        initData();

        initListener();

    }

    private void initListener() {

        rl_back.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getSignInList(pageIndex, pageSize);
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Mode BOTH enables both the header (pull down) and the footer (pull up), which onRefresh
        // tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_signUp = (NoScrollRecyclerView) findViewById(R.id.rv_signUp);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_signUp.setLayoutManager(linearLayoutManager);
        // The RecyclerView sits inside the pull-to-refresh scroll view, so its own nested
        // scrolling is turned off and the outer view does the scrolling.
        rv_signUp.setNestedScrollingEnabled(false);
        adapter = new LunchProjectSignUpAdapter(this, lunchProjectSignIns);
        rv_signUp.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other ids fall through
        // unhandled.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time in abbreviated form, shown as the last-updated label of whichever
        // end was pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately; the header branch restarts at page 1, and the
        // footer branch asks for the next page.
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
            // For example, with pages 1 and 2 shown the counter is 2; a pull up asks for page 3,
            // and if that fails or comes back empty the counter returns to 2.
            loadMoreData();
        }
    }
    public void refreshData(){
        // The list is cleared when page 1 arrives, so a failed refresh keeps the rows shown.
        // Paging is 1-based; refresh restarts at page 1 with the same page size of 10.
        pageIndex = 1;
        getSignInList(pageIndex, pageSize);
    }

    public void loadMoreData(){
        // The page number advances before the request and is rolled back if it fails or comes back
        // empty, so the next pull asks for that page again.
        pageIndex = pageIndex + 1;
        getSignInList(pageIndex, pageSize);
    }
    // 通过接口获取报名列表
    private void getSignInList(final int pageIndex, final int pageSize) {
        // Query parameters are the student id read through SpUtils under "studentUserId", plus
        // page number and size as decimal strings, e.g. "2" and "10".
        Map<String, String> map = new HashMap<String, String>();
        String studentId = SpUtils.readStringValue(this, "studentUserId");
        map.put("studentUser", studentId);
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        Log.i("======= ", new Gson().toJson(map));
        // Inside the callback, pageIndex means the final parameter, which shadows the field;
        // writes to the field go through LunchProjectSignUpActivity.this.
        XutilsHttpLunchModel.get(LunchProjectSignUpActivity.this, GlobalUrl.LUNCH_PROJECT_SIGN_UP_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                //请求成功后，结束刷新
                mSwipeRefreshLayout.onRefreshComplete();
                // List and view changes are posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows. A null or empty rst adds nothing, so a
                        // load-more past the last page leaves the list as is, and that page is
                        // asked for again on the next pull.
                        if(pageIndex == 1){
                            lunchProjectSignIns.clear();
                        }else if(model.rst == null || model.rst.size() == 0){
                            LunchProjectSignUpActivity.this.pageIndex = pageIndex - 1;
                        }
                        if(model.rst != null && model.rst.size() > 0){
                            // Each Rst's twelve fields are copied into a new LunchProjectSignUp
                            // and appended, so page 2 rows follow the page 1 rows.
                            for (Rst rst : model.rst) {
                                LunchProjectSignUp lunchProjectSignUp = new LunchProjectSignUp();
                                lunchProjectSignUp.eatStartTime = rst.eatStartTime;
                                lunchProjectSignUp.eatEndTime = rst.eatEndTime;
                                lunchProjectSignUp.provide = rst.provide;
                                lunchProjectSignUp.money = rst.money;
                                lunchProjectSignUp.days = rst.days;
                                lunchProjectSignUp.userName = rst.userName;
                                lunchProjectSignUp.createTime = rst.createTime;
                                lunchProjectSignUp.state = rst.state;
                                lunchProjectSignUp.payFlag = rst.payFlag;
                                lunchProjectSignUp.gradeName = rst.gradeName;
                                lunchProjectSignUp.className = rst.className;
                                lunchProjectSignUp.lunchClassName = rst.lunchClassName;
                                lunchProjectSignIns.add(lunchProjectSignUp);
                            }
                        }
                        // Visibility depends on the whole list, not on this page, so an empty
                        // load-more after earlier pages still shows the list.
                        if (lunchProjectSignIns.size() > 0) {
                            //有数据
                            rv_signUp.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            //没有数据
                            rv_signUp.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the same list object the adapter was constructed with.
                        adapter.setDatas(lunchProjectSignIns);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                //请求失败，结束刷新
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed page-1 request leaves the counter at 1 and the rows unchanged; a failed
                // load-more takes it back, e.g. from 3 to 2.
                if(pageIndex > 1){
                    LunchProjectSignUpActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * Android 5.0及以上：控制状态栏颜色
     * <p/>
     * 1.设置布局延伸到状态栏下方,调整系统界面可见性
     * 2.设置状态栏颜色为透明
     */
    private void hideStatusBar() {
        // Below Lollipop nothing changes and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the layout draw under the status
            // bar, which the transparent colour then reveals.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
