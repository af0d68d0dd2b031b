package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXueParents.activity.FJPreFileActivity;
import com.Garmelix.EZhiXueParents.activity.NotifyActivity;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Attachment;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** Waits for the app to start the activity, then runs it. */
    private <T extends Activity> T follow(Class<T> type) throws Exception {
        return launch(type, waitForStart(type));
    }

    private void waitForChildren(final ViewGroup list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
                return text.equals(latestToast());
            }
        });
    }

    /** The first text of each row. */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(texts(list.getChildAt(i)).get(0));
        }
        return titles;
    }

    private String readFlag(String messageId) {
        return Json.str(server.find("home_messages", "id", messageId), "read_flag");
    }

    @Test
    public void noticeListShowsSchoolNoticesAndDropsTheDotOfTheOneRead() throws Exception {
        login("zhangsan", "123456");
        NotifyActivity notify = launch(NotifyActivity.class, new Intent());
        ViewGroup list = (ViewGroup) notify.findViewById(R.id.rv_notify);
        waitForChildren(list, 6);
        assertEquals("关于期中考试安排的通知", titles(list).get(0));
        assertEquals("春游通知", titles(list).get(5));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_notify_read).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_notify_read).getVisibility());

        list.getChildAt(2).performClick();
        BTNoticeDetailUnit detail = follow(BTNoticeDetailUnit.class);
        waitForText(detail, "校运会报名开始，请于周五前报名。");
        requireText(detail, "体育组");
        assertEquals("1", readFlag("m7"));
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
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });

        shadowOf(grid).performItemClick(1);
        PictureBrowseActivity browse = follow(PictureBrowseActivity.class);
        assertEquals("2/3", ((TextView) browse.findViewById(R.id.indicator)).getText().toString());
        browse.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        assertTrue(new File(FileGlobalUtils.FILE_IMAGE_SAVE, "home_notice2.png").isFile());

        shadowOf(grid).performItemClick(2);
        FJPreFileActivity file = follow(FJPreFileActivity.class);
        requireText(file, "附件名：home_schedule.pdf");
        file.findViewById(R.id.btn_pre).performClick();
        assertEquals("请先下载附件", latestToast());
        file.findViewById(R.id.btn_download).performClick();
        waitForToast("下载成功");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT, "home_schedule.pdf").isFile());
        assertNotNull(MyApplication.xdb.selector(Attachment.class).where("name", "=", "home_schedule.pdf").findFirst());
    }
}
