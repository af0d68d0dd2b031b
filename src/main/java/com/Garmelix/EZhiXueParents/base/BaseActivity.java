/*
 * Common activity base. It wraps the default EventBus for registration and posting, and has a
 * main-thread EventEntity handler that subclasses can override. It also offers a toast helper, a
 * typed view lookup and a back handler.
 */
package com.Garmelix.EZhiXueParents.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 界面基类：EventBus 注册与事件、提示
 */
public class BaseActivity extends FragmentActivity {

    public void registEvent() {
        // The check keeps this a no-op when already registered; EventBus throws on a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregistEvent() {
        EventBus.getDefault().unregister(this);
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Because the subscription is declared here, a registered subclass receives EventEntity posts
     * on the main thread even if it does not override this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is used.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Takes a View so it can be named in a layout's onClick attribute.
     */
    public void back(View view) {
        finish();
    }
}
