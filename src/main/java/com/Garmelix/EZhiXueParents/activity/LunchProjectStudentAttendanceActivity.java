/*
 * Shows a month calendar of a student's lunch attendance, fetching each month's records from the
 * server once and marking each recorded day with a coloured letter for absent, present, personal
 * leave or sick leave. getStudentAttendance fills two shared stores. schemeDates holds the marks
 * handed to the calendar, and lunchProjectAttendanceDates holds the per-day records searched when
 * a day is tapped. Tapping a day that has a duty teacher's remark shows it in a banner, which a
 * background thread and the handler hide three seconds later. The detail panel opens another
 * screen with that remark, and month changes fetch data only for months not yet in yearMonths.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.LunchProjectAttendanceDate;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectStudentAttendanceActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    private RelativeLayout rl_back;
    private CalendarView mCalendarView;
    private TextView mTextYearMonthDay;
    private LinearLayout ll_detail;
    private RelativeLayout rl_remark;
    private TextView tv_remark;
    /**
     * Remark of the last tapped day that had one; onClick passes it to the detail screen, and it
     * is null until such a day is tapped.
     */
    private String remark;
    /**
     * Assigned by showRemark just before onCalendarSelect starts it, so each banner shown gets its
     * own new thread.
     */
    private Thread thread;

    /**
     * Months already requested, written as the year followed by the unpadded month, e.g. 2024 and
     * 3 give "20243"; onMonthChange skips any month listed here.
     */
    private List<String> yearMonths = new ArrayList<>();

    /**
     * Every record fetched so far across all months; onCalendarSelect scans it for the tapped
     * day's remark.
     */
    private List<LunchProjectAttendanceDate> lunchProjectAttendanceDates = new ArrayList<>();

    private Map<String, Calendar> schemeDates = new HashMap<>();

    /**
     * Bound to the main thread's looper because the activity creates it there; any message it
     * receives hides the remark banner, and the delayed thread from showRemark is what sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rl_remark.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features before setContentView, and the lookups in initView need
        // the layout to be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectstudentattendance);
        // initView fills the fields that initData and initListener use, so this order must stay.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        ll_detail.setOnClickListener(this);
    }

    private void initData() {
        mCalendarView.setWeekStarWithMon();
        mCalendarView.setSelectSingleMode();
        mCalendarView.setOnlyCurrentMode();
        mCalendarView.setWeekBackground(R.mipmap.lunch_project_week_bg);

        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();

        // Zero-pads the month, e.g. year 2024 and month 3 give 2024年03月.
        mTextYearMonthDay.setText(year + "年" + (month < 10 ? "0" : "") + month + "月");

        // The starting month is recorded before the fetch so a later onMonthChange for the same
        // month does not request it again.
        yearMonths.add(year + "" + month);

        getStudentAttendance(year, month);
    }

    private void initView() {
        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        mTextYearMonthDay = (TextView) findViewById(R.id.tv_year_month_day);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarView.setWeekStarWithMon();
        rl_remark = (RelativeLayout) this.findViewById(R.id.rl_remark);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);

        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_detail:
                Intent intent = new Intent(this, LunchProjectStudentAttendanceDetailActivity.class);
                intent.putExtra("remark", remark);
                startActivity(intent);
                // The banner is hidden at once when the detail screen opens.
                rl_remark.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void hideStatusBar() {
        // Below API 21 the window is left unchanged; from API 21 the content is laid out behind a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextYearMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        boolean isShowRemark = false;
        // The first record that matches the selected year, month and day and has a non-empty
        // remark wins; records without a remark are passed over.
        if (lunchProjectAttendanceDates.size() > 0) {
            for (LunchProjectAttendanceDate date : lunchProjectAttendanceDates) {
                if (calendar.getYear() == date.year && calendar.getMonth() == date.month && calendar.getDay() == date.date && !TextUtils.isEmpty(date.remark)) {
                    //显示
                    isShowRemark = true;
                    remark = date.remark;
                    break;
                }
            }
        }
        if (isShowRemark) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText("值班教师备注：" + remark);
            //显示
            showRemark();
            // showRemark on the line above builds a fresh thread into the field, and it must come
            // first because a thread can be started only once. Starting it here brings the banner
            // down after three seconds.
            thread.start();
        } else {
            // When the day has no remark, any banner still showing is hidden.
            rl_remark.setVisibility(View.GONE);
        }
    }

    /**
     * Only builds the thread; the caller starts it. The thread sleeps 3000 ms and then sends an
     * empty message so the handler hides the banner on the main thread. If it is interrupted, no
     * message is sent and the banner stays.
     */
    private void showRemark() {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    //通过sleep方法实现。
                    Thread.sleep(3000);
                    Message message = new Message();
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 构建带标记的日历数据
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Sets the day plus the mark colour and text that the calendar draws on it, and adds one
        // empty Scheme to the calendar's scheme list.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    /**
     * 获取学生考勤列表
     *
     * @param year
     * @param month
     */
    private void getStudentAttendance(final int year, final int month) {
        // The server gets the year and zero-padded month, e.g. 2024 and 3 give "2024-03".
        final String queryDate = year + "-" + (month < 10 ? "0" : "") + month;
        Map<String, String> params = new HashMap<>();
        // The student id is read from shared preferences under studentUserId.
        params.put("studentUser", SpUtils.readStringValue(LunchProjectStudentAttendanceActivity.this, "studentUserId"));
        params.put("queryDate", queryDate);
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttpLunchModel.get2(LunchProjectStudentAttendanceActivity.this, GlobalUrl.LUNCH_PROJECT_STUDENT_ATTENDANCE_LIST_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Posted to the UI thread because it updates the calendar view and the lists that
                // onCalendarSelect reads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result list leaves the calendar and the stored records
                        // unchanged.
                        if (model.rst != null && model.rst.size() > 0) {
                            // Keyed by the calendar's string form, so each day keeps a single
                            // mark. Earlier months' marks stay in it, as setSchemeDate replaces them all.
                            Map<String, Calendar> map = schemeDates;
                            for (Rst rst : model.rst) {
                                String state = rst.state;
                                // rst.date is read as year-month-day, and the third part is the
                                // day, e.g. "2024-03-07" gives "07", which is parsed to 7. Year
                                // and month come from the request, not from this date.
                                String day = rst.date.split("-")[2];
                                // State codes are 0 absent (缺), 1 present (到), 2 personal leave
                                // (事) and 3 sick (病), each with its own colour; any other state
                                // gets no mark.
                                if ("0".equals(state)) {//缺
                                    // Two equal calendars are built: one only to produce the map
                                    // key through toString, the other stored as the value.
                                    map.put(getSchemeCalendar(year, month, Integer.valueOf(day), 0xff40db25, "缺").toString(),
                                            getSchemeCalendar(year, month, Integer.valueOf(day), 0xff40db25, "缺"));
                                } else if ("1".equals(state)) {//到
                                    map.put(getSchemeCalendar(year, month, Integer.valueOf(day), 0xffe69138, "到").toString(),
                                            getSchemeCalendar(year, month, Integer.valueOf(day), 0xffe69138, "到"));
                                } else if ("2".equals(state)) {//事
                                    map.put(getSchemeCalendar(year, month, Integer.valueOf(day), 0xffdf1356, "事").toString(),
                                            getSchemeCalendar(year, month, Integer.valueOf(day), 0xffdf1356, "事"));
                                } else if ("3".equals(state)) {//病
                                    map.put(getSchemeCalendar(year, month, Integer.valueOf(day), 0xffedc56d, "病").toString(),
                                            getSchemeCalendar(year, month, Integer.valueOf(day), 0xffedc56d, "病"));
                                }
                                // Every record is kept here, marked or not, together with its
                                // remark for onCalendarSelect.
                                lunchProjectAttendanceDates.add(new LunchProjectAttendanceDate(year, month, Integer.valueOf(day), rst.state, rst.remark));
                            }
                            mCalendarView.setSchemeDate(map);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 日历月份改变
     *
     * @param year
     * @param month
     */
    @Override
    public void onMonthChange(int year, int month) {
        // Zero-pads the month, e.g. 2024 and 11 give 2024年11月.
        mTextYearMonthDay.setText(year + "年" + (month < 10 ? "0" : "") + month + "月");
        String yearMonth = year + "" + month;
        // Each month is requested at most once per activity instance, and its marks stay in
        // schemeDates.
        if (!yearMonths.contains(yearMonth)) {
            yearMonths.add(yearMonth);
            getStudentAttendance(year, month);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only drops the reference; a thread that is already sleeping still sends its message
        // after the delay.
        if (thread != null) {
            thread = null;
        }
    }

}
