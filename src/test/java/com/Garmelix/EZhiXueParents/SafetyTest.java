/*
 * Robolectric tests that drive the parent app's attendance, health, gate, location and micro-class
 * screens against a local school server whose routes and tables the tests rewrite between steps.
 * The helpers log in and open a module from the main screen's grid, poll until a list shows an
 * exact row count, set the three-wheel date dialog, and fake pull gestures on pull-to-refresh
 * views. failOnce and closeBeforeTheReply read a route's current handler through reflection and
 * wrap it, either to fail one request or to hold a reply until the screen is destroyed. Loading is
 * asynchronous, so checks on loaded content go through waitFor polling rather than asserting at
 * once.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.ContactDetailActivity;
import com.Garmelix.EZhiXueParents.adapter.EnterExitSchoolAdapter;
import com.Garmelix.EZhiXueParents.bean.gson.EnterExitSchool;
import com.Garmelix.EZhiXueParents.activity.WeClassActivity;
import com.Garmelix.EZhiXueParents.activity.WeClassDetailActivity;
import com.Garmelix.EZhiXueParents.bean.WeClass;
import com.Garmelix.EZhiXueParents.fragment.HomepageFragment;
import com.Garmelix.EZhiXueParents.fragment.MoreFragment;
import com.Garmelix.EZhiXueParents.widget.MyJZVideoPlayerStandard;
import com.Garmelix.EZhiXueParents.activity.EnterOrExitSchoolActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.SignInStudentSchoolActivity;
import com.Garmelix.EZhiXueParents.activity.StudentHealthActivity;
import com.Garmelix.EZhiXueParents.activity.StudentLocationActivity;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import schoolserver.Json;
import schoolserver.Request;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance records, the wristband's health, school gate and location screens, micro-class videos. */
public class SafetyTest extends AppTestBase {

