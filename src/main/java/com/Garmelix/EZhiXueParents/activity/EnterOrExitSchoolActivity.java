/*
 * Shows a student's school entry and exit records for one chosen day. On create, today's date is
 * formatted as yyyy-MM-dd, the pull-to-refresh scroll view and the record list are set up, and
 * fetchInfo loads the first page. fetchInfo clears the shown list and requests records with the
 * stored token and queryDate. Its callback hands the result to the adapter and posts message 2
 * (redraw and stop the spinner) or message 1 (stop the spinner only) to mHandler, so all view work
 * after the request runs in handleMessage. Choosing a date in the picker and pulling down both run
 * fetchInfo again.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.EnterExitSchoolAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.gson.EnterExitSchool;
import com.Garmelix.EZhiXueParents.bean.gson.GsonEnterExitSchool;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.SurfaceAdapterUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生出入校门
 */
public class EnterOrExitSchoolActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy, as are
     * the three other bound views.
     */
    @BindView(R.id.door_img_back)
    ImageView img_back;

    @BindView(R.id.door_tv_time)
    TextView tv_date;

    @BindView(R.id.door_refresh_scrollView)
    PullToRefreshScrollView refreshScrollView;

    @BindView(R.id.door_rv)
    NoScrollRecyclerView rv_enterOrexitdoor;


    /**
     * Built in initData around the same list instance held in lists, so clearing lists empties
     * what the adapter shows.
     */
    private EnterExitSchoolAdapter enterExitSchoolAdapter;
    /**
     * Day being queried, in yyyy-MM-dd form. It starts as today, is replaced by the picker, is
     * sent as queryDate, and is the date the picker opens on.
     */
    private String dateFormat;
    /**
     * Read from the launching intent. When true, pressing back opens MainActivity before this
     * screen finishes.
     */
    private boolean fromJpush = false;

    // 消息应答
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler was created with no looper argument during field setup, so it runs on
            // the main thread and may touch views.
            super.handleMessage(msg);
            // A reply that comes after onDestroy has unbound the views is dropped.
            if (refreshScrollView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    refreshScrollView.onRefreshComplete();
                    break;

                case 2:
                    updateDatas();
                    break;

                // Stops the spinner and shows the String carried in msg.obj as a toast.
                case 3:
                    refreshScrollView.onRefreshComplete();
                    String s = (String) msg.obj;
                    Toast.makeText(EnterOrExitSchoolActivity.this,  s, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Unbinder unbinder;
    /**
     * Replaced by the server's list in onResponse, so it can be null after a response with no rst.
     */
    private List<EnterExitSchool> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_or_exit_school);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to false when it is absent.
            fromJpush = intent.getBooleanExtra("fromJpush", false);
        }
        SurfaceAdapterUtils.setCustomDensity(this, getApplication());
        // Binding must come before initData, which uses every bound view.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date());
        dateFormat = format;
        // The ▼ marker is appended here and again in onSure, so the label always reads as the date
        // plus the marker.
        tv_date.setText(format + "▼");
        img_back.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        lists = new ArrayList<>();
        // Only pulling from the top is enabled, so onPullDownToRefresh is the only refresh that a
        // gesture can start.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        // A proxy for (true, false) targets the header loading layout, and one for (false, true)
        // targets the footer.
        refreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        refreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        refreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");

        refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        rv_enterOrexitdoor.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_enterOrexitdoor.setLayoutManager(fullyLinearLayoutManager);
        rv_enterOrexitdoor.setNestedScrollingEnabled(false);//真正控制是否滑动的代码

        // The adapter gets the list object itself, not a copy made here.
        enterExitSchoolAdapter = new EnterExitSchoolAdapter(this, lists);
        rv_enterOrexitdoor.setAdapter(enterExitSchoolAdapter);
        fetchInfo();

    }

    private void fetchInfo() {
        // The old day's rows are removed before the request goes out, so rows from another date
        // are not shown while it loads. lists is null after an empty server reply, so it is
        // checked first.
        if (lists != null) {
            lists.clear();
            enterExitSchoolAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new LinkedHashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        params.put("token", token);

        // dateFormat is set in initData, so queryDate is normally sent. It is dropped only if the
        // value is empty.
        if (!TextUtils.isEmpty(dateFormat)) {
            params.put("queryDate", dateFormat);
        }

        // The stored server address is applied to GlobalUrl before STUDENT_ENTER_EXIT_RECORD is
        // read, so the request goes to the current server.
        String ip = SpUtils.readStringValue(this, "ip");
        GlobalUrl.updateAllUrl(ip);

        XutilsHttp.ringGet(1, this,
                GlobalUrl.STUDENT_ENTER_EXIT_RECORD,
                params,
                new XutilsHttp.TCallBack<GsonEnterExitSchool>() {
                    @Override
                    public void onResponse(GsonEnterExitSchool result) {
                        // The field now points at the response list, which replaces the list the
                        // adapter was built with.
                        lists = result.getRst();
                        enterExitSchoolAdapter.setDatas(lists);
                        // An empty or null result only ends the refresh spinner.
                        if (lists != null && lists.size() > 0) {
                            // View updates go through mHandler so that handleMessage can drop them
                            // once the views are unbound.
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        // A failed request only stops the spinner. The list stays cleared and no
                        // message is shown.
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * The adapter is redrawn before the spinner is stopped, so the new rows are in place when the
     * header closes.
     */
    private void updateDatas() {
        enterExitSchoolAdapter.notifyDataSetChanged();
        refreshScrollView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // unbind sets the bound views to null, which is what the null check in handleMessage
        // tests.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.door_img_back:
                if (fromJpush) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            case R.id.door_tv_time:
                // The picker opens on the current dateFormat in year-month-day mode.
                TimeUtils.showDatePickDialogToNYR(dateFormat, this, DateType.TYPE_YMD, new OnSureLisener() {

                    @Override
                    public void onSure(Date date) {
                        // The chosen date is put in the same pattern as in initData and then
                        // loaded, replacing the shown rows.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        dateFormat = sdf.format(date);
                        tv_date.setText(dateFormat + "▼");
                        fetchInfo();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The current time is shown with both date and time, abbreviated, and set as the header's
        // last-updated label before reloading.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后刷新时间:" + label);
        fetchInfo();
    }

    /**
     * Pulling up is disabled by the PULL_FROM_START mode, and this method does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
