/*
 * Shows the weekly timetable as seven CourseFragment pages, Monday through Sunday, in a ViewPager
 * kept in step with a SegmentTabLayout. Setup runs in a fixed order: initData builds the fragment
 * list the adapter needs, and initView creates the adapter and starts the single schedule request.
 * initListener then opens the page for today's weekday. When the response arrives, the shared
 * schedules list is refilled on the UI thread and handed to all seven fragments. Each fragment is
 * given a Monday-first day number from 1 to 7.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Course;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.fragment.CourseFragment;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.tablayout.SegmentTabLayout;
import com.Garmelix.EZhiXueParents.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 课表查询
 */

public class CourseActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels from Monday ("一") to Sunday ("日"). Their order must match the order of the
     * fragments list and the day numbers passed to setScheduleData.
     */
    private String[] titles = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    private CourseFragment monFragment;
    private CourseFragment TuesFragment;
    private CourseFragment WedFragment;
    private CourseFragment ThurFragment;
    private CourseFragment FriFragment;
    private CourseFragment SatFragment;
    private CourseFragment SunFragment;
    private SegmentTabLayout tabLayout;
    /**
     * Every fragment receives this same list instance. It is cleared before each refill.
     */
    public List<Course> schedules = new ArrayList<>();
    /**
     * Holds a Calendar.DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7. It is not the
     * Monday-first page index.
     */
    public int weekly = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        monFragment = new CourseFragment();
        fragments.add(monFragment);

        TuesFragment = new CourseFragment();
        fragments.add(TuesFragment);

        WedFragment = new CourseFragment();
        fragments.add(WedFragment);

        ThurFragment = new CourseFragment();
        fragments.add(ThurFragment);

        FriFragment = new CourseFragment();
        fragments.add(FriFragment);

        SatFragment = new CourseFragment();
        fragments.add(SatFragment);

        SunFragment = new CourseFragment();
        fragments.add(SunFragment);

        weekly = getDayOfWeek();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // Listeners are registered before the current item is set, so a page change here moves the
        // tab through onPageSelected.
        tabLayout.setOnTabSelectListener(this);
        vp.addOnPageChangeListener(this);
        // Maps the Calendar weekday to a page. Wednesday is 4, giving 4 - 2 = 2, the "三" page.
        // Sunday is 1, which the general formula would turn into -1, so it is sent to page 6. The
        // Saturday branch gives 5, the same as 7 - 2.
        if (weekly == Calendar.SUNDAY) {
            vp.setCurrentItem(6);
        } else if(weekly == Calendar.SATURDAY){
            vp.setCurrentItem(5);
        } else {
            vp.setCurrentItem(weekly - 2);
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_title = findViewById(R.id.middle_title);
        tv_title.setText("每周课表");

        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_week);
        tabLayout.setTabData(titles);
        vp = (ViewPager) findViewById(R.id.container);
        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, Arrays.asList(titles)));
        // 设置viewpager保留界面不重新加载的页面数

        vp.setOffscreenPageLimit(7);

        // The request is started here, before initListener runs. Its results reach the fragments
        // later, through runOnUiThread.
        getSchedule();
    }


    @Override
    public void onTabSelect(int position) {
        // The tab and the pager mirror each other. Selecting the item that is already current
        // triggers no further page event, so the two do not loop.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Uses the device's default calendar and time zone. The result is 1 to 7, with Sunday as 1.
     */
    public int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            finish();
        }
    }

    private void getSchedule() {
        String token = SpUtils.readStringValue(this, "token");
        Map<String, String> param = new HashMap<>();
        param.put("token", token);

        XutilsHttp.get(CourseActivity.this, GlobalUrl.COURSE_QUERY_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty rst empties the list and pushes it to every day, so entries from
                // an earlier load disappear.
                if (model.rst == null || model.rst.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CourseActivity.this.schedules.clear();
                            // 清空课表
                            clearWeekly(schedules);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared first because updateWeekly only appends; without
                            // this, a second load would duplicate the entries.
                            CourseActivity.this.schedules.clear();
                            // 更新课表
                            updateWeekly(schedules, model.rst);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {

            }
        });
    }

    // 返回数据为空或者size=0时进行课程清空
    private void clearWeekly(List<Course> weekly) {
        // Day numbers 1 to 7 are Monday-first, unlike the Calendar values held in the weekly
        // field.
        monFragment.setScheduleData(weekly, 1);
        TuesFragment.setScheduleData(weekly, 2);
        WedFragment.setScheduleData(weekly, 3);
        ThurFragment.setScheduleData(weekly, 4);
        FriFragment.setScheduleData(weekly, 5);
        SatFragment.setScheduleData(weekly, 6);
        SunFragment.setScheduleData(weekly, 7);

    }

    /**
     * Copies each Rst into the shared schedules list and hands the full list to every day
     * fragment, which picks out its own day using the weekly field.
     */
    private void updateWeekly(List<Course> weekly, List<Rst> rst) {
        // Entries are appended in response order, with no sorting or filtering here. Only the
        // subject, day, section, grade, class and the start and end times are copied.
        for (Rst r : rst) {
            Course temp = new Course();
            temp.subjectName = r.subjectName;
            temp.weekly = r.weekly;
            temp.section = r.section;
            temp.gradeName = r.gradeName;
            temp.className = r.className;
            temp.start_time=r.start_time;
            temp.end_time=r.end_time;
            weekly.add(temp);
        }

        monFragment.setScheduleData(weekly, 1);
        TuesFragment.setScheduleData(weekly, 2);
        WedFragment.setScheduleData(weekly, 3);
        ThurFragment.setScheduleData(weekly, 4);
        FriFragment.setScheduleData(weekly, 5);
        SatFragment.setScheduleData(weekly, 6);
        SunFragment.setScheduleData(weekly, 7);

    }
}
