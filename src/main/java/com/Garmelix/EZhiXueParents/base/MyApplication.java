/*
 * Application entry point. On process start it publishes itself through static fields, then sets
 * up the central host, the xUtils local database, image loading, push and the helper singleton
 * before any screen runs.
 */
package com.Garmelix.EZhiXueParents.base;

import android.app.Application;
import android.content.Context;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    public static Context applicationContext;
    private static MyApplication instance;
    /**
     * 聊天昵称
     */
    public static String currentUserNick = "";
    /**
     * 本次运行中是否登录过
     */
    public static boolean isLogin;
    public static DbManager xdb;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and applicationContext stay null until this line runs, so the static accessors
        // give null if used before onCreate.
        instance = this;
        applicationContext = this;
        GlobalUrl.setCentral(getString(R.string.central_host));

        // xUtils is initialised before getDb because getDb builds on the initialised context; the
        // DaoConfig opens ezx_parents.db at version 1 and keeps the handle in xdb.
        x.Ext.init(this);
        xdb = x.getDb(new DbManager.DaoConfig().setDbName("ezx_parents.db").setDbVersion(1));

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        DemoHelper.getInstance().init();
    }
}
