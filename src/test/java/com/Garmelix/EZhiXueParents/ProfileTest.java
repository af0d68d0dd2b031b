package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Garmelix.EZhiXueParents.activity.AboutUsActivity;
import com.Garmelix.EZhiXueParents.activity.AccountSwiftActivity;
import com.Garmelix.EZhiXueParents.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXueParents.activity.EnterOrExitSchoolActivity;
import com.Garmelix.EZhiXueParents.activity.FeedbackActivity;
import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.PasswordAlterActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterEditActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterUpdateActivity;
import com.Garmelix.EZhiXueParents.activity.SettingActivity;
import com.Garmelix.EZhiXueParents.activity.StudentHealthActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.widget.RandomCode;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    private JsonObject user(String id) {
        return server.find("users", "user_id", id);
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksThenSavesEverywhere() throws Exception {
        login("zhangsan", "123456");
        SettingActivity setting = launch(SettingActivity.class, new Intent());
        setting.findViewById(R.id.rl_resetpassword).performClick();
        PasswordAlterActivity alter = launch(PasswordAlterActivity.class, waitForStart(PasswordAlterActivity.class));

        alter.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入原始密码", latestToast());
        type(alter, R.id.et_oCode, "123456");
        type(alter, R.id.et_nCode, "abc123");
        type(alter, R.id.et_pnCode, "abc124");
        alter.findViewById(R.id.btn_sure).performClick();
        assertEquals("两次输入新密码不一致", latestToast());
        type(alter, R.id.et_pnCode, "abc123");
        alter.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入验证码", latestToast());

        String shown = RandomCode.getInstance().getCode();
        type(alter, R.id.et_code, shown.equals("xxxx") ? "yyyy" : "xxxx");
        alter.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码错误", latestToast());
        assertNotEquals(shown, RandomCode.getInstance().getCode());

        type(alter, R.id.et_code, RandomCode.getInstance().getCode().toUpperCase());
        alter.findViewById(R.id.btn_sure).performClick();
        waitForToast("密码修改成功");
        assertEquals("abc123", Json.str(user("u1"), "password"));
        assertEquals("abc123", SpUtils.readStringValue(app, "password"));
        assertEquals("abc123", MyApplication.xdb.findById(Account.class, "zhangsan").password);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        login("zhangsan", "123456");
        PasswordAlterActivity alter = launch(PasswordAlterActivity.class, new Intent());
        type(alter, R.id.et_oCode, "999999");
        type(alter, R.id.et_nCode, "abc123");
        type(alter, R.id.et_pnCode, "abc123");
        type(alter, R.id.et_code, RandomCode.getInstance().getCode());
        alter.findViewById(R.id.btn_sure).performClick();
        waitForToast("原始密码错误");
        assertEquals("123456", Json.str(user("u1"), "password"));
    }

    @Test
    public void feedbackFromAboutUs() throws Exception {
        login("lisi", "654321");
        SettingActivity setting = launch(SettingActivity.class, new Intent());
        setting.findViewById(R.id.rl_aboutus).performClick();
        AboutUsActivity about = launch(AboutUsActivity.class, waitForStart(AboutUsActivity.class));
        requireText(about, "版本 1.0");
        about.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = launch(FeedbackActivity.class, waitForStart(FeedbackActivity.class));

        type(feedback, R.id.et_opinion, "   ");
        feedback.findViewById(R.id.rightlayout).performClick();
        assertEquals("反馈意见不可为空！", latestToast());
        type(feedback, R.id.et_opinion, "希望增加成绩趋势");
        type(feedback, R.id.et_contact, "13900000002");
        feedback.findViewById(R.id.rightlayout).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        JsonObject held = server.table("feedback").get(0);
        assertEquals("u2", Json.str(held, "user_id"));
        assertEquals("希望增加成绩趋势", Json.str(held, "content"));
    }

    @Test
    public void clearCacheAndLogout() throws Exception {
        Intent main = login("zhangsan", "123456");
        MainActivity mainActivity = launch(MainActivity.class, main);
        SettingActivity setting = launch(SettingActivity.class, new Intent());
        setting.findViewById(R.id.rl_cache).performClick();
        assertEquals("清空完成!", latestToast());

        setting.findViewById(R.id.btn_logout).performClick();
        waitForStart(LoginActivity.class);
        assertEquals("", SpUtils.readStringValue(app, "token"));
        assertTrue(mainActivity.isFinishing());
    }

    @Test
    public void editorsCheckThenSave() throws Exception {
        login("zhangsan", "123456");
        Intent mobile = new Intent().putExtra("TAG", 8).putExtra("INFO", "");
        PersonCenterEditActivity edit = launch(PersonCenterEditActivity.class, mobile);
        edit.findViewById(R.id.btn_sure).performClick();
        settle(50);
        assertEquals("手机号不可为空", latestToast());
        type(edit, R.id.et_info, "1380000");
        edit.findViewById(R.id.btn_sure).performClick();
        settle(50);
        assertEquals("请输入正确的手机号", latestToast());

        PersonCenterEditActivity email = launch(PersonCenterEditActivity.class, new Intent().putExtra("TAG", 9).putExtra("INFO", "a@b"));
        email.findViewById(R.id.btn_sure).performClick();
        settle(50);
        assertEquals("邮箱格式不正确", latestToast());

        PersonCenterEditActivity name = launch(PersonCenterEditActivity.class, new Intent().putExtra("TAG", 5).putExtra("INFO", "张伟"));
        type(name, R.id.et_info, "张大伟");
        name.findViewById(R.id.btn_sure).performClick();
        waitForToast("保存成功");
        assertEquals("张大伟", Json.str(user("u1"), "name"));
        assertEquals("张大伟", shadowOf(name).getResultIntent().getStringExtra("INFO"));
        assertEquals("张大伟", SpUtils.readStringValue(app, "name"));
    }

    @Test
    public void signatureIsSavedForTheLoggedInParent() throws Exception {
        login("lisi", "654321");
        PersonCenterUpdateActivity sign = launch(PersonCenterUpdateActivity.class, new Intent().putExtra("INFO", ""));
        type(sign, R.id.et_info, "天天向上");
        sign.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        assertEquals("天天向上", Json.str(user("u2"), "sign"));
    }

    @Test
    public void switchAccountLogsInAsTheChosenOne() throws Exception {
        login("lisi", "654321");
        login("zhangsan", "123456");
        AccountSwiftActivity swift = launch(AccountSwiftActivity.class, new Intent());
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) swift.findViewById(R.id.rv_account);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.rl_account).performClick();
        waitForStart(MainActivity.class);
        assertEquals("lisi", SpUtils.readStringValue(app, "userName"));
        assertEquals("李小红妈妈", SpUtils.readStringValue(app, "name"));
        assertEquals("c2", SpUtils.readStringValue(app, "class_id"));

        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertNull(MyApplication.xdb.findById(Account.class, "zhangsan"));
    }

    @Test
    public void newerVersionOffersTheDownloadAndInstalls() throws Exception {
        chooseArea();
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(500);
        assertNull(ShadowDialog.getLatestDialog());

        server.table("versions").get(0).addProperty("android_version", "1.1");
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null;
            }
        });
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ((android.widget.TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        Intent install = waitForIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.Garmelix.EZhiXueParents.fileprovider/external/ezx-parent.apk", install.getData().toString());
    }

    @Test
    public void openedPushOpensItsScreen() throws Exception {
        login("zhangsan", "123456");
        JPushInterface.openNotification(app, "校通知", "{\"message_type\":\"0\",\"class_name\":\"BTNoticeDetailUnit\","
                + "\"pushId\":\"m1\",\"linked_id\":\"n1\",\"pageSign\":\"notice\"}");
        Intent notice = waitForStart(BTNoticeDetailUnit.class);
        assertEquals("m1", notice.getStringExtra("id"));
        assertEquals("n1", notice.getStringExtra("linked_id"));

        JPushInterface.openNotification(app, "学生健康", "{\"message_type\":\"98\"}");
        assertTrue(waitForStart(StudentHealthActivity.class).getBooleanExtra("fromJpush", false));
        JPushInterface.openNotification(app, "进出校门", "{\"message_type\":\"99\"}");
        assertTrue(waitForStart(EnterOrExitSchoolActivity.class).getBooleanExtra("fromJpush", false));
    }

    @Test
    public void pushWhileLoggedOutOpensLogin() throws Exception {
        MyApplication.isLogin = false;
        JPushInterface.openNotification(app, "校通知", "{\"message_type\":\"0\",\"class_name\":\"BTNoticeDetailUnit\"}");
        waitForStart(LoginActivity.class);
    }

    private Intent waitForIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
