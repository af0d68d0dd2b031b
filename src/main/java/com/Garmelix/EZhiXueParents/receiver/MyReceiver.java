/*
 * Handles JPush broadcasts: custom messages are logged, and when a user taps a notification its
 * JSON extra is parsed into an Extra whose message_type picks the screen to open. Types "98" and
 * "99" open fixed screens. Any other type opens an activity named in the payload, but only while
 * MyApplication.isLogin is set; otherwise the login screen opens. Registration and notification
 * arrival cause no action.
 */
package com.Garmelix.EZhiXueParents.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.Garmelix.EZhiXueParents.activity.EnterOrExitSchoolActivity;
import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.activity.StudentHealthActivity;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Extra;
import com.Garmelix.EZhiXueParents.utils.JsonUtils;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Any action not matched by these string comparisons is ignored.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // registration needs no handling here
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i("==== ", "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
          receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openNotification(context, bundle);
        }
    }

private void openNotification(Context context, Bundle bundle) {
    String extra = bundle.getString("cn.jpush.android.EXTRA");
    Extra data = new JsonUtils<Extra>().getData(extra, Extra.class);
    // A null parse result means no screen is opened.
    if (data == null) {
        return;
    }
   if("98".equals(data.message_type)){
        Intent i = new Intent(context, StudentHealthActivity.class);
        // Marks the intent as launched from a push notification.
        i.putExtra("fromJpush", true);
        // The receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }else if ("99".equals(data.message_type)){
        Intent i = new Intent(context, EnterOrExitSchoolActivity.class);
        i.putExtra("fromJpush", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }else {
        forwardActivity(context,data);
    }
}

    private void forwardActivity(Context context, Extra data) {
        if(MyApplication.isLogin){
            try {
                // The target class name is the fixed prefix plus class_name, so the payload must
                // name a class inside that package. If no such class exists,
                // ClassNotFoundException is caught and nothing opens.
                Intent i = new Intent(context, Class.forName( GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + data.class_name));
                i.putExtra("create_by",data.create_by);
                i.putExtra("pageSign",data.pageSign);
                // The payload's pushId is passed under the key "id".
                i.putExtra("id",data.pushId);
                i.putExtra("message_type",data.message_type);
                i.putExtra("linked_id",data.linked_id);
                i.putExtra("accept_person",data.accept_person);
                i.putExtra("flag",data.flag);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // When not logged in, the payload is dropped and only the login screen opens.
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

    }

    //接收到了消息
    private void receivingNotification(Context context, Bundle bundle) {
    }


}
