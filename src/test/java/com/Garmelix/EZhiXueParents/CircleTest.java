/*
 * Drives the circle feed, note detail, comments, home-school units, My posts and posting through
 * the real activities against the local SchoolServer, checking both what the screens show and what
 * lands in its tables. Clicks that start an activity only record an intent under Robolectric, so
 * follow and waitForStart consume that intent and launch it. Tests must consume starts in order,
 * since waitForStart fails when the next recorded intent names another class. Table reads go
 * through helpers that hold the server's monitor, and server.route swaps a path's handler to make
 * requests fail. The last test calls adapters directly to check that reused views drop earlier
 * state.
 */
package com.Garmelix.EZhiXueParents;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXueParents.activity.ContactDetailActivity;
import com.Garmelix.EZhiXueParents.activity.DynamicActivity;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitActivity;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitAddActivity;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitDetailActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.NoteAddActivity;
import com.Garmelix.EZhiXueParents.activity.NoteCommentAddActivity;
import com.Garmelix.EZhiXueParents.activity.NoteDetailActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.activity.PictureSelectActivity;
import com.Garmelix.EZhiXueParents.adapter.CommentAdapter;
import com.Garmelix.EZhiXueParents.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXueParents.adapter.PictureGridAddAdapter;
import com.Garmelix.EZhiXueParents.adapter.PictureGridImageAdapter;
import com.Garmelix.EZhiXueParents.bean.Comment;
import com.Garmelix.EZhiXueParents.fragment.HomeSchoolUnitFragment;
import com.Garmelix.EZhiXueParents.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * Each test begins on a fresh server and an emptied external storage folder, both set up by
 * AppTestBase.
 */
public class CircleTest extends AppTestBase {

