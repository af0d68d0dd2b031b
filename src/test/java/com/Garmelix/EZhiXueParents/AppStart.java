/*
 * Walks the app from launch through each activity it starts by itself, with no taps, and records
 * every screen. start drives the loop: settle lets pending replies reach the main looper, show
 * prints the visible texts and draws the decor view into a PNG, and next waits for the following
 * started intent and builds that activity. The walk ends once no activity is started within five
 * seconds of the previous screen being recorded.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.Garmelix.EZhiXueParents.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: runs the school server stand-in, launches SplashActivity as the launcher
 * would, follows every activity the app starts, prints each screen's texts and saves its screenshot
 * to target/screens/. Run it with `mvn -q test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        for (int screen = 1; activity != null; screen++) {
            settle(1000);
            // Files are numbered in visit order, e.g. the first is 1-SplashActivity.png.
            show(activity, new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = next(5000);
        }
    }

    /** The next activity the app starts within the time, created and resumed, or null. */
    private Activity next(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The main looper is idled on each 50ms pass so queued work can run and start the next
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent it returns, so each started activity is
            // followed exactly once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        // Bitmap.createBitmap rejects a zero width or height, so a root that was never measured
        // gets a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
