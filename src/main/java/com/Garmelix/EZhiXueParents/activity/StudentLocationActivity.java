/*
 * Loads one student's name, grade, id and location records for a chosen day from the server and
 * shows them in a pull-to-refresh screen. The flow is onCreate, then initData, which sets the date
 * to today, sets up the refresh view and list, and calls fetchInfo. fetchInfo sends the stored ids
 * and the selected day, and its callback posts message 1, 2 or 3 to mHandler, which then updates
 * or resets the views. Picking a date and pulling down both call fetchInfo again. Each request
 * sends whatever day dateFormat holds at that moment.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.StudentLocationAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.gson.GsonStudentLocation;
import com.Garmelix.EZhiXueParents.bean.gson.StudentLocation;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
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
 * The activity is its own click and pull-to-refresh listener, so initData registers this for the
 * back icon, the date text and the refresh view.
 */
public class StudentLocationActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private Unbinder unbinder;
    @BindView(R.id.location_img_back)
    ImageView img_back;
    @BindView(R.id.location_tv_time)
    TextView tv_date;
    @BindView(R.id.location_stuInfo)
    RelativeLayout location_relative;
    @BindView(R.id.location_name)
    TextView tv_name;
    @BindView(R.id.location_grade)
    TextView tv_grade;
    @BindView(R.id.location_stuId)
    TextView tv_id;
    @BindView(R.id.location_rv)
    NoScrollRecyclerView rv_studentLocation;
    @BindView(R.id.location_refresh_scrollView)
    PullToRefreshScrollView refreshScrollView;
    private StudentLocationAdapter studentLocationAdapter;
    /**
     * This starts as the list handed to the adapter. updateDatas replaces it with the server's
     * list, and later fetchInfo calls clear whichever list it holds at that time.
     */
    private List<StudentLocation.LocationInfo> lists;
    /**
     * The selected day as a yyyy-MM-dd string. It is shown in tv_date and sent as selectTime, and
     * it changes only when a date is picked in the dialog.
     */
    private String dateFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_location);
        // Binding has to come before initData, because initData reads every bound view.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Today's date, formatted with the device's default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A ▼ character is appended to the shown date. Tapping this text opens the date picker.
        tv_date.setText(dateFormat+"\u25BC");
        img_back.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        lists = new ArrayList<>();
        // Only the pull-down gesture is enabled, so onPullDownToRefresh is the only refresh
        // callback that fires.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        // The (true, false) proxy targets the header loading layout, and the (false, true) proxy
        // set below targets the footer.
        refreshScrollView.getLoadingLayoutProxy( true,false).setRefreshingLabel( "正在刷新" );
        refreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel( "下拉刷新" );
        refreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel( "释放开始刷新" );
        refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel( "正在加载" );
        refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel( "上拉加载更多" );
        refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel( "释放开始加载" );
        rv_studentLocation.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置布局管理器
        rv_studentLocation.setLayoutManager(manager);

        // With nested scrolling off, the list inside the scroll view does not scroll by itself, so
        // the outer pull-to-refresh scroll view takes the gestures.
        rv_studentLocation.setNestedScrollingEnabled(false);
        studentLocationAdapter = new StudentLocationAdapter(this,lists);
        rv_studentLocation.setAdapter(studentLocationAdapter);
        fetchInfo();

    }

    private void fetchInfo() {
        // The old rows are emptied and redrawn before the request starts, so the previous day's
        // records are not shown while the new reply is awaited.
        if (lists != null){
            lists.clear();
            studentLocationAdapter.notifyDataSetChanged();
        }
        // LinkedHashMap keeps the parameters in insertion order: studentId, shopId, schoolId,
        // selectTime.
        Map<String, String> map = new LinkedHashMap<>();
        String studentId = SpUtils.readStringValue(StudentLocationActivity.this, "studentId");
        String shopId = SpUtils.readStringValue(StudentLocationActivity.this, "shop_id");
        String schoolId = SpUtils.readStringValue(StudentLocationActivity.this, "schoolId");
        map.put("studentId",studentId);
        map.put("shopId",shopId);
        map.put("schoolId",schoolId);
        map.put("selectTime",dateFormat);
        // The callback does not touch views itself. It only hands the outcome to mHandler, using
        // the what values 1, 2 and 3 that handleMessage switches on.
        XutilsHttp.ringGetWithHeader(3,StudentLocationActivity.this, GlobalUrl.STUDENT_LOCATION, "apikey", "YOUR_API_KEY", map, new XutilsHttp.TCallBack<GsonStudentLocation>() {
            @Override
            public void onResponse(GsonStudentLocation result) {
                int code = result.getCode();
                String message = result.getMessage();
                // message.equals is called on the server value, so a code of 0 with a null message
                // would throw here. Any other code only ends the refresh spinner.
                if (code == 0 && message.equals("success")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } else if (code == 1001){
                    Message msg = Message.obtain(mHandler);
                    msg.what = 3;
                    msg.obj = message;
                    msg.sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed request only stops the refresh animation and shows nothing to the user.
                mHandler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * Runs from mHandler case 2. The grade text is gradeType followed by grade, so "Grade " and
     * "3" show "Grade 3". concat needs both values to be non-null.
     */
    private void updateDatas(GsonStudentLocation result) {
        String studentName = result.getData().getStudentName();
        String grade = result.getData().getGrade();
        String gradeType = result.getData().getGradeType();
        String studentId = result.getData().getStudentId();
        // This makes the panel visible again after an earlier 1001 reply hid it.
        if (location_relative.getVisibility() == View.INVISIBLE){
            location_relative.setVisibility(View.VISIBLE);
        }
        tv_name.setText(studentName);
        tv_grade.setText(gradeType.concat(grade));
        tv_id.setText(studentId);
        // The adapter is pointed at the server's list and redrawn.
        lists = result.getData().getLocationInfo();
        studentLocationAdapter.setDatas(lists);
        studentLocationAdapter.notifyDataSetChanged();
        refreshScrollView.onRefreshComplete();
    }
    /**
     * The Handler is bound to the main looper because it is created while the activity is being
     * built on the UI thread. Every case ends the refresh animation; a reply that comes after
     * onDestroy has unbound the views is dropped.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshScrollView == null) {
                return;
            }
            // The cases match fetchInfo's posts: 1 is failure or an unhandled code, 2 is success
            // carrying the parsed result, and 3 is code 1001 carrying the message text.
            switch (msg.what){
                case 1:
                    refreshScrollView.onRefreshComplete();
                    break;
                case 2:
                    GsonStudentLocation result = (GsonStudentLocation) msg.obj;
                    updateDatas(result);
                    break;
                case 3:
                    refreshScrollView.onRefreshComplete();
                    location_relative.setVisibility(View.INVISIBLE);
                    String message = (String) msg.obj;
                    Toast.makeText(StudentLocationActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Clears the views bound in onCreate. A reply that arrives after this point finds them
        // null and is dropped by the handler.
        if (unbinder != null){
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.location_img_back:
                finish();
                break;
            case R.id.location_tv_time:
                // The picker opens at the current dateFormat. On confirm, the chosen date is
                // reformatted, shown and fetched, replacing the list.
                TimeUtils.showDatePickDialogToNYR(dateFormat, this, DateType.TYPE_YMD, new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        tv_date.setText(dateFormat+"\u25BC");
                        fetchInfo();
                    }
                });
                break;
            default:break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // The header's last-refreshed text is the current date and time in abbreviated form, set
        // before the new fetch starts.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy( true,false).setLastUpdatedLabel("最后刷新时间:" + label );
        fetchInfo();
    }

    /**
     * This is never reached, because the mode set in initData allows pulling from the start only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

    }
}