    /** Waits until the recycler view holds at least n rows. */
    private void waitForRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the child views currently attached, not adapter items; the failure test
                // uses getItemCount when it needs the data size.
                return list.getChildCount() >= n;
            }
        });
    }

    /** Logs in as zhangsan and opens the circle tab; waits for its first page. */
    private RecyclerView openCircle() throws Exception {
        // login consumes the MainActivity start and returns its intent, which is launched here.
        return openCircleOf(launch(MainActivity.class, login("zhangsan", "123456")));
    }

    private RecyclerView openCircleOf(final MainActivity main) throws Exception {
        main.findViewById(R.id.rb_circle).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list can be absent until the circle page's view exists, hence the null
                // check; 10 rows is a full first page.
                RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_note);
                return rv != null && rv.getChildCount() >= 10;
            }
        });
        return (RecyclerView) main.findViewById(R.id.rv_note);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromY, float toY) {
        // Sends down, move and up 10ms apart at x 50 straight to the view: fromY below toY on
        // screen (300 to 100) pulls up for the next page, and the reverse (20 to 200) pulls down
        // to refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Starts what the click started, returning the launched activity. */
    private <T extends Activity> T follow(Class<T> type) throws Exception {
        // waitForStart consumes the recorded intent and checks its class before the activity is
        // built from it.
        return launch(type, waitForStart(type));
    }

    private void waitForText(final View view, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(view, id));
            }
        });
    }

    private JsonObject row(String table, String field, String value) {
        // Every table read in this class holds the server's monitor.
        synchronized (server) {
            return server.find(table, field, value);
        }
    }

    private JsonObject praise(String noteId, String userId) {
        synchronized (server) {
            // Null means the user has no like on that note; tests poll this because the like
            // request finishes after the on-screen count has already changed.
            for (JsonObject praise : server.table("circle_praises")) {
                if (noteId.equals(praise.get("razer_id").getAsString()) && userId.equals(praise.get("user_id").getAsString())) {
                    return praise;
                }
            }
            return null;
        }
    }

    @Test
    public void circleShowsTheSchoolAndClassPostsPageByPage() throws Exception {
        RecyclerView rv = openCircle();
        assertEquals(10, rv.getChildCount());
        // newest first; the content arrives Base64 and shows decoded; another class's posts stay out
        View first = rv.getChildAt(0);
        assertEquals("张伟", text(first, R.id.tv_name));
        assertEquals("孩子今天读完了《夏洛的网》，很有收获！", text(first, R.id.tv_content));
        assertEquals("1", text(first, R.id.tv_praise_count));
        assertEquals("1", text(first, R.id.tv_discuss_count));
        assertEquals("学校运动会将于下周五举行，欢迎家长前来观看。", text(rv.getChildAt(2), R.id.tv_content));
        assertEquals("学校食堂下周更换新菜单。", text(rv.getChildAt(9), R.id.tv_content));

        PullToRefreshScrollView refresh = (PullToRefreshScrollView) rv.getRootView().findViewById(R.id.swipeRefreshLayout);
        // The inner ScrollView is moved to the bottom so the upward drag loads page 2, which adds
        // one row and makes 11.
        refresh.getRefreshableView().scrollTo(0, rv.getHeight());
        drag(refresh, 300, 100);
        waitForRows(rv, 11);
        assertEquals("新学期班级公约已经发到群里。", text(rv.getChildAt(10), R.id.tv_content));
        refresh.getRefreshableView().scrollTo(0, 0);
        // Back at the top, a downward drag refreshes; waiting for exactly 10 shows that page 1
        // replaced the 11 rows instead of being appended to them.
        drag(refresh, 20, 200);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getChildCount() == 10;
            }
        });

        // a photo opens the picture browser on that photo
        GridView photos = (GridView) rv.getChildAt(2).findViewById(R.id.noScrollgridview);
        // Row 2 is a post with two photos; tapping the second passes index 1 together with both
        // URLs.
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent browse = waitForStart(PictureBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("image_index", -1));
        String[] urls = browse.getStringArrayExtra("image_urls");
        assertEquals(2, urls.length);
        assertTrue(urls[1].endsWith("/ezx/files/circle_garden.png"));
        // saved pictures go into the saveImage folder
        launch(PictureBrowseActivity.class, browse).findViewById(R.id.btn_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存成功".equals(latestToast());
            }
        });
        // The saved file is named after the URL's last path segment.
        assertTrue(new File(FileGlobalUtils.FILE_ROOT + "/saveImage", "circle_garden.png").isFile());
    }

    @Test
    public void noteDetailShowsTheThreadAndTheLikeGoesBackToTheList() throws Exception {
        RecyclerView rv = openCircle();
        View row = rv.getChildAt(1);
        // Row 1 is note n2 by 陈静, which zhangsan (u1) has liked, so the detail opens with the like
        // on.
        row.performClick();
        NoteDetailActivity detail = follow(NoteDetailActivity.class);
        // The detail fills in after its request returns, so the test waits for the author's name
        // before reading anything else.
        waitForText(detail.getWindow().getDecorView(), R.id.tv_name, "陈静");
        assertEquals("今天三年级二班的同学们在植物园上了一堂自然课。", text(detail.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_discuss_count)).getText().toString());
        assertEquals(1, ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        // only the author may delete
        assertEquals(View.GONE, detail.findViewById(R.id.iv_owner).getVisibility());
        // each comment with its replies beneath it, in the order they were made
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_comment);
        assertEquals(2, comments.getChildCount());
        assertEquals(Arrays.asList("张伟", "老师辛苦了！", "陈静 回复 张伟： 谢谢家长的支持。", "张伟 回复 陈静： 期待下次活动。"),
                withoutTime(texts(comments.getChildAt(0))));
        assertEquals(Arrays.asList("王芳", "孩子们真棒。"), withoutTime(texts(comments.getChildAt(1))));

        // zhangsan likes this post: a tap takes the like away, here and in the stand-in
        detail.findViewById(R.id.ll_praise).performClick();
        // The count drops from 2 to 1 at once, before the server answers, which is why this check
        // comes before the wait.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return praise("n2", "u1") == null;
            }
        });
        // leftlayout finishes the detail, and the list row it was opened from already shows the
        // new count of 1.
        detail.findViewById(R.id.leftlayout).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("1", text(row, R.id.tv_praise_count));
    }

    @Test
    public void aDetailOpenedWithoutTheLikeFlagLikesOnTheFirstTap() throws Exception {
        // zhangsan has not liked the newest post, so the stand-in sends no flag
        openCircle().getChildAt(0).performClick();
        NoteDetailActivity detail = follow(NoteDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.tv_name, "张伟");
        detail.findViewById(R.id.ll_praise).performClick();
        // The newest post, n3, goes from 1 like to 2, and the server gains an n3/u1 praise row.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return praise("n3", "u1") != null;
            }
        });

        // opened with the post's id alone, the first tap counts one like
        detail = launch(NoteDetailActivity.class, new Intent(app, NoteDetailActivity.class).putExtra("razer_id", "n5"));
        waitForText(detail.getWindow().getDecorView(), R.id.tv_name, "王芳");
        detail.findViewById(R.id.ll_praise).performClick();
        // Opened with only razer_id, the count starts from the detail's own data: n5 goes from 0
        // to 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
    }

    private static List<String> withoutTime(List<String> texts) {
        // Removes index 1 in place, e.g. [name, time, content] becomes [name, content]; texts
        // builds a new list on each call, so nothing else sees the change.
        texts.remove(1);
        return texts;
    }

    @Test
    public void commentsAndRepliesReachTheStandInAndRaiseTheCounts() throws Exception {
        final RecyclerView rv = openCircle();
        // The comment button on the newest post, n3, opens the comment form addressed to its
        // author.
        rv.getChildAt(0).findViewById(R.id.ll_discuss).performClick();
        NoteCommentAddActivity add = follow(NoteCommentAddActivity.class);
        EditText content = (EditText) add.findViewById(R.id.et_content);
        assertEquals("回复张伟：", content.getHint().toString());
        // An empty send only shows a toast; the form stays open.
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("评论内容不可为空", latestToast());
        content.setText("写得真好");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(latestToast());
            }
        });
        assertTrue(add.isFinishing());
        JsonObject comment = latestReply();
        // A comment on a post carries the note id as reply_id and its text Base64-encoded.
        assertEquals("n3", comment.get("reply_id").getAsString());
        assertEquals("写得真好", Base64Utils.decode(comment.get("reply_content").getAsString()));
        // the circle reloads and shows the new count
        waitForText(rv, R.id.tv_discuss_count, "2");

        // a reply to a comment, from the detail
        rv.getChildAt(0).performClick();
        final NoteDetailActivity detail = follow(NoteDetailActivity.class);
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_comment);
        // Two comments now: the one n3 already had and the one just sent.
        waitForRows(comments, 2);
        ListView thread = (ListView) comments.getChildAt(0).findViewById(R.id.lv_commentList);
        // A tap on the first entry of the first comment's thread replies to that entry's author,
        // 陈静, as the hint then shows.
        thread.performItemClick(thread.getChildAt(0), 0, 0);
        add = follow(NoteCommentAddActivity.class);
        assertEquals("回复陈静：", ((EditText) add.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) add.findViewById(R.id.et_content)).setText("谢谢老师");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on both the row count and the new line confirms that the detail reloaded
                // its comments after the reply was sent.
                return comments.getChildCount() == 2
                        && texts(comments.getChildAt(0)).contains("张伟 回复 陈静： 谢谢老师");
            }
        });
        // A reply to a thread entry carries r5 as reply_id instead of the note id.
        assertEquals("r5", latestReply().get("reply_id").getAsString());

        // a comment from the detail's own button counts there at once
        detail.findViewById(R.id.ll_discuss).performClick();
        add = follow(NoteCommentAddActivity.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("好书推荐");
        add.findViewById(R.id.rightlayout).performClick();
        // The detail's own comment button updates the count in place; waitForText polls until it
        // reads 3.
        waitForText(detail.getWindow().getDecorView(), R.id.tv_discuss_count, "3");
    }

    private JsonObject latestReply() {
        synchronized (server) {
            List<JsonObject> replies = server.table("circle_replies");
            // The newest reply is read as the table's last row.
            return replies.get(replies.size() - 1);
        }
    }

    /** The more tab's 家校联合 module, once its two days have come. */
    private HomeSchoolUnitActivity openHomeSchool() throws Exception {
        final MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        main.findViewById(R.id.rb_more).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(main.getWindow().getDecorView(), "家校联合") != null;
            }
        });
        View module = findText(main.getWindow().getDecorView(), "家校联合");
        // Climbs from the label to the ancestor that is a direct child of the RecyclerView, the
        // row view that takes the click.
        while (!(module.getParent() instanceof RecyclerView)) {
            module = (View) module.getParent();
        }
        module.performClick();
        HomeSchoolUnitActivity list = follow(HomeSchoolUnitActivity.class);
        // Two day groups are seeded, so two rows mark the list as loaded.
        waitForRows((RecyclerView) list.findViewById(R.id.rv_homeschoolunit), 2);
        return list;
    }

    @Test
    public void homeSchoolListGroupsByDayAndOpensTheDetail() throws Exception {
        HomeSchoolUnitActivity list = openHomeSchool();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_homeschoolunit);
        assertEquals(2, rv.getChildCount());
        // newest day first; a unit shows its subject, its reached targets out of all, its content
        assertEquals(Arrays.asList("2024-05-22", "英语", "0/3", "学习动物单词"), texts(rv.getChildAt(0)));
        View day = rv.getChildAt(1);
        // Example: 2/3 means two of the unit's three targets are reached, matching the toggles
        // checked in the detail below.
        assertEquals(Arrays.asList("2024-05-21", "语文", "2/3", "背诵古诗《春晓》", "数学", "1/3", "练习两位数乘法"), texts(day));

        ListView units = (ListView) day.findViewById(R.id.lv_homeschool);
        units.performItemClick(units.getChildAt(0), 0, 0);
        Intent opened = waitForStart(HomeSchoolUnitDetailActivity.class);
        HomeSchoolUnitDetailActivity detail = launch(HomeSchoolUnitDetailActivity.class, opened);
        assertEquals("语文", ((TextView) detail.findViewById(R.id.middle_title)).getText().toString());
        RecyclerView targets = (RecyclerView) detail.findViewById(R.id.rv_target);
        assertEquals(3, targets.getChildCount());
        // Rows 0 and 2 checked and row 1 not: the 2/3 the list showed for 语文.
        assertTrue(toggle(targets, 0).isChecked());
        assertFalse(toggle(targets, 1).isChecked());
        assertTrue(toggle(targets, 2).isChecked());
        assertEquals(Arrays.asList("抄写生字两遍", "朗读课文三遍"), texts(detail.findViewById(R.id.rv_homework)));
        assertEquals("背诵古诗《春晓》", ((EditText) detail.findViewById(R.id.et_study)).getText().toString());
    }

    private DynamicActivity openMyPosts(int rows) throws Exception {
        final MainActivity main = launch(MainActivity.class, login("zhangsan", "123456"));
        main.findViewById(R.id.rb_my).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The My page's view may not exist right after the tab click, hence the null
                // check.
                return main.findViewById(R.id.rl_dynamic) != null;
            }
        });
        main.findViewById(R.id.rl_dynamic).performClick();
        DynamicActivity dynamic = follow(DynamicActivity.class);
        waitForRows((RecyclerView) dynamic.findViewById(R.id.rv_note), rows);
        return dynamic;
    }

    @Test
    public void myPostsLikeAndOpenTheDetailFromTheCommentButtonWhereTheAuthorDeletes() throws Exception {
        // zhangsan has two posts of his own.
        DynamicActivity dynamic = openMyPosts(2);
        final RecyclerView rv = (RecyclerView) dynamic.findViewById(R.id.rv_note);
        assertEquals(2, rv.getChildCount());
        View post = rv.getChildAt(0);
        assertEquals("孩子今天读完了《夏洛的网》，很有收获！", text(post, R.id.tv_content));
        // The avatar opens the author's contact page; the intent is only checked and consumed,
        // never launched.
        post.findViewById(R.id.iv_photo).performClick();
        assertEquals("u1", waitForStart(ContactDetailActivity.class).getStringExtra("userId"));

        // zhangsan has not liked it (the stand-in leaves the flag empty): the first tap likes
        post.findViewById(R.id.ll_praise).performClick();
        assertEquals("2", text(post, R.id.tv_praise_count));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return praise("n3", "u1") != null;
            }
        });

        // with comments, the comment button opens the detail, with the counts and the like
        post.findViewById(R.id.ll_discuss).performClick();
        NoteDetailActivity detail = follow(NoteDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.tv_name, "张伟");
        // The detail shows the post's one comment and arrives liked from the earlier tap, so its
        // tap unlikes, 2 to 1, and removes the n3/u1 row.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_discuss_count)).getText().toString());
        detail.findViewById(R.id.ll_praise).performClick();
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return praise("n3", "u1") == null;
            }
        });

        // the author deletes it there, and My posts drops that post
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_owner).getVisibility());
        detail.findViewById(R.id.iv_owner).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // My posts reloads after the delete and is left with one row.
                return rv.getChildCount() == 1;
            }
        });
        assertTrue(detail.isFinishing());
        assertEquals("删除成功", latestToast());
        assertNull(row("circle_notes", "id", "n3"));
        assertEquals("周末带孩子去了科技馆。", text(rv.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void aClassPostWithPhotosReachesTheStandInAndTopsBothLists() throws Exception {
        DynamicActivity dynamic = openMyPosts(2);
        final RecyclerView mine = (RecyclerView) dynamic.findViewById(R.id.rv_note);
        // right_layout_add opens the post form.
        dynamic.findViewById(R.id.right_layout_add).performClick();
        NoteAddActivity add = follow(NoteAddActivity.class);
        assertEquals("发帖", ((TextView) add.findViewById(R.id.titleName)).getText().toString());
        assertEquals("发表", ((TextView) add.findViewById(R.id.titleright)).getText().toString());
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("说说内容不可为空", latestToast());

        add.findViewById(R.id.rl_to).performClick();
        // The audience choice is a list in a dialog; item 1 is 班级圈.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(choices).performItemClick(1);
        assertEquals("班级圈", ((TextView) add.findViewById(R.id.tv_to)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        GridView grid = (GridView) add.findViewById(R.id.gridView);
        // With no pictures chosen, cell 0 is the add tile.
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent pick = waitForStart(PictureSelectActivity.class);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(picture("a.png"), picture("b.png")));
        // Delivers the result for the recorded pick intent, carrying the two PNG paths made by
        // picture().
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", photos));
        // Three cells: the two chosen pictures plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) add.findViewById(R.id.et_content)).setText("  班级读书会的照片  ");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发表成功".equals(latestToast());
            }
        });
        JsonObject note;
        synchronized (server) {
            List<JsonObject> notes = server.table("circle_notes");
            // The newest note is read as the table's last row.
            note = notes.get(notes.size() - 1);
        }
        // type 1 follows the 班级圈 choice; class and grade ids come from zhangsan's account.
        assertEquals("1", note.get("type").getAsString());
        assertEquals("c1", note.get("class_id").getAsString());
        assertEquals("g3", note.get("grade_id").getAsString());
        assertEquals("班级读书会的照片", Base64Utils.decode(note.get("content").getAsString()));
        // photo holds the uploaded pictures as one comma-separated string, two entries here.
        assertEquals(2, note.get("photo").getAsString().split(",").length);

        waitForText(mine, R.id.tv_content, "班级读书会的照片");
        assertEquals(3, mine.getChildCount());
        // No new login: MainActivity is launched directly with an empty intent.
        RecyclerView circle = openCircleOf(launch(MainActivity.class, new Intent()));
        assertEquals("班级读书会的照片", text(circle.getChildAt(0), R.id.tv_content));
        assertEquals(2, ((GridView) circle.getChildAt(0).findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /**
     * Writes a 40x30 PNG into the cache directory and returns its absolute path, for use as a
     * chosen picture.
     */
    private String picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void homeSchoolAddSendsEachSubjectsTargetsAndStudy() throws Exception {
        HomeSchoolUnitActivity list = openHomeSchool();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_homeschoolunit);
        list.findViewById(R.id.right_layout_add).performClick();
        final HomeSchoolUnitAddActivity add = follow(HomeSchoolUnitAddActivity.class);
        final SegmentTabLayout tabs = (SegmentTabLayout) add.findViewById(R.id.tl_contact);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for three subject tabs and for the first subject's three target rows,
                // which only arrive after requests return.
                return tabs.getChildCount() == 3 && subject(add, 0).findViewById(R.id.rv_target) != null
                        && ((ViewGroup) subject(add, 0).findViewById(R.id.rv_target)).getChildCount() == 3;
            }
        });
        assertEquals(Arrays.asList("语文", "数学", "英语"), texts(tabs));
        RecyclerView targets = (RecyclerView) subject(add, 0).findViewById(R.id.rv_target);
        // Reaching targets 0 and 2 gives 语文 2/3 in the list.
        toggle(targets, 0).performClick();
        toggle(targets, 2).performClick();
        ((EditText) subject(add, 0).findViewById(R.id.et_study)).setText("学习了第三课");
        // Tapping tab 2 moves the pager to the third subject, 英语.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) add.findViewById(R.id.vp_container)).getCurrentItem());
        ((EditText) subject(add, 2).findViewById(R.id.et_study)).setText("背单词");

        // 数学 is submitted with nothing entered.
        add.findViewById(R.id.right_layout_add).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A third day group appears: today's.
                return rv.getChildCount() == 3;
            }
        });
        assertEquals("提交成功", latestToast());
        assertTrue(add.isFinishing());
        // today's group comes first; the subject left blank is not sent
        List<String> today = texts(rv.getChildAt(0));
        // subList(1, ...) skips the group's date text.
        assertEquals(Arrays.asList("语文", "2/3", "学习了第三课", "英语", "0/3", "背单词"), today.subList(1, today.size()));
        assertEquals("按时完成作业,坚持阅读", lastUnit().get("assessment_target").getAsString());
    }

    private static View subject(HomeSchoolUnitAddActivity add, int index) {
        ViewPager pager = (ViewPager) add.findViewById(R.id.vp_container);
        // Reads a subject page's view through the pager adapter's getItem for that index.
        return ((HomeSchoolUnitFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index)).getView();
    }

    private JsonObject lastUnit() {
        synchronized (server) {
            for (JsonObject unit : server.table("homeschool_units")) {
                // Finds the 语文 unit just sent by its subject name and content; null when there is
                // none.
                if ("语文".equals(unit.get("subject_name").getAsString()) && "学习了第三课".equals(unit.get("content").getAsString())) {
                    return unit;
                }
            }
            return null;
        }
    }

    private static ToggleButton toggle(RecyclerView targets, int row) {
        return (ToggleButton) targets.getChildAt(row).findViewById(R.id.tBtn);
    }

    /** Makes the route fail, pulls up twice and down once, and returns the pages it was asked for. */
    private List<String> pullWhileFailing(String path, final PullToRefreshScrollView refresh) throws Exception {
        final List<String> pages = new ArrayList<>();
        // Replaces the route: every request records its pageIndex and then fails.
        server.route(path, new SchoolServer.Route() {
            @Override
            public Object handle(Request request) throws Exception {
                pages.add(request.param("pageIndex"));
                throw new Exception("down");
            }
        });
        for (int i = 1; i <= 3; i++) {
            ScrollView scroll = refresh.getRefreshableView();
            // Passes 1 and 2 scroll to the bottom and pull up; pass 3 returns to the top and pulls
            // down.
            scroll.scrollTo(0, i < 3 ? scroll.getChildAt(0).getHeight() : 0);
            if (i < 3) {
                drag(refresh, 300, 100);
            } else {
                drag(refresh, 20, 200);
            }
            final int asked = i;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each pass waits for exactly one more request and for header and footer to be
                    // hidden again, so a failed load has to close its indicator before the next
                    // drag.
                    return pages.size() == asked && !refresh.isShownHeader() && !refresh.isShownFooter();
                }
            });
        }
        return pages;
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAFailedRefreshKeepsTheRows() throws Exception {
        DynamicActivity dynamic = openMyPosts(2);
        List<String> pages = pullWhileFailing("note/myList", (PullToRefreshScrollView) dynamic.findViewById(R.id.swipeRefreshLayout));
        // [2, 2, 1]: the failed page 2 is asked for again instead of page 3, and the refresh asks
        // for page 1.
        assertEquals(Arrays.asList("2", "2", "1"), pages);
        // The item count stays 2, so the failed refresh kept the rows.
        assertEquals(2, ((RecyclerView) dynamic.findViewById(R.id.rv_note)).getAdapter().getItemCount());

        RecyclerView circle = openCircle();
        pages = pullWhileFailing("note/list", (PullToRefreshScrollView) circle.getRootView().findViewById(R.id.swipeRefreshLayout));
        assertEquals(Arrays.asList("2", "2", "1"), pages);
        // The same holds for the circle: its 10 rows survive the failed loads.
        assertEquals(10, circle.getAdapter().getItemCount());
    }

    @Test
    public void aPostTheServerRefusesCanBeSentAgain() throws Exception {
        login("zhangsan", "123456");
        // login only signs in here; the MainActivity start it consumes is never launched.
        NoteAddActivity add = launch(NoteAddActivity.class, new Intent());
        server.route("note/add", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                // Every send to note/add gets a failure result with the message 发表失败.
                return Json.fail("0", "发表失败");
            }
        });
        ((EditText) add.findViewById(R.id.et_content)).setText("周末去公园");
        final View send = add.findViewById(R.id.rightlayout);
        send.performClick();
        // The send button is disabled while the request is out and enabled again after the
        // failure, so the post can be sent again.
        assertFalse(send.isEnabled());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发表失败".equals(latestToast());
            }
        });
        assertTrue(send.isEnabled());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aReusedViewDropsWhatItShowedBefore() throws Exception {
        // a picture cell made from the add tile's view gets the delete button and loses the add tap
        ArrayList<String> paths = new ArrayList<>();
        FrameLayout parent = new FrameLayout(app);
        android.widget.BaseAdapter[] grids = {new PictureGridAdapter(app, paths, new ArrayList<String>(), null, null),
                new PictureGridAddAdapter(app, paths, null, null), new PictureGridImageAdapter(app, paths)};
        for (android.widget.BaseAdapter grid : grids) {
            paths.clear();
            // With no paths, position 0 is the add tile.
            View addTile = grid.getView(0, null, parent);
            paths.add(picture("a.png"));
            // Passing the add tile as the reused view checks that the picture cell resets it.
            View cell = grid.getView(0, addTile, parent);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.btn_delete).getVisibility());
            // PictureGridImageAdapter takes taps on rl_image, the other two on iv_image.
            View tapped = grid instanceof PictureGridImageAdapter ? cell.findViewById(R.id.rl_image) : cell.findViewById(R.id.iv_image);
            assertFalse(tapped.hasOnClickListeners());
            assertFalse(tapped.isClickable());
        }

        // a comment without replies shows none of the previous comment's
        Comment replied = new Comment();
        replied.create_date = "1716350400000";
        // One empty reply is enough to give the first comment a thread adapter.
        replied.commentList = new ArrayList<>(Arrays.asList(new Comment()));
        Comment alone = new Comment();
        alone.create_date = "1716350400000";
        CommentAdapter comments = new CommentAdapter(app, Arrays.asList(replied, alone));
        CommentAdapter.MyViewHolder holder = comments.onCreateViewHolder(parent, 0);
        // Binding the same holder to position 0 and then 1 is what a recycled row goes through.
        comments.onBindViewHolder(holder, 0);
        assertNotNull(((ListView) holder.itemView.findViewById(R.id.lv_commentList)).getAdapter());
        comments.onBindViewHolder(holder, 1);
        assertNull(((ListView) holder.itemView.findViewById(R.id.lv_commentList)).getAdapter());
    }
}
