package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against a fresh school server stand-in on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One external storage folder for every test: the app fixes its folders when
        // FileGlobalUtils first loads, which may be in an earlier test.
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        // Clears files left over from earlier runs, so each test starts with an empty folder.
        deleteAll(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Port 0 takes any free port; host() then carries that port to GlobalUrl and to the saved
        // ip.
        server = SchoolServer.start(0);
        GlobalUrl.setCentral(server.host());
    }

    @After
    public void stopServer() {
        // Each test gets its own server, so data changed by one test never reaches the next.
        server.stop();
    }

    /**
     * Deletes children before their folder, because File.delete fails on a non-empty folder;
     * failures are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Idles the main looper until the condition holds: replies arrive on xUtils' threads, then post to it. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall time; fail throws, which is what ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before checking, so replies posted since the last round are already handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending requests come back and the main looper run them, for a given time. */
    protected void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity and checks it is the expected one. */
    protected Intent waitForStart(Class<? extends Activity> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so each start is seen once, and an
                // earlier unread start would be the one compared here.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // Compares only the class name; extras are left to the caller.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the area picker saves for 广东省深圳市南山区, the seed's school area. */
    protected void chooseArea() {
        // These are the values from the seed data, saved under the keys "area", "ip" and "org_id".
        SpUtils.saveStringValue(app, "area", "广东省深圳市南山区");
        SpUtils.saveStringValue(app, "ip", server.host());
        SpUtils.saveStringValue(app, "org_id", "1001");
    }

    /** Logs in through the login screen and returns the started MainActivity's intent. */
    protected Intent login(String userName, String password) throws Exception {
        chooseArea();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns the intent without launching it; callers create MainActivity from it themselves.
        return waitForStart(MainActivity.class);
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree from the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; EditText and Button are TextViews, so their texts count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    protected static View findText(View root, String text) {
        // Looks for an exact match, depth first, and returns the first hit; unlike texts(), it
        // ignores visibility.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View requireText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        return view;
    }
}
