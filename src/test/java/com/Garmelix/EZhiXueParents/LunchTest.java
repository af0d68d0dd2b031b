package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LunchProjectAccompanyAddActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpAddActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Lunch project (1): weekly menu, nutrition, dishes and suppliers, sign-up, records, accompanied meal. */
public class LunchTest extends AppTestBase {

    static String day(LocalDate date) {
        return date.toString();
    }

    static LocalDate nextMonday() {
        return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
    }

    void waitText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    JsonObject row(String table, String field, String value) {
        return server.find(table, field, value);
    }

    /** The term's school days, as the stand-in counts them. */
    static int termDays(JsonObject term) {
        int days = 0;
        for (LocalDate d = LocalDate.now().plusDays(term.get("eatStartDay").getAsInt());
             !d.isAfter(LocalDate.now().plusDays(term.get("eatEndDay").getAsInt())); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days++;
            }
        }
        return days;
    }

    // ---- sign-up ----

    @Test
    public void signUpForTheTermThenCancelWhileUnpaid() throws Exception {
        login("lisi", "654321");
        LunchProjectSignUpAddActivity add = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(add, "立即报名");
        JsonObject term = row("lunchPublish", "publishId", "lp1");
        int days = termDays(term);
        assertEquals(String.format("%.2f元", 15.0 * days), text(add, R.id.tv_money));
        assertEquals("(15.00元/次*" + days + "次)", text(add, R.id.tv_totalMoney));
        assertEquals("两荤一素一汤", text(add, R.id.tv_provide));
        assertEquals("鲜味餐饮有限公司", text(add, R.id.tv_user));
        // the avoid-food text of an earlier term is offered again
        EditText food = add.findViewById(R.id.et_food);
        assertEquals("海鲜过敏", food.getText().toString());
        food.setText("不吃葱");
        assertEquals("3/150", text(add, R.id.tv_size));
        add.findViewById(R.id.btn_submit).performClick();
        waitForStart(LunchProjectSignUpActivity.class);
        assertTrue(add.isFinishing());
        JsonObject signUp = null;
        for (JsonObject r : server.table("lunchSignUps")) {
            if ("su2".equals(Json.str(r, "studentUser")) && "lp1".equals(Json.str(r, "publishId"))) {
                signUp = r;
            }
        }
        assertEquals("0", Json.str(signUp, "state"));
        assertEquals("0", Json.str(signUp, "payFlag"));
        assertEquals("不吃葱", Json.str(signUp, "avoidFood"));
        assertEquals("c2", Json.str(signUp, "classId"));

        // signed up and unpaid: it can be cancelled; it stays in the records as not signed up
        LunchProjectSignUpAddActivity again = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(again, "取消报名");
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("不吃葱", ((EditText) again.findViewById(R.id.et_food)).getText().toString());
        again.findViewById(R.id.btn_submit).performClick();
        waitForStart(LunchProjectSignUpActivity.class);
        assertEquals("2", Json.str(signUp, "state"));
    }

    @Test
    public void signUpButtonFollowsPaymentAndTheRegistrationWindow() throws Exception {
        login("zhangsan", "123456");
        // paid: the cancel button is shown but disabled, and the code refuses
        LunchProjectSignUpAddActivity paid = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(paid, "取消报名");
        assertFalse(paid.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("不吃香菜", ((EditText) paid.findViewById(R.id.et_food)).getText().toString());
        paid.findViewById(R.id.btn_submit).performClick();
        assertEquals("已缴费，不可取消报名", latestToast());

        // not signed up, registration over / not yet open
        server.find("lunchSignUps", "id", "ls1").addProperty("state", "2");
        JsonObject term = row("lunchPublish", "publishId", "lp1");
        term.addProperty("registerEndDay", -1);
        LunchProjectSignUpAddActivity late = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(late, "未报名");
        assertFalse(late.findViewById(R.id.btn_submit).isEnabled());
        late.findViewById(R.id.btn_submit).performClick();
        assertEquals("报名时间已过，不可报名", latestToast());
        term.addProperty("registerStartDay", 1);
        term.addProperty("registerEndDay", 5);
        LunchProjectSignUpAddActivity early = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(early, "未报名");
        early.findViewById(R.id.btn_submit).performClick();
        assertEquals("报名时间未到，不可报名", latestToast());

        // nothing published for the school
        server.table("lunchPublish").clear();
        LunchProjectSignUpAddActivity none = launch(LunchProjectSignUpAddActivity.class, new Intent());
        settle(500);
        assertEquals("未报名", ((Button) none.findViewById(R.id.btn_submit)).getText().toString());
        none.findViewById(R.id.btn_submit).performClick();
        assertEquals("尚未发布供餐信息", latestToast());
    }

    // ---- sign-up records ----

    @Test
    public void signUpRecordsShowProgressAndLoadMorePages() throws Exception {
        login("zhangsan", "123456");
        // an unpaid and a cancelled sign-up besides the two assigned ones, and enough old ones for a second page
        JsonObject unpaid = server.find("lunchSignUps", "id", "ls1");
        unpaid.addProperty("state", "0");
        unpaid.addProperty("payFlag", "0");
        for (int i = 0; i < 10; i++) {
            JsonObject old = server.find("lunchSignUps", "id", "ls0").deepCopy();
            old.addProperty("id", "old" + i);
            old.addProperty("createDay", -400 - i);
            old.addProperty("state", i == 9 ? "2" : "0");
            old.addProperty("payFlag", "1");
            server.table("lunchSignUps").add(old);
        }
        final LunchProjectSignUpActivity list = launch(LunchProjectSignUpActivity.class, new Intent());
        final ViewGroup rv = list.findViewById(R.id.rv_signUp);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getChildCount() == 10;
            }
        });
        View first = rv.getChildAt(0);
        assertEquals("您已报名，请将用餐费用交至班主任处", ((TextView) first.findViewById(R.id.tv_remark)).getText().toString());
        JsonObject term = row("lunchPublish", "publishId", "lp1");
        int days = termDays(term);
        assertEquals(String.format("%.2f元(15.00元/次*%d次)", 15.0 * days, days),
                ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(blue(), ((TextView) first.findViewById(R.id.tv_state2)).getCurrentTextColor());
        assertEquals(gray(), ((TextView) first.findViewById(R.id.tv_state3)).getCurrentTextColor());
        View assigned = rv.getChildAt(1);
        assertEquals("您的孩子已被分到午餐一班，就餐地点在三年级二班", ((TextView) assigned.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(blue(), ((TextView) assigned.findViewById(R.id.tv_state4)).getCurrentTextColor());
        assertTrue(((TextView) assigned.findViewById(R.id.tv_createTime)).getText().toString().matches("报名时间 \\d{4}-\\d\\d-\\d\\d 09:30"));
        View paid = rv.getChildAt(2);
        assertEquals("班主任确认您已缴费成功", ((TextView) paid.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(gray(), ((TextView) paid.findViewById(R.id.tv_state4)).getCurrentTextColor());

        pullUp(list.findViewById(R.id.swipeRefreshLayout));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getChildCount() == 12;
            }
        });
        View cancelled = rv.getChildAt(11);
        assertEquals("您还未报名", ((TextView) cancelled.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals("报名时间 未报名", ((TextView) cancelled.findViewById(R.id.tv_createTime)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void signUpRecordsEmpty() throws Exception {
        login("lisi", "654321");
        server.table("lunchSignUps").clear();
        LunchProjectSignUpActivity list = launch(LunchProjectSignUpActivity.class, new Intent());
        final View empty = list.findViewById(R.id.empty_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.findViewById(R.id.rv_signUp).getVisibility());
    }

    int blue() {
        return app.getResources().getColor(R.color.lunch_project_sign_up_blue_color);
    }

    int gray() {
        return app.getResources().getColor(R.color.lunch_project_sign_up_gray_color);
    }

    /** Scrolls to the end of the list, then pulls up (the footer loads the next page). */
    static void pullUp(View pull) {
        ((PullToRefreshScrollView) pull).getRefreshableView().scrollTo(0, 1000000);
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
    }

    // ---- accompanied meal ----

    Intent accompany(String date, String lunchClassId) {
        Intent intent = new Intent();
        intent.putExtra("queryDate", date);
        intent.putExtra("lunchClassId", lunchClassId);
        intent.putExtra("lunchClassName", "午餐一班");
        intent.putExtra("lunchClassSite", "三年级二班");
        return intent;
    }

    @Test
    public void accompanyMealSignUpAndCancel() throws Exception {
        login("zhangsan", "123456");
        String date = day(nextMonday());
        LunchProjectAccompanyAddActivity add = launch(LunchProjectAccompanyAddActivity.class, accompany(date, "lc1"));
        waitText(add, "立即报名");
        assertEquals("3人", text(add, R.id.tv_number));
        assertEquals("3", text(add, R.id.tv_remain));
        assertEquals(date, text(add, R.id.tv_accompanyDate));
        assertEquals("三年级二班", text(add, R.id.tv_site));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.table("lunchAccompany").size() == 1;
            }
        });
        JsonObject seat = server.table("lunchAccompany").get(0);
        assertEquals("u1", Json.str(seat, "parentUser"));
        assertEquals("lc1", Json.str(seat, "lunchClassId"));
        assertEquals(date, Json.str(seat, "date"));
        settle(200);
        assertTrue(add.isFinishing());

        LunchProjectAccompanyAddActivity again = launch(LunchProjectAccompanyAddActivity.class, accompany(date, "lc1"));
        waitText(again, "取消报名");
        assertEquals("2", text(again, R.id.tv_remain));
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.table("lunchAccompany").isEmpty();
            }
        });
    }

    @Test
    public void accompanyMealRefusals() throws Exception {
        login("zhangsan", "123456");
        String monday = day(nextMonday());
        // the seats are gone
        for (int i = 0; i < 3; i++) {
            JsonObject other = new JsonObject();
            other.addProperty("id", "x" + i);
            other.addProperty("publishId", "lp1");
            other.addProperty("date", monday);
            other.addProperty("parentUser", "p" + i);
            server.table("lunchAccompany").add(other);
        }
        LunchProjectAccompanyAddActivity full = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, "lc1"));
        waitText(full, "名额已抢完");
        full.findViewById(R.id.btn_submit).performClick();
        assertEquals("名额已抢完", latestToast());

        // a past day, a day outside the eating period, no lunch class assigned
        LunchProjectAccompanyAddActivity past = launch(LunchProjectAccompanyAddActivity.class, accompany(day(nextMonday().minusWeeks(2)), "lc1"));
        waitText(past, "立即报名");
        past.findViewById(R.id.btn_submit).performClick();
        assertEquals("时间已过，不可报名", latestToast());
        LunchProjectAccompanyAddActivity outside = launch(LunchProjectAccompanyAddActivity.class, accompany(day(LocalDate.now().plusDays(100)), "lc1"));
        waitText(outside, "立即报名");
        outside.findViewById(R.id.btn_submit).performClick();
        assertEquals("只可在供餐时间段内陪餐报名", latestToast());
        LunchProjectAccompanyAddActivity noClass = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, null));
        waitText(noClass, "名额已抢完");
        noClass.findViewById(R.id.btn_submit).performClick();
        assertEquals("尚未分配就餐班级", latestToast());
        assertEquals(3, server.table("lunchAccompany").size());

        // nothing published
        server.table("lunchPublish").clear();
        LunchProjectAccompanyAddActivity none = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, "lc1"));
        settle(500);
        none.findViewById(R.id.btn_submit).performClick();
        assertEquals("尚未发布陪餐信息", latestToast());
    }
}
