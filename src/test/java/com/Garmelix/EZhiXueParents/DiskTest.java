/*
 * Robolectric tests that drive the class cloud disk screens end to end against the test school
 * server held by the base class: browsing, new folders, delete, rename, downloads, sharing and
 * uploads. Each test logs in, reaches the disk through the more tab with openDisk, then clicks
 * rows, dialog buttons and the title menu, and checks both the shown rows and the rows the server
 * stored. Every activity is started through start, so the after-method can tear them all down in
 * reverse order. Asynchronous results are awaited through conditions handed to waitFor, and
 * dialogs are found by id among the shown ones.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.DownLoadActivity;
import com.Garmelix.EZhiXueParents.activity.FJPreFileActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.MainFragmentActivity;
import com.Garmelix.EZhiXueParents.activity.MyDiskActivity;
import com.Garmelix.EZhiXueParents.activity.SDCardActivity;
import com.Garmelix.EZhiXueParents.activity.SelectContactActivity;
import com.Garmelix.EZhiXueParents.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Attachment;
import com.Garmelix.EZhiXueParents.bean.DownloadEntity;
import com.Garmelix.EZhiXueParents.bean.FolderInfo;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.fragment.MoreFragment;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.CheckBox;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import schoolserver.Json;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lets devicePhoto draw and compress a real JPEG, so an upload test can compare
 * the compressed size sent with the photo's own size.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskTest extends AppTestBase {

    /**
     * Controllers of every activity started in a test, in start order, read back by
     * destroyStarted.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void mountStorageAndForgetDownloads() throws Exception {
        // Code that writes downloads to external storage sees the storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // xUtils keeps its database open from one test's application to the next. The download
        // table is made here, else every row bound before the first download logs its absence.
        MyApplication.xdb.dropTable(Attachment.class);
        // Saving one empty entity and deleting all of them leaves the download table made but
        // empty.
        MyApplication.xdb.save(new DownloadEntity());
        MyApplication.xdb.delete(DownloadEntity.class);
    }

    /** Destroys what the test started, so no screen stays subscribed to EventBus for the next test. */
    @After
    public void destroyStarted() {
        // Walks backwards so the screen started last is torn down first; a failure in one teardown
        // is swallowed so the rest still run.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * setup() takes the activity through create, start and resume with its views visible; the
     * controller is kept for teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Logs in, opens the more tab and taps its 班级云盘 module. */
    private MyDiskActivity openDisk(String user, String password) throws Exception {
        // login comes from the base class and supplies the intent the main screen is started with.
        final MainActivity main = start(MainActivity.class, login(user, password));
        main.findViewById(R.id.rb_more).performClick();
        // One-element array so the anonymous condition can hand the found view back out.
        final View[] module = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The more fragment may not have its view yet right after the tab click, so the
                // search is repeated inside the condition until the label is found.
                for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
                    if (fragment instanceof MoreFragment && fragment.getView() != null) {
                        module[0] = findText(fragment.getView(), "班级云盘");
                    }
                }
                return module[0] != null;
            }
        });
        ((View) module[0].getParent()).performClick();
        Intent intent = waitForStart(MyDiskActivity.class);
        // The disk is opened in its class mode, type "2".
        assertEquals("2", intent.getStringExtra("cloud_disk_type"));
        MyDiskActivity disk = start(MyDiskActivity.class, intent);
        // With no names given this only waits until the list has at least one row.
        waitForNames(disk);
        return disk;
    }

    private static RecyclerView list(Activity disk) {
        return (RecyclerView) disk.findViewById(R.id.rv_my_disk);
    }

    /**
     * Reads only the attached children of the RecyclerView, so rows scrolled out of view are not
     * counted.
     */
    private static List<String> names(Activity disk) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(disk);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_title_my_disk)).getText().toString());
        }
        return names;
    }

    private void waitForNames(final Activity disk, final String... expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With expected names the match is exact and ordered: ["a","b"] does not match a
                // list showing b then a, nor one showing a, b and c.
                return list(disk) != null && (expected.length == 0 ? list(disk).getChildCount() > 0
                        : names(disk).equals(Arrays.asList(expected)));
            }
        });
    }

    private static View row(Activity disk, String name) {
        RecyclerView list = list(disk);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_file_title_my_disk)).getText().toString())) {
                return row;
            }
        }
        // The failure lists the names that were shown, to make a wrong folder easy to spot.
        throw new AssertionError("no row " + name + " in " + names(disk));
    }

    /** The shown dialog holding the view, the latest first. */
    private static View inDialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // A dialog in this list may have been dismissed since, so a view counts only while its
        // dialog is still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            if (dialogs.get(i).isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    private JsonObject stored(String path) {
        return server.find("disk", "path", path);
    }

    /** No line of the disk requests' log holds the signed-in user's token. */
    private void assertTokenNotLogged() {
        String token = SpUtils.readStringValue(app, "token");
        // Checked first because a null token would throw in contains, and an empty one would make
        // every line fail the check below.
        assertTrue(token != null && !token.isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only lines under these three tags are searched; other logging is not checked.
            if ("======= ".equals(item.tag) || "===>".equals(item.tag) || "RHUpload".equals(item.tag)) {
                assertTrue(item.msg, !item.msg.contains(token));
            }
        }
    }

    @Test
    public void browsesFoldersFirstAndGoesUpWithBack() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        // Folders come before files.
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png");
        assertEquals("班级云盘", ((TextView) disk.findViewById(R.id.titleName)).getText().toString());
        View file = row(disk, "课程表.txt");
        // A 62-byte file is shown as "62 B".
        assertEquals("62 B", ((TextView) file.findViewById(R.id.tv_file_size_my_disk)).getText().toString());
        // The row's time is the stored millisecond stamp formatted with the same helper and
        // pattern the screen is expected to use.
        assertEquals(TimeUtils.timeStamp2Date("1725152400000", "yyyy-MM-dd HH:mm:ss"),
                ((TextView) file.findViewById(R.id.tv_file_time_my_disk)).getText().toString());
        // Total and remaining space both read 100 MB here.
        assertEquals("100 MB", ((TextView) disk.findViewById(R.id.tv_totalSpace)).getText().toString());
        assertEquals("100 MB", ((TextView) disk.findViewById(R.id.tv_surSpace)).getText().toString());

        row(disk, "作业资料").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf");
        assertEquals("作业资料", ((TextView) disk.findViewById(R.id.titleName)).getText().toString());

        // A volume key leaves the folder open; back goes up one level, then closes the disk.
        disk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // settle gives a wrongly triggered reload time to happen before the names are read again.
        settle(200);
        assertEquals(Arrays.asList("三年级作业要求.txt", "期中试卷.pdf"), names(disk));
        disk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        disk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png");
        // Inside a folder, back goes up and leaves the activity running.
        assertTrue(!disk.isFinishing());
        disk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // At the top level a single ACTION_DOWN of back is enough to finish the disk.
        assertTrue(disk.isFinishing());
    }

    private static void openBar(Activity disk, String name) {
        // Tapping a row's open area shows that row's action bar, whose delete, more, download and
        // share buttons the tests tap.
        row(disk, name).findViewById(R.id.rl_open_file).performClick();
    }

    private void tapInDialog(final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(id) != null;
            }
        });
        // Looked up again after waiting, since the condition keeps no reference to the view it
        // found.
        inDialog(id).performClick();
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    /** Opens the title menu and taps one of its rows. */
    private static void menu(Activity disk, int item) {
        disk.findViewById(R.id.rightlayout).performClick();
        // The title's right button opens a popup; the item is searched in the latest popup window
        // the shadow application recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private TextView newFolderName(Activity disk) throws Exception {
        menu(disk, R.id.ll_newFile);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(R.id.et_disk_name) != null;
            }
        });
        // Returned so the caller can type the folder name before tapping the dialog's sure button.
        return (TextView) inDialog(R.id.et_disk_name);
    }

    @Test
    public void newFolderNeedsANameAndGoesOnTop() throws Exception {
        final MyDiskActivity disk = openDisk("zhangsan", "123456");
        newFolderName(disk);
        // Sure with an empty name must be refused with a toast.
        inDialog(R.id.btn_disk_sure).performClick();
        waitForToast("请输入创建文件名称");

        newFolderName(disk).setText("期末复习");
        inDialog(R.id.btn_disk_sure).performClick();
        // The new folder is listed first, above the existing folder and files.
        waitForNames(disk, "期末复习", "作业资料", "课程表.txt", "班级合影.png");
        JsonObject folder = stored("/class/c1/期末复习");
        // The stored row has type "1" and belongs to user u1, the signed-in parent.
        assertEquals("1", Json.str(folder, "type"));
        assertEquals("u1", Json.str(folder, "user_id"));
        assertTokenNotLogged();

        // Opening the new, empty folder must show the empty view.
        row(disk, "期末复习").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return disk.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void deleteAsksFirstAndActsOnTheTappedRow() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png");
        // Two bars open: the photo's delete must not hit the folder opened last.
        openBar(disk, "班级合影.png");
        openBar(disk, "作业资料");
        row(disk, "班级合影.png").findViewById(R.id.tv_delete_my_disk_item).performClick();
        // Delete first asks this question; cancelling must leave the stored row in place.
        assertEquals("确定删除吗？", ((TextView) inDialog(R.id.tv_hint_content)).getText().toString());
        inDialog(R.id.btn_hint_cancel).performClick();
        // Time for any request wrongly sent on cancel to reach the server before the check.
        settle(200);
        assertNotNull(stored("/class/c1/班级合影.png"));
        row(disk, "班级合影.png").findViewById(R.id.tv_delete_my_disk_item).performClick();
        tapInDialog(R.id.btn_hint_sure);
        // Confirming removes only the photo; the folder whose bar was opened last keeps its file
        // on the server.
        waitForNames(disk, "作业资料", "课程表.txt");
        assertNull(stored("/class/c1/班级合影.png"));
        assertNotNull(stored("/class/c1/作业资料/期中试卷.pdf"));

        // The teacher's file: the refusal keeps the row.
        openBar(disk, "课程表.txt");
        row(disk, "课程表.txt").findViewById(R.id.tv_delete_my_disk_item).performClick();
        // The teacher's file: the server refuses, and the refusal toast is shown.
        tapInDialog(R.id.btn_hint_sure);
        waitForToast("只能删除自己上传的文件");
        // Waits so a wrongly removed row would already be gone when the names are compared.
        settle(200);
        assertEquals(Arrays.asList("作业资料", "课程表.txt"), names(disk));
        assertNotNull(stored("/class/c1/课程表.txt"));
    }

    /**
     * Opens the row's bar and its more dialog, taps rename and returns the name field of the
     * dialog that follows.
     */
    private TextView renameField(Activity disk, String name) throws Exception {
        openBar(disk, name);
        row(disk, name).findViewById(R.id.tv_more_my_disk_item).performClick();
        tapInDialog(R.id.btn_rname);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(R.id.et_disk_name) != null;
            }
        });
        return (TextView) inDialog(R.id.et_disk_name);
    }

    @Test
    public void renameAsksForANameAndOnlyReportsWhatTheServerDid() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png");
        TextView name = renameField(disk, "班级合影.png");
        assertEquals("重命名", ((TextView) inDialog(R.id.tv_title)).getText().toString());
        // The field is filled with the name without its extension.
        assertEquals("班级合影", name.getText().toString());
        name.setText("");
        inDialog(R.id.btn_disk_sure).performClick();
        // An empty name is refused before anything is sent.
        waitForToast("文件名不能为空");

        // Its bar is still open; with a second bar opened after it, the rename acts on the row
        // whose more was tapped.
        openBar(disk, "作业资料");
        row(disk, "班级合影.png").findViewById(R.id.tv_more_my_disk_item).performClick();
        tapInDialog(R.id.btn_rname);
        assertEquals("班级合影", ((TextView) inDialog(R.id.et_disk_name)).getText().toString());
        ((TextView) inDialog(R.id.et_disk_name)).setText("运动会合影");
        inDialog(R.id.btn_disk_sure).performClick();
        waitForToast("修改成功");
        // The extension is kept: typing "运动会合影" for a .png stores "运动会合影.png".
        waitForNames(disk, "作业资料", "课程表.txt", "运动会合影.png");
        assertEquals("运动会合影.png", Json.str(stored("/class/c1/运动会合影.png"), "name"));

        renameField(disk, "课程表.txt").setText("新课程表");
        inDialog(R.id.btn_disk_sure).performClick();
        waitForToast("只能修改自己上传的文件");
        // Waits, then checks the latest toast is still the refusal, so no later success toast
        // followed it.
        settle(300);
        assertEquals("只能修改自己上传的文件", latestToast());
        assertNotNull(stored("/class/c1/课程表.txt"));
    }

    private File downloaded(String name) {
        // Files land in EZhiXueParents/download under external storage, the folder the transfer
        // screen also shows.
        return new File(Environment.getExternalStorageDirectory(), "EZhiXueParents/download/" + name);
    }

    private DownLoadActivity download(MyDiskActivity disk, String name) throws Exception {
        openBar(disk, name);
        row(disk, name).findViewById(R.id.tv_download_my_disk_item).performClick();
        // The disk only asks for the transfer screen; the test starts it from the intent that was
        // sent.
        return start(DownLoadActivity.class, waitForStart(DownLoadActivity.class));
    }

    /**
     * Joins the texts of every attached row, so a file name or a status word can be looked up
     * across the whole list.
     */
    private static List<String> rowTexts(Activity activity, int listId) {
        List<String> all = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            all.addAll(texts(list.getChildAt(i)));
        }
        return all;
    }

    private void waitForFinished(final Activity transfers, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A download counts as done once its name appears in the finished list.
                return rowTexts(transfers, R.id.nrv_show_finish_list).contains(name);
            }
        });
    }

    @Test
    public void downloadsIntoTheDownloadFolderAndOpensTheSavedFile() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        row(disk, "作业资料").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf");
        // Two bars open: the download takes the tapped row, not the bar opened last.
        openBar(disk, "三年级作业要求.txt");
        openBar(disk, "期中试卷.pdf");
        row(disk, "三年级作业要求.txt").findViewById(R.id.tv_download_my_disk_item).performClick();
        DownLoadActivity transfers = start(DownLoadActivity.class, waitForStart(DownLoadActivity.class));
        waitForFinished(transfers, "三年级作业要求.txt");
        // The finished header carries the count, here one download.
        assertTrue(texts(transfers.findViewById(R.id.ll)).contains("下载完成(1)"));
        assertTrue(((TextView) transfers.findViewById(R.id.tv_file_down_pos)).getText().toString()
                .endsWith("EZhiXueParents/download"));
        // The saved file holds the server's text, checked by its opening words.
        assertTrue(new String(Files.readAllBytes(downloaded("三年级作业要求.txt").toPath()), "UTF-8").startsWith("三年级二班本周作业"));

        ((RecyclerView) transfers.findViewById(R.id.nrv_show_finish_list)).getChildAt(0).findViewById(R.id.rl_down).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("%E4%B8%89%E5%B9%B4%E7%BA%A7%E4%BD%9C%E4%B8%9A%E8%A6%81%E6%B1%82.txt"));

        // Back in the folder the saved copy opens, and a second download is refused.
        row(disk, "三年级作业要求.txt").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        row(disk, "三年级作业要求.txt").findViewById(R.id.tv_download_my_disk_item).performClick();
        // The toast is posted, so the main looper is idled before it is read.
        assertEquals("你已下载该文件", latestToastNow());
    }

    @Test
    public void aFolderOpenedForDownloadGetsItsFiles() throws Exception {
        // Only the login is needed; the transfer screen is started directly with a folder path as
        // its id and an empty ResDisk.
        login("zhangsan", "123456");
        Intent intent = new Intent(app, DownLoadActivity.class);
        intent.putExtra("id", "/class/c1/作业资料");
        intent.putExtra("url", new ResDisk());
        final DownLoadActivity transfers = start(DownLoadActivity.class, intent);
        // Both files are queued: the one on the server arrives, the missing one waits for a retry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The file that exists must reach its full length, 104 bytes, while the other
                // stays in the running list.
                return downloaded("三年级作业要求.txt").length() == 104
                        && rowTexts(transfers, R.id.nrv_show_up_and_down_list).contains("期中试卷.pdf");
            }
        });
    }

    private String latestToastNow() {
        // Runs what is queued on the main looper, so a toast posted by the click just made is
        // shown; nothing is waited for beyond that.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return latestToast();
    }

    @Test
    public void aFailedDownloadCanBeRetriedAndAFinishedOneDeleted() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        row(disk, "作业资料").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf");
        final DownLoadActivity transfers = download(disk, "期中试卷.pdf");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The exam file is missing on the server at first, so its row reaches the error
                // state.
                return rowTexts(transfers, R.id.nrv_show_up_and_down_list).contains("下载出错");
            }
        });
        // The server gets the file; tapping the failed row downloads it again.
        Files.write(new File(server.uploads, "disk_exam.pdf").toPath(), new byte[2048]);
        ((RecyclerView) transfers.findViewById(R.id.nrv_show_up_and_down_list)).getChildAt(0)
                .findViewById(R.id.rl_up_and_down).performClick();
        waitForFinished(transfers, "期中试卷.pdf");
        assertEquals(2048, downloaded("期中试卷.pdf").length());

        ((RecyclerView) transfers.findViewById(R.id.nrv_show_finish_list)).getChildAt(0)
                .findViewById(R.id.btn_message_list_del).performClick();
        // Deleting the finished row drops the count to 0, removes the file and clears the saved
        // download rows.
        assertTrue(texts(transfers.findViewById(R.id.ll)).contains("下载完成(0)"));
        assertTrue(!downloaded("期中试卷.pdf").exists());
        // An empty table may come back as null or as an empty list; both are accepted.
        assertTrue(MyApplication.xdb.findAll(DownloadEntity.class) == null
                || MyApplication.xdb.findAll(DownloadEntity.class).isEmpty());
    }

    @Test
    public void aDownloadPausesAndGoesOn() throws Exception {
        // The latch holds the slow route, so the download cannot get its bytes until the test
        // releases it.
        final CountDownLatch held = new CountDownLatch(1);
        final File big = new File(server.uploads, "big.bin");
        Files.write(big.toPath(), new byte[300000]);
        server.route("test/slow", new SchoolServer.Route() {
            @Override
            public Object handle(schoolserver.Request request) throws Exception {
                // Waits at most ten seconds, so a test that never counts down still ends.
                held.await(10, TimeUnit.SECONDS);
                return big;
            }
        });
        // A copy of the photo's row, changed into a 300000-byte video served by the slow route.
        JsonObject row = stored("/class/c1/班级合影.png").deepCopy();
        row.addProperty("id", "d9");
        row.addProperty("name", "录像.mp4");
        row.addProperty("path", "/class/c1/录像.mp4");
        row.addProperty("fileSize", "300000");
        row.addProperty("fileUrl", "http://{host}/ezx/test/slow");
        server.table("disk").add(row);
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png", "录像.mp4");
        final DownLoadActivity transfers = download(disk, "录像.mp4");
        final RecyclerView running = (RecyclerView) transfers.findViewById(R.id.nrv_show_up_and_down_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until exactly one task runs and is LOADING, so the tap below pauses a live
                // download.
                return OkDownload.getInstance().getTaskMap().size() == 1
                        && OkDownload.getInstance().getTaskMap().values().iterator().next().progress.status == Progress.LOADING;
            }
        });
        // Tapping the running row pauses it; its row shows the pause state straight away.
        running.getChildAt(0).findViewById(R.id.rl_up_and_down).performClick();
        assertTrue(texts(running).contains("暂停"));
        // Releasing the server after the pause must not let the download finish on its own.
        held.countDown();
        settle(500);
        assertTrue(texts(running).contains("暂停"));
        // After the pause the file is either absent or shorter than 300000 bytes.
        assertTrue(!downloaded("录像.mp4").exists() || downloaded("录像.mp4").length() < 300000);

        // A second tap resumes, and the download completes to the full 300000 bytes.
        running.getChildAt(0).findViewById(R.id.rl_up_and_down).performClick();
        waitForFinished(transfers, "录像.mp4");
        assertEquals(300000, downloaded("录像.mp4").length());
    }

    @Test
    public void sharesAFileToOtherAppsAfterTheContactQuestion() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        openBar(disk, "班级合影.png");
        row(disk, "班级合影.png").findViewById(R.id.tv_share_my_disk_item).performClick();
        // Cancel on the contact question leads to the share grid of other apps instead.
        tapInDialog(R.id.btn_hint_cancel);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(R.id.gv_share) != null;
            }
        });
        GridView grid = (GridView) inDialog(R.id.gv_share);
        // The grid offers five targets; item 1 starts a system chooser.
        assertEquals(5, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the file name, a newline, then the file's URL on the test server.
        assertEquals("班级合影.png\nhttp://" + server.host() + "/ezx/files/parent1.png", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享到微信朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void aDownloadedAttachmentOpensStraightAwayNextTime() throws Exception {
        login("zhangsan", "123456");
        Intent intent = new Intent(app, FJPreFileActivity.class);
        // The preview is opened on a server file URL, not on a disk row.
        intent.putExtra("url", server.fileUrl("disk_homework.txt"));
        FJPreFileActivity preview = start(FJPreFileActivity.class, intent);
        assertTrue(!preview.isFinishing());
        preview.findViewById(R.id.btn_download).performClick();
        waitForToast("下载成功");
        // Takes the viewing intent off the queue, so the later check reads the one started by the
        // second preview.
        shadowOf(app).getNextStartedActivity();
        preview.findViewById(R.id.btn_download).performClick();
        // A second download of the same attachment is refused.
        assertEquals("附件已下载", latestToastNow());

        FJPreFileActivity again = start(FJPreFileActivity.class, intent);
        // Once the attachment is saved, the preview finishes at once and opens the local file.
        assertTrue(again.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void sharesToAContactWhoThenFindsItUnderSharedWithMe() throws Exception {
        MyDiskActivity disk = openDisk("zhangsan", "123456");
        openBar(disk, "班级合影.png");
        row(disk, "班级合影.png").findViewById(R.id.tv_share_my_disk_item).performClick();
        // Sure on the contact question opens the contact picker with the share flag set.
        tapInDialog(R.id.btn_hint_sure);
        Intent picker = waitForStart(SelectContactShowActivity.class);
        assertTrue(picker.getBooleanExtra("share", false));
        SelectContactShowActivity show = start(SelectContactShowActivity.class, picker);
        show.findViewById(R.id.rl_contact).performClick();
        // The show screen asks for contacts by startActivityForResult; the test builds that screen
        // itself from the captured intent.
        ShadowActivity.IntentForResult request = shadowOf(show).getNextStartedActivityForResult();
        SelectContactActivity select = start(SelectContactActivity.class, request.intent);
        ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.phxListView);
        // Three groups, the third being the one the contact is in.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(2);
        settle(50);
        // With only group 2 expanded, flat positions are 0, 1 and 2 for the groups and 3 for group
        // 2's first child; getChildAt wants an on-screen index, hence the first visible position
        // is subtracted.
        groups.performItemClick(groups.getChildAt(3 - groups.getFirstVisiblePosition()), 3, 0);   // 张小明爸爸
        select.findViewById(R.id.rightlayout).performClick();
        // The two screens were built separately, so the picker's result is handed back to the show
        // screen by hand.
        shadowOf(show).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        show.findViewById(R.id.rightlayout).performClick();
        waitForToast("分享成功");
        JsonObject share = server.table("disk_share").get(0);
        // One share row is stored, for the photo d3, sent to u1.
        assertEquals("d3", Json.str(share, "disk_id"));
        assertEquals("u1", Json.str(share, "to_user"));

        assertTokenNotLogged();

        // The shared-with-me list, under its own title and without the title menu.
        menu(disk, R.id.ll_share);
        waitForNames(disk, "班级合影.png");
        assertEquals("分享网盘", ((TextView) disk.findViewById(R.id.titleName)).getText().toString());
        assertEquals(View.GONE, disk.findViewById(R.id.rightlayout).getVisibility());

        // A second share arrives; pulling the list down shows it.
        JsonObject more = share.deepCopy();
        // A copy of the share for d1, added after the list was loaded.
        more.addProperty("disk_id", "d1");
        server.table("disk_share").add(more);
        View refresh = disk.findViewById(R.id.swipe_layout);
        // A drag from y 20 down to y 400 and release; the steps in between let the layout see a
        // pull past its trigger.
        touch(refresh, MotionEvent.ACTION_DOWN, 20);
        touch(refresh, MotionEvent.ACTION_MOVE, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 400);
        touch(refresh, MotionEvent.ACTION_UP, 400);
        waitForNames(disk, "班级合影.png", "课程表.txt");
    }

    private static void touch(View view, int action, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Touches at x 50 with the given y; uptime for both down and event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain are pooled, so each is recycled once dispatched.
        event.recycle();
    }

    private File deviceFile(String path, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders such as DCIM/Camera are made first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private File devicePhoto(String path) throws Exception {
        // A 2000 by 1500 single-colour photo saved as JPEG at quality 95, large enough that a
        // compressed upload is smaller than it.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return deviceFile(path, out.toByteArray());
    }

    /** Menu 上传文件, past the mobile-data question if the network asks it, to the file picker. */
    private MainFragmentActivity openPicker(MyDiskActivity disk) throws Exception {
        menu(disk, R.id.ll_upload);
        // The mobile-data question does not always appear, so the test waits briefly and then only
        // answers it if it is shown.
        settle(100);
        View sure = inDialog(R.id.btn_hint_sure);
        if (sure != null) {
            assertEquals("继续上传将会产生流量费用，是否继续？", ((TextView) inDialog(R.id.tv_hint_content)).getText().toString());
            sure.performClick();
        }
        Intent intent = waitForStart(MainFragmentActivity.class);
        // The picker is opened with flag "0".
        assertEquals("0", intent.getStringExtra("flag"));
        return start(MainFragmentActivity.class, intent);
    }

    private void waitForStored(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(path) != null;
            }
        });
    }

    @Test
    public void uploadsPickedFilesWithPhotosCompressedIntoTheOpenFolder() throws Exception {
        deviceFile("Documents/通知.txt", "明天春游，请带水。".getBytes("UTF-8"));
        File photo = devicePhoto("DCIM/Camera/运动会.jpg");
        final MyDiskActivity disk = openDisk("zhangsan", "123456");
        row(disk, "作业资料").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf");
        final MainFragmentActivity picker = openPicker(disk);

        final RecyclerView all = (RecyclerView) picker.findViewById(R.id.rv_all_file);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five rows are expected on the all-files page before any tapping.
                return all.getChildCount() == 5;
            }
        });
        // Tapping the first row, the document group, expands it; its header shows the group name
        // and its count, 1.
        all.getChildAt(0).performClick();
        assertEquals(Arrays.asList("文档", "1 张"), texts(all.getChildAt(0)).subList(0, 2));
        assertEquals("通知.txt", texts(all.getChildAt(1)).get(0));
        all.getChildAt(1).performClick();
        // Folding the group and opening it again binds the row anew, still checked.
        all.getChildAt(0).performClick();
        all.getChildAt(0).performClick();
        assertTrue(((CheckBox) all.getChildAt(1).findViewById(R.id.cb_file)).isChecked());
        View allPage = (View) all.getParent();
        // The selected size is the text file's bytes in UTF-8: nine Chinese characters and two
        // full-width marks, 11 times 3, give "共27B".
        assertEquals("已选1个，共27B", ((TextView) allPage.findViewById(R.id.tv_all_size)).getText().toString());

        picker.findViewById(R.id.top_rg_b).performClick();
        final ExpandableListView photos = (ExpandableListView) picker.findViewById(R.id.lv_photo);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        assertEquals("Camera", ((FolderInfo) photos.getExpandableListAdapter().getGroup(0)).getName());
        photos.expandGroup(0);
        // After expanding group 0, flat position 1 is its first photo.
        photos.performItemClick(null, 1, 0);
        View localPage = (View) picker.findViewById(R.id.vp_myfile).getParent();
        assertTrue(((TextView) localPage.findViewById(R.id.tv_all_size)).getText().toString().startsWith("已选2个"));
        localPage.findViewById(R.id.tv_send).performClick();
        // Send closes the picker; the upload then runs in the background.
        assertTrue(picker.isFinishing());

        waitForStored("/class/c1/作业资料/运动会.jpg");
        waitForStored("/class/c1/作业资料/通知.txt");
        // Uploads go into the folder being shown and are listed after its existing files.
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf", "运动会.jpg", "通知.txt");
        long sent = Long.parseLong(Json.str(stored("/class/c1/作业资料/运动会.jpg"), "fileSize"));
        // The photo was compressed: the stored size is above zero and below the original's.
        assertTrue(sent > 0 && sent < photo.length());
        assertEquals("27", Json.str(stored("/class/c1/作业资料/通知.txt"), "fileSize"));
        assertTokenNotLogged();
        // The test ends only once the upload progress dialog has gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(R.id.tv_upload_progress) == null;
            }
        });
    }

    @Test
    public void afterGoingBackAnUploadFromStorageGoesToTheShownFolderEvenIfAPhotoWillNotCompress() throws Exception {
        // Text bytes saved as .jpg, so compressing the photo cannot work; four Chinese characters
        // make 12 bytes in UTF-8.
        byte[] broken = "不是图片".getBytes("UTF-8");
        deviceFile("Documents/坏图.jpg", broken);
        final MyDiskActivity disk = openDisk("zhangsan", "123456");
        row(disk, "作业资料").findViewById(R.id.rl_show_file_my_disk_item).performClick();
        waitForNames(disk, "三年级作业要求.txt", "期中试卷.pdf");
        // The title's left button goes back up to the top level before the upload starts.
        disk.findViewById(R.id.leftlayout).performClick();
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png");

        MainFragmentActivity picker = openPicker(disk);
        picker.findViewById(R.id.rl_sd_card).performClick();
        SDCardActivity storage = start(SDCardActivity.class, waitForStart(SDCardActivity.class));
        assertEquals("手机存储", ((TextView) storage.findViewById(R.id.tv_title_middle)).getText().toString());
        RecyclerView files = (RecyclerView) storage.findViewById(R.id.rlv_sd_card);
        // Opens Documents, the storage screen's path then ends with it.
        clickItem(files, "Documents");
        assertTrue(((TextView) storage.findViewById(R.id.tv_path)).getText().toString().endsWith("Documents"));
        clickItem(files, "坏图.jpg");
        storage.findViewById(R.id.tv_send).performClick();
        assertTrue(storage.isFinishing());

        waitForStored("/class/c1/坏图.jpg");
        // With compression failing the original bytes are sent, so the stored size is 12.
        assertEquals(String.valueOf(broken.length), Json.str(stored("/class/c1/坏图.jpg"), "fileSize"));
        // The upload follows the folder shown now, not the one opened earlier.
        assertNull(stored("/class/c1/作业资料/坏图.jpg"));
        waitForNames(disk, "作业资料", "课程表.txt", "班级合影.png", "坏图.jpg");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inDialog(R.id.tv_upload_progress) == null;
            }
        });
    }

    private static void clickItem(RecyclerView list, String name) {
        // Clicks the first attached row whose texts include the name, else fails with the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
