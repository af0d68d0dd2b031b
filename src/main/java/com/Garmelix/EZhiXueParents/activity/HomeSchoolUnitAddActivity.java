/*
 * Collects one entry per subject and sends them all in a single request. onCreate fetches the
 * subject list. For each subject it creates a HomeSchoolUnitFragment with that subject's id and a
 * tab with its name, and the two selection callbacks keep the tab strip and the pager in step. The
 * submit button joins each fragment's getTarget() value and posts the result. On success it posts
 * event 21, which makes HomeSchoolUnitActivity reload, and then closes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.fragment.HomeSchoolUnitFragment;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXueParents.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加家校联合
 *
 * Screen for adding entries: one tab and one `HomeSchoolUnitFragment` per subject, all
 * submitted together.
 */
public class HomeSchoolUnitAddActivity extends BaseActivity implements View.OnClickListener ,OnTabSelectListener ,ViewPager.OnPageChangeListener{

    private RelativeLayout rl_back, rl_submit;
    private TextView tv_title;
    private SegmentTabLayout tabLayout;
    private ViewPager vPager;
    /**
     * Filled once, in subject order, when the subject list arrives. Tab index, pager position and
     * submit order all follow this order, and the list stays empty until then.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeschoolunitadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(HomeSchoolUnitAddActivity.this);
        rl_submit.setOnClickListener(HomeSchoolUnitAddActivity.this);
        tabLayout.setOnTabSelectListener(this);
        vPager.addOnPageChangeListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_submit = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_title.setText("家校联合");
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_contact);
        vPager = (ViewPager) findViewById(R.id.vp_container);
    }

    private void initData() {
        getSubjects();
    }

    private void getSubjects() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeSchoolUnitAddActivity.this, "token"));
        XutilsHttp.get(HomeSchoolUnitAddActivity.this, GlobalUrl.SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A missing or empty subject list leaves the screen with no tabs or pages, and
                // submit then returns at once.
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] tabTitles = new String[model.rst.size()];
                            for (int i = 0; i < model.rst.size(); i++) {
                                // Each fragment gets its subject's id, and the tab title at the
                                // same index gets that subject's name.
                                fragments.add(HomeSchoolUnitFragment.newInstance(model.rst.get(i).id));
                                tabTitles[i] = model.rst.get(i).subjectName;
                            }
                            tabLayout.setTabData(tabTitles);
                            vPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), HomeSchoolUnitAddActivity.this, fragments, Arrays.asList(tabTitles)));
                            // A limit equal to the page count keeps every page attached at once,
                            // instead of only the neighbours of the current page.
                            vPager.setOffscreenPageLimit(model.rst.size());
                            vPager.setCurrentItem(0);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                subHomeSchoolUnit();
                break;
        }
    }

    private void subHomeSchoolUnit() {
        // 科目未加载时没有可提交的内容
        if (fragments.isEmpty()) {
            return;
        }
        // Each fragment's value is followed by ";". Three subjects returning a, b and c give
        // "a;b;c;", and the substring below sends "a;b;c".
        StringBuffer stringBuffer=new StringBuffer();
        for(Fragment fragment:fragments){
            stringBuffer.append(((HomeSchoolUnitFragment)fragment).getTarget()+";");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeSchoolUnitAddActivity.this, "token"));
        // Dropping the last character needs at least one fragment; the isEmpty guard above
        // prevents a negative end index.
        params.put("str",stringBuffer.substring(0,stringBuffer.length()-1));
        XutilsHttp.post2(HomeSchoolUnitAddActivity.this, GlobalUrl.HOMESCHOOL_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. Any other code, or a failure, leaves the screen
                // open and shows no message.
                if ("1".equals(model.code)) {
                    Toast.makeText(HomeSchoolUnitAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    // Posted before finish so the list screen, which handles type 21, reloads and
                    // shows the new entry.
                    postEvent(new EventEntity(21));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "提交中...");
    }

    @Override
    public void onPageSelected(int position) {
        // A page swipe moves the tab highlight to match.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onTabSelect(int position) {
        // A tab tap moves the pager to the same index.
        vPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }
}
