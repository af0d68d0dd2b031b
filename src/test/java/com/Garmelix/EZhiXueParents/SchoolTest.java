/*
 * Drives the parent app's school screens end to end under Robolectric against the stub school
 * server from AppTestBase: logging in, opening home-tab or more-tab modules, filling leave and
 * return-to-school forms, picking photos, and checking both the lists shown and the server tables
 * afterwards. Helpers stand in for user input: choose taps an entry in the newest showing list
 * dialog, pickTime sets a dialog's number-picker wheels, and pickImages runs the picture picker
 * and feeds its result back to the screen that opened it. The photos on the device come from the
 * MediaImages provider, whose static path list deviceImages fills, so deviceImages has to run
 * before a picker queries them. Every screen opened through open is recorded so that forgetScreens
 * can unregister it from the process-wide default EventBus after each test.
 */
package com.Garmelix.EZhiXueParents;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.AssessmentActivity;
import com.Garmelix.EZhiXueParents.activity.ClassNameActivity;
import com.Garmelix.EZhiXueParents.activity.ClassNameDetailActivity;
import com.Garmelix.EZhiXueParents.activity.CourseActivity;
import com.Garmelix.EZhiXueParents.activity.LeaveActivity;
import com.Garmelix.EZhiXueParents.activity.LeaveAddActivity;
import com.Garmelix.EZhiXueParents.activity.LeaveDetailActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.PicturePreActivity;
import com.Garmelix.EZhiXueParents.activity.PictureSelectActivity;
import com.Garmelix.EZhiXueParents.activity.SilkApplyActivity;
import com.Garmelix.EZhiXueParents.adapter.ClassNameAdapter;
import com.Garmelix.EZhiXueParents.bean.ClassName;
import com.Garmelix.EZhiXueParents.bean.Leave;
import com.Garmelix.EZhiXueParents.fragment.MoreFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolTest extends AppTestBase {

    /** The device's image store: the files placed by {@link #deviceImages(int)}. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the same list the test
         * fills; deviceImages clears it first, so paths from an earlier test do not carry over.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has one column, the file path, and the selection, projection and sort
            // order are ignored, so every query returns all paths in the order deviceImages added
            // them.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, whatever it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops, so nothing the app does can change the image list during a test.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaces the device's image set with count copies of the stub server's pictures, placed in
     * the app cache directory.
     */
    private void deviceImages(int count) throws Exception {
        MediaImages.paths.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(app.getCacheDir(), "photo" + i + ".png");
            // The sources alternate between the two stub pictures: for count 3, photo0 copies
            // parent1, photo1 copies parent2 and photo2 copies parent1 again. REPLACE_EXISTING
            // lets a second call in the same run overwrite the earlier copies.
            Files.copy(new File("stubs/server/files/parent" + (i % 2 + 1) + ".png").toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            MediaImages.paths.add(file.getAbsolutePath());
        }
        // Registering under the authority "media", which is the MediaStore authority, routes the
        // app's image queries to this provider.
        Robolectric.setupContentProvider(MediaImages.class, "media");
        // Both permissions are granted up front, so the picker finds them held and can query at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    private static String text(Activity activity, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The showing dialog holding a view with the id. */
    private static View dialogView(int id) {
        // Searches from the newest dialog back to the oldest, so a dialog opened later wins over
        // one still behind it; returns null when no showing dialog holds the id.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            // Dialogs in the shown list may since have been dismissed, so only one that is still
            // showing counts.
            if (dialogs.get(i).isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    /** Picks an entry of the open PopBottomDialog. */
    private void choose(String item) throws Exception {
        // Waits for the dialog first, because a chooser can open only after its choices have
        // loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogView(R.id.listView) != null;
            }
        });
        AbsListView list = (AbsListView) dialogView(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching uses equals on the adapter's items, so the list has to hold the labels
            // themselves as strings.
            if (item.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Fails the test when no entry matches, instead of letting it go on with nothing chosen.
        throw new AssertionError("no choice " + item);
    }

    /** Sets the open DatePickDialog's wheels (year, month, day, hour, minute) and confirms. */
    private void pickTime(int... values) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Takes the newest showing dialog that contains at least one NumberPicker, so a list
        // dialog still on top of the stack is skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            List<NumberPicker> wheels = new ArrayList<>();
            View root = dialogs.get(i).getWindow().getDecorView();
            wheels(root, wheels);
            if (dialogs.get(i).isShowing() && !wheels.isEmpty()) {
                // Values go to the wheels in the depth-first order wheels finds them:
                // pickTime(2026, 12, 14, 8, 0) puts 2026 on the first wheel and 0 on the fifth.
                // More values than wheels throws IndexOutOfBoundsException.
                for (int w = 0; w < values.length; w++) {
                    wheels.get(w).setValue(values[w]);
                }
                // Confirms through the view whose text is the button label, which findText locates
                // inside that same dialog.
                findText(root, "确定").performClick();
                return;
            }
        }
        throw new AssertionError("no date dialog");
    }

    /**
     * Collects NumberPickers depth-first in child order and does not search inside a picker's own
     * children.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Answers the activity's pending request for a result with what the started screen returned. */
    private void returnResult(Activity caller, Activity started) {
        // getNextStartedActivityForResult consumes the pending request, so each call matches
        // exactly one startActivityForResult. The started screen must already have set its result
        // code and intent, because both are read from its shadow.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Ticks the device images at the positions in the picker the caller opened, and returns them. */
    private void pickImages(Activity caller, int... positions) {
        // Only peeks, leaving the request pending so that returnResult can consume it afterwards.
        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        assertEquals(PictureSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker is launched with the caller's own intent, so any extras the caller sent, such
        // as how many images are already chosen, reach it unchanged.
        PictureSelectActivity picker = launch(PictureSelectActivity.class, request.intent);
        GridView grid = (GridView) picker.findViewById(R.id.gv_picture);
        // Each click toggles the grid cell at that position, and the positions are applied in the
        // order given.
        for (int position : positions) {
            shadowOf(grid).performItemClick(position);
        }
        picker.findViewById(R.id.btn_sure).performClick();
        returnResult(caller, picker);
    }

    /** Taps the add tile of a PictureGridAdapter grid. */
    private static void tapAddTile(GridView grid) {
        // The add tile is the adapter's last cell. A fresh view is built for it and its image is
        // clicked, which relies on getView attaching the click listener to that image.
        int last = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(last, null, grid).findViewById(R.id.iv_image).performClick();
    }

    private JsonObject leave(String id) {
        // Looks up the stub server's leave record whose id field matches, so each check reads what
        // the app last sent.
        return server.find("leaves", "id", id);
    }

    /**
     * Screens opened during the current test. The list belongs to the test instance, and JUnit
     * creates a new instance for each test.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** Opens a screen the app started (or a first screen), keeping it to forget its events after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = launch(type, intent);
        opened.add(activity);
        return activity;
    }

    @After
    public void forgetScreens() {
        // The default EventBus outlives each test, so a screen still registered would go on
        // receiving events posted by later tests.
        for (Activity activity : opened) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /** Taps the home tab's module and opens the screen it starts. */
    private <T extends Activity> T homeModule(int index, Class<T> type) throws Exception {
        // Logs in as zhangsan and waits for the home tab's four module tiles. Index 0 starts the
        // leave list and index 2 the timetable, as the tests below use them.
        MainActivity main = open(MainActivity.class, login("zhangsan", "123456"));
        final ViewGroup modules = (ViewGroup) main.findViewById(R.id.rv_module);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modules.getChildCount() == 4;
            }
        });
        modules.getChildAt(index).performClick();
        // waitForStart hands back the intent the app started, and the target screen is launched
        // from it and recorded.
        return open(type, waitForStart(type));
    }

    /** The more tab's module grid after logging in. */
    private ViewGroup moreModules(String user, String password) throws Exception {
        final MainActivity main = open(MainActivity.class, login(user, password));
        main.findViewById(R.id.rb_more).performClick();
        // One-element holder, because the anonymous Callable can only capture effectively final
        // locals and still has to hand back the grid it finds.
        final View[] grid = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the fragments each time it polls, since the more tab's fragment and its
                // view may not exist yet right after the tab is clicked.
                for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
                    if (fragment instanceof MoreFragment && fragment.getView() != null) {
                        grid[0] = fragment.getView().findViewById(R.id.rv_module);
                    }
                }
                // The grid counts as ready only once it has at least one tile, not as soon as its
                // view exists.
                return grid[0] != null && ((ViewGroup) grid[0]).getChildCount() > 0;
            }
        });
        return (ViewGroup) grid[0];
    }

    @Test
    public void moreTabLeavesOutTheWristbandModulesWithoutTheRing() throws Exception {
        // lisi's account has show_ring_item off (ShellTest checks this), so the more tab shows six
        // tiles, and the health tile that zhangsan's nine-tile grid has is missing.
        ViewGroup modules = moreModules("lisi", "654321");
        assertEquals(6, modules.getChildCount());
        assertNull(findText(modules, "学生健康"));
        modules.getChildAt(1).performClick();
        // Confirms that the tile at index 1 still starts the assessment screen.
        waitForStart(AssessmentActivity.class);
    }

    /** The leave list (home module 我的请假), once its rows have come. */
    private LeaveActivity leaveList(final int rows) throws Exception {
        // rows is the number of leave rows expected once the list has loaded.
        LeaveActivity list = homeModule(0, LeaveActivity.class);
        waitForRows(list, rows);
        return list;
    }

    private void waitForRows(final LeaveActivity list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the RecyclerView's attached child views, so this works only while every
                // row fits on screen and is laid out.
                return ((RecyclerView) list.findViewById(R.id.rv_leave)).getChildCount() == rows;
            }
        });
    }

    private static View leaveRow(LeaveActivity list, int index) {
        return ((RecyclerView) list.findViewById(R.id.rv_leave)).getChildAt(index);
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the latest toast until it equals the text, for messages that come after an
                // asynchronous server reply.
                return text.equals(latestToast());
            }
        });
    }

    @Test
    public void sickLeaveIsSentWithThePhotosLeftTickedInThePreviewAndListed() throws Exception {
        LeaveActivity list = leaveList(3);
        // Row text order is type, status, time range, reason, then the return-form button label.
        assertEquals(Arrays.asList("病假", "同意", "2024-04-01 08:00 ~ 2024-04-10 17:00", "出水痘", "修改返校申请"),
                texts(leaveRow(list, 0)));
        // The third row has no return-form button at all.
        assertEquals(View.GONE, leaveRow(list, 2).findViewById(R.id.tv_return).getVisibility());
        deviceImages(3);
        // Three device images are set up before the add screen opens, because its photo picker
        // reads them.
        list.findViewById(R.id.right_layout_add).performClick();
        final LeaveAddActivity add = open(LeaveAddActivity.class, waitForStart(LeaveAddActivity.class));
        add.findViewById(R.id.rl_type).performClick();
        choose("病假");
        // The disease row appears only after a sick-leave type is chosen, so the test waits for it
        // before tapping.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.findViewById(R.id.rl_silk).getVisibility() == View.VISIBLE;
            }
        });
        add.findViewById(R.id.rl_silk).performClick();
        choose("流感");
        add.findViewById(R.id.rl_startTime).performClick();
        // Wheels are set in the order year, month, day, hour, minute.
        pickTime(2026, 12, 14, 8, 0);
        add.findViewById(R.id.rl_endTime).performClick();
        pickTime(2026, 12, 15, 17, 30);
        type(add, R.id.et_contact, "13800000001");
        type(add, R.id.et_reason, "感冒发烧");

        GridView grid = (GridView) add.findViewById(R.id.noScrollgridview);
        tapAddTile(grid);
        // Ticks device images 0 and 2. The grid then holds 3 cells: the two photos plus the add
        // tile.
        pickImages(add, 0, 2);
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // Tapping a photo opens the preview for a result; the preview is launched from that
        // pending intent, which is left in place for returnResult.
        PicturePreActivity pre = launch(PicturePreActivity.class, shadowOf(add).peekNextStartedActivityForResult().intent);
        // The preview's counter starts at the two ticked photos and drops to 1 after the current
        // one is unticked.
        assertEquals("2", text(pre, R.id.tv_number));
        pre.findViewById(R.id.right_layout_checked).performClick();
        assertEquals("1", text(pre, R.id.tv_number));
        pre.findViewById(R.id.btn_sure).performClick();
        returnResult(add, pre);
        // Back on the form, the grid has 2 cells: the one photo still ticked plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());

        add.findViewById(R.id.right_layout_add).performClick();
        // Submitting refreshes the list, which grows from 3 rows to 4 with the new leave shown
        // first as pending.
        waitForRows(list, 4);
        assertTrue(add.isFinishing());
        assertEquals("申请成功", latestToast());
        assertEquals(Arrays.asList("病假", "待审批", "2026-12-14 08:00 ~ 2026-12-15 17:30", "感冒发烧", "返校申请"),
                texts(leaveRow(list, 0)));
        // The leaves table holds four records before this test (the validation test checks it
        // stays at 4), so the record just sent is at index 4.
        JsonObject sent = server.table("leaves").get(4);
        assertEquals("流感", Json.str(sent, "disease_typeName"));
        assertEquals("13800000001", Json.str(sent, "contact_phone"));

        leaveRow(list, 0).performClick();
        LeaveDetailActivity detail = open(LeaveDetailActivity.class, waitForStart(LeaveDetailActivity.class));
        assertEquals("流感", text(detail, R.id.tv_silkType));
        // A newly sent leave has no return form yet, so that section of the detail is hidden but
        // still takes up its space.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_returnSchool).getVisibility());
        // The detail's photo grid shows exactly the one uploaded photo, at the URL the server
        // stored; it has no add tile.
        assertEquals(Json.str(sent, "url"), ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getItem(0));
        assertEquals(1, ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    @Test
    public void leaveApplicationChecksEachFieldInTurn() throws Exception {
        login("zhangsan", "123456");
        // With the disease types emptied, choosing sick leave gives a disease row with nothing to
        // pick, so submitting reports that instead.
        server.table("silkTypes").clear();
        // Opens the add screen directly with an empty intent; the login above supplies the
        // session.
        final LeaveAddActivity add = open(LeaveAddActivity.class, new Intent());
        View submit = add.findViewById(R.id.right_layout_add);
        submit.performClick();
        assertEquals("请选择请假类型", latestToast());
        add.findViewById(R.id.rl_type).performClick();
        choose("病假");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.findViewById(R.id.rl_silk).getVisibility() == View.VISIBLE;
            }
        });
        submit.performClick();
        assertEquals("暂无病症", latestToast());
        add.findViewById(R.id.rl_type).performClick();
        choose("事假");
        // Switching to another leave type hides the disease row again, and the checks go on to the
        // time fields.
        assertEquals(View.GONE, add.findViewById(R.id.rl_silk).getVisibility());

        submit.performClick();
        assertEquals("请选择开始时间", latestToast());
        // The end-time row refuses to open a picker until a start time is set.
        add.findViewById(R.id.rl_endTime).performClick();
        assertEquals("请先选择开始时间", latestToast());
        add.findViewById(R.id.rl_startTime).performClick();
        pickTime(2026, 12, 14, 8, 0);
        submit.performClick();
        assertEquals("请选择结束时间", latestToast());
        add.findViewById(R.id.rl_endTime).performClick();
        // An end equal to the start is rejected as well, not only one that is earlier.
        pickTime(2026, 12, 14, 8, 0);
        assertEquals("结束时间不能早于开始时间", latestToast());
        add.findViewById(R.id.rl_endTime).performClick();
        pickTime(2026, 12, 14, 12, 0);
        add.findViewById(R.id.rl_startTime).performClick();
        // A start later than the chosen end is rejected, and the start shown keeps its earlier
        // 08:00 value.
        pickTime(2026, 12, 14, 13, 0);
        assertEquals("开始时间不能晚于结束时间", latestToast());
        assertEquals("2026-12-14 08:00", text(add, R.id.tv_startTime));

        // A 10-digit contact number is rejected; the 11-digit one typed next passes.
        type(add, R.id.et_contact, "1380000000");
        submit.performClick();
        assertEquals("请输入正确的联系方式", latestToast());
        type(add, R.id.et_contact, "13800000001");
        // A reason of spaces only counts as empty, so the reason is checked after trimming.
        type(add, R.id.et_reason, "   ");
        submit.performClick();
        assertEquals("请假原因不可为空", latestToast());
        // None of the failed submissions reached the server, so the table still holds its four
        // records.
        assertEquals(4, server.table("leaves").size());
    }

    @Test
    public void infectiousReturnFormNeedsAPhotoAndIsShownInTheDetail() throws Exception {
        LeaveActivity list = leaveList(3);
        deviceImages(1);
        // Row 1's return button opens the form for a leave that has no return form yet, which the
        // hadSubmit extra being false reflects.
        leaveRow(list, 1).findViewById(R.id.tv_return).performClick();
        Intent started = waitForStart(SilkApplyActivity.class);
        assertFalse(started.getBooleanExtra("hadSubmit", true));
        final SilkApplyActivity form = open(SilkApplyActivity.class, started);
        type(form, R.id.tv_unit, "南山医院");
        type(form, R.id.tv_silkResult, "已退烧");
        form.findViewById(R.id.rl_returnTime).performClick();
        pickTime(2026, 12, 20, 8, 0);
        form.findViewById(R.id.rl_infection).performClick();
        choose("传染病");
        form.findViewById(R.id.right_layout_add).performClick();
        // With the infectious case chosen, a certificate photo is required, and the refused
        // submission leaves the server record lv2 unchanged.
        assertEquals("必须上传复学证明哦！", latestToast());
        assertNull(Json.str(leave("lv2"), "is_infection"));

        tapAddTile((GridView) form.findViewById(R.id.noScrollgridview));
        pickImages(form, 0);
        form.findViewById(R.id.right_layout_add).performClick();
        waitForToast("提交成功");
        assertTrue(form.isFinishing());
        // The list reloads after the form finishes, and row 1's button then changes to the edit
        // label.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(leaveRow(list, 1), "修改返校申请") != null;
            }
        });
        leaveRow(list, 1).performClick();
        LeaveDetailActivity detail = open(LeaveDetailActivity.class, waitForStart(LeaveDetailActivity.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_returnSchool).getVisibility());
        assertEquals("南山医院", text(detail, R.id.tv_hospital));
        assertEquals("已退烧", text(detail, R.id.tv_result));
        assertEquals("2026-12-20 08:00", text(detail, R.id.tv_returnDate));
        assertEquals("是", text(detail, R.id.tv_isInfection));
        // The detail grid for the certificate holds the single uploaded photo.
        assertEquals(1, ((GridView) detail.findViewById(R.id.noScrollgridview_infection)).getAdapter().getCount());
    }

    @Test
    public void editedReturnFormDropsThePhotosUntickedInThePreview() throws Exception {
        LeaveActivity list = leaveList(3);
        deviceImages(1);
        // The stored attachments are a comma-separated list with a host placeholder; once the
        // placeholder is replaced, originals holds the URLs as the app shows them.
        String[] originals = Json.str(leave("lv3"), "diagnosis_enclosure").replace("{host}", server.host()).split(",");
        // Row 0 is the leave lv3, whose return form was already sent, so the form opens filled in.
        leaveRow(list, 0).findViewById(R.id.tv_return).performClick();
        final SilkApplyActivity form = open(SilkApplyActivity.class, waitForStart(SilkApplyActivity.class));
        assertEquals("传染病", text(form, R.id.tv_infection));
        GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
        // Three cells: the two stored photos plus the add tile. Picking one more device image
        // makes four.
        assertEquals(3, grid.getAdapter().getCount());
        tapAddTile(grid);
        pickImages(form, 0);
        assertEquals(4, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(0);
        PicturePreActivity pre = launch(PicturePreActivity.class, shadowOf(form).peekNextStartedActivityForResult().intent);
        // Unticks page 0, the first stored photo, then moves to page 2, the newly picked photo,
        // and unticks it, leaving only the second stored photo ticked.
        pre.findViewById(R.id.right_layout_checked).performClick();
        ((ViewPager) pre.findViewById(R.id.pager)).setCurrentItem(2);
        pre.findViewById(R.id.right_layout_checked).performClick();
        pre.findViewById(R.id.btn_sure).performClick();
        returnResult(form, pre);

        type(form, R.id.tv_silkResult, "复查正常");
        form.findViewById(R.id.right_layout_add).performClick();
        waitForToast("修改成功");
        assertEquals("复查正常", Json.str(leave("lv3"), "diagnostic_result"));
        // The saved attachment list is now just originals[1], so unticked photos are dropped, both
        // stored ones and new ones.
        assertEquals(originals[1], Json.str(leave("lv3"), "diagnosis_enclosure"));
    }

    @Test
    public void timetableOpensOnTodayAndShowsEachDaysLessons() throws Exception {
        CourseActivity course = homeModule(2, CourseActivity.class);
        assertEquals("每周课表", text(course, R.id.middle_title));
        final ViewPager pager = (ViewPager) course.findViewById(R.id.container);
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and the pages start on
        // Monday: Monday 2 gives (2 + 5) % 7 = 0, and Sunday 1 gives 6 % 7 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, pager.getCurrentItem());
        assertTrue(((ViewGroup) course.findViewById(R.id.tl_week)).getChildAt(today).isSelected());

        ((ViewGroup) course.findViewById(R.id.tl_week)).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(pager, "语文") != null;
            }
        });
        List<String> monday = texts(pager);
        // Monday's page has 9 text views: the first period's label at index 0, its time at index
        // 2, and another subject at index 7.
        assertEquals(9, monday.size());
        assertEquals("第1节", monday.get(0));
        assertEquals("08:00~08:40", monday.get(2));
        assertEquals("英语", monday.get(7));
        ((ViewGroup) course.findViewById(R.id.tl_week)).getChildAt(6).performClick();
        assertEquals(6, pager.getCurrentItem());
        assertEquals("今天没有课", texts(pager).get(0));
    }

    @Test
    public void rollCallPagesAndOpensTheRecord() throws Exception {
        ViewGroup modules = moreModules("zhangsan", "123456");
        // zhangsan has show_ring_item on, so the grid has nine tiles, with the three wristband
        // modules at indexes 6 to 8.
        assertEquals(9, modules.getChildCount());
        assertEquals(Arrays.asList("学生健康", "进出校门", "学生定位"), Arrays.asList(texts(modules.getChildAt(6)).get(0),
                texts(modules.getChildAt(7)).get(0), texts(modules.getChildAt(8)).get(0)));
        assertEquals("课堂点名", texts(modules.getChildAt(2)).get(0));
        modules.getChildAt(2).performClick();
        ClassNameActivity list = open(ClassNameActivity.class, waitForStart(ClassNameActivity.class));
        assertEquals("课堂点名", text(list, R.id.middle_title));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_attendance);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page of roll-call records fills 10 rows.
                return rows.getChildCount() == 10;
            }
        });
        // The status icon is checked through the drawable resource it was created from: row 0 uses
        // the absent icon and row 1 the late icon.
        assertEquals(R.mipmap.check_in_unarrive, shadowOf(((android.widget.ImageView) rows.getChildAt(0)
                .findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.check_in_late, shadowOf(((android.widget.ImageView) rows.getChildAt(1)
                .findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        // A record without a remark shows a placeholder in brackets.
        assertTrue(texts(rows.getChildAt(2)).contains("[暂无备注]"));

        PullToRefreshScrollView pull = (PullToRefreshScrollView) list.findViewById(R.id.swipeRefreshLayout);
        // Scrolls the inner view to its bottom and then drags upward, which loads the next page
        // and adds 2 rows, 12 in all.
        pull.getRefreshableView().scrollTo(0, 100000);
        drag(pull, 300, 100);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 12;
            }
        });
        pull.getRefreshableView().scrollTo(0, 0);
        // A downward drag from the top refreshes the list, which goes back to the first page of 10
        // rows.
        drag(pull, 20, 200);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 10;
            }
        });

        rows.getChildAt(1).performClick();
        Intent open = waitForStart(ClassNameDetailActivity.class);
        // Row 1, the late record, opens a detail showing the same late icon and that record's
        // fields.
        ClassNameDetailActivity detail = launch(ClassNameDetailActivity.class, open);
        assertEquals("张小明", text(detail, R.id.tv_name));
        assertEquals("三年级二班", text(detail, R.id.tv_class));
        assertEquals("语文", text(detail, R.id.tv_subject));
        assertEquals("迟到5分钟", text(detail, R.id.tv_remark));
        assertEquals(R.mipmap.check_in_late, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_status))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRollCallRowReboundToARecordWithoutAStatusShowsNoIcon() {
        ClassName absent = new ClassName();
        // The first record has status "0" and the second has none, so binding one row holder to
        // both in turn checks that a reused row clears the earlier icon.
        absent.status = "0";
        ClassName present = new ClassName();
        ClassNameAdapter adapter = new ClassNameAdapter(app, Arrays.asList(absent, present));
        ClassNameAdapter.MyViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Binding the record with no status leaves the status image with no drawable.
        assertNull(((android.widget.ImageView) row.itemView.findViewById(R.id.iv_status)).getDrawable());
    }

    @Test
    public void anInterruptedPermissionRequestIsIgnored() throws Exception {
        login("zhangsan", "123456");
        LeaveAddActivity add = open(LeaveAddActivity.class, new Intent());
        Leave leave = new Leave();
        leave.id = "lv2";
        // The return form is given a leave object with only an id, enough to create the screen
        // without opening it from the list.
        SilkApplyActivity form = open(SilkApplyActivity.class, new Intent().putExtra("leave", leave));
        for (Activity screen : Arrays.<Activity>asList(add, form)) {
            // Results with empty permission and grant arrays for request codes 0 and 1 are
            // ignored, and neither screen finishes.
            screen.onRequestPermissionsResult(0, new String[0], new int[0]);
            screen.onRequestPermissionsResult(1, new String[0], new int[0]);
            assertFalse(screen.isFinishing());
        }
    }

    /**
     * Simulates a vertical drag at x = 50 with events 10 ms apart. A move event is sent only for a
     * downward drag, so an upward drag is a down at fromY followed by an up at toY.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, fromY, 0));
        if (toY > fromY) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, toY, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
