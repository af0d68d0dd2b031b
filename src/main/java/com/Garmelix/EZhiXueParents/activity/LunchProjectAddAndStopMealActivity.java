/*
 * Hosts a two-tab pager for meal start and stop requests: tab 0 is the apply form and tab 1 is the
 * record list. The lunch class id from the Intent goes to the apply fragment. A direct reference
 * to the record fragment is kept so that an EventEntity of type 6001, delivered on the main
 * thread, can switch the pager to the record tab and refresh it.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.fragment.LunchProjectAddAndStopMealApplyAddFragment;
import com.Garmelix.EZhiXueParents.fragment.LunchProjectAddAndStopMealApplyRecordFragment;
import com.Garmelix.EZhiXueParents.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXueParents.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LunchProjectAddAndStopMealActivity extends BaseActivity implements View.OnClickListener,OnTabSelectListener{

    private RelativeLayout rl_back;

    private ViewPagerFragmentAdapter adapter;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SlidingTabLayout tl;
    private LunchProjectAddAndStopMealApplyRecordFragment lunchProjectAddAndStopMealApplyRecordFragment;
    private String lunchClassId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectaddandstopmeal);
        // initData must run before initView because the adapter is built from the fragments and
        // titles lists, which initData fills.
        initData();
        initView();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        // Titles and fragments are added in matching order, so index 0 is the apply form and index
        // 1 is the record list that the event handler targets.
        titles.add("申请");
        titles.add("记录");
        // The instance is kept in a field so onMessageEvent can call refresh on the same fragment
        // the pager shows.
        lunchProjectAddAndStopMealApplyRecordFragment = LunchProjectAddAndStopMealApplyRecordFragment.newInstance();
        fragments.add(LunchProjectAddAndStopMealApplyAddFragment.newInstance(lunchClassId));
        fragments.add(lunchProjectAddAndStopMealApplyRecordFragment);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        vp = (ViewPager) findViewById(R.id.vp_container);

        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),this,fragments,titles);
        vp.setAdapter(adapter);

        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // setViewPager links the tabs to the pager after its adapter is set, so the tab strip can
        // take its titles from the adapter.
        tl.setViewPager(vp);

        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Selecting a tab moves the pager to the same index; reselecting does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregistEvent pairs with registEvent in onCreate.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {

            // Only type 6001 is handled here: the pager moves to index 1 (records) and that list
            // is refreshed; other event types are ignored.
            if (event.getType() == 6001){
                vp.setCurrentItem(1);
                lunchProjectAddAndStopMealApplyRecordFragment.refresh();
            }
    }
}
