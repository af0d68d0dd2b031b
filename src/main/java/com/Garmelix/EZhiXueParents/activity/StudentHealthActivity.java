/*
 * Shows one student's health records for a chosen day. A header shows photo, name, height, weight
 * and BMI, and the full list of records sits below it. fetchInfo runs on open, after each date
 * picked in the dialog, and on each pull-down refresh. It clears the list, requests STUDENT_HEALTH
 * for dateFormat and reports back through mHandler: what 2 carries the last record to updateDatas,
 * and what 1 ends the refresh and hides the header. The handler ignores replies that arrive once
 * onDestroy has unbound the views.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.StudentHealthAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.gson.GsonStudentHealth;
import com.Garmelix.EZhiXueParents.bean.gson.StudentHealth;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.SurfaceAdapterUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StudentHealthActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private Unbinder unbinder;
    private StudentHealthAdapter studentHealthAdapter;
    /**
     * Shared with the adapter. fetchInfo replaces it with each reply and may set it to null when
     * the reply has no records.
     */
    private List<StudentHealth> lists;
    /**
     * Set when the screen was opened with the fromJpush extra. The back button then opens
     * MainActivity, since there may be no screen behind this one.
     */
    private boolean fromJpush = false;
    /**
     * The selected day in yyyy-MM-dd form. It is sent as queryDate, shown in tv_date and passed to
     * the date picker as the starting value.
     */
    private String dateFormat;
    @BindView(R.id.health_img_back)
    ImageView img_back;
    @BindView(R.id.health_tv_time)
    TextView tv_date;
    @BindView(R.id.health_stuInfo)
    LinearLayout health_linear;
    @BindView(R.id.health_img_avatar)
    ImageView img_avatar;
    @BindView(R.id.health_tv_userName)
    TextView tv_name;
    @BindView(R.id.health_tv_high)
    TextView tv_high;
    @BindView(R.id.health_tv_weight)
    TextView tv_weight;
    @BindView(R.id.health_tv_BMI)
    TextView tv_bmi;
    @BindView(R.id.health_refresh_scrollView)
    PullToRefreshScrollView refreshScrollView;
    @BindView(R.id.health_rv)
    NoScrollRecyclerView rv_studentHealth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studenthealth);
        Intent fromJpushIntent = getIntent();
        if (fromJpushIntent != null) {
            fromJpush = fromJpushIntent.getBooleanExtra("fromJpush", false);
        }
        SurfaceAdapterUtils.setCustomDensity(this, getApplication());
        // Views must be bound before initData, which uses them straight away.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat = sdf.format(new Date());
        tv_date.setText(dateFormat + "▼");

        img_back.setOnClickListener(this);
        tv_date.setOnClickListener(this);

        lists = new ArrayList<StudentHealth>();

        // Only pull-down refresh is enabled.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        refreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        refreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        refreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
        refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");

        rv_studentHealth.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_studentHealth.setLayoutManager(layoutManager);
        // With nested scrolling off, the outer PullToRefreshScrollView does all the scrolling.
        rv_studentHealth.setNestedScrollingEnabled(false);
        studentHealthAdapter = new StudentHealthAdapter(this, lists);
        rv_studentHealth.setAdapter(studentHealthAdapter);
        fetchInfo();
    }

    private void fetchInfo() {
        // The null check covers a previous reply whose getRst() returned null. The list is cleared
        // and redrawn first so the last date's rows vanish while the new request runs.
        if (lists != null) {
            lists.clear();
            //更换指定日期数据之前先清空数据
            studentHealthAdapter.notifyDataSetChanged();
        }
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("token", SpUtils.readStringValue(this, "token"));
        // With no date, queryDate is left out of the request entirely.
        if (!TextUtils.isEmpty(dateFormat)) {
            parameters.put("queryDate", dateFormat);
        }
        // The base URL is rebuilt from the saved ip on every request.
        GlobalUrl.updateAllUrl(SpUtils.readStringValue(this, "ip"));
        XutilsHttp.ringGet(0, this, GlobalUrl.STUDENT_HEALTH, parameters, new XutilsHttp.TCallBack<GsonStudentHealth>() {
            @Override
            public void onResponse(GsonStudentHealth result) {
                // The reply's list replaces lists outright and is handed to the adapter, so later
                // reads of lists see the new records.
                lists = result.getRst();
                studentHealthAdapter.setDatas(lists);

                if (lists != null && lists.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header shows the last record in the list.
                            StudentHealth studentHealth = lists.get(lists.size() - 1);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = studentHealth;
                            mHandler.sendMessage(msg);
                        }
                    });
                } else {
                    // An empty or null list is handled the same way as a failed request.
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    private void updateDatas(StudentHealth studentHealth) {
        // A reply for a day with no records hides the header, so it is shown again here.
        if (health_linear.getVisibility() == View.INVISIBLE) {
            health_linear.setVisibility(View.VISIBLE);
        }
        // The photo is loaded only when the last record has a non-null, non-empty URL. Otherwise
        // img_avatar keeps whatever image it last had.
        if (studentHealth.getStudentPhoto() != null && !lists.get(lists.size() - 1).getStudentPhoto().equals("")) {
            Glide.with(this).load(lists.get(lists.size() - 1).getStudentPhoto())
                    .placeholder(R.mipmap.usericon)
                    .error(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(StudentHealthActivity.this))
                    .into(img_avatar);
        }
        tv_name.setText("姓名：" + studentHealth.getStudentName());
        tv_high.setText("身高(cm): " + studentHealth.getStature());
        tv_weight.setText("体重(kg): " + studentHealth.getWeight());
        // getBMI expects height in centimetres and weight in kilograms, as the labels say.
        tv_bmi.setText("BMI: " + getBMI(studentHealth.getStature(), studentHealth.getWeight()));
        studentHealthAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation, whether or not a pull started this fetch.
        refreshScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_img_back:
                if (fromJpush) {
                    startActivity(new Intent(StudentHealthActivity.this, MainActivity.class));
                }
                StudentHealthActivity.this.finish();
                break;
            case R.id.health_tv_time:
                // The picker opens on the current dateFormat. Confirming reformats the chosen
                // date, updates the label and fetches that day.
                TimeUtils.showDatePickDialogToNYR(dateFormat, this, DateType.TYPE_YMD, new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        dateFormat = sdf.format(date);
                        tv_date.setText(dateFormat + "▼");
                        fetchInfo();
                    }
                });
                break;
        }
    }

    /**
     * Turns height from cm into metres and divides weight by its square, rounded to one decimal.
     * For example, "170" and "65" give 1.7 m, 1.7² = 2.89, 65 / 2.89 ≈ 22.49, so "22.5". A height
     * of "0" throws nothing: float division gives Infinity, which is formatted as "Infinity".
     */
    private String getBMI(String highStr, String weightStr) {
        float v = 0;
        try {
            float high = Float.parseFloat(highStr) / 100;
            float weight = Float.parseFloat(weightStr);
            v = (float) (weight / Math.pow(high, 2));
        } catch (NumberFormatException | NullPointerException e) {
            // a height or weight that is missing or not a number gives no BMI
            return "";
        }
        // String.format uses the default locale, so the decimal separator can differ from a dot.
        return String.format("%.1f", v);
    }

    @Override
    protected void onDestroy() {
        // unbinder stays null if onCreate did not reach ButterKnife.bind. Unbinding nulls the view
        // fields, which mHandler's null check relies on.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after onDestroy has unbound the views is dropped.
            if (refreshScrollView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // No records for the date (or no reply): the previous date's header goes too.
                    refreshScrollView.onRefreshComplete();
                    health_linear.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    StudentHealth studentHealth = (StudentHealth) msg.obj;
                    updateDatas(studentHealth);
                    break;
                // what 3 carries a String message, shown as a toast after the header is hidden.
                case 3:
                    refreshScrollView.onRefreshComplete();
                    health_linear.setVisibility(View.INVISIBLE);
                    String message = (String) msg.obj;
                    Toast.makeText(StudentHealthActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The last-updated label gets the current abbreviated date and time, then the same date is
        // fetched again.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后刷新时间:" + label);
        fetchInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
