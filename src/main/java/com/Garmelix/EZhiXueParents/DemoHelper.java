/*
 * Process-wide chat helper reached through the lazily created singleton from getInstance. init
 * installs a profile provider so chat screens show a contact's stored name, looked up in the local
 * Contact table by user_id, instead of the raw chat id. Screens register with pushActivity while
 * in front and leave with popActivity, which keeps activityList newest-first. Notifier turns
 * incoming text messages into notifications that reopen ChatActivity for that conversation.
 * UserProfileManager sends the saved display name to the chat server as the current user's
 * nickname.
 */
package com.Garmelix.EZhiXueParents;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import com.Garmelix.EZhiXueParents.activity.ChatActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Contact;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信（聊天）相关的全局帮助类
 */
public class DemoHelper {

    /**
     * Created on the first getInstance call; the method is synchronized on the class, so two
     * threads cannot each build a helper.
     */
    private static DemoHelper instance;
    private UserProfileManager userProfileManager;
    private Notifier notifier;
    /**
     * 前台的界面，最近的在前
     */
    private List<Activity> activityList = new ArrayList<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 聊天界面的用户资料：本地联系人表中有此人时以其姓名为昵称，否则用聊天昵称
     */
    public void init() {
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                try {
                    // findFirst gives the first row whose user_id equals the chat username, or
                    // null when none matches. Only a row with a non-null name yields a nick; no
                    // row, no name, or a database error all end in null.
                    Contact contact = MyApplication.xdb.selector(Contact.class).where("user_id", "=", username).findFirst();
                    if (contact != null && contact.name != null) {
                        EaseUser user = new EaseUser(username);
                        user.setNick(contact.name);
                        return user;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    public Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier();
        }
        return notifier;
    }

    /**
     * Inserting at index 0 keeps the newest screen first. The contains check stops an activity
     * from being listed twice when it resumes again without having stopped.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /**
     * Removing an activity that was never pushed does nothing, since List.remove just returns
     * false.
     */
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 退出聊天账号
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // The callback reports when logout has finished; AccountSwiftActivity starts the next chat
        // login only from its onSuccess.
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 当前用户的聊天资料
     */
    public static class UserProfileManager {

        /**
         * 以保存的显示名作为聊天昵称
         */
        public void asyncGetCurrentUserInfo() {
            // Sends the display name saved under "name" in preferences as the current chat user's
            // nick; it is called after a successful chat login.
            EMClient.getInstance().updateCurrentUserNick(SpUtils.readStringValue(MyApplication.applicationContext, "name"));
        }
    }

    /**
     * 新消息提醒：通知栏显示消息，点开进入聊天
     */
    public class Notifier {

        /**
         * Channel id for API 26 and later. Creating a channel again with the same id is allowed by
         * the platform and does not add a second channel.
         */
        private static final String CHANNEL = "chat";

        public void onNewMsg(EMMessage message) {
            // Only text messages get a notification, because the body is cast to EMTextMessageBody
            // further down.
            if (message.getType() != EMMessage.Type.TXT) {
                return;
            }
            Context context = MyApplication.applicationContext;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // API 26 and later need a channel on the builder; older versions use the builder
            // without one.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            // type "1" makes ChatActivity open the conversation as a group chat, and "0" as a
            // one-to-one chat. NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            Intent intent = new Intent(context, ChatActivity.class).putExtra("userId", message.conversationId())
                    .putExtra("type", message.getChatType() == EMMessage.ChatType.GroupChat ? "1" : "0")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Auto-cancel removes the notification once it is tapped.
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("新消息")
                    .setContentText(((EMTextMessageBody) message.getBody()).getMessage())
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true);
            // The notification id is the hash of the conversation id, so a newer message in the
            // same conversation replaces the earlier notification instead of adding another.
            manager.notify(message.conversationId().hashCode(), builder.build());
        }
    }
}
