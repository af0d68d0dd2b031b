/*
 * Robolectric tests that drive the parent app's notice list, home tab, message centre and detail
 * screens against the inherited `server` fixture, then check both the views and the server's
 * records. Each test logs in, launches a screen and polls with `waitFor` until the expected number
 * of rows is shown. It then clicks rows, grid items or buttons and uses `follow` to run whichever
 * activity the app started, checking texts, unread dots, toasts, saved files and records such as
 * `read_flag`. The row, title and dot helpers read list children directly, and the pull helpers
 * fire synthetic touches on the `PullToRefreshScrollView`.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.BTExamineUnit;
import com.Garmelix.EZhiXueParents.activity.BTHomeworkUnit;
import com.Garmelix.EZhiXueParents.activity.BTLeaveUnit;
import com.Garmelix.EZhiXueParents.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXueParents.activity.BTScoreUnit;
import com.Garmelix.EZhiXueParents.activity.BannerDetailActivity;
import com.Garmelix.EZhiXueParents.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXueParents.activity.HomeworkActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.NewMessageActivity;
import com.Garmelix.EZhiXueParents.activity.NotifyDetailActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterActivity;
import com.Garmelix.EZhiXueParents.activity.FJPreFileActivity;
import com.Garmelix.EZhiXueParents.activity.NotifyActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Attachment;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;
import schoolserver.Request;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** Waits for the app to start the activity, then runs it. */
    private <T extends Activity> T follow(Class<T> type) throws Exception {
        // The intent returned by `waitForStart` is passed to `launch`, so the activity runs with
        // the extras the app gave it; the detail tests rely on this to check those extras.
        return launch(type, waitForStart(type));
    }

    private void waitForChildren(final ViewGroup list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so a list that is still growing, or has overshot, keeps the wait
                // going until it holds precisely `count` rows.
                return list.getChildCount() == count;
            }
        });
    }

    private void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // `text` is the receiver, so a null `latestToast()` before any toast simply reads
                // as not yet shown.
                return text.equals(latestToast());
            }
        });
    }

    /** The title of each row. */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a `tv_notify_title` view, such as module tiles, fall back to the first
            // text anywhere in the row; `get(0)` fails if a row has no text at all.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_notify_title);
            titles.add(texts(title != null ? title : list.getChildAt(i)).get(0));
        }
        return titles;
    }

    private String readFlag(String messageId) {
        // Reads the record on the server side, so the test sees what the app reported; opening a
        // notice is expected to turn this into "1".
        return Json.str(server.find("home_messages", "id", messageId), "read_flag");
    }

    @Test
    public void noticeListShowsSchoolNoticesAndDropsTheDotOfTheOneRead() throws Exception {
        login("zhangsan", "123456");
        NotifyActivity notify = launch(NotifyActivity.class, new Intent());
        ViewGroup list = (ViewGroup) notify.findViewById(R.id.rv_notify);
        // The notice screen shows six rows; rows 0 and 2 start unread with a visible dot, and row
        // 1 is already read.
        waitForChildren(list, 6);
        assertEquals("关于期中考试安排的通知", titles(list).get(0));
        assertEquals("春游通知", titles(list).get(5));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_notify_read).getVisibility());

        // Row 2 is record m7; opening it must both show its body and sender and set `read_flag` to
        // "1" on the server.
        list.getChildAt(2).performClick();
        BTNoticeDetailUnit detail = follow(BTNoticeDetailUnit.class);
        waitForText(detail, "校运会报名开始，请于周五前报名。");
        requireText(detail, "体育组");
        assertEquals("1", readFlag("m7"));
        // Gives the list time to react to the read before its dot is checked; row 0 must keep its
        // dot, so only the opened row changes.
        settle(100);
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_notify_read).getVisibility());
    }

    @Test
    public void noticeAttachmentsOpenTheImageBrowserOrTheFileScreen() throws Exception {
        login("zhangsan", "123456");
        Intent open = new Intent(app, BTNoticeDetailUnit.class);
        open.putExtra("id", "m1");
        open.putExtra("message_type", "0");
        open.putExtra("linked_id", "n1");
        open.putExtra("pageSign", "notice");
        BTNoticeDetailUnit detail = launch(BTNoticeDetailUnit.class, open);
        final GridView grid = (GridView) detail.findViewById(R.id.noScrollgridview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is filled after loading, so both a non-null adapter and three
                // attachments are awaited before any item is clicked.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });

        shadowOf(grid).performItemClick(1);
        PictureBrowseActivity browse = follow(PictureBrowseActivity.class);
        // Clicking grid position 1 opens the browser on that image; the indicator shows it
        // one-based, as 2 out of 3.
        assertEquals("2/3", ((TextView) browse.findViewById(R.id.indicator)).getText().toString());
        browse.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        assertTrue(new File(FileGlobalUtils.FILE_IMAGE_SAVE, "home_notice2.png").isFile());

        shadowOf(grid).performItemClick(2);
        FJPreFileActivity file = follow(FJPreFileActivity.class);
        requireText(file, "附件名：home_schedule.pdf");
        file.findViewById(R.id.btn_pre).performClick();
        // Preview before download is refused with a toast; the download then saves the PDF, starts
        // an ACTION_VIEW intent typed application/pdf and stores an `Attachment` row.
        assertEquals("请先下载附件", latestToast());
        file.findViewById(R.id.btn_download).performClick();
        waitForToast("下载成功");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT, "home_schedule.pdf").isFile());
        assertNotNull(MyApplication.xdb.selector(Attachment.class).where("name", "=", "home_schedule.pdf").findFirst());
    }

    private MainActivity home(String user, String password) throws Exception {
        MainActivity main = launch(MainActivity.class, login(user, password));
        // The first page holds 10 rows for this user and 2 for any other, so the helper returns
        // only once that page is fully shown.
        waitForChildren((ViewGroup) main.findViewById(R.id.rv_notify), user.equals("zhangsan") ? 10 : 2);
        return main;
    }

    /** The row showing the title. */
    private static View row(ViewGroup list, String title) {
        View row = findText(list, title);
        assertNotNull("no row " + title, row);
        // Climbs from the matching text view up to the list's direct child; if the title is
        // missing, the assertion above fails with its title instead of a null error.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static int unreadDots(ViewGroup list) {
        int dots = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain `iv_notify_read`, or `findViewById` yields null and this line
            // throws.
            if (list.getChildAt(i).findViewById(R.id.iv_notify_read).getVisibility() == View.VISIBLE) {
                dots++;
            }
        }
        return dots;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is 0; the event is recycled after
        // dispatch because `obtain` takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pullUp(View refresh) {
        ScrollView scroll = ((PullToRefreshScrollView) refresh).getRefreshableView();
        // Scrolling the content to its bottom first lets the upward drag, from y=300 to y=100,
        // start a footer load instead of a scroll; no MOVE event is sent between them.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        touch(refresh, MotionEvent.ACTION_DOWN, 50, 300);
        touch(refresh, MotionEvent.ACTION_UP, 50, 100);
    }

    private static void pullDown(View refresh) {
        ((PullToRefreshScrollView) refresh).getRefreshableView().scrollTo(0, 0);
        touch(refresh, MotionEvent.ACTION_DOWN, 50, 20);
        touch(refresh, MotionEvent.ACTION_MOVE, 50, 200);
        touch(refresh, MotionEvent.ACTION_UP, 50, 200);
    }

    @Test
    public void homeTabPagesTheNoticesUnreadFirstAndOpensTheOneTapped() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        requireText(main, "首页");
        ViewGroup list = (ViewGroup) main.findViewById(R.id.rv_notify);
        List<String> page = titles(list);
        assertEquals("关于期中考试安排的通知", page.get(0));
        assertEquals("校运会报名", page.get(4));
        assertEquals("请假审批结果：同意", page.get(5));
        // First page of 10 rows carries five unread dots; row 4 is the last unread title and row 5
        // the first read one.
        assertEquals(5, unreadDots(list));

        // The pull-up adds four rows, 10 to 14, and the new rows are ordered in among the old
        // ones, so index 5 now holds another leave result and the last new row lands at index 13.
        pullUp(main.findViewById(R.id.homepage_swipeRefreshLayout));
        waitForChildren(list, 14);
        assertEquals("请假审批结果：待审批", titles(list).get(5));
        assertEquals("春游通知", titles(list).get(13));

        // After opening the score record, the dot count stays at 5 and that record sits at index
        // 5; the pull-down then reloads to a single page of 10 rows with 4 dots.
        row(list, "期中考试数学成绩").findViewById(R.id.rl_notify).performClick();
        BTScoreUnit score = follow(BTScoreUnit.class);
        waitForText(score, "95");
        requireText(score, "三年级二班");
        requireText(score, "2024-2025学年第一学期期中考试");
        settle(100);
        assertEquals(5, unreadDots(list));
        assertEquals("期中考试数学成绩", titles(list).get(5));

        pullDown(main.findViewById(R.id.homepage_swipeRefreshLayout));
        waitForChildren(list, 10);
        assertEquals(4, unreadDots(list));
    }

    @Test
    public void bannerModulesAndTitleBarOpenTheirScreens() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        View banner = main.findViewById(R.id.banner);
        waitForText(main, "秋季开学典礼");
        // Clicking the banner opens its article, whose WebView must have been fed HTML containing
        // the article's body.
        banner.performClick();
        BannerDetailActivity article = follow(BannerDetailActivity.class);
        requireText(article, "秋季开学典礼");
        assertTrue(shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data
                .contains("举行了秋季开学典礼"));

        // A leftward swipe from x=300 to x=50 moves the banner to the next slide, a video lesson
        // that opens the preview screen instead of an article.
        touch(banner, MotionEvent.ACTION_DOWN, 300, 50);
        touch(banner, MotionEvent.ACTION_UP, 50, 50);
        requireText(main, "微课：认识分数");
        banner.performClick();
        EnclosurePreviewActivity preview = follow(EnclosurePreviewActivity.class);
        String video = server.fileUrl("home_lesson.mp4");
        // Expected URL: the server host, the path /ezx/preview, and the video's file URL as a
        // UTF-8 URL-encoded `url` query parameter.
        assertEquals("http://" + server.host() + "/ezx/preview?url=" + URLEncoder.encode(video, "UTF-8"),
                shadowOf((WebView) preview.findViewById(R.id.wv_preview)).getLastLoadedUrl());

        ViewGroup modules = (ViewGroup) main.findViewById(R.id.rv_module);
        // Four module tiles; tile 1 starts the homework list, the right title-bar button the
        // message centre and the left one the personal centre.
        assertEquals(4, modules.getChildCount());
        assertEquals("我的请假", texts(modules.getChildAt(0)).get(0));
        assertEquals("微课视频", texts(modules.getChildAt(3)).get(0));
        modules.getChildAt(1).performClick();
        waitForStart(HomeworkActivity.class);

        main.findViewById(R.id.right_layout_add).performClick();
        waitForStart(NewMessageActivity.class);
        main.findViewById(R.id.left_layout_back).performClick();
        waitForStart(PersonCenterActivity.class);
    }

    @Test
    public void hidingAsksFirstOnlyForUnreadNotices() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        ViewGroup list = (ViewGroup) main.findViewById(R.id.rv_notify);
        // The parent-meeting notice (m6) is read, so hiding it needs no dialog: the row goes at
        // once and the server record is deleted.
        row(list, "家长会通知").findViewById(R.id.btnHide).performClick();
        waitForChildren(list, 9);
        assertNull(findText(list, "家长会通知"));
        assertNull(server.find("home_messages", "id", "m6"));

        row(list, "校运会报名").findViewById(R.id.btnHide).performClick();
        // Hiding unread m7 first shows a confirm dialog; cancel must leave the server record in
        // place, and `settle(200)` allows time for any request before that is checked.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn_cancel).performClick();
        settle(200);
        assertNotNull(server.find("home_messages", "id", "m7"));
        row(list, "校运会报名").findViewById(R.id.btnHide).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_sure).performClick();
        waitForChildren(list, 8);
        assertNull(server.find("home_messages", "id", "m7"));

        // Deleting m8 on the server first makes the hide fail: the app toasts that the message is
        // missing and the list keeps all 8 rows.
        server.table("home_messages").remove(server.find("home_messages", "id", "m8"));
        row(list, "数学作业：练习册第12页").findViewById(R.id.btnHide).performClick();
        waitForToast("消息不存在");
        assertEquals(8, list.getChildCount());
    }

    private void choose(NewMessageActivity centre, int tab, String item) throws Exception {
        // `expandtab_view` holds the tab buttons in child 0 and, in child 1, one option panel per
        // tab, each with its own `listView`.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.expandtab_view)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        settle(50);
        ListView options = (ListView) ((ViewGroup) ((ViewGroup) centre.findViewById(R.id.expandtab_view)).getChildAt(1))
                .getChildAt(tab).findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (item.equals(options.getAdapter().getItem(i))) {
                // the row's own view, whether or not it fits on the screen
                options.getAdapter().getView(i, null, options).performClick();
            }
        }
        // Picking an option must relabel its tab with that option's text.
        assertEquals(item, texts(tabs.getChildAt(tab)).get(0));
    }

    @Test
    public void messageCentreFiltersByDateAndTypeAndPages() throws Exception {
        login("zhangsan", "123456");
        NewMessageActivity centre = launch(NewMessageActivity.class, new Intent());
        requireText(centre, "消息中心");
        ViewGroup list = (ViewGroup) centre.findViewById(R.id.rv_notify);
        // The message centre's first page holds 5 rows, the same first title as the home tab.
        waitForChildren(list, 5);
        assertEquals("关于期中考试安排的通知", titles(list).get(0));
        assertEquals("请假审批结果：同意", titles(list).get(4));

        // Type "homework" leaves 1 row, narrowing the date to the last month gives 2, and widening
        // the type back to all gives a full page of 10.
        choose(centre, 1, "作业");
        waitForChildren(list, 1);
        assertEquals("语文作业：背诵古诗两首", titles(list).get(0));
        choose(centre, 0, "最近一个月");
        waitForChildren(list, 2);
        choose(centre, 1, "全部");
        waitForChildren(list, 10);
        final View shown = list.getChildAt(0);
        choose(centre, 0, "最近三个月");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count alone is still 10 from the previous filter, so a new first child is
                // what shows the list was rebuilt for the three-month range.
                return list.getChildCount() == 10 && list.getChildAt(0) != shown;
            }
        });
        // Paging within that range reaches 13 rows, and the spring-outing notice, outside it,
        // never appears.
        pullUp(centre.findViewById(R.id.swipeRefreshLayout));
        waitForChildren(list, 13);
        assertNull(findText(list, "春游通知"));

        // Only the two inspection notices match; the midday one shows its result and class, hides
        // the silk-type row and shows a placeholder note.
        choose(centre, 1, "巡检通知");
        waitForChildren(list, 2);
        row(list, "午检通知").performClick();
        BTExamineUnit examine = follow(BTExamineUnit.class);
        waitForText(examine, "午检");
        requireText(examine, "正常");
        requireText(examine, "三年级二班");
        assertEquals(View.GONE, examine.findViewById(R.id.rl_st_silkType).getVisibility());
        assertEquals("暂无", ((TextView) examine.findViewById(R.id.tv_st_note)).getText().toString());
    }

    @Test
    public void aReadNoticeIsMarkedInEveryOpenListEvenAnEmptyOne() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        ViewGroup homeList = (ViewGroup) main.findViewById(R.id.rv_notify);
        NewMessageActivity centre = launch(NewMessageActivity.class, new Intent());
        ViewGroup centreList = (ViewGroup) centre.findViewById(R.id.rv_notify);
        waitForChildren(centreList, 5);
        // A second centre filtered to a type with no records ends with 0 rows, so the read
        // broadcast below must reach an empty list too.
        NewMessageActivity empty = launch(NewMessageActivity.class, new Intent());
        waitForChildren((ViewGroup) empty.findViewById(R.id.rv_notify), 5);
        choose(empty, 1, "评价");
        waitForChildren((ViewGroup) empty.findViewById(R.id.rv_notify), 0);

        // Opening the fever inspection from the centre must set m5's `read_flag` and clear its dot
        // in both the centre and the home list, leaving 4 unread on home.
        row(centreList, "晨检通知：张小明发热").performClick();
        BTExamineUnit examine = follow(BTExamineUnit.class);
        waitForText(examine, "发热");
        requireText(examine, "晨检");
        // The fever case shows the hospital row, unlike the normal midday case, which hides
        // optional rows.
        assertEquals(View.VISIBLE, examine.findViewById(R.id.rl_st_hospital).getVisibility());
        settle(100);
        assertEquals("1", readFlag("m5"));
        assertEquals(View.INVISIBLE, row(centreList, "晨检通知：张小明发热").findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.INVISIBLE, row(homeList, "晨检通知：张小明发热").findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.VISIBLE, row(homeList, "关于期中考试安排的通知").findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(4, unreadDots(homeList));
    }

    @Test
    public void detailScreensShowTheirRecords() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        ViewGroup list = (ViewGroup) main.findViewById(R.id.rv_notify);

        row(list, "语文作业：背诵古诗两首").findViewById(R.id.rl_notify).performClick();
        BTHomeworkUnit homework = follow(BTHomeworkUnit.class);
        waitForText(homework, "背诵《静夜思》《春晓》两首古诗。");
        requireText(homework, "王老师");
        requireText(homework, "语文");
        GridView files = (GridView) homework.findViewById(R.id.noScrollgridview);
        // The homework has two attachments; item 1 must pass the document's server URL to the file
        // screen in the `url` extra.
        assertEquals(2, files.getAdapter().getCount());
        shadowOf(files).performItemClick(1);
        assertEquals(server.fileUrl("home_poem.doc"), follow(FJPreFileActivity.class).getIntent().getStringExtra("url"));

        row(list, "请假审批结果：同意").findViewById(R.id.rl_notify).performClick();
        BTLeaveUnit leave = follow(BTLeaveUnit.class);
        waitForText(leave, "同意");
        requireText(leave, "病假");
        requireText(leave, "感冒");
        requireText(leave, "南山医院");
        // An approved leave shows the return-to-school section, and its infection photo grid hands
        // the image URLs to the browser in `image_urls`.
        assertEquals(View.VISIBLE, leave.findViewById(R.id.ll_returnSchool).getVisibility());
        shadowOf((GridView) leave.findViewById(R.id.noScrollgridview_infection)).performItemClick(0);
        String[] images = follow(PictureBrowseActivity.class).getIntent().getStringArrayExtra("image_urls");
        assertEquals(server.fileUrl("home_diagnosis.png"), images[0]);

        row(list, "家长会通知").findViewById(R.id.rl_notify).performClick();
        NotifyDetailActivity notice = follow(NotifyDetailActivity.class);
        waitForText(notice, "本周六上午九点在三年级二班教室召开家长会。");
        requireText(notice, "详情");
        // The detail screen must show the notice's own title alongside its body and the "details"
        // heading.
        assertFalse(findText(notice.getWindow().getDecorView(), "家长会通知") == null);
    }

    /** Pulls the list and waits until the stand-in has been asked n times and the pull has ended. */
    private void pullAndWait(final View refresh, boolean up, final List<String> pages, final int n) throws Exception {
        // Every pull goes through `pullUp` or `pullDown`, so each one leaves the content scrolled
        // to the bottom or to the top.
        if (up) {
            pullUp(refresh);
        } else {
            pullDown(refresh);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PullToRefreshBase pull = (PullToRefreshBase) refresh;
                // Waiting for the nth request and for header and footer to close keeps one pull
                // from overlapping the next, which would merge two requests into one.
                return pages.size() == n && !pull.isShownHeader() && !pull.isShownFooter();
            }
        });
    }

    @Test
    public void anEmptyOrFailedPageIsAskedForAgainAndAFailedRefreshKeepsTheRows() throws Exception {
        MainActivity main = home("zhangsan", "123456");
        NewMessageActivity centre = launch(NewMessageActivity.class, new Intent());
        waitForChildren((ViewGroup) centre.findViewById(R.id.rv_notify), 5);
        final List<String> pages = new ArrayList<>();
        // The list route is replaced: the first call returns an empty successful page and every
        // later call throws, so each request's `pageIndex` is recorded.
        server.route("home/messageList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) throws Exception {
                pages.add(request.param("pageIndex"));
                if (pages.size() == 1) {
                    return Json.ok("查询成功", new ArrayList<JsonObject>());
                }
                throw new Exception("down");
            }
        });
        View centreRefresh = centre.findViewById(R.id.swipeRefreshLayout);
        View homeRefresh = main.findViewById(R.id.homepage_swipeRefreshLayout);
        // Neither an empty page nor a failed one advances paging, so three pull-ups from the
        // centre and two from home all ask for page "2".
        pullAndWait(centreRefresh, true, pages, 1);
        pullAndWait(centreRefresh, true, pages, 2);
        pullAndWait(centreRefresh, true, pages, 3);
        pullAndWait(homeRefresh, true, pages, 4);
        pullAndWait(homeRefresh, true, pages, 5);
        // The pull-down asks for page "1" and fails; the home list must still hold its 10 rows and
        // open a row's details.
        pullAndWait(homeRefresh, false, pages, 6);
        assertEquals(Arrays.asList("2", "2", "2", "2", "2", "1"), pages);

        ViewGroup list = (ViewGroup) main.findViewById(R.id.rv_notify);
        assertEquals(10, list.getChildCount());
        row(list, "家长会通知").findViewById(R.id.rl_notify).performClick();
        waitForStart(NotifyDetailActivity.class);
    }

    @Test
    public void anOpenedNotificationWithoutItsDataOrTypeDoesNotCrash() throws Exception {
        login("zhangsan", "123456");
        // A notification opened with null data starts no activity; one carrying `class_name` and
        // `pushId` starts the notice detail with `pushId` as its `id` extra.
        JPushInterface.openNotification(app, "校通知", null);
        settle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        JPushInterface.openNotification(app, "校通知", "{\"class_name\":\"BTNoticeDetailUnit\",\"pushId\":\"m1\"}");
        assertEquals("m1", waitForStart(BTNoticeDetailUnit.class).getStringExtra("id"));
    }
}