    /** Logs in as zhangsan (wristband on) and taps the module in the home tab's grid (微课视频) or the more tab's. */
    private <T extends Activity> T open(final String title, Class<T> type) throws Exception {
        final MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        // Only WeClassActivity is looked up in the home tab; every other type is searched for in
        // the more tab, so a home-tab module opened through this helper has to be added to this
        // choice.
        final Class<?> tab = type == WeClassActivity.class ? HomepageFragment.class : MoreFragment.class;
        if (tab == MoreFragment.class) {
            // The poll below only accepts a fragment that already has a view, so the more tab is
            // selected first to bring its fragment onto the screen.
            main.findViewById(R.id.rb_more).performClick();
        }
        // A one-element array lets the anonymous Callable hand the found cell back, since captured
        // locals must be final.
        final View[] module = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
                    if (tab.isInstance(fragment) && fragment.getView() != null) {
                        ViewGroup modules = (ViewGroup) fragment.getView().findViewById(R.id.rv_module);
                        for (int i = 0; i < modules.getChildCount(); i++) {
                            // A cell matches when one of its texts equals the title as a whole
                            // string; if several cells match, the last one scanned wins.
                            if (texts(modules.getChildAt(i)).contains(title)) {
                                module[0] = modules.getChildAt(i);
                            }
                        }
                    }
                }
                // Returning false until a matching cell exists keeps waitFor polling while the
                // grid is still being filled.
                return module[0] != null;
            }
        });
        module[0].performClick();
        // The Intent that the click started is launched as the requested type, so the caller gets
        // a live instance rather than just the Intent.
        return launch(type, waitForStart(type));
    }

    /**
     * Moves the current moment back by whole days; adding to DAY_OF_MONTH rolls into the previous
     * month or year when needed, and the time of day is kept.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /**
     * Formats in the default time zone as yyyy-MM-dd, the form the screens print in front of their
     * times, so expected strings are built from the same day as the dialog picks.
     */
    private static String ymd(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(days).getTime());
    }

    /**
     * Counts the RecyclerView's attached child views, not adapter items, and waits for exactly
     * that count; a list that overshoots keeps the poll waiting until waitFor gives up.
     */
    private void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == count;
            }
        });
    }

    /**
     * Depth-first walk that collects NumberPickers in layout order; pickDate relies on that order
     * being year, month, day.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Sets the date dialog that the tap opened to a day before today and confirms it. */
    private void pickDate(int days) throws Exception {
        final List<NumberPicker> wheels = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Cleared on every poll so pickers found on an earlier pass are not counted twice.
                wheels.clear();
                if (dialog != null && dialog.isShowing()) {
                    pickers(dialog.getWindow().getDecorView(), wheels);
                }
                // Exactly three wheels means the date dialog is up and fully built; any other
                // count keeps polling.
                return wheels.size() == 3;
            }
        });
        Calendar day = daysAgo(days);
        wheels.get(0).setValue(day.get(Calendar.YEAR));
        // Calendar months start at zero, so January's 0 is set as 1 on a one-based month wheel.
        wheels.get(1).setValue(day.get(Calendar.MONTH) + 1);
        // NumberPicker clamps setValue to its current range, so the day wheel's maximum is set to
        // the target month's length first; otherwise a 31 could be cut to a shorter month's last
        // day.
        wheels.get(2).setMaxValue(day.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels.get(2).setValue(day.get(Calendar.DAY_OF_MONTH));
        // Confirms by clicking whichever view in the newest dialog shows the confirm label.
        requireText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static View requireText(View root, String text) {
        View view = findText(root, text);
        // Fails with the missing text in the message instead of a later NullPointerException.
        assertTrue("no view shows " + text, view != null);
        return view;
    }

    /**
     * Sends DOWN, an optional MOVE and UP at x = 50 with event times of zero; the MOVE is sent
     * only for a downward drag, so a pull up arrives as a DOWN and an UP at different heights.
     */
    private static void pull(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        if (toY > fromY) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Pulls the list down and waits until its spinner has stopped again. */
    private void pullDownAndWaitForTheSpinner(final PullToRefreshBase<?> refresh) throws Exception {
        // A 180-pixel drag from y 20 to 200; the header must already show right after the UP, so
        // the refresh starts within the touch dispatch.
        pull(refresh, 20, 200);
        assertTrue(refresh.isShownHeader());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header hiding again means the screen has ended the refresh after its reply
                // was handled.
                return !refresh.isShownHeader();
            }
        });
    }

    /** Pulls the scrolled-down list up and waits until its spinner has stopped again. */
    private void pullUpAndWaitForTheSpinner(final PullToRefreshScrollView refresh) throws Exception {
        // Scrolling far past the content clamps at the bottom, which a pull up needs before the
        // footer can open.
        refresh.getRefreshableView().scrollTo(0, 100000);
        pull(refresh, 300, 100);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isShownFooter();
            }
        });
    }

    /** The stand-in's own handler of the path. */
    @SuppressWarnings("unchecked")
    private SchoolServer.Route served(String path) throws Exception {
        // The server keeps its handlers in a private map keyed by PREFIX plus the path, so callers
        // pass the path without the prefix, as they do to server.route; an unknown path yields
        // null.
        Field routes = SchoolServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, SchoolServer.Route>) routes.get(server)).get(SchoolServer.PREFIX + path);
    }

    /** The route's next request fails with a server error; later ones are served as before. */
    private void failOnce(String path) throws Exception {
        // Captured before the route is replaced, because server.route overwrites the very entry
        // served reads.
        final SchoolServer.Route served = served(path);
        server.route(path, new SchoolServer.Route() {
            private boolean failed;

            @Override
            public Object handle(Request request) throws Exception {
                if (!failed) {
                    failed = true;
                    // Only the first request through this wrapper throws; every later one goes to
                    // the earlier handler unchanged.
                    throw new Exception("down");
                }
                return served.handle(request);
            }
        });
    }

    /** Opens the screen with the route's reply held, closes it, then lets the reply come. */
    private void closeBeforeTheReply(String path, Class<? extends Activity> type) throws Exception {
        // The latch holds the reply until the screen has been destroyed; asked and answered are
        // atomics because the handler runs off the test thread.
        final CountDownLatch open = new CountDownLatch(1);
        final AtomicInteger asked = new AtomicInteger();
        final AtomicInteger answered = new AtomicInteger();
        final SchoolServer.Route served = served(path);
        server.route(path, new SchoolServer.Route() {
            @Override
            public Object handle(Request request) throws Exception {
                asked.incrementAndGet();
                // The wait's result is ignored, so if the latch is never opened the reply still
                // goes out after ten seconds.
                open.await(10, TimeUnit.SECONDS);
                try {
                    return served.handle(request);
                } finally {
                    // Counted in finally so the wait below ends even when the held handler throws.
                    answered.incrementAndGet();
                }
            }
        });
        // Built directly with setup, which runs create, start and resume; callers must have logged
        // in beforehand since this path does not.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the request to reach the server makes sure the screen is torn down
                // while its call is in flight, not before it was made.
                return asked.get() == 1;
            }
        });
        // Steps down in lifecycle order; destroying a resumed controller without pausing and
        // stopping first would skip the callbacks the screen runs on the way out.
        screen.pause().stop().destroy();
        // Released only after destroy, so the reply is certain to find a closed screen.
        open.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered.get() == 1;
            }
        });
        // Gives the late reply time to be delivered; the test passes as long as that delivery
        // raises nothing.
        settle(300);
    }

    @Test
    public void attendanceListsTheCardRecordsPageByPageAndByDay() throws Exception {
        SignInStudentSchoolActivity screen = open("学生考勤", SignInStudentSchoolActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_signInStudent);
        // The first page holds ten records, newest first.
        waitForRows(list, 10);
        List<String> newest = texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("南门闸机2") && newest.contains("0012003456") && newest.contains("attendance"));
        assertTrue(newest.toString(), newest.get(newest.size() - 1).startsWith(ymd(0) + " 16:30:02/星期"));

        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.swipeRefreshLayout);
        // Pulling up at the bottom asks for the next page, which brings three more rows for a
        // total of 13; row 10 is the first of that page.
        refresh.getRefreshableView().scrollTo(0, 100000);
        pull(refresh, 300, 100);
        waitForRows(list, 13);
        List<String> leave = texts(list.getChildAt(10));
        assertTrue(leave.toString(), leave.contains("[暂无]") && leave.contains("leave"));

        // The add button opens the date dialog; picking a day replaces the paged list with that
        // day's two records.
        screen.findViewById(R.id.right_layout_add).performClick();
        pickDate(2);
        waitForRows(list, 2);
        assertTrue(texts(list.getChildAt(1)).contains("late"));
        // The sixth text of a row holds its date and time.
        assertTrue(texts(list.getChildAt(1)).get(5).startsWith(ymd(2) + " 08:12:40"));
    }

    @Test
    public void aFailedOrEmptyAttendancePageIsAskedForAgainOnTheNextPullUp() throws Exception {
        SignInStudentSchoolActivity screen = open("学生考勤", SignInStudentSchoolActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_signInStudent);
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.swipeRefreshLayout);
        waitForRows(list, 10);
        // The first pull up gets the injected error and must not count its page as loaded, so the
        // second pull up asks for the same page and brings the three rows.
        failOnce("signIn/list");
        pullUpAndWaitForTheSpinner(refresh);
        pullUpAndWaitForTheSpinner(refresh);
        waitForRows(list, 13);

        // past the end; once 8 more records have come, that third page holds the oldest one
        pullUpAndWaitForTheSpinner(refresh);
        // Eight records raise the pupil's table from 13 to 21 rows; at ten per page, page three
        // then holds only one, and since the empty third page was not counted as loaded, the next
        // pull up asks for it again and the list grows to 14.
        for (int day = 30; day < 38; day++) {
            JsonObject record = new JsonObject();
            record.addProperty("studentId", "st1");
            record.addProperty("day", day);
            record.addProperty("time", "08:00:00");
            server.table("safety_signins").add(record);
        }
        pullUpAndWaitForTheSpinner(refresh);
        waitForRows(list, 14);
    }

    @Test
    public void healthShowsTheDaysWristbandRecordsAndTheBmi() throws Exception {
        StudentHealthActivity screen = open("学生健康", StudentHealthActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.health_rv);
        // The screen opens on today and shows its three wristband records.
        waitForRows(list, 3);
        assertEquals(ymd(0) + "▼", ((TextView) screen.findViewById(R.id.health_tv_time)).getText().toString());
        requireText(screen, "姓名：张小明");
        requireText(screen, "身高(cm): 135");
        requireText(screen, "体重(kg): 30.5");
        // 30.5 kg over 1.35 m squared is 30.5 / 1.8225 = 16.735, shown with one decimal as 16.7.
        requireText(screen, "BMI: 16.7");
        List<String> first = texts(list.getChildAt(0));
        assertEquals("时间：" + ymd(0) + " 09:00:00", first.get(0));
        assertTrue(first.toString(), first.contains("步数：1520") && first.contains("心率(次/min)：86")
                && first.contains("体温(℃)：36.5") && first.contains("班级排名：8"));

        // Tapping the day label opens the date dialog; two days back has two records and the label
        // changes to that day.
        screen.findViewById(R.id.health_tv_time).performClick();
        pickDate(2);
        waitForRows(list, 2);
        assertEquals(ymd(2) + "▼", ((TextView) screen.findViewById(R.id.health_tv_time)).getText().toString());
        assertTrue(texts(list.getChildAt(1)).contains("步数：9105"));
    }

    @Test
    public void gateShowsTheDaysInAndOutRecords() throws Exception {
        EnterOrExitSchoolActivity screen = open("进出校门", EnterOrExitSchoolActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.door_rv);
        waitForRows(list, 2);
        assertEquals("时间:" + ymd(0) + " 07:40:15", texts(list.getChildAt(0)).get(0));
        assertEquals("姓名:张小明", texts(list.getChildAt(0)).get(1));
        assertEquals("进校", texts(list.getChildAt(0)).get(2));
        // An out record shows the out label in orange, told apart from an in record by colour as
        // well as text.
        TextView out = (TextView) list.getChildAt(1).findViewById(R.id.door_status);
        assertEquals("出校", out.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.orange), out.getCurrentTextColor());
    }

    @Test
    public void locationSendsThePupilSavedAtLoginAndShowsTheDaysPlaces() throws Exception {
        StudentLocationActivity screen = open("学生定位", StudentLocationActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.location_rv);
        waitForRows(list, 4);
        requireText(screen, "张小明");
        requireText(screen, "小学三年级");
        // The pupil id saved at login is sent with the request and shown in the header.
        requireText(screen, "st1");
        assertEquals(ymd(0) + " 07:20:00", texts(list.getChildAt(0)).get(0));
        assertEquals("深圳市南山区桃源街道龙珠四路家中", texts(list.getChildAt(0)).get(1));

        // 1001: the header hides and the service's message shows
        screen.findViewById(R.id.location_tv_time).performClick();
        pickDate(4);
        // The message comes as a toast, so the poll reads the latest toast until it matches.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当天暂无定位数据".equals(latestToast());
            }
        });
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.location_stuInfo).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void repliesWithoutRecordsEndTheRefreshSpinner() throws Exception {
        StudentHealthActivity health = open("学生健康", StudentHealthActivity.class);
        waitForRows((RecyclerView) health.findViewById(R.id.health_rv), 3);
        health.findViewById(R.id.health_tv_time).performClick();
        // Five days back has no records; the pull down must still end the spinner and leave the
        // lists empty.
        pickDate(5);
        pullDownAndWaitForTheSpinner((PullToRefreshBase<?>) health.findViewById(R.id.health_refresh_scrollView));
        assertEquals(0, ((RecyclerView) health.findViewById(R.id.health_rv)).getChildCount());
        // the previous day's pupil is not shown above a day without records
        assertEquals(View.INVISIBLE, health.findViewById(R.id.health_stuInfo).getVisibility());

        EnterOrExitSchoolActivity gate = launch(EnterOrExitSchoolActivity.class, new Intent(app, EnterOrExitSchoolActivity.class));
        waitForRows((RecyclerView) gate.findViewById(R.id.door_rv), 2);
        gate.findViewById(R.id.door_tv_time).performClick();
        pickDate(5);
        pullDownAndWaitForTheSpinner((PullToRefreshBase<?>) gate.findViewById(R.id.door_refresh_scrollView));
        assertEquals(0, ((RecyclerView) gate.findViewById(R.id.door_rv)).getChildCount());

        // the location service answers with a code the screen does not know
        server.route("ring/location", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 500);
                reply.addProperty("message", "服务繁忙");
                return reply;
            }
        });
        StudentLocationActivity location = launch(StudentLocationActivity.class, new Intent(app, StudentLocationActivity.class));
        // Lets the first load with the error reply finish before the pull, so the pull starts a
        // refresh of its own.
        settle(300);
        pullDownAndWaitForTheSpinner((PullToRefreshBase<?>) location.findViewById(R.id.location_refresh_scrollView));
    }

    @Test
    public void aHeightThatIsNoNumberShowsTheRecordsWithoutABmi() throws Exception {
        login("zhangsan", "123456");
        // An empty height cannot be parsed as a number; the records and weight still show and the
        // BMI label keeps no value.
        server.find("safety_students", "studentId", "st1").addProperty("stature", "");
        StudentHealthActivity screen = launch(StudentHealthActivity.class, new Intent(app, StudentHealthActivity.class));
        waitForRows((RecyclerView) screen.findViewById(R.id.health_rv), 3);
        requireText(screen, "姓名：张小明");
        requireText(screen, "体重(kg): 30.5");
        requireText(screen, "BMI: ");
    }

    @Test
    public void aReplyThatComesAfterTheScreenIsClosedIsDropped() throws Exception {
        login("zhangsan", "123456");
        // Each of the three wristband routes is held and released in turn; the same login serves
        // all three screens.
        closeBeforeTheReply("ring/health", StudentHealthActivity.class);
        closeBeforeTheReply("ring/enterExit", EnterOrExitSchoolActivity.class);
        closeBeforeTheReply("ring/location", StudentLocationActivity.class);
    }

    @Test
    public void aGateRowReboundToARecordWithoutAPhotoShowsTheDefaultAvatar() throws Exception {
        login("zhangsan", "123456");
        EnterOrExitSchoolActivity screen = launch(EnterOrExitSchoolActivity.class, new Intent(app, EnterOrExitSchoolActivity.class));
        Gson gson = new Gson();
        List<EnterExitSchool> records = Arrays.asList(
                gson.fromJson("{studentPhoto:'" + server.fileUrl("safety_st1.png") + "',studentName:'张小明',in_out_time:'0',in_out:'1'}", EnterExitSchool.class),
                gson.fromJson("{studentPhoto:'',studentName:'李小红',in_out_time:'0',in_out:'1'}", EnterExitSchool.class));
        EnterExitSchoolAdapter adapter = new EnterExitSchoolAdapter(screen, records);
        EnterExitSchoolAdapter.EnterExitSchoolViewHolder row = adapter.onCreateViewHolder((ViewGroup) screen.findViewById(R.id.door_rv), 0);
        adapter.onBindViewHolder(row, 0);
        final android.widget.ImageView avatar = (android.widget.ImageView) row.itemView.findViewById(R.id.door_avatar);
        // Waits until the loaded photo has replaced the default avatar, so the view holds a
        // recycled photo before the rebind.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.usericon;
            }
        });
        // Rebinding the same holder to a record without a photo must put the default back rather
        // than keep the earlier picture.
        adapter.onBindViewHolder(row, 1);
        // Leaves time for a late load of the first photo, which would otherwise overwrite the
        // default and fail the check.
        settle(200);
        assertEquals(R.mipmap.usericon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screensOpenedFromAPushGoBackToTheMainScreen() throws Exception {
        login("zhangsan", "123456");
        // Message type 98 opens the health screen from the notification; 99 below opens the gate
        // screen.
        JPushInterface.openNotification(app, "学生健康", "{\"message_type\":\"98\"}");
        StudentHealthActivity health = launch(StudentHealthActivity.class, waitForStart(StudentHealthActivity.class));
        health.findViewById(R.id.health_img_back).performClick();
        // Back on a screen opened from a push both finishes it and starts the main screen, since
        // there is none beneath it.
        assertTrue(health.isFinishing());
        waitForStart(MainActivity.class);

        JPushInterface.openNotification(app, "进出校门", "{\"message_type\":\"99\"}");
        EnterOrExitSchoolActivity gate = launch(EnterOrExitSchoolActivity.class, waitForStart(EnterOrExitSchoolActivity.class));
        gate.findViewById(R.id.door_img_back).performClick();
        assertTrue(gate.isFinishing());
        waitForStart(MainActivity.class);

        // opened from the grid, back only closes the screen
        gate = launch(EnterOrExitSchoolActivity.class, new Intent(app, EnterOrExitSchoolActivity.class));
        gate.findViewById(R.id.door_img_back).performClick();
        assertTrue(gate.isFinishing());
        // No Activity is started here, because the main screen is still beneath a screen opened
        // from the grid.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRepeatsTheWristbandRequest() throws Exception {
        login("zhangsan", "123456");
        // The saved token is spoiled so the first wristband request is refused as an expired
        // session.
        SpUtils.saveStringValue(app, "token", "expired");
        StudentHealthActivity screen = launch(StudentHealthActivity.class, new Intent(app, StudentHealthActivity.class));
        waitForRows((RecyclerView) screen.findViewById(R.id.health_rv), 3);
        // The three rows prove the request was repeated after the new login, which saved a fresh
        // token.
        assertNotEquals("expired", SpUtils.readStringValue(app, "token"));
    }
    /** The grid of the micro-class page on screen, once its first page has come. */
    private RecyclerView weClassGrid(final WeClassActivity screen, int rows) throws Exception {
        final ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewpager);
        final RecyclerView[] grid = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the pager's children and keeps the grid of the last visible one, the page
                // the tabs currently show.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                        grid[0] = (RecyclerView) pager.getChildAt(i).findViewById(R.id.rv_weclass);
                    }
                }
                return grid[0] != null;
            }
        });
        waitForRows(grid[0], rows);
        return grid[0];
    }

    @Test
    public void microClassesShowATabPerSubjectWithItsVideosPageByPage() throws Exception {
        final WeClassActivity screen = open("微课视频", WeClassActivity.class);
        final ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tablayout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One tab per subject; three subjects give three tabs in the server's order.
                return tabs.getChildCount() == 3;
            }
        });
        assertEquals("[语文, 数学, 英语]", texts(tabs).toString());
        RecyclerView grid = weClassGrid(screen, 10);
        assertEquals("[03:00, 《静夜思》朗读与赏析, 陈静]", texts(grid.getChildAt(0)).toString());

        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.swipeRefreshLayout);
        refresh.getRefreshableView().scrollTo(0, 100000);
        pull(refresh, 300, 100);
        // The first page brings ten videos and pulling up adds the remaining two.
        waitForRows(grid, 12);
        assertTrue(texts(grid.getChildAt(11)).contains("形近字辨析"));

        // The teacher's photo in a cell opens that teacher's contact detail by user id.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        assertEquals("t1", waitForStart(ContactDetailActivity.class).getStringExtra("userId"));

        tabs.getChildAt(1).performClick();
        // Selecting the second tab loads that subject's three videos into its own grid.
        grid = weClassGrid(screen, 3);
        assertEquals("[06:30, 两位数加两位数, 刘强]", texts(grid.getChildAt(0)).toString());
    }

    @Test
    public void aVideoOpensItsDetailWhichCountsTheViewAndPlaysTheServedFile() throws Exception {
        WeClassActivity list = open("微课视频", WeClassActivity.class);
        weClassGrid(list, 10).getChildAt(0).performClick();
        Intent intent = waitForStart(WeClassDetailActivity.class);
        // The tapped video is passed as a Parcelable under the weClass key.
        assertEquals("wc1", ((WeClass) intent.getParcelableExtra("weClass")).id);

        WeClassDetailActivity screen = launch(WeClassDetailActivity.class, intent);
        final JsonObject row = server.find("weclasses", "id", "wc1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening the detail raises the view counter stored in the server's row from 0 to
                // 1.
                return row.get("browse").getAsInt() == 1;
            }
        });
        requireText(screen, "微课详情");
        requireText(screen, "陈静");
        assertEquals("《静夜思》朗读与赏析", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) screen.findViewById(R.id.jz_video);
        player.findViewById(cn.jzvd.R.id.start).performClick();
        // on a mobile network the player asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        // After the confirm the player has started preparing the file rather than waiting for
        // another tap.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // The source played is the file the server lists for this video, not one built from its
        // id.
        assertEquals(server.fileUrl("weclass2.mp4"), JZMediaManager.getCurrentDataSource());

        screen.findViewById(R.id.iv_photo).performClick();
        assertEquals("t1", waitForStart(ContactDetailActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aFailedVideoPageIsAskedForAgainOnTheNextPullUp() throws Exception {
        WeClassActivity screen = open("微课视频", WeClassActivity.class);
        RecyclerView grid = weClassGrid(screen, 10);
        // The first pull up fails; the second must ask for the same page again, so the grid
        // reaches 12.
        failOnce("weClass/list");
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) screen.findViewById(R.id.swipeRefreshLayout);
        pullUpAndWaitForTheSpinner(refresh);
        pullUpAndWaitForTheSpinner(refresh);
        waitForRows(grid, 12);
    }

    @Test
    public void aRefreshThatBringsNoVideosEmptiesTheGrid() throws Exception {
        WeClassActivity screen = open("微课视频", WeClassActivity.class);
        RecyclerView grid = weClassGrid(screen, 10);
        server.route("weClass/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                // A successful reply with an empty list, unlike an error, has to clear the grid
                // rather than keep the old videos.
                return Json.ok("查询成功", new ArrayList<JsonObject>());
            }
        });
        pullDownAndWaitForTheSpinner((PullToRefreshBase<?>) screen.findViewById(R.id.swipeRefreshLayout));
        // Leaves time for the cleared adapter to be laid out before the child count is read.
        settle(200);
        assertEquals(0, grid.getChildCount());
    }
}
