/*
 * Shows a paged list of lunch-program live records for one class, fetched from the server and
 * rebuilt into LunchProjectLive rows for the adapter. onCreate sets up the views, requests page 1
 * with no date, then registers the listeners. Pulling down or confirming a date in the picker
 * resets to page 1 through refreshData, and pulling up asks for the next page through
 * loadMoreData; both end in getLiveRecord. The fields queryDate, pageIndex, pageSize and
 * lunchClassId are the shared query state. The reply to getLiveRecord either replaces or extends
 * lunchProjectLives, and rolls pageIndex back when a later page fails or comes back empty.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectLiveAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchProjectLive;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProjectPage;
import com.Garmelix.EZhiXueParents.bean.ModelRowData;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXueParents.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, adapter and pull-to-refresh listener, so every callback lands in the
 * methods below.
 */
public class LunchProjectLiveActivity extends BaseActivity implements View.OnClickListener, LunchProjectLiveAdapter.OnRecyclerViewItemClickListener, LunchProjectLiveAdapter.OnEmptyGridViewClickListener, PullToRefreshBase.OnRefreshListener{

    private View empty_view;

    private ImageView iv_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_live;
    private LunchProjectLiveAdapter adapter;
    /**
     * The same list instance is handed to the adapter at construction and again through setDatas,
     * so rows are cleared and appended here in place rather than swapped for a new list.
     */
    private List<LunchProjectLive> lunchProjectLives=new ArrayList<>();
    private TextView tv_studentAttendance;
    private LinearLayout ll_date;
    private TextView tv_date;
    /**
     * Stays null until a date is confirmed in the picker; while it is null the request omits the
     * queryDate parameter, so the first load sends no date filter.
     */
    private String queryDate;
    /**
     * Page number of the latest request, starting at 1; only refreshData, loadMoreData and the
     * rollbacks in getLiveRecord change it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String lunchClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectlive);

        // initView must run first because the request started in initData updates rv_live,
        // empty_view and adapter in its reply, and initListener calls setters on the views and on
        // the adapter that initView creates.
        initView();
        initData();
        initListener();
    }

    /**
     * 设置监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        tv_studentAttendance.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    private void initData() {
        //获取午托班小科id
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        getLiveRecord(queryDate,pageIndex, pageSize,lunchClassId);
    }

      /**
     * 初始化界面成员
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_studentAttendance = (TextView) findViewById(R.id.tv_studentAttendance);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Mode BOTH enables both the pull-down header and the pull-up footer, which onRefresh
        // tells apart to choose between refresh and load more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_live = (NoScrollRecyclerView) findViewById(R.id.rv_live);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_live.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list moves with the outer pull-to-refresh scroll
        // view instead of scrolling on its own.
        rv_live.setNestedScrollingEnabled(false);

        adapter = new LunchProjectLiveAdapter(LunchProjectLiveActivity.this, lunchProjectLives);
        rv_live.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_studentAttendance:
                startActivity(new Intent(LunchProjectLiveActivity.this,LunchProjectStudentAttendanceActivity.class));
                break;
            case R.id.ll_date:
                showDatePickDialog(LunchProjectLiveActivity.this,DateType.TYPE_YMD);
                break;
        }
    }

    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        // On versions before Lollipop nothing is changed and the default status bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //让 ContentView 内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    /**
     * 显示时间选择dialog
     *
     * @param context 上下文(必填)
     */
    public void showDatePickDialog(Context context, DateType type) {
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("日期选择");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The label shows the date followed by its weekday, while queryDate keeps only the
                // date string in the same format, and that string is what is sent as the queryDate
                // parameter.
                tv_date.setText(TimeUtils.getCurrentYMDFormatTime4(date)+" "+TimeUtils.getWeekly(date));
                queryDate = TimeUtils.getCurrentYMDFormatTime4(date);
                // A new date starts again from page 1, so rows for the previous date are replaced
                // once the reply arrives.
                refreshData();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onEmptyGridViewClickListener(LunchProjectLiveAdapter.MyViewHolder viewHolder, int position) {

    }

    /**
     * 请求后台获取直播记录
     *
     * @param queryDate 查询的日期
     * @param pageIndex 当前页
     * @param pageSize  每页记录数
     * @param lunchClassId 午托班小科id
     */
    private void getLiveRecord(String queryDate, final int pageIndex, int pageSize,String lunchClassId) {
        // The pageIndex parameter is final so the callbacks below can read the page this request
        // was for; they write the field through LunchProjectLiveActivity.this.pageIndex because
        // the parameter shadows it.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        if (queryDate != null) {
            params.put("queryDate", queryDate);
        }
        if (lunchClassId != null) {
            params.put("lunchClassId", lunchClassId);
        }

        //查询类型固定为 1
        params.put("type", "1");
        // Logs the request parameters as JSON.
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.getObject(LunchProjectLiveActivity.this, GlobalUrl.LUNCH_PROJECT_LIVE_LIST_URL, params, new XutilsHttpLunchModel.XCallBackPage() {
            @Override
            public void onResponse(final ModelLunchProjectPage model) {
                // The pull indicator is stopped before the list is touched, whatever the reply
                // holds.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the rows, and a later page just adds its rows after what
                        // is already shown. An empty later page is asked for again on the next
                        // pull-up.
                        if(pageIndex == 1){
                            lunchProjectLives.clear();
                        }else if(model.rst == null || model.rst.size() == 0){
                            // Example: pageIndex is 2, loadMoreData raises it to 3, and page 3
                            // comes back empty, so the field returns to 2 and the next pull-up
                            // requests page 3 again.
                            LunchProjectLiveActivity.this.pageIndex = pageIndex - 1;
                        }
                        if(model.rst !=null && model.rst.size()>0){
                            for(ModelRowData modelRowData: model.rst){
                                // Each server row is copied into a new LunchProjectLive, with
                                // createUserName stored as createUser.
                                LunchProjectLive lpl = new LunchProjectLive();
                                lpl.content = modelRowData.content;
                                lpl.photo =modelRowData.photo;
                                lpl.dateWeek =modelRowData.dateWeek;
                                lpl.lunchClassName =modelRowData.lunchClassName;
                                lpl.createUser = modelRowData.createUserName;
                                lunchProjectLives.add(lpl);
                            }
                        }

                        // Visibility is judged on the whole list, not on this page, so an empty
                        // later page leaves the earlier rows showing, while an empty page 1 shows
                        // empty_view.
                        if(lunchProjectLives.size()>0){
                            rv_live.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_live.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(lunchProjectLives);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed page 1 leaves pageIndex at 1 because there is no lower page to return
                // to; a failed page 4, for example, sets it back to 3.
                if(pageIndex > 1){
                    LunchProjectLiveActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted with date and abbreviated names, feeds the last-updated
        // label of whichever end was pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // getLoadingLayoutProxy() with no arguments covers both header and footer, so the labels
        // are set again on each pull to match the end in use.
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
     * 刷新直播数据
     */
    public void refreshData() {
        // The list is cleared when page 1 arrives, so the view keeps its old rows until then, and a
        // failed refresh keeps them.
        pageIndex = 1;
        getLiveRecord(queryDate,pageIndex, pageSize,lunchClassId);
    }

    /**
     * 加载更多直播数据
     */
    public void loadMoreData() {
        // pageIndex is advanced before the request and rolled back on failure or on an empty page,
        // so the next pull asks for that page again.
        pageIndex += 1;
        getLiveRecord(queryDate,pageIndex, pageSize,lunchClassId);
    }
}
