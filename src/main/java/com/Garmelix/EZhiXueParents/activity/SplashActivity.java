/*
 * Decides where the app opens: after a fade-in splash of about two seconds it sends a user with no
 * saved token to LoginActivity, and otherwise re-authenticates them with the server. A successful
 * auto-login stores the returned account, class and student details in SpUtils. It then registers
 * the user id as the JPush alias, opens MainActivity and logs into the EMClient chat service. The
 * two JPush callbacks and mHandler form a retry loop: on code 6002 with a live connection, a
 * callback posts a delayed message, and the handler repeats the JPush call.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.GradeClass;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.db.DemoDBManager;
import com.Garmelix.EZhiXueParents.utils.JPushUtil;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SplashActivity extends Activity {

    /**
     * Total splash delay in milliseconds; onStart sleeps for whatever part of it is left.
     */
    private static final int sleepTime = 2000;
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Callback for alias-only registration: code 0 ends the loop, and code 6002 re-posts the same
     * alias for another try after 60 000 ms (1000 * 60), but only while JPushUtil reports a
     * connection. Every other code is dropped without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
            }

        }

    };

    /**
     * Same retry rule as mAliasCallback, but it re-posts the tag set under MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };

    /**
     * Runs each JPush registration on the thread that built the activity. The callbacks above
     * refer to mHandler even though it is declared after them; that works because they only touch
     * it when a result arrives, by which time every field is set.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Passing null tags with the alias keeps this an alias-only request, answered
                    // by mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // The mirror case: the alias is null and only the tag set is sent.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.splash_root);
        // Fades the root in from 30% to full opacity over 1500 ms, which ends before the 2000 ms
        // wait does.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1500);
        rootLayout.startAnimation(alphaAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on a new thread each time the activity starts, so the sleep does not block the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 闪屏界面倒计时
                long start = System.currentTimeMillis();
                // Nothing runs between the two clock reads, so costTime is about 0 and left is
                // about the full 2000 ms.
                long costTime = System.currentTimeMillis() - start;
                //left = 应用闪屏界面的剩余展示时间
                long left = sleepTime - costTime;
                if (left > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A missing or empty saved token means the user never logged in, so the server is
                // not contacted.
                if (TextUtils.isEmpty(SpUtils.readStringValue(SplashActivity.this, "token"))) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                } else {
                    // The saved server address must be applied to GlobalUrl before reLoginGet,
                    // which posts to GlobalUrl.AUTOLOGIN_URL.
                    String ip = SpUtils.readStringValue(SplashActivity.this, "ip");
                    GlobalUrl.updateAllUrl(ip);
                    reLoginGet(SplashActivity.this);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about every resume and pause so it can track the activity's lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    //在登陆成功之后，保存用户信息
    private void saveUserInfo(Rst rst) {
        // Marks the app as logged in and copies the first rst record into preferences, which other
        // screens read back by these keys.
        MyApplication.isLogin = true;
        SpUtils.saveStringValue(this, "token", rst.token);
        SpUtils.saveStringValue(this, "user_id", rst.user_id);
        // The display name depends on the relation code: "1" or "2" appends 爸爸 to the student
        // name, and "3" or "4" appends 妈妈. For example, student_name 小明 with relation "2" is saved
        // as 小明爸爸. Any other value, including null, keeps rst.name.
        if ("1".equals(rst.relation) || "2".equals(rst.relation)) {
            SpUtils.saveStringValue(this, "name", rst.student_name + "爸爸");
        } else if ("3".equals(rst.relation) || "4".equals(rst.relation)) {
            SpUtils.saveStringValue(this, "name", rst.student_name + "妈妈");
        } else {
            SpUtils.saveStringValue(this, "name", rst.name);
        }
        SpUtils.saveStringValue(this, "photo", rst.photo);
        SpUtils.saveStringValue(this, "school", rst.school_name);
        SpUtils.saveStringValue(this, "schoolId", rst.school_id);
        SpUtils.saveStringValue(this, "student_name", rst.student_name);
        SpUtils.saveStringValue(this, "studentUserId", rst.studentUserId);
        SpUtils.saveStringValue(this, "studentId", rst.studentId);
    }

    /**
     * Goes through mHandler instead of calling JPush directly, so the first try and later retries
     * take the same path.
     */
    private void setAlias(String userId) {
        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
    }

    //重新登录
    public void reLoginGet(final Context context) {
        // The auto-login request sends only the stored user_id and the shared GlobalValue.key, not
        // the old token.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", SpUtils.readStringValue(SplashActivity.this, "user_id"));
        params.put("key", GlobalValue.key);
        XutilsHttp.post(context, GlobalUrl.AUTOLOGIN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" counts as success. Any other code, like a network failure in
                // onFail, sends the user back to LoginActivity.
                if ("1".equals(result.code)) {
                    SpUtils.saveStringValue(context, "token", result.rst.get(0).token);
                    GlobalValue.token = result.rst.get(0).token;
                    SpUtils.saveStringValue(SplashActivity.this, "onlinePreviewUrl", result.onlinePreviewUrl);
                    // Only the first entry of classInfo and of rst is used, so both must be
                    // non-empty when the code is "1".
                    GradeClass gc = result.classInfo.get(0);
                    SpUtils.saveStringValue(SplashActivity.this, "class_id", gc.class_id);
                    SpUtils.saveStringValue(SplashActivity.this, "grade_id", gc.grade_id);
                    SpUtils.saveStringValue(SplashActivity.this, "class_name", gc.className);
                    SpUtils.saveStringValue(SplashActivity.this, "grade_name", gc.gradeName);
                    // saveUserInfo runs before setAlias so that the user_id read back on the next
                    // line is the one this response just stored.
                    saveUserInfo(result.rst.get(0));
                    setAlias(SpUtils.readStringValue(SplashActivity.this, "user_id"));
                    JPushInterface.resumePush(MyApplication.applicationContext);
                    context.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    // The chat login starts after finish(), and any exception it throws is only
                    // logged, so a chat failure never blocks the move to MainActivity.
                    try {
                        loginHXService();
                    } catch (Exception e) {
                        Log.i("==== ", e.toString());
                    }
                } else {
                    context.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed request is handled like a rejected login.
                context.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * [登录环信账号]
     */
    private void loginHXService() {
        //----先关闭数据库
        DemoDBManager.getInstance().closeDB();
        // Logs in with the stored user_id as the account name and a fixed password; the local
        // database is closed first.
        EMClient.getInstance().login(SpUtils.readStringValue(this, "user_id"), "000000", new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("====onSuccess ", "登录环信成功");
                // Groups and conversations are loaded only after a successful login.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // The nickname comes from MyApplication.currentUserNick. A failed update is only
                // logged and does not stop the profile fetch below.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onError(int code, String message) {
                // A failed chat login is only logged; the user stays in MainActivity.
                Log.i("====onError ", "bt_login_bg: onError: " + code + "  " + message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }
}
