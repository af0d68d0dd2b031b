/*
 * Runs the settings screen: back, change password, about us, clearing the image cache, and logout.
 * Logout shows a non-cancellable progress dialog and calls DemoHelper's logout. On success it
 * moves to the main thread, clears the stored token, closes all activities, opens LoginActivity,
 * sends an empty JPush alias, clears notifications and sets MyApplication.isLogin to false; on
 * error it only dismisses the dialog and shows a toast. Alias and tag updates go through mHandler,
 * and their callbacks post the same message again after a minute when code 6002 comes back and the
 * device is connected.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.utils.AppManager;
import com.Garmelix.EZhiXueParents.utils.JPushUtil;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_resetpassword;
    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_cache;
    private Button btn_logout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        rl_resetpassword.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("设置");

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rl_resetpassword = (RelativeLayout) findViewById(R.id.rl_resetpassword);
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_cache = (RelativeLayout) findViewById(R.id.rl_cache);
        btn_logout = (Button) findViewById(R.id.btn_logout);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.rl_resetpassword:
                startActivity(new Intent(SettingActivity.this, PasswordAlterActivity.class));
                break;
            case R.id.rl_aboutus:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.rl_cache:
                // Clears both the memory and the disk caches of Universal Image Loader before the
                // toast confirms.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                Toast.makeText(SettingActivity.this, "清空完成!", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    private void logout() {
        // Declared final so both callbacks can dismiss it.
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Dialog, preferences and activity work is posted to the main thread with
                // runOnUiThread, since views and dialogs must be touched there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // The token is blanked before the activities close, so any later start
                        // sees no saved login.
                        SpUtils.saveStringValue(SettingActivity.this, "token", "");
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        // Goes through mHandler instead of calling JPush directly, so a 6002 retry
                        // comes back through the same message path.
                        setAlias("");
                        JPushInterface.clearAllNotifications(MyApplication.applicationContext);
                        MyApplication.isLogin = false;
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });

    }

    /**
     * Code 0 and any code other than 6002 are ignored. On 6002, if JPushUtil reports a connection,
     * the same alias is sent again after 60 000 ms (1000 * 60).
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
     * Same retry rule as mAliasCallback, but it resends the tag set under MSG_SET_TAGS.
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
     * The message kinds mHandler tells apart; the payload is the alias String or the tag Set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Created during activity construction on the main thread, so its messages run there. It
     * passes each payload to JPushInterface.setAliasAndTags with the matching callback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Splits on commas into an ordered set that drops repeats, e.g. "a,b,a" becomes {a, b}; an
     * empty string gives a set holding one empty tag.
     */
    private void setTag(String tag) {
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
