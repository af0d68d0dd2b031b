/*
 * Base for fragments that tracks whether the fragment is shown to the user and calls lazyLoad each
 * time it becomes visible after attach. Visibility combines the ViewPager hint with the show/hide
 * state. The class also wraps the default EventBus and offers toast and view lookup helpers tied
 * to the host activity.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.base.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 碎片基类：可见时懒加载（lazyLoad），EventBus 注册与事件
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    /**
     * 当前是否对用户可见：在 ViewPager 中由 setUserVisibleHint 告知，在 show/hide 切换时由 onHiddenChanged 告知
     */
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the context to be an Activity. Until this runs, activity is null, which is what
        // stops onVisibilityChanged from loading early.
        activity = (Activity) context;
        isVisible = getUserVisibleHint() && !isHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint calls can arrive before attach. The flag is recorded but lazyLoad is skipped, and
        // onAttach only sets the flag without loading.
        onVisibilityChanged(isVisibleToUser && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden && getUserVisibleHint());
    }

    private void onVisibilityChanged(boolean visible) {
        isVisible = visible;
        // Runs on every call that reports visible, not only the first, so a subclass that should
        // load once must guard itself.
        if (visible && activity != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public void registEvent() {
        // EventBus throws when the same subscriber registers twice, hence the check.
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
     * Gives each subclass at least one subscriber method, since EventBus refuses to register an
     * object without one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public View findView(View view, int id) {
        return view.findViewById(id);
    }
}
