/*
 * Robolectric tests for the lunch screens: the weekly menu, nutrition and dish pop-ups, suppliers,
 * the term sign-up with its records, and the accompanied meal. They run against the `server`
 * object from AppTestBase. Tests edit its tables (`find`, `table`) or swap its routes (`route`,
 * `failing`) before opening a screen, so the next reply shows that state. The static helpers are
 * shared with other test classes. A typical test goes through `openMenu`, which logs in, walks the
 * more tab to the menu screen and waits for the first reply, and then through `pickDay` or
 * `enter`, which tap a control and wait for the reply or the next screen.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LunchProjectAccompanyAddActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectMenuActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSignUpAddActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectSupplierCompanyActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.fragment.MoreFragment;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import schoolserver.Json;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lunch project (1): weekly menu, nutrition, dishes and suppliers, sign-up, records, accompanied meal. */
public class LunchTest extends AppTestBase {

    // ---- helpers, shared with LunchMealTest ----

    /** Logs in and opens the menu screen through the more tab's module 午餐工程; waits for its first reply. */
    static LunchProjectMenuActivity openMenu(AppTestBase t, String user, String password) throws Exception {
        // The login result is the start intent for MainActivity, so the menu is reached the way a
        // user reaches it.
        MainActivity main = t.launch(MainActivity.class, t.login(user, password));
        tap(main, R.id.rb_more);
        // A one-element array lets the polling lambda store the found view, since a lambda can
        // only capture effectively final locals.
        View[] module = new View[1];
        t.waitFor(() -> {
            // The fragments are scanned on every poll because MoreFragment may exist before its
            // view does. Only a MoreFragment with a view is searched, and a later match overwrites
            // an earlier one.
            for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
                if (fragment instanceof MoreFragment && fragment.getView() != null) {
                    module[0] = findText(fragment.getView().findViewById(R.id.rv_module), "午餐工程");
                }
            }
            return module[0] != null;
        });
        ((View) module[0].getParent()).performClick();
        // `waitForStart` yields the intent the app started, and `launch` builds the menu screen
        // from it.
        LunchProjectMenuActivity menu = t.launch(LunchProjectMenuActivity.class, t.waitForStart(LunchProjectMenuActivity.class));
        // Without this wait, callers would read the menu before its first reply had filled it.
        loaded(t);
        return menu;
    }

    /** Waits until the latest loading dialog is gone (its reply has arrived). */
    static void loaded(AppTestBase t) throws Exception {
        // A null latest dialog means none was ever shown, which counts as loaded, just as a
        // dismissed one does.
        t.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The shown week's day grid. */
    static ViewGroup weekGrid(Activity menu) {
        ViewGroup container = menu.findViewById(R.id.fragment_container);
        // The visible child of the container is the week being shown. The method returns null when
        // no child is visible, and callers then fail on the null.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i).findViewById(R.id.rv_weeks);
            }
        }
        return null;
    }

    /** Taps the week tab, then the day (0 Monday ... 6 Sunday), and waits for its menu. */
    static void pickDay(AppTestBase t, Activity menu, int tab, int day) throws Exception {
        tap(menu, tab);
        // Idling the main looper runs the work the tab switch posted, so the grid read next
        // belongs to the new week.
        shadowOf(Looper.getMainLooper()).idle();
        weekGrid(menu).getChildAt(day).findViewById(R.id.sl).performClick();
        loaded(t);
    }

    /** Taps the view and opens the screen the app starts from it. */
    static <T extends Activity> T enter(AppTestBase t, Activity from, int view, Class<T> screen) throws Exception {
        tap(from, view);
        return t.launch(screen, t.waitForStart(screen));
    }

    static void waitText(AppTestBase t, Activity activity, String text) throws Exception {
        t.waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    /** Waits for the field that the reply fills in, then checks the button (its layout text may show before the reply). */
    static void waitFilled(AppTestBase t, Activity activity, int field, String button) throws Exception {
        t.waitFor(() -> !text(activity, field).isEmpty());
        assertEquals(button, text(activity, R.id.btn_submit));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Both ends are included, and ISO weekday values 1 to 5 (Monday to Friday) count. For example,
     * Monday to the next Sunday gives 5.
     */
    static int workdays(LocalDate from, LocalDate to) {
        int days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            days += d.getDayOfWeek().getValue() <= 5 ? 1 : 0;
        }
        return days;
    }

    /** Scrolls to the end of the list, then pulls up: the footer loads the next page. */
    static void pullUp(View pull) {
        ((PullToRefreshScrollView) pull).getRefreshableView().scrollTo(0, 1000000);
        long t = SystemClock.uptimeMillis();
        // Both events share one down time, and the finger moves up from y 300 to y 100 over 10 ms,
        // a 200-pixel pull past the end of the list.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    static LocalDate nextMonday() {
        // `with(MONDAY)` moves back to the Monday of the current ISO week even on a Sunday, and
        // one week is then added. So the result is always a Monday strictly after today.
        return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
    }

    static int termDays() {
        // The span runs from 28 days back to 63 days ahead, 92 calendar days including both ends.
        // Its weekdays are the meal count the fee assertions multiply by 15.
        return workdays(LocalDate.now().minusDays(28), LocalDate.now().plusDays(63));
    }

    static boolean checked(ViewGroup grid, int day) {
        // A day counts as chosen when its label is drawn in opaque white. Any other colour reads
        // as not chosen.
        return ((TextView) grid.getChildAt(day).findViewById(R.id.tv_week)).getCurrentTextColor() == 0xffffffff;
    }

    /** Makes the route answer 500 while the returned flag is true, and as before once it is set false. */
    @SuppressWarnings("unchecked")
    static boolean[] failing(SchoolServer server, String path) throws Exception {
        // The private `routes` map is read by reflection to keep the current handler before it is
        // replaced. Its keys carry `SchoolServer.PREFIX` in front of the path.
        Field routes = SchoolServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        SchoolServer.Route route = ((Map<String, SchoolServer.Route>) routes.get(server)).get(SchoolServer.PREFIX + path);
        // The flag is an array so the test can flip it after the wrapping lambda has captured it.
        boolean[] down = {true};
        server.route(path, request -> {
            if (down[0]) {
                throw new Exception("down");
            }
            // Once the flag is false, each request is passed to the handler saved above, so the
            // route answers as it did before.
            return route.handle(request);
        });
        return down;
    }

    // ---- weekly menu, nutrition, dishes and suppliers ----

    @Test
    public void weeklyMenuStartsOnTodayAndShowsTheChosenDay() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        // `getValue` runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives the grid index
        // 0 to 6.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        ViewGroup thisWeek = weekGrid(menu);
        for (int d = 0; d < 7; d++) {
            assertEquals(d == today, checked(thisWeek, d));
        }
        // The ISO date is yyyy-MM-dd. `substring(5)` drops the year and its dash, and the
        // remaining dash becomes a slash, so the cell shows MM/dd.
        assertEquals(LocalDate.now().toString().substring(5).replace('-', '/'), text(thisWeek.getChildAt(today), R.id.tv_date));
        assertEquals("午餐一班", text(menu, R.id.tv_class));

        pickDay(this, menu, R.id.btn_curWeek, 0);
        assertTrue(texts(menu.findViewById(R.id.rv_foods)).containsAll(Arrays.asList("番茄炒蛋", "家常热菜", "青椒肉丝", "紫菜蛋花汤")));
        assertEquals("三年级二班", text(menu, R.id.tv_site));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_signUpTag).getVisibility());

        // last week: the day there is the only one chosen
        pickDay(this, menu, R.id.btn_lastWeek, 2);
        assertTrue(checked(weekGrid(menu), 2));
        // `thisWeek` still refers to the current week's grid, so this checks that picking a day in
        // another week clears the mark here.
        assertFalse(checked(thisWeek, 0) || checked(thisWeek, today));
        requireText(menu, "土豆烧鸡腿");
        assertTrue(menu.findViewById(R.id.btn_lastWeek).isSelected());
        assertFalse(menu.findViewById(R.id.btn_curWeek).isSelected());

        // a Saturday: no menu, the placeholder row, no nutrition
        pickDay(this, menu, R.id.btn_nextWeek, 5);
        // The single row shows the no-menu placeholder.
        assertEquals(Arrays.asList("暂无菜谱"), texts(menu.findViewById(R.id.rv_foods)));
        tap(menu, R.id.tv_nutritionalComponents);
        assertEquals("暂无营养成分分析", latestToast());
    }

    @Test
    public void aDayWhoseMenuFailsToLoadShowsNothingOfTheDayBefore() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        pickDay(this, menu, R.id.btn_curWeek, 0);
        requireText(menu, "番茄炒蛋");
        // The route goes down after Monday's dishes are on screen. The returned flag is never
        // reset, so every later menu request fails.
        failing(server, "lunch/dailyMenuList");
        pickDay(this, menu, R.id.btn_nextWeek, 1);
        assertEquals(Arrays.asList("暂无菜谱"), texts(menu.findViewById(R.id.rv_foods)));
        // "班级" and "地点" are the placeholder labels, which shows that the class and site of the day
        // before were cleared.
        assertEquals(Arrays.asList("班级", "地点"), Arrays.asList(text(menu, R.id.tv_class), text(menu, R.id.tv_site)));
        assertEquals(View.GONE, menu.findViewById(R.id.iv_signUpTag).getVisibility());
        tap(menu, R.id.tv_nutritionalComponents);
        assertEquals("暂无营养成分分析", latestToast());
    }

    @Test
    public void aPostWithoutANetworkOnlySaysSo() {
        // A null active network makes `post` detect that there is no connection. Its callback is
        // null here, so only the toast can be checked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        XutilsHttpLunchModel.post(app, "http://127.0.0.1/", new HashMap<String, Object>(), null);
        // The toast is posted to the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无网络连接", latestToast());
    }

    @Test
    public void anExpiredSessionWhoseAutoLoginIsRefusedAsksToLogInOnce() throws Exception {
        login("zhangsan", "123456");
        int[] autoLogins = {0};
        server.route("app/autoLogin", request -> {
            autoLogins[0]++;
            return Json.expired();
        });
        server.route("lunch/signUpInfo", request -> Json.expired());
        launch(LunchProjectSignUpAddActivity.class, new Intent());
        // The test waits for a dialog that has a confirm button, the login prompt, rather than for
        // any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        // The extra second gives any further auto-login retry time to happen, so a count of
        // exactly 1 shows the prompt came after a single attempt.
        settle(1000);
        assertEquals(1, autoLogins[0]);
    }

    @Test
    public void nutritionOfTheDayInTheBottomDialog() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        pickDay(this, menu, R.id.btn_curWeek, 0);
        tap(menu, R.id.tv_nutritionalComponents);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A nutrient with no value shows "暂无" rather than an amount.
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("蛋白质", "28 克", "脂肪", "15 克", "膳食纤维", "暂无")));
        dialog.findViewById(R.id.iv_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dishDetailWithItsMaterialsAndSuppliers() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        pickDay(this, menu, R.id.btn_nextWeek, 0);
        ViewGroup foods = menu.findViewById(R.id.rv_foods);
        // The third dish has no detail record, so its detail tap only toasts.
        foods.getChildAt(2).findViewById(R.id.tv_detail).performClick();
        assertEquals("暂无菜品信息", latestToast());

        foods.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pop = dialog.getWindow().getDecorView();
        assertEquals("番茄炒蛋", text(pop, R.id.tv_name));
        assertEquals("鲜味餐饮有限公司", text(pop, R.id.tv_companyName));
        ViewGroup materials = pop.findViewById(R.id.rv_varietyOfDishes);
        // Each material row gives three texts in order: name, date and supplier.
        assertEquals(Arrays.asList("西红柿", nextMonday().toString(), "绿源蔬菜基地", "鸡蛋", nextMonday().toString(), "绿源蔬菜基地"),
                texts(materials));

        // a material's supplier and its photos
        materials.getChildAt(0).findViewById(R.id.ll_foodCompany).performClick();
        LunchProjectSupplierCompanyActivity supplier = launch(LunchProjectSupplierCompanyActivity.class, waitForStart(LunchProjectSupplierCompanyActivity.class));
        assertEquals(Arrays.asList("供应商", "绿源蔬菜基地", "深圳市南山区西丽街道 12 号"),
                Arrays.asList(text(supplier, R.id.tv_title), text(supplier, R.id.tv_companyName), text(supplier, R.id.tv_provideAddress)));
        GridView photos = supplier.findViewById(R.id.noScrollgridview);
        assertEquals(2, photos.getAdapter().getCount());
        // This taps position 1 (row id 1), the second photo. The browser is expected to open at
        // that index with the full list of URLs.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("image_index", -1));
        assertTrue(browse.getStringArrayExtra("image_urls")[1].endsWith("/ezx/files/lunch_supplier2.png"));

        // the caterer
        pop.findViewById(R.id.ll_foodCompany).performClick();
        LunchProjectSupplierCompanyActivity company = launch(LunchProjectSupplierCompanyActivity.class, waitForStart(LunchProjectSupplierCompanyActivity.class));
        assertEquals("供餐公司", text(company, R.id.tv_title));
        assertEquals("深圳市南山区科技园南路 8 号", text(company, R.id.tv_provideAddress));

        // a supplier with no address
        dialog.findViewById(R.id.iv_delete).performClick();
        pickDay(this, menu, R.id.btn_nextWeek, 1);
        foods.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        ViewGroup fish = ShadowDialog.getLatestDialog().findViewById(R.id.rv_varietyOfDishes);
        fish.getChildAt(0).findViewById(R.id.ll_foodCompany).performClick();
        LunchProjectSupplierCompanyActivity none = launch(LunchProjectSupplierCompanyActivity.class, waitForStart(LunchProjectSupplierCompanyActivity.class));
        assertEquals("南海水产公司", text(none, R.id.tv_companyName));
        assertEquals("暂无", text(none, R.id.tv_provideAddress));

        // the dish's own photo
        foods.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        String[] cover = waitForStart(PictureBrowseActivity.class).getStringArrayExtra("image_urls");
        assertEquals(1, cover.length);
        assertTrue(cover[0].endsWith("/ezx/files/lunch_dish1.png"));
    }

    // ---- sign-up and its records ----

    @Test
    public void signUpForTheTermThenCancelWhileUnpaid() throws Exception {
        // lisi starts with no sign-up, so the menu shows no sign-up mark.
        LunchProjectMenuActivity menu = openMenu(this, "lisi", "654321");
        assertEquals(View.GONE, menu.findViewById(R.id.iv_signUpTag).getVisibility());
        LunchProjectSignUpAddActivity add = enter(this, menu, R.id.rl_signUp, LunchProjectSignUpAddActivity.class);
        waitText(this, add, "立即报名");
        int days = termDays();
        // The fee is 15 yuan times the weekday count, printed with two decimals. For example, 65
        // days gives "975.00元".
        assertEquals(String.format("%.2f元", 15.0 * days), text(add, R.id.tv_money));
        assertEquals("(15.00元/次*" + days + "次)", text(add, R.id.tv_totalMoney));
        assertEquals("两荤一素一汤", text(add, R.id.tv_provide));
        assertEquals("鲜味餐饮有限公司", text(add, R.id.tv_user));
        // the avoid-food text of an earlier term is offered again
        assertEquals("海鲜过敏", text(add, R.id.et_food));
        type(add, R.id.et_food, "不吃葱");
        // The counter shows the 3 characters of "不吃葱" against a limit of 150.
        assertEquals("3/150", text(add, R.id.tv_size));
        tap(add, R.id.btn_submit);
        waitForStart(LunchProjectSignUpActivity.class);
        assertTrue(add.isFinishing());
        // The sign-up just made is the last row of the table.
        JsonObject signUp = server.table("lunchSignUps").get(server.table("lunchSignUps").size() - 1);
        assertEquals(Arrays.asList("lp1", "su2", "c2", "0", "0", "不吃葱"), Arrays.asList(Json.str(signUp, "publishId"),
                Json.str(signUp, "studentUser"), Json.str(signUp, "classId"), Json.str(signUp, "state"),
                Json.str(signUp, "payFlag"), Json.str(signUp, "avoidFood")));
        // the menu hears of it and shows the sign-up mark
        waitFor(() -> menu.findViewById(R.id.iv_signUpTag).getVisibility() == View.VISIBLE);
        // No lunch class is assigned yet, so the class label stays at its placeholder.
        assertEquals("班级", text(menu, R.id.tv_class));

        // signed up and unpaid: it can be cancelled, and stays in the records as not signed up
        LunchProjectSignUpAddActivity again = enter(this, menu, R.id.rl_signUp, LunchProjectSignUpAddActivity.class);
        waitText(this, again, "取消报名");
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("不吃葱", text(again, R.id.et_food));
        tap(again, R.id.btn_submit);
        waitForStart(LunchProjectSignUpActivity.class);
        // `signUp` is the table's own row object, so a state change the server makes to it shows
        // here without a new lookup.
        assertEquals("2", Json.str(signUp, "state"));
    }

    @Test
    public void signUpButtonFollowsPaymentAndTheRegistrationWindow() throws Exception {
        login("zhangsan", "123456");
        // paid: cancel is shown but disabled, and the code refuses it
        LunchProjectSignUpAddActivity paid = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitText(this, paid, "取消报名");
        assertFalse(paid.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("不吃香菜", text(paid, R.id.et_food));
        tap(paid, R.id.btn_submit);
        assertEquals("已缴费，不可取消报名", latestToast());

        // not signed up: registration over, not yet open
        server.find("lunchSignUps", "id", "ls1").addProperty("state", "2");
        JsonObject term = server.find("lunchPublish", "publishId", "lp1");
        term.addProperty("registerEndDay", -1);
        LunchProjectSignUpAddActivity late = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitFilled(this, late, R.id.tv_money, "未报名");
        assertFalse(late.findViewById(R.id.btn_submit).isEnabled());
        tap(late, R.id.btn_submit);
        assertEquals("报名时间已过，不可报名", latestToast());
        // With both ends of the window set to positive days, the same term now counts as not yet
        // open instead of over.
        term.addProperty("registerStartDay", 1);
        term.addProperty("registerEndDay", 5);
        LunchProjectSignUpAddActivity early = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitFilled(this, early, R.id.tv_money, "未报名");
        tap(early, R.id.btn_submit);
        assertEquals("报名时间未到，不可报名", latestToast());

        // nothing published
        server.table("lunchPublish").clear();
        LunchProjectSignUpAddActivity none = launch(LunchProjectSignUpAddActivity.class, new Intent());
        // Nothing fills the fields when nothing is published, so the disabled button is the signal
        // to wait for.
        waitFor(() -> !none.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("未报名", text(none, R.id.btn_submit));
        tap(none, R.id.btn_submit);
        assertEquals("尚未发布供餐信息", latestToast());
    }

    @Test
    public void signUpInfoWithoutAFlagOffersAndMakesTheSignUp() throws Exception {
        login("lisi", "654321");
        // The term is built by hand and carries no sign-up flag, so the screen has to treat it as
        // a term that is not signed up and still allow signing up.
        JsonObject term = new JsonObject();
        term.addProperty("eatStartTime", LocalDate.now().toString());
        term.addProperty("eatEndTime", LocalDate.now().plusDays(63).toString());
        term.addProperty("registerStartTime", LocalDate.now().minusDays(1).toString());
        term.addProperty("registerEndTime", LocalDate.now().plusDays(1).toString());
        term.addProperty("publishId", "lp1");
        term.addProperty("money", "15");
        term.addProperty("totalMoney", "150");
        JsonArray terms = new JsonArray();
        terms.add(term);
        JsonObject reply = Json.ok("查询成功");
        reply.add("lunchPublishInfo", terms);
        // The route returns the same reply object on every request.
        server.route("lunch/signUpInfo", request -> reply);
        LunchProjectSignUpAddActivity add = launch(LunchProjectSignUpAddActivity.class, new Intent());
        waitFilled(this, add, R.id.tv_money, "立即报名");
        tap(add, R.id.btn_submit);
        waitForStart(LunchProjectSignUpActivity.class);
        JsonObject signUp = server.table("lunchSignUps").get(server.table("lunchSignUps").size() - 1);
        assertEquals(Arrays.asList("lp1", "su2", "0"), Arrays.asList(Json.str(signUp, "publishId"),
                Json.str(signUp, "studentUser"), Json.str(signUp, "state")));
    }

    @Test
    public void signUpRecordsShowProgressAndLoadMorePages() throws Exception {
        // an unpaid sign-up, the assigned one, paid ones, and a cancelled one on the second page
        server.find("lunchSignUps", "id", "ls1").addProperty("payFlag", "0");
        server.find("lunchSignUps", "id", "ls1").addProperty("state", "0");
        // Ten copies of ls0 are dated 400 to 409 days back, so they sort after the seeded rows.
        // The oldest one (i is 9) is cancelled. The test expects 10 rows on the first page and 12
        // after one more page.
        for (int i = 0; i < 10; i++) {
            JsonObject old = server.find("lunchSignUps", "id", "ls0").deepCopy();
            old.addProperty("createDay", -400 - i);
            old.addProperty("state", i == 9 ? "2" : "0");
            server.table("lunchSignUps").add(old);
        }
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectSignUpAddActivity add = enter(this, menu, R.id.rl_signUp, LunchProjectSignUpAddActivity.class);
        LunchProjectSignUpActivity list = enter(this, add, R.id.tv_record, LunchProjectSignUpActivity.class);
        ViewGroup rv = list.findViewById(R.id.rv_signUp);
        waitFor(() -> rv.getChildCount() == 10);
        int blue = app.getResources().getColor(R.color.lunch_project_sign_up_blue_color);
        int gray = app.getResources().getColor(R.color.lunch_project_sign_up_gray_color);
        View unpaid = rv.getChildAt(0);
        assertEquals("您已报名，请将用餐费用交至班主任处", text(unpaid, R.id.tv_remark));
        // The fee line joins the total and the per-meal price. For example, 65 days gives
        // "975.00元(15.00元/次*65次)".
        assertEquals(String.format("%.2f元(15.00元/次*%d次)", 15.0 * termDays(), termDays()), text(unpaid, R.id.tv_money));
        assertEquals(blue, ((TextView) unpaid.findViewById(R.id.tv_state2)).getCurrentTextColor());
        assertEquals(gray, ((TextView) unpaid.findViewById(R.id.tv_state3)).getCurrentTextColor());
        View assigned = rv.getChildAt(1);
        assertEquals("您的孩子已被分到午餐一班，就餐地点在三年级二班", text(assigned, R.id.tv_remark));
        assertEquals(blue, ((TextView) assigned.findViewById(R.id.tv_state4)).getCurrentTextColor());
        // Only the time is fixed at 09:30. The date is matched by pattern because it depends on
        // the current day.
        assertTrue(text(assigned, R.id.tv_createTime).matches("报名时间 \\d{4}-\\d\\d-\\d\\d 09:30"));
        View paid = rv.getChildAt(2);
        assertEquals("班主任确认您已缴费成功", text(paid, R.id.tv_remark));
        assertEquals(gray, ((TextView) paid.findViewById(R.id.tv_state4)).getCurrentTextColor());

        // a failed refresh and load-more lose nothing
        boolean[] down = failing(server, "lunch/signUpList");
        ((PullToRefreshScrollView) list.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        loaded(this);
        pullUp(list.findViewById(R.id.swipeRefreshLayout));
        loaded(this);
        down[0] = false;
        pullUp(list.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> rv.getChildCount() == 12);
        // The last row is the oldest copy, the cancelled one. It has no sign-up time, so "未报名"
        // stands in its place.
        assertEquals("您还未报名", text(rv.getChildAt(11), R.id.tv_remark));
        assertEquals("报名时间 未报名", text(rv.getChildAt(11), R.id.tv_createTime));
    }

    @Test
    public void signUpRecordsEmpty() throws Exception {
        login("lisi", "654321");
        server.table("lunchSignUps").clear();
        LunchProjectSignUpActivity list = launch(LunchProjectSignUpActivity.class, new Intent());
        // With no records at all, the empty view is the thing to wait for.
        waitFor(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rv_signUp).getVisibility());
    }

    // ---- accompanied meal ----

    static Intent accompany(String date, String lunchClassId) {
        // The accompanied-meal screen takes the day and the lunch class from these two extras.
        return new Intent().putExtra("queryDate", date).putExtra("lunchClassId", lunchClassId);
    }

    @Test
    public void accompanyMealSignUpAndCancel() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        pickDay(this, menu, R.id.btn_nextWeek, 0);
        LunchProjectAccompanyAddActivity add = enter(this, menu, R.id.rl_accompany, LunchProjectAccompanyAddActivity.class);
        waitFilled(this, add, R.id.tv_accompanyDate, "立即报名");
        // The remaining count is 3 before this parent signs up. The second visit expects 2.
        assertEquals(Arrays.asList("午餐一班", nextMonday().toString(), "两荤一素一汤", "三年级二班", "3人", "3"),
                Arrays.asList(text(add, R.id.tv_lunchClassName), text(add, R.id.tv_accompanyDate), text(add, R.id.tv_provide),
                        text(add, R.id.tv_site), text(add, R.id.tv_number), text(add, R.id.tv_remain)));
        tap(add, R.id.btn_submit);
        waitFor(() -> server.table("lunchAccompany").size() == 1);
        JsonObject seat = server.table("lunchAccompany").get(0);
        assertEquals(Arrays.asList("u1", "lc1", "su1", nextMonday().toString()), Arrays.asList(Json.str(seat, "parentUser"),
                Json.str(seat, "lunchClassId"), Json.str(seat, "studentUser"), Json.str(seat, "date")));
        // The screen finishes after the seat is stored, so it is awaited separately.
        waitFor(() -> add.isFinishing());

        LunchProjectAccompanyAddActivity again = enter(this, menu, R.id.rl_accompany, LunchProjectAccompanyAddActivity.class);
        waitText(this, again, "取消报名");
        assertEquals("2", text(again, R.id.tv_remain));
        tap(again, R.id.btn_submit);
        waitFor(() -> server.table("lunchAccompany").isEmpty());
    }

    @Test
    public void accompanyMealNeedsASignUp() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "lisi", "654321");
        tap(menu, R.id.rl_accompany);
        assertEquals("本期未报名，无法申请陪餐", latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accompanyMealRefusals() throws Exception {
        login("zhangsan", "123456");
        String monday = nextMonday().toString();
        // Three other parents take seats for next Monday in term lp1, so the screen shows the
        // seats as all taken.
        for (int i = 0; i < 3; i++) {
            JsonObject other = new JsonObject();
            other.addProperty("publishId", "lp1");
            other.addProperty("date", monday);
            other.addProperty("parentUser", "p" + i);
            server.table("lunchAccompany").add(other);
        }
        LunchProjectAccompanyAddActivity full = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, "lc1"));
        waitText(this, full, "名额已抢完");
        tap(full, R.id.btn_submit);
        assertEquals("名额已抢完", latestToast());

        // a past day, a day outside the eating period, no lunch class assigned
        LunchProjectAccompanyAddActivity past = launch(LunchProjectAccompanyAddActivity.class, accompany(nextMonday().minusWeeks(2).toString(), "lc1"));
        waitFilled(this, past, R.id.tv_accompanyDate, "立即报名");
        tap(past, R.id.btn_submit);
        assertEquals("时间已过，不可报名", latestToast());
        LunchProjectAccompanyAddActivity outside = launch(LunchProjectAccompanyAddActivity.class, accompany(LocalDate.now().plusDays(100).toString(), "lc1"));
        waitFilled(this, outside, R.id.tv_accompanyDate, "立即报名");
        tap(outside, R.id.btn_submit);
        assertEquals("只可在供餐时间段内陪餐报名", latestToast());
        // With no lunch class the button still reads as full, but the tap reports the missing
        // class. This shows the class check is made before the full-seats check.
        LunchProjectAccompanyAddActivity noClass = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, null));
        waitText(this, noClass, "名额已抢完");
        tap(noClass, R.id.btn_submit);
        assertEquals("尚未分配就餐班级", latestToast());
        // None of the refusals added a seat, so the table still holds only the three seeded rows.
        assertEquals(3, server.table("lunchAccompany").size());

        server.table("lunchPublish").clear();
        LunchProjectAccompanyAddActivity none = launch(LunchProjectAccompanyAddActivity.class, accompany(monday, "lc1"));
        // A fixed wait is used because, with nothing published, no field gets filled that could be
        // waited on.
        settle(500);
        tap(none, R.id.btn_submit);
        assertEquals("尚未发布陪餐信息", latestToast());
    }
}
