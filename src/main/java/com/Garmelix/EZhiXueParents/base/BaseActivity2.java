/*
 * Template base for activities. onCreate sets the subclass's layout, binds ButterKnife fields,
 * optionally registers with EventBus, and then calls initViewAndEvent. onDestroy undoes the
 * registration and the binding. EventCenter posts are forwarded to onEventComming.
 */
package com.Garmelix.EZhiXueParents.base;

import android.os.Bundle;

import com.Garmelix.EZhiXueParents.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 由子类给出布局、用 ButterKnife 绑定控件的界面基类
 */
public abstract class BaseActivity2 extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView so that the annotated views exist.
        unbinder = ButterKnife.bind(this);
        // Registers without an isRegistered check, unlike registEvent in BaseActivity.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        // Runs last, so subclasses can use bound views and already receive events.
        initViewAndEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isBindEventBusHere must return the same value here as in onCreate, so that unregister
        // matches register.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    public abstract int getLayoutId();

    public abstract void initViewAndEvent();

    public abstract boolean isBindEventBusHere();

    public abstract void onEventComming(EventCenter eventCenter);
}
