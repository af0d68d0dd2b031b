package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LunchProjectAccompanyAddActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectMenuActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSupplierCompanyActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpAddActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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


    // ---- the menu screen, started as the more tab's module grid starts it ----

    LunchProjectMenuActivity openMenu(String user, String password) throws Exception {
        login(user, password);
        Intent intent = new Intent(app, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LunchProjectMenuActivity"));
        LunchProjectMenuActivity menu = (LunchProjectMenuActivity) launch(LunchProjectMenuActivity.class, intent);
        waitLoaded();
        return menu;
    }

    /** Waits until the latest loading dialog has been dismissed (its reply has arrived). */
    void waitLoaded() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            }
        });
    }

    /** The shown week's grid. */
    static ViewGroup weekGrid(Activity menu) {
        ViewGroup container = menu.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ViewGroup) container.getChildAt(i).findViewById(R.id.rv_weeks);
            }
        }
        return null;
    }

    /** Taps the week tab (btn_lastWeek / btn_curWeek / btn_nextWeek), then the day (0 Monday ... 6 Sunday). */
    void pickDay(Activity menu, int tab, int day) throws Exception {
        menu.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        weekGrid(menu).getChildAt(day).findViewById(R.id.sl).performClick();
        waitLoaded();
    }

    static boolean checked(ViewGroup grid, int day) {
        return ((TextView) grid.getChildAt(day).findViewById(R.id.tv_week)).getCurrentTextColor() == 0xffffffff;
    }

    @Test
    public void weeklyMenuStartsOnTodayAndShowsTheChosenDay() throws Exception {
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        ViewGroup thisWeek = weekGrid(menu);
        assertEquals(7, thisWeek.getChildCount());
        for (int d = 0; d < 7; d++) {
            assertEquals(d == today, checked(thisWeek, d));
        }
        assertEquals(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd")),
                ((TextView) thisWeek.getChildAt(today).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("午餐一班", text(menu, R.id.tv_class));

        pickDay(menu, R.id.btn_curWeek, 0);
        requireText(menu, "番茄炒蛋");
        requireText(menu, "青椒肉丝");
        requireText(menu, "紫菜蛋花汤");
        requireText(menu, "家常热菜");
        assertEquals("三年级二班", text(menu, R.id.tv_site));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_signUpTag).getVisibility());

        // last week: the day there is chosen alone
        pickDay(menu, R.id.btn_lastWeek, 2);
        assertTrue(checked(weekGrid(menu), 2));
        assertFalse(checked(thisWeek, 0));
        assertFalse(checked(thisWeek, today));
        requireText(menu, "土豆烧鸡腿");
        assertTrue(menu.findViewById(R.id.btn_lastWeek).isSelected());
        assertFalse(menu.findViewById(R.id.btn_curWeek).isSelected());

        // a Saturday of next week: no menu, the placeholder row, and no nutrition
        pickDay(menu, R.id.btn_nextWeek, 5);
        requireText(menu, "暂无菜谱");
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.rv_foods)).getChildCount());
        menu.findViewById(R.id.tv_nutritionalComponents).performClick();
        assertEquals("暂无营养成分分析", latestToast());
    }

    @Test
    public void nutritionOfTheDayInTheBottomDialog() throws Exception {
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        pickDay(menu, R.id.btn_curWeek, 0);
        menu.findViewById(R.id.tv_nutritionalComponents).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("蛋白质", "28 克", "脂肪", "15 克", "膳食纤维", "暂无")));
        dialog.findViewById(R.id.iv_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dishDetailWithItsMaterialsAndSuppliers() throws Exception {
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        pickDay(menu, R.id.btn_nextWeek, 0);
        ViewGroup foods = menu.findViewById(R.id.rv_foods);
        foods.getChildAt(2).findViewById(R.id.tv_detail).performClick();
        assertEquals("暂无菜品信息", latestToast());

        foods.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pop = dialog.getWindow().getDecorView();
        assertEquals("番茄炒蛋", text(pop, R.id.tv_name));
        assertEquals("鲜味餐饮有限公司", text(pop, R.id.tv_companyName));
        ViewGroup materials = pop.findViewById(R.id.rv_varietyOfDishes);
        assertEquals(2, materials.getChildCount());
        assertEquals("西红柿", text(materials.getChildAt(0), R.id.tv_food));
        assertEquals(day(nextMonday()), text(materials.getChildAt(0), R.id.tv_date));
        assertEquals("绿源蔬菜基地", text(materials.getChildAt(0), R.id.tv_foodCompany));

        // a material's supplier, with its photos
        materials.getChildAt(0).findViewById(R.id.ll_foodCompany).performClick();
        Intent supplierIntent = waitForStart(LunchProjectSupplierCompanyActivity.class);
        LunchProjectSupplierCompanyActivity supplier = launch(LunchProjectSupplierCompanyActivity.class, supplierIntent);
        assertEquals("供应商", text(supplier, R.id.tv_title));
        assertEquals("绿源蔬菜基地", text(supplier, R.id.tv_companyName));
        assertEquals("深圳市南山区西丽街道 12 号", text(supplier, R.id.tv_provideAddress));
        android.widget.GridView photos = supplier.findViewById(R.id.noScrollgridview);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("image_index", -1));
        assertTrue(browse.getStringArrayExtra("image_urls")[1].endsWith("/ezx/files/lunch_supplier2.png"));

        // the caterer
        pop.findViewById(R.id.ll_foodCompany).performClick();
        LunchProjectSupplierCompanyActivity company = launch(LunchProjectSupplierCompanyActivity.class,
                waitForStart(LunchProjectSupplierCompanyActivity.class));
        assertEquals("供餐公司", text(company, R.id.tv_title));
        assertEquals("深圳市南山区科技园南路 8 号", text(company, R.id.tv_provideAddress));

        // a supplier with no address or photos
        dialog.findViewById(R.id.iv_delete).performClick();
        pickDay(menu, R.id.btn_nextWeek, 1);
        foods.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        ViewGroup fish = ShadowDialog.getLatestDialog().findViewById(R.id.rv_varietyOfDishes);
        fish.getChildAt(0).findViewById(R.id.ll_foodCompany).performClick();
        LunchProjectSupplierCompanyActivity none = launch(LunchProjectSupplierCompanyActivity.class,
                waitForStart(LunchProjectSupplierCompanyActivity.class));
        assertEquals("南海水产公司", text(none, R.id.tv_companyName));
        assertEquals("暂无", text(none, R.id.tv_provideAddress));

        // the dish's own photo
        foods.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        Intent cover = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, cover.getStringArrayExtra("image_urls").length);
        assertTrue(cover.getStringArrayExtra("image_urls")[0].endsWith("/ezx/files/lunch_dish1.png"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---- sign-up ----

    @Test
    public void signUpForTheTermThenCancelWhileUnpaid() throws Exception {
        final LunchProjectMenuActivity menu = openMenu("lisi", "654321");
        assertEquals(View.GONE, menu.findViewById(R.id.iv_signUpTag).getVisibility());
        menu.findViewById(R.id.rl_signUp).performClick();
        LunchProjectSignUpAddActivity add = launch(LunchProjectSignUpAddActivity.class, waitForStart(LunchProjectSignUpAddActivity.class));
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
        // the menu hears of it and shows the sign-up mark
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.findViewById(R.id.iv_signUpTag).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("班级", text(menu, R.id.tv_class));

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
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        menu.findViewById(R.id.rl_signUp).performClick();
        LunchProjectSignUpAddActivity add = launch(LunchProjectSignUpAddActivity.class, waitForStart(LunchProjectSignUpAddActivity.class));
        add.findViewById(R.id.tv_record).performClick();
        final LunchProjectSignUpActivity list = launch(LunchProjectSignUpActivity.class, waitForStart(LunchProjectSignUpActivity.class));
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
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        String date = day(nextMonday());
        pickDay(menu, R.id.btn_nextWeek, 0);
        menu.findViewById(R.id.rl_accompany).performClick();
        LunchProjectAccompanyAddActivity add = launch(LunchProjectAccompanyAddActivity.class, waitForStart(LunchProjectAccompanyAddActivity.class));
        waitText(add, "立即报名");
        assertEquals("午餐一班", text(add, R.id.tv_lunchClassName));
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

        menu.findViewById(R.id.rl_accompany).performClick();
        LunchProjectAccompanyAddActivity again = launch(LunchProjectAccompanyAddActivity.class, waitForStart(LunchProjectAccompanyAddActivity.class));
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
    public void accompanyMealNeedsASignUp() throws Exception {
        LunchProjectMenuActivity menu = openMenu("lisi", "654321");
        menu.findViewById(R.id.rl_accompany).performClick();
        assertEquals("本期未报名，无法申请陪餐", latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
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
