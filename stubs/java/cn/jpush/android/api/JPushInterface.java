// Stand-in for the JPush client SDK's JPushInterface: there is no push server here, so alias and tags
// are accepted at once (code 0) and an opened notification is sent to the app by openNotification.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Nothing to connect to: the stand-in needs no set-up. */
    public static void init(Context context) {
    }

    /** Usage statistics have nowhere to go. */
    public static void onResume(Context context) {
    }

    /** Usage statistics have nowhere to go. */
    public static void onPause(Context context) {
    }

    /** Push is never stopped here, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** Answers success (0) with the alias and tags given, on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        // Always answers 0 here; the JPush SDK contacts its server first and can report a non-zero
        // failure code.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /**
     * The stand-in's delivery path for a tapped notification: sends the app the NOTIFICATION_OPENED
     * broadcast that its receiver handles, with the title and the extras JSON (EXTRA_EXTRA).
     */
    public static void openNotification(Context context, String title, String extrasJson) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
