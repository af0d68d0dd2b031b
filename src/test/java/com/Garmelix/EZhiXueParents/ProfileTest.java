/*
 * Robolectric tests for the 我的 tab and the screens behind it: password change, feedback, cache
 * clearing and logout, profile edits, account switching, the update dialog, and opening push
 * notifications. Each test logs in through AppTestBase. It opens screens by tapping a row and
 * launching the activity from the intent the app started, then checks toasts together with where a
 * change is stored: the server's `users` row, SpUtils preferences and the `MyApplication.xdb`
 * Account store. Robolectric does not hand results back by itself, so edit results are passed to
 * the profile with `receiveResult`.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.AboutUsActivity;
import com.Garmelix.EZhiXueParents.activity.AccountSwiftActivity;
import com.Garmelix.EZhiXueParents.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXueParents.activity.DynamicActivity;
import com.Garmelix.EZhiXueParents.activity.EnterOrExitSchoolActivity;
import com.Garmelix.EZhiXueParents.activity.FeedbackActivity;
import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.NotifyActivity;
import com.Garmelix.EZhiXueParents.activity.PasswordAlterActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterEditActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterSexEditActivity;
import com.Garmelix.EZhiXueParents.activity.PersonCenterUpdateActivity;
import com.Garmelix.EZhiXueParents.activity.ScoreActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    private JsonObject user(String id) {
        // The user row is looked up by its `user_id`. u1 is the row the zhangsan login changes,
        // and u2 is the row the lisi login changes.
        return server.find("users", "user_id", id);
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // shown at all: a reply for an earlier test's screen may toast after it
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Logs in, opens MainActivity and its 我的 tab. */
    private MainActivity myTab(String userName, String password) throws Exception {
        MainActivity main = launch(MainActivity.class, login(userName, password));
        main.findViewById(R.id.rb_my).performClick();
        // The short settle lets the tab switch show the fragment's views before they are read.
        settle(100);
        return main;
    }

    /** Taps the view and creates the activity it starts. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        // The started intent is captured and launched, so the caller gets the real next screen.
        from.findViewById(id).performClick();
        return launch(type, waitForStart(type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksThenSavesEverywhere() throws Exception {
        SettingActivity setting = open(myTab("zhangsan", "123456"), R.id.rl_setting, SettingActivity.class);
        PasswordAlterActivity alter = open(setting, R.id.rl_resetpassword, PasswordAlterActivity.class);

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
        // The wrong code is guaranteed to differ from the shown one: "xxxx" is used unless that is
        // the shown code, and then "yyyy".
        type(alter, R.id.et_code, shown.equals("xxxx") ? "yyyy" : "xxxx");
        alter.findViewById(R.id.btn_sure).performClick();
        assertEquals("验证码错误", latestToast());
        // A wrong entry generates a new code, so the old one no longer works.
        assertNotEquals(shown, RandomCode.getInstance().getCode());

        // The upper-cased code is accepted, which shows the check ignores case.
        type(alter, R.id.et_code, RandomCode.getInstance().getCode().toUpperCase());
        alter.findViewById(R.id.btn_sure).performClick();
        waitForToast("密码修改成功");
        // A change counts only if it reaches all three stores: the server row, the saved
        // preference and the stored account.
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
        // Every other input is valid, including the current code, so only the old password can
        // cause the refusal.
        type(alter, R.id.et_code, RandomCode.getInstance().getCode());
        alter.findViewById(R.id.btn_sure).performClick();
        waitForToast("原始密码错误");
        // The server row keeps the old password after the refusal.
        assertEquals("123456", Json.str(user("u1"), "password"));
    }

    @Test
    public void feedbackFromAboutUs() throws Exception {
        SettingActivity setting = open(myTab("lisi", "654321"), R.id.rl_setting, SettingActivity.class);
        AboutUsActivity about = open(setting, R.id.rl_aboutus, AboutUsActivity.class);
        requireText(about, "版本 1.0");
        FeedbackActivity feedback = open(about, R.id.rl_feedback, FeedbackActivity.class);

        // Input made only of spaces counts as empty.
        type(feedback, R.id.et_opinion, "   ");
        feedback.findViewById(R.id.rightlayout).performClick();
        assertEquals("反馈意见不可为空！", latestToast());
        type(feedback, R.id.et_opinion, "希望增加成绩趋势");
        type(feedback, R.id.et_contact, "13900000002");
        feedback.findViewById(R.id.rightlayout).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        JsonObject held = server.table("feedback").get(0);
        // The feedback row is stored under the id of lisi's row, u2.
        assertEquals("u2", Json.str(held, "user_id"));
        assertEquals("希望增加成绩趋势", Json.str(held, "content"));
    }

    @Test
    public void clearCacheAndLogout() throws Exception {
        MainActivity mainActivity = myTab("zhangsan", "123456");
        SettingActivity setting = open(mainActivity, R.id.rl_setting, SettingActivity.class);
        setting.findViewById(R.id.rl_cache).performClick();
        assertEquals("清空完成!", latestToast());

        setting.findViewById(R.id.btn_logout).performClick();
        waitForStart(LoginActivity.class);
        // Logout leaves the saved token as an empty string.
        assertEquals("", SpUtils.readStringValue(app, "token"));
        // The main screen is finished too, so Back cannot return to it.
        assertTrue(mainActivity.isFinishing());
    }

    @Test
    public void myTabShowsThePupilAndOpensItsRows() throws Exception {
        MainActivity main = myTab("zhangsan", "123456");
        assertEquals("张小明(三年级二班)", text(main, R.id.tv_name));
        assertEquals("南山实验小学", text(main, R.id.tv_school));
        open(main, R.id.rl_notice, NotifyActivity.class);
        open(main, R.id.rl_score, ScoreActivity.class);
        open(main, R.id.rl_dynamic, DynamicActivity.class);
    }

    @Test
    public void profileShowsTheServersValuesAndTakesBackEdits() throws Exception {
        final PersonCenterActivity profile = open(myTab("zhangsan", "123456"), R.id.rl_person, PersonCenterActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张伟".equals(text(profile, R.id.tv_name));
            }
        });
        assertEquals("男", text(profile, R.id.tv_sex));
        assertEquals("13800000001", text(profile, R.id.tv_mobile));
        assertEquals("zhangwei@example.com", text(profile, R.id.tv_email));

        profile.findViewById(R.id.rl_name).performClick();
        Intent toName = waitForStart(PersonCenterEditActivity.class);
        // TAG 5 selects the name editor. Later tests use 7, 8 and 9 for the other editors.
        assertEquals(5, toName.getIntExtra("TAG", 0));
        PersonCenterEditActivity name = launch(PersonCenterEditActivity.class, toName);
        type(name, R.id.et_info, "张大伟");
        name.findViewById(R.id.btn_sure).performClick();
        waitForToast("保存成功");
        // The editor's result intent is fed into the profile's onActivityResult, which updates the
        // shown name.
        shadowOf(profile).receiveResult(toName, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("张大伟", text(profile, R.id.tv_name));
        assertEquals("张大伟", Json.str(user("u1"), "name"));
        assertEquals("张大伟", SpUtils.readStringValue(app, "name"));

        profile.findViewById(R.id.rl_sex).performClick();
        Intent toSex = waitForStart(PersonCenterSexEditActivity.class);
        final PersonCenterSexEditActivity sex = launch(PersonCenterSexEditActivity.class, toSex);
        sex.findViewById(R.id.rl_female).performClick();
        sex.findViewById(R.id.btn_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sex.isFinishing();
            }
        });
        // The server stores the sex as "F", and the profile shows it as "女".
        assertEquals("F", Json.str(user("u1"), "sex"));
        shadowOf(profile).receiveResult(toSex, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertEquals("女", text(profile, R.id.tv_sex));
    }

    @Test
    public void editorsGiveTheCodesMessages() throws Exception {
        login("zhangsan", "123456");
        // TAG 8 is the phone-number editor. An empty value and a 7-digit value get different
        // messages.
        PersonCenterEditActivity edit = launch(PersonCenterEditActivity.class, new Intent().putExtra("TAG", 8).putExtra("INFO", ""));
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

        PersonCenterEditActivity phone = launch(PersonCenterEditActivity.class, new Intent().putExtra("TAG", 7).putExtra("INFO", ""));
        // The TAG 7 editor takes only numeric input with a decimal point.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                ((EditText) phone.findViewById(R.id.et_info)).getInputType());
    }

    @Test
    public void signatureIsSavedForTheLoggedInParent() throws Exception {
        PersonCenterActivity profile = open(myTab("lisi", "654321"), R.id.rl_person, PersonCenterActivity.class);
        PersonCenterUpdateActivity sign = open(profile, R.id.rl_sign, PersonCenterUpdateActivity.class);
        type(sign, R.id.et_info, "天天向上");
        sign.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        assertEquals("天天向上", Json.str(user("u2"), "sign"));
    }

    @Test
    public void switchAccountLogsInAsTheChosenOne() throws Exception {
        // lisi logs in first so the account store holds two accounts when zhangsan opens the
        // switcher.
        login("lisi", "654321");
        AccountSwiftActivity swift = open(myTab("zhangsan", "123456"), R.id.rl_account, AccountSwiftActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) swift.findViewById(R.id.rv_account);
        assertEquals(2, list.getChildCount());
        // Row 0 is lisi's account, as the saved user name after the switch shows.
        list.getChildAt(0).findViewById(R.id.rl_account).performClick();
        waitForStart(MainActivity.class);
        assertEquals("lisi", SpUtils.readStringValue(app, "userName"));
        assertEquals("李小红妈妈", SpUtils.readStringValue(app, "name"));
        assertEquals("c2", SpUtils.readStringValue(app, "class_id"));

        // Deleting row 1 removes zhangsan's account from the store.
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertNull(MyApplication.xdb.findById(Account.class, "zhangsan"));
    }

    @Test
    public void newerVersionOffersTheDownloadAndInstalls() throws Exception {
        chooseArea();
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(500);
        // While the server's version matches the app's, no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's version above the "版本 1.0" shown in About us makes login offer the
        // update.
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
        // The package file is handed over through the app's FileProvider as a content URI, not as
        // a file path.
        assertEquals("content://com.Garmelix.EZhiXueParents.fileprovider/external/ezx-parent.apk", install.getData().toString());
    }

    @Test
    public void openedPushOpensItsScreen() throws Exception {
        login("zhangsan", "123456");
        // The extras are the push's JSON. message_type "0" with class_name opens the notice
        // detail, with pushId passed as "id" and linked_id kept as it is.
        JPushInterface.openNotification(app, "校通知", "{\"message_type\":\"0\",\"class_name\":\"BTNoticeDetailUnit\","
                + "\"pushId\":\"m1\",\"linked_id\":\"n1\",\"pageSign\":\"notice\"}");
        Intent notice = waitForStart(BTNoticeDetailUnit.class);
        assertEquals("m1", notice.getStringExtra("id"));
        assertEquals("n1", notice.getStringExtra("linked_id"));

        // Types "98" and "99" open the health and gate screens, each marked with `fromJpush` set
        // to true.
        JPushInterface.openNotification(app, "学生健康", "{\"message_type\":\"98\"}");
        assertTrue(waitForStart(StudentHealthActivity.class).getBooleanExtra("fromJpush", false));
        JPushInterface.openNotification(app, "进出校门", "{\"message_type\":\"99\"}");
        assertTrue(waitForStart(EnterOrExitSchoolActivity.class).getBooleanExtra("fromJpush", false));
    }

    @Test
    public void pushWhileLoggedOutOpensLogin() throws Exception {
        // Clearing the login flag makes any opened push lead to the login screen instead of its
        // target.
        MyApplication.isLogin = false;
        JPushInterface.openNotification(app, "校通知", "{\"message_type\":\"0\",\"class_name\":\"BTNoticeDetailUnit\"}");
        waitForStart(LoginActivity.class);
    }

    private Intent waitForIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // `getNextStartedActivity` removes the intent it returns. This helper therefore
                // yields whichever screen the app starts next, whatever its type.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
