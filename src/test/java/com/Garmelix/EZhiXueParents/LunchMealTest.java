/*
 * Robolectric tests that drive the lunch project screens for adding or stopping meals, giving
 * feedback, reading live reports and viewing the attendance calendar, against the test server the
 * base class exposes as server. Each test logs a parent in, either through openMenu or login,
 * before it opens a screen. Many tests change the server's tables first, by copying rows, moving
 * the term's day offsets or clearing a table. They then check what the screens show and which rows
 * the app stored. The static helpers build the expected labels and work the date dialogs, lists
 * and calendar gestures, and takePhoto stands in for the camera app.
 */
package com.Garmelix.EZhiXueParents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.FrameLayout;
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
import com.Garmelix.EZhiXueParents.adapter.LunchProjectAddAndStopMealAdapter;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectLiveAdapter;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectMeal;
import com.Garmelix.EZhiXueParents.bean.LunchProjectLive;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.widget.RatingBar;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.Json;

import static com.Garmelix.EZhiXueParents.LunchTest.enter;
import static com.Garmelix.EZhiXueParents.LunchTest.failing;
import static com.Garmelix.EZhiXueParents.LunchTest.loaded;
import static com.Garmelix.EZhiXueParents.LunchTest.openMenu;
import static com.Garmelix.EZhiXueParents.LunchTest.pickDay;
import static com.Garmelix.EZhiXueParents.LunchTest.pullUp;
import static com.Garmelix.EZhiXueParents.LunchTest.tap;
import static com.Garmelix.EZhiXueParents.LunchTest.text;
import static com.Garmelix.EZhiXueParents.LunchTest.type;
import static com.Garmelix.EZhiXueParents.LunchTest.waitText;
import static com.Garmelix.EZhiXueParents.LunchTest.workdays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lunch project (2): add or stop meals, feedback, live reports, attendance calendar. */
public class LunchMealTest extends AppTestBase {

    static String dateWeek(LocalDate date) {
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
        // seven weekday characters; a Wednesday (3) takes index 2.
        return date + " 星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
    }

    /** The first date from the given one whose day of month every month has (the day wheels start with this month's days). */
    static LocalDate pickable(LocalDate from) {
        // Steps forward one day at a time and recurses at most three times: day 30 of a 31-day
        // month goes to 31 and then to day 1 of the next month.
        return from.getDayOfMonth() > 28 ? pickable(from.plusDays(1)) : from;
    }

    static LocalDate eatEnd() {
        // The eating period's end that the tests expect the screens to show and the app to send,
        // 63 days after today; the add-meal fee counts school days up to it.
        return LocalDate.now().plusDays(63);
    }

    /** Turns the year, month and day wheels of the latest dialog to the date and confirms. */
    static void pickDate(LocalDate date) {
        // Reads the newest dialog, so this must run right after the tap that opens the date
        // picker.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are gathered depth-first and the first three are taken as year, month and
        // day; the day should be one that pickable returns.
        pickers(dialog, wheels);
        wheels.get(0).setValue(date.getYear());
        wheels.get(1).setValue(date.getMonthValue());
        wheels.get(2).setValue(date.getDayOfMonth());
        // Confirms through the view tagged submit when the dialog has one, otherwise through the
        // view showing 确定.
        View submit = dialog.findViewWithTag("submit");
        (submit != null ? submit : findText(dialog, "确定")).performClick();
    }

    /**
     * A NumberPicker is itself a ViewGroup, so the picker check comes first; this records the
     * picker and keeps the walk out of its inner views.
     */
    static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns -1 while the list view cannot be found, so waitFor conditions such as == 3 stay
     * false instead of throwing.
     */
    static int rows(Activity screen, int list) {
        ViewGroup rows = screen.findViewById(list);
        return rows == null ? -1 : rows.getChildCount();
    }

    JsonObject lastApplication() {
        // The last row of the applications table, where the tests expect a newly submitted
        // application to be appended.
        return server.table("lunchMealApply").get(server.table("lunchMealApply").size() - 1);
    }

    // ---- add or stop meals ----

