/*
 * Template base for fragments. The subclass supplies the layout, and once the host activity is
 * created the fragment optionally registers with EventBus and then calls initView. Registration is
 * undone in onDestroy, and EventCenter posts are forwarded to onEventComming.
 */
package com.Garmelix.EZhiXueParents.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 由子类给出布局的碎片基类
 */
public abstract class BaseFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again for the same instance when its view is recreated, so the
        // isRegistered check prevents a second registration.
        if (isBindEventBusHere() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after the view exists, so initView can reach views through getView().
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps the fragment subscribed while
        // its view is being recreated.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    protected abstract int getLayoutResource();

    protected abstract void initView();

    protected abstract boolean isBindEventBusHere();

    protected abstract void onEventComming(EventCenter eventCenter);
}
