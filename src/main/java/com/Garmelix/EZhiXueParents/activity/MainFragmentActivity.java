/*
 * Hosts two fragments, both built with the caller's flag extra, in a pager whose page follows the
 * checked radio button. The layout and setup come through the overridden getLayoutId and
 * initViewAndEvent hooks. The @BindView fields are filled by MainFragmentActivity_ViewBinding.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.TabPagerAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity2;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileDao;
import com.Garmelix.EZhiXueParents.fragment.AllMainFragment;
import com.Garmelix.EZhiXueParents.fragment.LocalMainFragment;
import com.Garmelix.EZhiXueParents.widget.CustomViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs, AllMainFragment and LocalMainFragment, in a pager driven by a radio group.
 * FileDao.deleteAll runs on entry and on every way out.
 */
public class MainFragmentActivity extends BaseActivity2 {
    @BindView(R.id.main_viewpager)
    CustomViewPager2 main_viewpager;

    @BindView(R.id.main_top_rg)
    RadioGroup main_top_rg;
    @BindView(R.id.top_rg_a)
    RadioButton top_rg_a;
    @BindView(R.id.top_rg_b)
    RadioButton top_rg_b;

    @BindView(R.id.left_layout)
    RelativeLayout left_layout;

    /**
     * Passed to the adapter empty.
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * List order sets the page index, 0 for AllMainFragment and 1 for LocalMainFragment, which the
     * radio handler relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public void initViewAndEvent() {
        // May be null if the caller set no flag; it is passed as it is to both fragments.
        String flag = getIntent().getStringExtra("flag");
        fragments.add(AllMainFragment.newInstance(flag));
        fragments.add(LocalMainFragment.newInstance(flag));

        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);

        main_viewpager.setAdapter(mAdapter);

        main_top_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // top_rg_a selects page 0 and top_rg_b page 1; any other id changes nothing.
                // Swiping the pager does not update the radio group here.
                if (checkedId == top_rg_a.getId()) {
                    main_viewpager.setCurrentItem(0);
                }else if (checkedId == top_rg_b.getId()) {
                    main_viewpager.setCurrentItem(1);
                }
            }
        });

        // Opens on page 0 without checking a radio button here, so the first check state is
        // whatever the layout sets.
        main_viewpager.setCurrentItem(0);


        FileDao.deleteAll();

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDao.deleteAll();
                MainFragmentActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDao.deleteAll();

    }

    @Override
    public void onBackPressed() {
        FileDao.deleteAll();
        MainFragmentActivity.this.finish();
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public boolean isBindEventBusHere() {
        // Returns false, and onEventComming is empty.
        return false;
    }


}
