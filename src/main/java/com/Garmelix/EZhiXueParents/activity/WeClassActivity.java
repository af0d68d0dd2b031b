/*
 * Shows micro-lesson videos grouped by subject, with one tab and one WeClassFragment page per
 * subject. onCreate finds the views, sets the title and requests the subject list with the stored
 * token, then attaches the back listener. The reply is handled on the UI thread, where the subject
 * list is turned into pager pages and tab titles. An empty, null or failed reply leaves the pager
 * without pages.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.fragment.WeClassFragment;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeClassActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclass);
        // initView must run first, because initData writes to tv_title and the reply later uses
        // viewPager and tabLayout.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("微课视频");
        getSubject();
    }

    private void getSubject() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(WeClassActivity.this, GlobalUrl.SUBJECT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Building the adapter and tabs touches views, so that work is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the reply has no subjects, no adapter is set and no tabs appear.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        List<Fragment> mFragments = new ArrayList<>();
                        List<String> mTitles = new ArrayList<>();

                        // Titles and fragments are added in the same loop, so the subject at index
                        // i supplies both the tab text and the page. Each page is built from that
                        // subject's id.
                        for (Rst rst : model.rst) {
                            mTitles.add(rst.subjectName);
                            mFragments.add(WeClassFragment.newInstance(rst.id));
                        }
                        ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
                        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), WeClassActivity.this, mFragments, mTitles);
                        viewPager.setAdapter(mViewPagerFragmentAdapter);
                        // The TabLayout builds its tabs from the pager adapter's pages, so this
                        // call must come after setAdapter.
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
            }

            // On a failed request no tabs are built and nothing is shown to the user.
            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        });
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_layout_back) {
            finish();
        }
    }
}
