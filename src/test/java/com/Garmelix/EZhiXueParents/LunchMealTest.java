package com.Garmelix.EZhiXueParents;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LunchProjectAddAndStopMealActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectFeedbackActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectFeedbackAddActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectLiveActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectMenuActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectStudentAttendanceActivity;
import com.Garmelix.EZhiXueParents.activity.LunchProjectStudentAttendanceDetailActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.activity.PicturePreActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.widget.RatingBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.DayOfWeek;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    // ---- the menu screen (started as the more tab's module grid starts it) and its entries ----

    LunchProjectMenuActivity openMenu(String user, String password) throws Exception {
        login(user, password);
        Intent intent = new Intent(app, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + "LunchProjectMenuActivity"));
        LunchProjectMenuActivity menu = launch(LunchProjectMenuActivity.class, intent);
        waitLoaded();
        return menu;
    }

    void waitLoaded() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            }
        });
    }

    /** Taps the week tab, then the day (0 Monday ... 6 Sunday) in the week shown. */
    void pickDay(Activity menu, int tab, int day) throws Exception {
        menu.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = menu.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                ViewGroup grid = container.getChildAt(i).findViewById(R.id.rv_weeks);
                grid.getChildAt(day).findViewById(R.id.sl).performClick();
            }
        }
        waitLoaded();
    }

    /** Taps a menu entry and opens the screen it starts. */
    <T extends Activity> T enter(Activity menu, int entry, Class<T> screen) throws Exception {
        menu.findViewById(entry).performClick();
        return launch(screen, waitForStart(screen));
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
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        final LunchProjectAddAndStopMealActivity screen = enter(menu, R.id.rl_addAndReduce, LunchProjectAddAndStopMealActivity.class);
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
        LunchProjectMenuActivity menu = openMenu("lisi", "654321");
        final LunchProjectAddAndStopMealActivity screen = enter(menu, R.id.rl_addAndReduce, LunchProjectAddAndStopMealActivity.class);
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


    // ---- feedback ----

    static boolean far(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff));
        }
        return d > 150;
    }

    /** Answers the camera request started last with a photo written where the app asked for it. */
    void takePhoto(Activity screen, int color) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // content://authority/external/<path under the external storage>
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithStarsTextAndTimeStampedPhotosThenTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        final LunchProjectFeedbackAddActivity add = enter(menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        ((RatingBar) add.findViewById(R.id.rb_star)).setStar(4);
        assertEquals("“好”", text(add.getWindow().getDecorView(), R.id.tv_tag));
        ((RatingBar) add.findViewById(R.id.rb_star)).setStar(1);
        assertEquals("“差”", text(add.getWindow().getDecorView(), R.id.tv_tag));
        ((RatingBar) add.findViewById(R.id.rb_star)).setStar(4);
        ((EditText) add.findViewById(R.id.et_content)).setText("今天的汤很好喝");
        assertEquals("7/240", text(add.getWindow().getDecorView(), R.id.tv_size));

        // two photos from the camera, each saved with the time written on it
        final GridView grid = add.findViewById(R.id.noScrollgridview);
        grid.getChildAt(0).findViewById(R.id.rl_image).performClick();
        takePhoto(add, 0xff00ff00);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.rl_image).performClick();
        takePhoto(add, 0xff0000ff);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getCount());
        File[] stamped = new File(Environment.getExternalStorageDirectory(), "EZhiXueParent/camera/crop").listFiles();
        assertEquals(2, stamped.length);
        for (File file : stamped) {
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            int base = saved.getPixel(10, 10);
            boolean written = false;
            for (int x = 150; x < 395 && !written; x++) {
                for (int y = 270; y < 295 && !written; y++) {
                    written = far(saved.getPixel(x, y), base);
                }
            }
            assertTrue("no time stamp drawn", written);
        }

        // the preview hands back the photos kept: the first one dropped
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PicturePreActivity.class.getName(), preview.intent.getComponent().getClassName());
        ArrayList<String> urls = preview.intent.getStringArrayListExtra("urls");
        assertEquals(2, urls.size());
        ArrayList<String> kept = new ArrayList<>(urls.subList(1, 2));
        shadowOf(add).receiveResult(preview.intent, 10, new Intent().putStringArrayListExtra("urls", kept));
        assertEquals(2, grid.getAdapter().getCount());

        add.findViewById(R.id.btn_submit).performClick();
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        LunchProjectFeedbackActivity list = launch(LunchProjectFeedbackActivity.class, waitForStart(LunchProjectFeedbackActivity.class));
        assertTrue(add.isFinishing());
        JsonObject sent = server.table("lunchLive").get(0);
        assertEquals("2", Json.str(sent, "type"));
        assertEquals("4", Json.str(sent, "score"));
        assertEquals("lc1", Json.str(sent, "lunchClassId"));
        assertEquals(LocalDate.now().toString(), Json.str(sent, "date"));
        assertEquals(1, Json.str(sent, "photo").split(",").length);
        assertTrue(new File(server.uploads, Json.str(sent, "photo").substring(Json.str(sent, "photo").lastIndexOf('/') + 1)).length() > 0);

        final ViewGroup rows = list.findViewById(R.id.rv_feedback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
        View mine = rows.getChildAt(0);
        assertEquals(dateWeek(LocalDate.now()), text(mine, R.id.tv_feedbackTime));
        assertEquals("今天的汤很好喝", text(mine, R.id.tv_content));
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.rb)).getStarConut(), 0f);
        GridView photos = mine.findViewById(R.id.noScrollgridview);
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(Json.str(sent, "photo"), browse.getStringArrayExtra("image_urls")[0]);
        assertEquals(FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE, browse.getStringExtra("storageSite"));
        assertEquals("饭菜可口，孩子很喜欢。", text(rows.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void feedbackRefusals() throws Exception {
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        LunchProjectFeedbackAddActivity today = enter(menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        today.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈内容不可为空", latestToast());
        // the camera refused: the code asks again for it
        GridView grid = today.findViewById(R.id.noScrollgridview);
        grid.getChildAt(0).findViewById(R.id.rl_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(today).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        today.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("请打开拍照权限", latestToast());

        pickDay(menu, R.id.btn_nextWeek, 0);
        LunchProjectFeedbackAddActivity otherDay = enter(menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        ((EditText) otherDay.findViewById(R.id.et_content)).setText("提前反馈");
        otherDay.findViewById(R.id.btn_submit).performClick();
        assertEquals("只可当天进行午餐反馈", latestToast());

        // a parent whose pupil is not signed up
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens and the permission request started so far
        }
        LunchProjectMenuActivity other = openMenu("lisi", "654321");
        LunchProjectFeedbackAddActivity notSigned = enter(other, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        ((EditText) notSigned.findViewById(R.id.et_content)).setText("反馈");
        notSigned.findViewById(R.id.btn_submit).performClick();
        assertEquals("您本期未报名，不可进行反馈", latestToast());
        assertEquals(1, live("2"));
    }

    int live(String type) {
        int count = 0;
        for (JsonObject row : server.table("lunchLive")) {
            if (type.equals(Json.str(row, "type"))) {
                count++;
            }
        }
        return count;
    }

    // ---- live reports ----

    /** Turns the date dialog's wheels (year, month, day, in that order) to the date and confirms. */
    static void pickInDateDialog(LocalDate date) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(dialog, wheels);
        wheels.get(0).setValue(date.getYear());
        wheels.get(1).setValue(date.getMonthValue());
        wheels.get(2).setValue(date.getDayOfMonth());
        findText(dialog, "确定").performClick();
    }

    static void collectPickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void liveReportsPagedAndByDate() throws Exception {
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        final LunchProjectLiveActivity live = enter(menu, R.id.rl_eatFood, LunchProjectLiveActivity.class);
        final ViewGroup rows = live.findViewById(R.id.rv_live);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 10;
            }
        });
        View first = rows.getChildAt(0);
        assertEquals("反馈教师：王老师", text(first, R.id.tv_createUser));
        assertEquals(dateWeek(LocalDate.now()), text(first, R.id.tv_date));
        assertEquals("今天的番茄炒蛋很受欢迎，孩子们都吃完了。", text(first, R.id.tv_content));
        GridView photos = first.findViewById(R.id.noScrollgridview);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("image_index", -1));
        assertEquals(FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE, browse.getStringExtra("storageSite"));

        PullToRefreshScrollView pull = live.findViewById(R.id.swipeRefreshLayout);
        pull.getRefreshableView().scrollTo(0, 1000000);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 100, 0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 11;
            }
        });

        // one day: only that day's reports of the pupil's lunch class
        int back = 40;
        while (LocalDate.now().minusDays(back).getDayOfMonth() > 28) {
            back++;
        }
        LocalDate day = LocalDate.now().minusDays(back);
        for (String lunchClass : new String[]{"lc1", "lc2"}) {
            JsonObject report = server.find("lunchLive", "id", "lv2").deepCopy();
            report.addProperty("day", -back);
            report.addProperty("lunchClassId", lunchClass);
            report.addProperty("content", "午餐班 " + lunchClass);
            server.table("lunchLive").add(report);
        }
        live.findViewById(R.id.ll_date).performClick();
        pickInDateDialog(day);
        assertEquals(dateWeek(day), text(live.getWindow().getDecorView(), R.id.tv_date));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        assertEquals("午餐班 lc1", text(rows.getChildAt(0), R.id.tv_content));
        live.findViewById(R.id.ll_date).performClick();
        pickInDateDialog(pickable(LocalDate.now().plusDays(5)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, rows.getVisibility());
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
        LunchProjectMenuActivity menu = openMenu("zhangsan", "123456");
        LunchProjectLiveActivity live = enter(menu, R.id.rl_eatFood, LunchProjectLiveActivity.class);
        final LunchProjectStudentAttendanceActivity screen = enter(live, R.id.tv_studentAttendance, LunchProjectStudentAttendanceActivity.class);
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