    @Test
    public void stopMealsFromAPickedDayThenSeeTheRecord() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectAddAndStopMealActivity screen = enter(this, menu, R.id.rl_addAndReduce, LunchProjectAddAndStopMealActivity.class);
        waitText(this, screen, "申请停餐");
        // The stop form's header shows the period end, and the tip is visible while the fee block
        // stays hidden.
        assertEquals("本期结束" + dateWeek(eatEnd()), text(screen, R.id.tv_endTime));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_tip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_money).getVisibility());

        // the start date through the picker, with the code's checks
        tap(screen, R.id.rl_startTime);
        // Yesterday fails the not-before-today check, and a pickable day at least ten days past
        // eatEnd fails the not-after-end check.
        pickDate(LocalDate.now().minusDays(1));
        assertEquals("开始时间不可早于当前时间", latestToast());
        tap(screen, R.id.rl_startTime);
        pickDate(pickable(eatEnd().plusDays(10)));
        assertEquals("开始时间不可晚于就餐结束时间", latestToast());
        // Two days ahead, moved past day 28 when needed, lies inside the period and becomes the
        // start label.
        LocalDate start = pickable(LocalDate.now().plusDays(2));
        tap(screen, R.id.rl_startTime);
        pickDate(start);
        assertEquals(dateWeek(start), text(screen, R.id.tv_startTime));

        // An empty remark is refused with a toast before anything is sent.
        tap(screen, R.id.btn_submit);
        assertEquals("申请说明不可为空", latestToast());
        type(screen, R.id.et_remark, "回老家两周");
        tap(screen, R.id.btn_submit);

        // sent: the record tab shows it first
        ViewPager pager = screen.findViewById(R.id.vp_container);
        // After a successful send the pager moves to the record tab (item 1), and the list reloads
        // with three rows.
        waitFor(() -> pager.getCurrentItem() == 1 && rows(screen, R.id.rv_meal) == 3);
        JsonObject sent = lastApplication();
        // Type 2 marks a stop, running from the picked start to eatEnd for pupil ls1 in lunch
        // class lc1.
        assertEquals(Arrays.asList("2", start.toString(), eatEnd().toString(), "ls1", "lc1"), Arrays.asList(Json.str(sent, "type"),
                Json.str(sent, "startTime"), Json.str(sent, "endTime"), Json.str(sent, "lunchStudentId"), Json.str(sent, "lunchClassId")));
        ViewGroup records = screen.findViewById(R.id.rv_meal);
        View row = records.getChildAt(0);
        // Child 0 is the new record, with the 停 type, the pending state, the period joined by 至
        // and the remark; a stop shows no money row.
        assertEquals(Arrays.asList("停", "审核进行中", "停餐时间段", start + "至" + eatEnd(), "申请说明：回老家两周"),
                Arrays.asList(text(row, R.id.tv_type), text(row, R.id.tv_state), text(row, R.id.tv_section),
                        text(row, R.id.tv_sectionTime), text(row, R.id.tv_content)));
        assertEquals(View.GONE, row.findViewById(R.id.rl_money).getVisibility());
        // Child 2 is a rejected record already in the server's data, and rejection shows the
        // reviewer's opinion and the avoid-food text.
        View rejected = records.getChildAt(2);
        assertEquals("审核未通过", text(rejected, R.id.tv_state));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_opinion).getVisibility());
        assertEquals("本期已报名，无需加餐", text(rejected, R.id.tv_opinion));
        assertEquals("不吃辣", text(rejected, R.id.tv_avoidFood));

        // the apply tab now shows the pending application, locked
        ((ViewGroup) screen.findViewById(R.id.slidingTabLayout)).getChildAt(0).performClick();
        // The apply tab reloads and finds the pending stop, so the form shows its remark with
        // editing disabled and refuses a second submit.
        waitText(this, screen, "已有停餐申请");
        assertEquals("回老家两周", text(screen, R.id.et_remark));
        assertFalse(screen.findViewById(R.id.et_remark).isEnabled());
        tap(screen, R.id.btn_submit);
        assertEquals("已有停餐记录，不可再次申请", latestToast());
    }

    @Test
    public void addMealsWithTheFeeOfTheSchoolDays() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "lisi", "654321");
        LunchProjectAddAndStopMealActivity screen = enter(this, menu, R.id.rl_addAndReduce, LunchProjectAddAndStopMealActivity.class);
        waitText(this, screen, "申请加餐");
        // Waits for the fee explanation to appear on the add form before a date is picked.
        waitFor(() -> text(screen, R.id.tv_money).startsWith("费用说明"));
        LocalDate start = pickable(LocalDate.now().plusDays(3));
        tap(screen, R.id.rl_startTime);
        pickDate(start);
        // The fee is 15 per meal times the school days from start to eatEnd; for example, 40 days
        // gives "600.00".
        int days = workdays(start, eatEnd());
        String fee = String.format("%.2f", 15.0 * days);
        waitFor(() -> ("费用说明：15元/次*" + days + "次=" + fee + "元").equals(text(screen, R.id.tv_money)));
        assertEquals(fee, text(screen, R.id.tv_totalMoney));
        type(screen, R.id.et_remark, "家中无人做饭");
        type(screen, R.id.et_avoidFood, "不吃牛肉");
        // The four characters typed into the avoid-food field are counted against its limit of
        // 150.
        assertEquals("4/150", text(screen, R.id.tv_foodSize));
        tap(screen, R.id.btn_submit);
        ViewPager pager = screen.findViewById(R.id.vp_container);
        waitFor(() -> pager.getCurrentItem() == 1 && rows(screen, R.id.rv_meal) == 2);
        JsonObject sent = lastApplication();
        // Type 1 marks an add, days equals the count used for the fee, and avoidFlag is 1
        // alongside the avoid-food text.
        assertEquals(Arrays.asList("1", String.valueOf(days), "1", "不吃牛肉"), Arrays.asList(Json.str(sent, "type"),
                Json.str(sent, "days"), Json.str(sent, "avoidFlag"), Json.str(sent, "avoidFood")));
        ViewGroup records = screen.findViewById(R.id.rv_meal);
        assertEquals("加", text(records.getChildAt(0), R.id.tv_type));
        assertEquals(fee + "元", text(records.getChildAt(0), R.id.tv_money));
        assertEquals("审核已通过", text(records.getChildAt(1), R.id.tv_state));
        // Child 1 is an approved record already on the server, and it shows its class assignment
        // text.
        assertEquals("您的孩子已被分到午餐二班，就餐地点在五年级一班", text(records.getChildAt(1), R.id.tv_class));

        // locked add form: the stored period and fee
        ((ViewGroup) screen.findViewById(R.id.slidingTabLayout)).getChildAt(0).performClick();
        waitText(this, screen, "已有加餐申请");
        // The locked form builds the fee from the stored record and prints the unit price with two
        // decimals (15.00), unlike the live form's 15.
        assertEquals("费用说明：15.00元/次*" + days + "次=" + fee + "元", text(screen, R.id.tv_money));
        assertEquals("不吃牛肉", text(screen, R.id.et_avoidFood));
        tap(screen, R.id.btn_submit);
        assertEquals("已有加餐记录，不可再次申请", latestToast());
    }

    @Test
    public void addAndStopRefusedOutsideTheEatingPeriod() throws Exception {
        login("zhangsan", "123456");
        // The screen is launched directly with only the lunch class id, so each new activity reads
        // the term row as it was just changed.
        Intent intent = new Intent().putExtra("lunchClassId", "lc1");
        JsonObject term = server.find("lunchPublish", "publishId", "lp1");
        // Moves the period's start to three days from today, so today lies before it and a stop is
        // refused.
        term.addProperty("eatStartDay", 3);
        LunchProjectAddAndStopMealActivity early = launch(LunchProjectAddAndStopMealActivity.class, intent);
        waitText(this, early, "申请停餐");
        type(early, R.id.et_remark, "请假");
        tap(early, R.id.btn_submit);
        assertEquals("只有在供餐时间段内可申请停餐", latestToast());

        // A period from 60 days ago to yesterday has ended, and the start label falls back to
        // today.
        term.addProperty("eatStartDay", -60);
        term.addProperty("eatEndDay", -1);
        LunchProjectAddAndStopMealActivity over = launch(LunchProjectAddAndStopMealActivity.class, intent);
        waitText(this, over, "申请停餐");
        tap(over, R.id.btn_submit);
        assertEquals("供餐时间已过，不可申请停餐", latestToast());
        assertEquals(LocalDate.now() + " 今天", text(over, R.id.tv_startTime));

        // With no published term, both the picker and submit are refused; settle gives loading
        // time because there is no text to wait for.
        server.table("lunchPublish").clear();
        LunchProjectAddAndStopMealActivity none = launch(LunchProjectAddAndStopMealActivity.class, intent);
        settle(500);
        tap(none, R.id.rl_startTime);
        assertEquals("尚未发布供餐信息", latestToast());
        tap(none, R.id.btn_submit);
        assertEquals("尚未发布供餐信息", latestToast());
        // The table still holds its three original applications, so none of the refused attempts
        // stored a row.
        assertEquals(3, server.table("lunchMealApply").size());
    }

    @Test
    public void onTheLastMealDayAndForTodayAsStartOnlyTheMorningCounts() throws Exception {
        login("zhangsan", "123456");
        // An end offset of 0 makes today the last meal day.
        server.find("lunchPublish", "publishId", "lp1").addProperty("eatEndDay", 0);
        LunchProjectAddAndStopMealActivity screen = launch(LunchProjectAddAndStopMealActivity.class, new Intent().putExtra("lunchClassId", "lc1"));
        waitText(this, screen, "申请停餐");
        // The app's answer depends on the clock, so the test reads the hour too and asserts the
        // branch that applies: before noon today is accepted and stored, and from noon on it is
        // refused.
        boolean morning = LocalTime.now().getHour() < 12;
        tap(screen, R.id.rl_startTime);
        pickDate(LocalDate.now());
        if (morning) {
            assertEquals(LocalDate.now() + " 今天", text(screen, R.id.tv_startTime));
        } else {
            assertEquals("午餐时间已过，今天不可选", latestToast());
        }
        type(screen, R.id.et_remark, "请假");
        tap(screen, R.id.btn_submit);
        if (morning) {
            waitFor(() -> server.table("lunchMealApply").size() == 4);
        } else {
            assertEquals("供餐时间已过，不可申请停餐", latestToast());
        }
    }

    @Test
    public void mealRecordsKeepTheirRowsAndPageWhenARequestFails() throws Exception {
        // Nine copies of the first application give the record list more than one page, with 10
        // rows on the first.
        for (int i = 0; i < 9; i++) {
            server.table("lunchMealApply").add(server.table("lunchMealApply").get(0).deepCopy());
        }
        login("zhangsan", "123456");
        LunchProjectAddAndStopMealActivity screen = launch(LunchProjectAddAndStopMealActivity.class, new Intent().putExtra("lunchClassId", "lc1"));
        waitText(this, screen, "申请停餐");
        ((ViewGroup) screen.findViewById(R.id.slidingTabLayout)).getChildAt(1).performClick();
        waitFor(() -> rows(screen, R.id.rv_meal) == 10);
        failAndPageAgain(screen.findViewById(R.id.swipeRefreshLayout), "lunch/addAndStopMealRecord");
        // Eleven rows after the failures and one working load-more show that no row was lost and
        // the next page was appended.
        waitFor(() -> rows(screen, R.id.rv_meal) == 11);
    }

    /** A refresh and a load-more that fail, then a load-more that works. */
    void failAndPageAgain(View pull, String path) throws Exception {
        // failing returns a one-element flag, and while down[0] is true the server fails requests
        // to path.
        boolean[] down = failing(server, path);
        ((PullToRefreshScrollView) pull).setRefreshing(true);
        loaded(this);
        pullUp(pull);
        loaded(this);
        // The flag is cleared only before the final pull, so only that load-more succeeds.
        down[0] = false;
        pullUp(pull);
    }

    @Test
    public void rowsBoundIntoAUsedViewKeepNothingOfTheRowBefore() {
        // Binds a priced row and then an unpriced one into the same holder, as a recycled view
        // would be: 15 times 4 days gives 60.00元, and the reused holder must show an empty fee,
        // not the old one.
        LunchProjectMeal priced = new LunchProjectMeal();
        priced.type = "1";
        priced.state = "0";
        priced.money = "15";
        priced.days = "4";
        priced.startTime = "2024-03-01";
        priced.endTime = "2024-03-29";
        LunchProjectMeal unpriced = new LunchProjectMeal();
        unpriced.type = "1";
        unpriced.state = "0";
        unpriced.startTime = "2024-04-01";
        unpriced.endTime = "2024-04-30";
        FrameLayout parent = new FrameLayout(app);
        LunchProjectAddAndStopMealAdapter meals = new LunchProjectAddAndStopMealAdapter(app, Arrays.asList(priced, unpriced));
        LunchProjectAddAndStopMealAdapter.MyViewHolder meal = meals.onCreateViewHolder(parent, 0);
        meals.onBindViewHolder(meal, 0);
        assertEquals("60.00元", text(meal.itemView, R.id.tv_money));
        meals.onBindViewHolder(meal, 1);
        assertEquals("", text(meal.itemView, R.id.tv_money));

        LunchProjectLive photos = new LunchProjectLive();
        // Two comma-separated URLs give a grid of two photos, and binding the row without photos
        // into the same holder must drop the grid adapter.
        photos.photo = "http://127.0.0.1/a.png,http://127.0.0.1/b.png";
        LunchProjectLive none = new LunchProjectLive();
        none.photo = "";
        LunchProjectLiveAdapter lives = new LunchProjectLiveAdapter(app, Arrays.asList(photos, none));
        LunchProjectLiveAdapter.MyViewHolder live = lives.onCreateViewHolder(parent, 0);
        GridView grid = live.itemView.findViewById(R.id.noScrollgridview);
        lives.onBindViewHolder(live, 0);
        assertEquals(2, grid.getAdapter().getCount());
        lives.onBindViewHolder(live, 1);
        assertNull(grid.getAdapter());
    }

    // ---- feedback ----

    /** Answers the latest camera request with a photo written where the app asked for it. */
    void takePhoto(Activity screen, int color) throws Exception {
        // The camera intent was started for a result from the activity, and the same intent also
        // sits on the app's started-activity queue.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertSame(request.intent, shadowOf(app).getNextStartedActivity()); // off the queue waitForStart reads
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The app passes its output location as EXTRA_OUTPUT; the path after /external/ gives the
        // file's place under external storage, and the photo is written there.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // content://authority/external/<path under the external storage>
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // A solid 400×300 photo of the given colour, large enough for stamped's scan of x 150 to
        // 394 and y 270 to 294.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Answers RESULT_OK with no data, since the photo already sits where the app asked; idling
        // the main looper lets the app handle the result before the caller checks.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True if some pixel near the bottom right corner differs clearly from the photo's colour. */
    static boolean stamped(Bitmap bitmap) {
        // The pixel at (10,10) is taken as the photo's plain colour.
        int base = bitmap.getPixel(10, 10);
        for (int x = 150; x < 395; x++) {
            for (int y = 270; y < 295; y++) {
                int a = bitmap.getPixel(x, y);
                // Adds the differences of the blue, green and red bytes: a white pixel on the
                // green photo gives 255+0+255 = 510, over 150, while a pixel equal to the base
                // gives 0.
                if (Math.abs((a & 0xff) - (base & 0xff)) + Math.abs((a >> 8 & 0xff) - (base >> 8 & 0xff))
                        + Math.abs((a >> 16 & 0xff) - (base >> 16 & 0xff)) > 150) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Native graphics mode gives real pixel data, so the saved JPEGs decode to pixels that stamped
     * can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithStarsTextAndTimeStampedPhotosThenTheList() throws Exception {
        // Mounted external storage and a granted camera permission let the app start the camera
        // and save its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectFeedbackAddActivity add = enter(this, menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        RatingBar stars = add.findViewById(R.id.rb_star);
        // One star shows 差 and four show 好; four is the score the app later sends.
        stars.setStar(1);
        assertEquals("“差”", text(add, R.id.tv_tag));
        stars.setStar(4);
        assertEquals("“好”", text(add, R.id.tv_tag));
        type(add, R.id.et_content, "今天的汤很好喝");
        // The seven characters typed are counted against the 240 limit.
        assertEquals("7/240", text(add, R.id.tv_size));

        // two photos from the camera, each saved with the time written on it
        GridView grid = add.findViewById(R.id.noScrollgridview);
        grid.getChildAt(0).findViewById(R.id.rl_image).performClick();
        takePhoto(add, 0xff00ff00);
        // Leaves more than a second between the two shots; the check below expects two separate
        // saved files.
        Thread.sleep(1100);
        grid.getChildAt(1).findViewById(R.id.rl_image).performClick();
        takePhoto(add, 0xff0000ff);
        // Two photos plus the cell that adds another.
        assertEquals(3, grid.getAdapter().getCount());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "EZhiXueParent/camera/crop").listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertTrue("no time stamp on " + file, stamped(BitmapFactory.decodeFile(file.getPath())));
        }

        // the preview hands back the photos kept: the first one dropped
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping the first photo opens the preview for a result with both paths, and answering
        // code 10 with only the second path leaves one photo plus the add cell.
        ShadowActivity.IntentForResult preview = shadowOf(add).getNextStartedActivityForResult();
        assertSame(preview.intent, shadowOf(app).getNextStartedActivity());
        assertEquals(PicturePreActivity.class.getName(), preview.intent.getComponent().getClassName());
        ArrayList<String> urls = preview.intent.getStringArrayListExtra("urls");
        assertEquals(2, urls.size());
        shadowOf(add).receiveResult(preview.intent, 10, new Intent().putStringArrayListExtra("urls", new ArrayList<>(urls.subList(1, 2))));
        assertEquals(2, grid.getAdapter().getCount());

        tap(add, R.id.btn_submit);
        // The button is disabled once sending starts.
        assertFalse(add.findViewById(R.id.btn_submit).isEnabled());
        // The add screen finishes and starts the feedback list, which the test launches from that
        // started intent.
        LunchProjectFeedbackActivity list = launch(LunchProjectFeedbackActivity.class, waitForStart(LunchProjectFeedbackActivity.class));
        assertTrue(add.isFinishing());
        // The new feedback is at index 0 with type 2, score 4, class lc1 and today's date; the
        // last segment of its photo URL names the uploaded file, which must not be empty.
        JsonObject sent = server.table("lunchLive").get(0);
        String photo = Json.str(sent, "photo");
        assertEquals(Arrays.asList("2", "4", "lc1", LocalDate.now().toString()), Arrays.asList(Json.str(sent, "type"),
                Json.str(sent, "score"), Json.str(sent, "lunchClassId"), Json.str(sent, "date")));
        assertTrue(new File(server.uploads, photo.substring(photo.lastIndexOf('/') + 1)).length() > 0);

        ViewGroup feedback = list.findViewById(R.id.rv_feedback);
        // Two rows: the new feedback first, then one already on the server.
        waitFor(() -> feedback.getChildCount() == 2);
        View mine = feedback.getChildAt(0);
        assertEquals(dateWeek(LocalDate.now()), text(mine, R.id.tv_feedbackTime));
        assertEquals("今天的汤很好喝", text(mine, R.id.tv_content));
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.rb)).getStarConut(), 0f);
        GridView photos = mine.findViewById(R.id.noScrollgridview);
        assertEquals(1, photos.getAdapter().getCount());
        // Tapping the photo opens the browser with its URL and the lunch image save location.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(photo, browse.getStringArrayExtra("image_urls")[0]);
        assertEquals(FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE, browse.getStringExtra("storageSite"));
        assertEquals("饭菜可口，孩子很喜欢。", text(feedback.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void feedbackRefusals() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectFeedbackAddActivity today = enter(this, menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        tap(today, R.id.btn_submit);
        assertEquals("反馈内容不可为空", latestToast());
        // the camera refused
        ((GridView) today.findViewById(R.id.noScrollgridview)).getChildAt(0).findViewById(R.id.rl_image).performClick();
        // No camera permission was granted in this test, so tapping the add cell asks for it; a
        // denial is answered with a toast.
        ShadowActivity.PermissionsRequest asked = shadowOf(today).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        today.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开拍照权限", latestToast());

        // Picks a day in the next week through the menu, so feedback for that day is refused as
        // not today.
        pickDay(this, menu, R.id.btn_nextWeek, 0);
        LunchProjectFeedbackAddActivity otherDay = enter(this, menu, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        type(otherDay, R.id.et_content, "提前反馈");
        tap(otherDay, R.id.btn_submit);
        assertEquals("只可当天进行午餐反馈", latestToast());

        // a parent whose pupil is not signed up (after the screens and the permission request started so far)
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        LunchProjectMenuActivity other = openMenu(this, "lisi", "654321");
        LunchProjectFeedbackAddActivity notSigned = enter(this, other, R.id.rl_feedback, LunchProjectFeedbackAddActivity.class);
        type(notSigned, R.id.et_content, "反馈");
        tap(notSigned, R.id.btn_submit);
        assertEquals("您本期未报名，不可进行反馈", latestToast());
        // The feedback table keeps its 13 rows, so none of the refused attempts stored one.
        assertEquals(13, server.table("lunchLive").size());
    }

    @Test
    public void feedbackListKeepsItsRowsAndPagesWhenARequestFails() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten copies of fb1, with ids fb10 to fb19 and day offsets from -4 to -13, give the
            // list a second page.
            JsonObject more = server.find("lunchLive", "id", "fb1").deepCopy();
            more.addProperty("id", "fb1" + i);
            more.addProperty("day", -4 - i);
            server.table("lunchLive").add(more);
        }
        login("zhangsan", "123456");
        LunchProjectFeedbackActivity list = launch(LunchProjectFeedbackActivity.class, new Intent());
        waitFor(() -> rows(list, R.id.rv_feedback) == 10);
        failAndPageAgain(list.findViewById(R.id.swipeRefreshLayout), "lunch/feedbackParentList");
        waitFor(() -> rows(list, R.id.rv_feedback) == 11);
    }

    // ---- live reports ----

    @Test
    public void liveReportsPagedAndByDate() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectLiveActivity live = enter(this, menu, R.id.rl_eatFood, LunchProjectLiveActivity.class);
        ViewGroup reports = live.findViewById(R.id.rv_live);
        // The first page holds ten reports, and the first is today's.
        waitFor(() -> reports.getChildCount() == 10);
        View first = reports.getChildAt(0);
        assertEquals(Arrays.asList("反馈教师：王老师", dateWeek(LocalDate.now()), "今天的番茄炒蛋很受欢迎，孩子们都吃完了。"),
                Arrays.asList(text(first, R.id.tv_createUser), text(first, R.id.tv_date), text(first, R.id.tv_content)));
        GridView photos = first.findViewById(R.id.noScrollgridview);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping the second photo passes image_index 1 to the browser.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("image_index", -1));
        assertEquals(FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE, browse.getStringExtra("storageSite"));
        // a failed refresh and load-more lose nothing
        failAndPageAgain(live.findViewById(R.id.swipeRefreshLayout), "lunch/liveList");
        waitFor(() -> reports.getChildCount() == 11);

        // one day: only that day's reports of the pupil's lunch class
        int back = 40;
        // Goes back at least 40 days, and further while the day of month is over 28, so the day
        // wheel can reach it; a 30th at 40 days back gives back 42, a 28th.
        while (LocalDate.now().minusDays(back).getDayOfMonth() > 28) {
            back++;
        }
        for (String lunchClass : new String[]{"lc1", "lc2"}) {
            // One report per lunch class on that day, and only the pupil's class lc1 should be
            // listed.
            JsonObject report = server.find("lunchLive", "id", "lv2").deepCopy();
            report.addProperty("day", -back);
            report.addProperty("lunchClassId", lunchClass);
            report.addProperty("content", "午餐班 " + lunchClass);
            server.table("lunchLive").add(report);
        }
        tap(live, R.id.ll_date);
        pickDate(LocalDate.now().minusDays(back));
        assertEquals(dateWeek(LocalDate.now().minusDays(back)), text(live, R.id.tv_date));
        waitFor(() -> reports.getChildCount() == 1);
        assertEquals("午餐班 lc1", text(reports.getChildAt(0), R.id.tv_content));
        tap(live, R.id.ll_date);
        // A future day has no reports, so the empty view replaces the list.
        pickDate(pickable(LocalDate.now().plusDays(5)));
        waitFor(() -> live.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reports.getVisibility());
    }

    // ---- attendance calendar ----

    static TextView day(View calendar, String text) {
        // Finds the cell whose text is the day number, a line break and the mark; the failure
        // message shows the break as a space.
        View found = findText(calendar, text);
        assertNotNull("no day shows " + text.replace("\n", " "), found);
        return (TextView) found;
    }

    static void swipe(View view, float fromX, float toX) {
        // Down, a move to the midpoint and up, each 10 ms apart at y 100, then the main looper is
        // idled so the month change completes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String month(LocalDate date) {
        // The expected header, with the month zero-padded: month 3 prints as 03.
        return String.format("%d年%02d月", date.getYear(), date.getMonthValue());
    }

    @Test
    public void attendanceMarksKeptForEachMonthAndARemarkShown() throws Exception {
        LunchProjectMenuActivity menu = openMenu(this, "zhangsan", "123456");
        LunchProjectLiveActivity live = enter(this, menu, R.id.rl_eatFood, LunchProjectLiveActivity.class);
        LunchProjectStudentAttendanceActivity screen = enter(this, live, R.id.tv_studentAttendance, LunchProjectStudentAttendanceActivity.class);
        View calendar = screen.findViewById(R.id.calendarView);
        // Waits for day 3's sick mark as a sign that this month has loaded; each kind of mark has
        // its own text colour.
        waitFor(() -> findText(calendar, "3\n病") != null);
        assertEquals(month(LocalDate.now()), text(screen, R.id.tv_year_month_day));
        assertEquals(0xffe69138, day(calendar, "2\n到").getCurrentTextColor());
        assertEquals(0xffedc56d, day(calendar, "3\n病").getCurrentTextColor());

        // a day with a remark shows it for three seconds; the detail screen holds it
        day(calendar, "4\n到").performClick();
        // Day 4 has a remark, shown at once and hidden again after a while.
        assertEquals("值班教师备注：饭量比平时少", text(screen, R.id.tv_remark));
        waitFor(() -> screen.findViewById(R.id.rl_remark).getVisibility() == View.GONE);
        day(calendar, "3\n病").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_remark).getVisibility());
        assertEquals("值班教师备注：感冒发烧，病假一天", text(screen, R.id.tv_remark));
        // Opening the detail screen hides the calendar's remark banner, and the detail screen
        // shows the same remark.
        Activity detail = enter(this, screen, R.id.ll_detail, LunchProjectStudentAttendanceDetailActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_remark).getVisibility());
        assertEquals("值班教师备注：感冒发烧，病假一天", text(detail, R.id.tv_remark));

        // the previous month's marks, then back: this month keeps its marks, and so does that one
        swipe(calendar, 50, 400);
        // A rightward swipe (50 to 400) moves to the previous month and loads its marks.
        waitFor(() -> findText(calendar, "6\n缺") != null);
        assertEquals(month(LocalDate.now().minusMonths(1)), text(screen, R.id.tv_year_month_day));
        assertEquals(0xffdf1356, day(calendar, "7\n事").getCurrentTextColor());
        day(calendar, "6\n缺").performClick();
        assertEquals("值班教师备注：未到食堂就餐，已联系家长", text(screen, R.id.tv_remark));
        // A day without a remark hides the banner.
        day(calendar, "5\n到").performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_remark).getVisibility());
        // Swiping back shows day 4's mark again, and a later return to the previous month still
        // shows day 8, so each month keeps its marks.
        swipe(calendar, 400, 50);
        assertEquals(month(LocalDate.now()), text(screen, R.id.tv_year_month_day));
        day(calendar, "4\n到");
        swipe(calendar, 50, 400);
        day(calendar, "8\n到");
    }
}
