/*
 * Checks the app shell against the stub server: splash routing, choosing the school area, login
 * validation and what a login saves, the saved-account popup, and the re-login dialog shown when a
 * session expires. Splash, login and feedback screens are built directly with Robolectric, while
 * chooseArea, login, waitFor and waitForStart come from AppTestBase. Results are read back from
 * SpUtils preferences, MyApplication's static state and its xdb account store.
 */
package com.Garmelix.EZhiXueParents;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.FeedbackActivity;
import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.SplashActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import schoolserver.Json;
import schoolserver.Request;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellTest extends AppTestBase {

    private void splash() {
        // setup takes the splash screen through create, start and resume, so whatever it decides
        // on launch runs here.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void splashWithoutTokenOpensLogin() throws Exception {
        splash();
        waitForStart(LoginActivity.class);
    }

    @Test
    public void splashWithTokenLogsInAgainAndOpensMain() throws Exception {
        chooseArea();
        // A stored token and user id make the splash log in again. The stale token is replaced by
        // a new one starting with "tk", and u2's profile fields are saved.
        SpUtils.saveStringValue(app, "token", "old");
        SpUtils.saveStringValue(app, "user_id", "u2");
        splash();
        waitForStart(MainActivity.class);
        assertTrue(SpUtils.readStringValue(app, "token").startsWith("tk"));
        assertEquals("李小红妈妈", SpUtils.readStringValue(app, "name"));
        assertEquals("c2", SpUtils.readStringValue(app, "class_id"));
        assertEquals("五年级", SpUtils.readStringValue(app, "grade_name"));
        assertEquals("南山实验小学", SpUtils.readStringValue(app, "school"));
        assertTrue(MyApplication.isLogin);
    }

    @Test
    public void refusedAutoLoginOpensLogin() throws Exception {
        chooseArea();
        SpUtils.saveStringValue(app, "token", "old");
        // The server does not know user "gone", so the automatic login is refused and the splash
        // falls back to the login screen.
        SpUtils.saveStringValue(app, "user_id", "gone");
        splash();
        waitForStart(LoginActivity.class);
    }

    private LoginActivity loginScreen(String name, String password) {
        // Each call builds a new login screen, fills the two fields and taps login at once, so
        // whatever it shows comes from this attempt.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void areaPickerSetsTheSchoolServer() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The area picker shows three linked lists tagged options1 to options3. Picking entries 0,
        // 0 and 1 and submitting stores that area's org id and the stub server's host as the
        // server address.
        login.findViewById(R.id.rl_area).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1") != null;
            }
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView provinces = (ListView) picker.findViewWithTag("options1");
        assertEquals(2, provinces.getAdapter().getCount());
        shadowOf(provinces).performItemClick(0);
        ListView cities = (ListView) picker.findViewWithTag("options2");
        assertEquals(2, cities.getAdapter().getCount());
        shadowOf(cities).performItemClick(0);
        shadowOf((ListView) picker.findViewWithTag("options3")).performItemClick(1);
        picker.findViewWithTag("submit").performClick();

        assertEquals("广东省深圳市福田区", ((TextView) login.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("1002", SpUtils.readStringValue(app, "org_id"));
        assertEquals(server.host(), SpUtils.readStringValue(app, "ip"));
        // The login URL is built from the chosen host, so the app's requests after this go to the
        // stub server.
        assertTrue(GlobalUrl.LOGIN_URL.startsWith("http://" + server.host() + "/"));
    }

    @Test
    public void loginChecksComeInTheCodesOrder() throws Exception {
        loginScreen("zhangsan", "123456");
        // Without an area chosen, the area check comes before any field check.
        assertEquals("请先选择学校区域", latestToast());
        chooseArea();
        // A username of a single space counts as empty.
        loginScreen(" ", "123456");
        assertEquals("用户名不能为空", latestToast());
        loginScreen("zhangsan", "");
        assertEquals("密码不能为空", latestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        chooseArea();
        loginScreen("zhangsan", "000000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(latestToast());
            }
        });
        // A failed login leaves the stored token empty.
        assertEquals("", SpUtils.readStringValue(app, "token"));
    }

    @Test
    public void loginSavesSessionAndAccount() throws Exception {
        login("zhangsan", "123456");
        assertEquals("张小明爸爸", SpUtils.readStringValue(app, "name"));
        assertEquals("st1", SpUtils.readStringValue(app, "studentId"));
        assertEquals("二班", SpUtils.readStringValue(app, "class_name"));
        // zhangsan's account has the wristband items switched on; lisi's has them off, which the
        // next test reads with a default of true.
        assertTrue(SpUtils.readBooleanValue(app, "show_ring_item", false));
        assertTrue(SpUtils.readStringValue(app, "onlinePreviewUrl").contains(server.host()));
        // The account store keys accounts by user name and keeps the password, which fills the
        // login form later.
        Account account = MyApplication.xdb.findById(Account.class, "zhangsan");
        assertEquals("123456", account.password);
    }

    @Test
    public void savedAccountsFillAndDelete() throws Exception {
        login("zhangsan", "123456");
        login("lisi", "654321");
        assertTrue(!SpUtils.readBooleanValue(app, "show_ring_item", true));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View swift = login.findViewById(R.id.iv_swift_user);
        assertEquals(View.VISIBLE, swift.getVisibility());

        swift.performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.customui_list);
        // Both logins were kept, and row 1 holds zhangsan: choosing it fills in that user name and
        // password.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.password)).getText().toString());

        swift.performClick();
        list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.customui_list);
        View row = list.getAdapter().getView(1, null, list);
        // Deleting row 1 clears the form fields and removes zhangsan from the store, leaving only
        // lisi.
        row.findViewById(R.id.iv_delete).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.username)).getText().toString());
        List<Account> left = MyApplication.xdb.findAll(Account.class);
        assertEquals(1, left.size());
        assertEquals("lisi", left.get(0).userName);
    }

    /** Sends feedback with an expired session and waits for the re-login dialog. */
    private void feedbackAfterExpiry(FeedbackActivity feedback) throws Exception {
        // Clearing the server's tokens makes the next request come back as expired, which brings
        // up the re-login dialog.
        server.tokens.clear();
        ((EditText) feedback.findViewById(R.id.et_opinion)).setText("希望增加成绩趋势");
        feedback.findViewById(R.id.rightlayout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录已过期，请重新登录") != null;
            }
        });
    }

    @Test
    public void aRefusedReLoginAsksToLogInOnceAndOpensLogin() throws Exception {
        login("zhangsan", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Removing user u1 makes the automatic re-login fail, so confirming the dialog opens the
        // login screen.
        server.table("users").remove(server.find("users", "user_id", "u1"));
        feedbackAfterExpiry(feedback);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitForStart(LoginActivity.class);

        // an auto-login that itself answers "expired" is a refusal, not a reason to log in again
        final AtomicInteger autoLogins = new AtomicInteger();
        // Replaces the auto-login route with one that counts its calls and always answers that the
        // session has expired.
        server.route("app/autoLogin", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                autoLogins.incrementAndGet();
                return Json.expired();
            }
        });
        // Resetting the dialog list keeps the wait below from matching the dialog left over from
        // the first round.
        ShadowDialog.reset();
        feedbackAfterExpiry(feedback);
        settle(300);
        // Exactly one auto-login call, even after the extra settle time, so an expired answer from
        // auto-login is not retried.
        assertEquals(1, autoLogins.get());
    }
}
