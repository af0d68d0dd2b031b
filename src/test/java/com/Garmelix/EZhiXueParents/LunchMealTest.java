package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LunchProjectAddAndStopMealActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectStudentAttendanceActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectStudentAttendanceDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Lunch project (2): add or stop meals, feedback, live reports, attendance calendar. */
public class LunchMealTest extends AppTestBase {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    void waitText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String dateWeek(LocalDate date) {
        return date + " " + WEEK[date.getDayOfWeek().getValue() - 1];
    }

    static int workdays(LocalDate from, LocalDate to) {
        int days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days++;
            }
        }
        return days;
    }

    /** The first date from the given one whose day of month every month has (the day wheel starts with this month's days). */
    static LocalDate pickable(LocalDate from) {
        while (from.getDayOfMonth() > 28) {
            from = from.plusDays(1);
        }
        return from;
    }

    static LocalDate eatEnd() {
        return LocalDate.now().plusDays(63);
    }

    /** Turns the picker's wheels to the date and confirms. */
    static void pickDate(LocalDate date) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("year")).setValue(date.getYear());
        ((NumberPicker) picker.findViewWithTag("month")).setValue(date.getMonthValue());
        ((NumberPicker) picker.findViewWithTag("day")).setValue(date.getDayOfMonth());
        picker.findViewWithTag("submit").performClick();
    }

    // ---- add or stop meals ----

    LunchProjectAddAndStopMealActivity openAddAndStop(String lunchClassId) {
        Intent intent = new Intent();
        if (lunchClassId != null) {
            intent.putExtra("lunchClassId", lunchClassId);
        }
        return launch(LunchProjectAddAndStopMealActivity.class, intent);
    }

    @Test
    public void stopMealsFromAPickedDayThenSeeTheRecord() throws Exception {
        login("zhangsan", "123456");
        final LunchProjectAddAndStopMealActivity screen = openAddAndStop("lc1");
        waitText(screen, "申请停餐");
        assertEquals("本期结束" + dateWeek(eatEnd()), text(screen.getWindow().getDecorView(), R.id.tv_endTime));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_tip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_money).getVisibility());

        // the start date through the picker, with the code's checks
        screen.findViewById(R.id.rl_startTime).performClick();
        pickDate(LocalDate.now().minusDays(1));
        assertEquals("开始时间不可早于当前时间", latestToast());
        screen.findViewById(R.id.rl_startTime).performClick();
        pickDate(pickable(eatEnd().plusDays(10)));
        assertEquals("开始时间不可晚于就餐结束时间", latestToast());
        LocalDate start = pickable(LocalDate.now().plusDays(2));
        screen.findViewById(R.id.rl_startTime).performClick();
        pickDate(start);
        assertEquals(dateWeek(start), text(screen.getWindow().getDecorView(), R.id.tv_startTime));

        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("申请说明不可为空", latestToast());
        ((EditText) screen.findViewById(R.id.et_remark)).setText("回老家两周");
        screen.findViewById(R.id.btn_submit).performClick();

        // sent: the record tab lists it
        final ViewPager pager = screen.findViewById(R.id.vp_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup rv = screen.findViewById(R.id.rv_meal);
                return pager.getCurrentItem() == 1 && rv != null && rv.getChildCount() == 3;
            }
        });
        JsonObject sent = server.table("lunchMealApply").get(server.table("lunchMealApply").size() - 1);
        assertEquals("2", Json.str(sent, "type"));
        assertEquals(start.toString(), Json.str(sent, "startTime"));
        assertEquals(eatEnd().toString(), Json.str(sent, "endTime"));
        assertEquals("ls1", Json.str(sent, "lunchStudentId"));
        assertEquals("lc1", Json.str(sent, "lunchClassId"));
        View row = ((ViewGroup) screen.findViewById(R.id.rv_meal)).getChildAt(0);
        assertEquals("审核进行中", text(row, R.id.tv_state));
        assertEquals("停", text(row, R.id.tv_type));
        assertEquals(start + "至" + eatEnd(), text(row, R.id.tv_sectionTime));
        assertEquals("申请说明：回老家两周", text(row, R.id.tv_content));
        assertEquals(View.GONE, row.findViewById(R.id.rl_money).getVisibility());
        View rejected = ((ViewGroup) screen.findViewById(R.id.rv_meal)).getChildAt(2);
        assertEquals("审核未通过", text(rejected, R.id.tv_state));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_opinion).getVisibility());
        assertEquals("本期已报名，无需加餐", text(rejected, R.id.tv_opinion));
        assertEquals("不吃辣", text(rejected, R.id.tv_avoidFood));

        // the apply tab now shows the pending application, locked
        ((ViewGroup) screen.findViewById(R.id.slidingTabLayout)).getChildAt(0).performClick();
        waitText(screen, "已有停餐申请");
        assertEquals("回老家两周", ((EditText) screen.findViewById(R.id.et_remark)).getText().toString());
        assertFalse(screen.findViewById(R.id.et_remark).isEnabled());
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("已有停餐记录，不可再次申请", latestToast());
    }

    @Test
    public void addMealsWithTheFeeOfTheSchoolDays() throws Exception {
        login("lisi", "654321");
        final LunchProjectAddAndStopMealActivity screen = openAddAndStop(null);
        waitText(screen, "申请加餐");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_money).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen.getWindow().getDecorView(), R.id.tv_money).startsWith("费用说明");
            }
        });
        LocalDate start = pickable(LocalDate.now().plusDays(3));
        screen.findViewById(R.id.rl_startTime).performClick();
        pickDate(start);
        final int days = workdays(start, eatEnd());
        final String fee = String.format("%.2f", 15.0 * days);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("费用说明：15元/次*" + days + "次=" + fee + "元").equals(text(screen.getWindow().getDecorView(), R.id.tv_money));
            }
        });
        assertEquals(fee, text(screen.getWindow().getDecorView(), R.id.tv_totalMoney));
        ((EditText) screen.findViewById(R.id.et_remark)).setText("家中无人做饭");
        ((EditText) screen.findViewById(R.id.et_avoidFood)).setText("不吃牛肉");
        assertEquals("4/150", text(screen.getWindow().getDecorView(), R.id.tv_foodSize));
        screen.findViewById(R.id.btn_submit).performClick();
        final ViewPager pager = screen.findViewById(R.id.vp_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup rv = screen.findViewById(R.id.rv_meal);
                return pager.getCurrentItem() == 1 && rv != null && rv.getChildCount() == 2;
            }
        });
        JsonObject sent = server.table("lunchMealApply").get(server.table("lunchMealApply").size() - 1);
        assertEquals("1", Json.str(sent, "type"));
        assertEquals(String.valueOf(days), Json.str(sent, "days"));
        assertEquals("1", Json.str(sent, "avoidFlag"));
        assertEquals("不吃牛肉", Json.str(sent, "avoidFood"));
        ViewGroup rv = screen.findViewById(R.id.rv_meal);
        View row = rv.getChildAt(0);
        assertEquals("加", text(row, R.id.tv_type));
        assertEquals(fee + "元", text(row, R.id.tv_money));
        View approved = rv.getChildAt(1);
        assertEquals("审核已通过", text(approved, R.id.tv_state));
        assertEquals("您的孩子已被分到午餐二班，就餐地点在五年级一班", text(approved, R.id.tv_class));

        // locked add form: the stored period and fee
        ((ViewGroup) screen.findViewById(R.id.slidingTabLayout)).getChildAt(0).performClick();
        waitText(screen, "已有加餐申请");
        assertEquals("费用说明：15.00元/次*" + days + "次=" + fee + "元", text(screen.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("不吃牛肉", ((EditText) screen.findViewById(R.id.et_avoidFood)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("已有加餐记录，不可再次申请", latestToast());
    }

    @Test
    public void addAndStopRefusedOutsideTheEatingPeriod() throws Exception {
        login("zhangsan", "123456");
        JsonObject term = server.find("lunchPublish", "publishId", "lp1");
        term.addProperty("eatStartDay", 3);
        LunchProjectAddAndStopMealActivity early = openAddAndStop("lc1");
        waitText(early, "申请停餐");
        ((EditText) early.findViewById(R.id.et_remark)).setText("请假");
        early.findViewById(R.id.btn_submit).performClick();
        assertEquals("只有在供餐时间段内可申请停餐", latestToast());

        term.addProperty("eatStartDay", -60);
        term.addProperty("eatEndDay", -1);
        LunchProjectAddAndStopMealActivity over = openAddAndStop("lc1");
        waitText(over, "申请停餐");
        over.findViewById(R.id.btn_submit).performClick();
        assertEquals("供餐时间已过，不可申请停餐", latestToast());
        assertEquals(LocalDate.now() + " 今天", text(over.getWindow().getDecorView(), R.id.tv_startTime));

        server.table("lunchPublish").clear();
        LunchProjectAddAndStopMealActivity none = openAddAndStop("lc1");
        settle(500);
        none.findViewById(R.id.rl_startTime).performClick();
        assertEquals("尚未发布供餐信息", latestToast());
        none.findViewById(R.id.btn_submit).performClick();
        assertEquals("尚未发布供餐信息", latestToast());
        assertEquals(3, server.table("lunchMealApply").size());
    }

    // ---- attendance calendar ----

    static TextView dayCell(View calendar, String text) {
        View found = findText(calendar, text);
        assertNotNull("no day shows " + text.replace("\n", " "), found);
        return (TextView) found;
    }

    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    static String header(LocalDate month) {
        return String.format("%d年%02d月", month.getYear(), month.getMonthValue());
    }

    @Test
    public void attendanceMarksKeptForEachMonthAndARemarkShown() throws Exception {
        login("zhangsan", "123456");
        final LunchProjectStudentAttendanceActivity screen = launch(LunchProjectStudentAttendanceActivity.class, new Intent());
        final View calendar = screen.findViewById(R.id.calendarView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(calendar, "3\n病") != null;
            }
        });
        assertEquals(header(LocalDate.now()), text(screen.getWindow().getDecorView(), R.id.tv_year_month_day));
        assertEquals(0xffe69138, dayCell(calendar, "2\n到").getCurrentTextColor());
        assertEquals(0xffedc56d, dayCell(calendar, "3\n病").getCurrentTextColor());

        // a day with a remark shows it, and the detail screen holds it
        dayCell(calendar, "3\n病").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_remark).getVisibility());
        assertEquals("值班教师备注：感冒发烧，病假一天", text(screen.getWindow().getDecorView(), R.id.tv_remark));
        screen.findViewById(R.id.ll_detail).performClick();
        Intent detail = waitForStart(LunchProjectStudentAttendanceDetailActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_remark).getVisibility());
        Activity detailScreen = launch(LunchProjectStudentAttendanceDetailActivity.class, detail);
        assertEquals("值班教师备注：感冒发烧，病假一天", text(detailScreen.getWindow().getDecorView(), R.id.tv_remark));

        // the previous month's marks, then back: this month keeps its marks
        swipe(calendar, 50, 400);
        final LocalDate last = LocalDate.now().minusMonths(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(calendar, "6\n缺") != null;
            }
        });
        assertEquals(header(last), text(screen.getWindow().getDecorView(), R.id.tv_year_month_day));
        assertEquals(0xffdf1356, dayCell(calendar, "7\n事").getCurrentTextColor());
        dayCell(calendar, "6\n缺").performClick();
        assertEquals("值班教师备注：未到食堂就餐，已联系家长", text(screen.getWindow().getDecorView(), R.id.tv_remark));
        dayCell(calendar, "5\n到").performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_remark).getVisibility());
        swipe(calendar, 400, 50);
        settle(300);
        assertEquals(header(LocalDate.now()), text(screen.getWindow().getDecorView(), R.id.tv_year_month_day));
        dayCell(calendar, "4\n到");
        swipe(calendar, 50, 400);
        settle(300);
        dayCell(calendar, "8\n到");
    }

    @Test
    public void attendanceRemarkHidesAfterThreeSeconds() throws Exception {
        login("zhangsan", "123456");
        final LunchProjectStudentAttendanceActivity screen = launch(LunchProjectStudentAttendanceActivity.class, new Intent());
        final View calendar = screen.findViewById(R.id.calendarView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(calendar, "4\n到") != null;
            }
        });
        dayCell(calendar, "4\n到").performClick();
        assertEquals("值班教师备注：饭量比平时少", text(screen.getWindow().getDecorView(), R.id.tv_remark));
        settle(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_remark).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.rl_remark).getVisibility() == View.GONE;
            }
        });
    }
}
