/*
 * Shows one week, Monday to Sunday, as a seven-column grid of selectable dates. The week is chosen
 * by the "type" argument: "1" for last week, "2" for this week, "3" for next week. getWeekDateList
 * builds the seven WeekDate entries through getWeekDate, and onItemClick keeps exactly one entry
 * checked. It then reports the picked date and the fragment's type to an optional
 * OnItemWeekListener. cancelCheck lets the owner clear the selection.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.LunchProjectWeekAdapter;
import com.Garmelix.EZhiXueParents.bean.WeekDate;
import com.Garmelix.EZhiXueParents.manager.FullyGridLayoutManager;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LunchProjectWeekFragment extends BaseFragment implements LunchProjectWeekAdapter.OnItemListener {

    private View view;
    private NoScrollRecyclerView rv_weeks;
    /**
     * Shared with the adapter; selection is kept in each entry's isCheck flag.
     */
    private List<WeekDate> weekDates = new ArrayList<>();
    private LunchProjectWeekAdapter adapter;
    private String type;
    private OnItemWeekListener onItemWeekListener = null;

    public static LunchProjectWeekFragment newInstance(String type) {
        LunchProjectWeekFragment fragment = new LunchProjectWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectweek, null);
            // Read only on first creation, before initData uses it to pick the week.
            type = getArguments().getString("type");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
    }


    private void initListener() {
        adapter.setOnItemClickListener(this);
    }

    /**
     * Any other type leaves the list empty, and the grid shows nothing.
     */
    private void initData() {
        if ("1".equals(type)) {
            weekDates.addAll(getWeekDateList(-1)); //上周
        } else if ("2".equals(type)) {
            weekDates.addAll(getWeekDateList(0)); //本周
        } else if ("3".equals(type)) {
            weekDates.addAll(getWeekDateList(1)); //下周
        }
        adapter.setDatas(weekDates);
    }

    private void initView(View view) {
        rv_weeks = (NoScrollRecyclerView) view.findViewById(R.id.rv_weeks);
        // Seven columns, so each week fills one row.
        final FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 7);
        rv_weeks.setLayoutManager(gridLayoutManager);
        adapter = new LunchProjectWeekAdapter(getActivity(), weekDates);
        rv_weeks.setNestedScrollingEnabled(false);
        rv_weeks.setAdapter(adapter);
    }

    /**
     * 一周日期列表
     *
     * @param i 0本周，1为下周，-1为上周，以此类推
     * @return 一周日期列表
     */
    public List<WeekDate> getWeekDateList(int i) {
        List<WeekDate> weekDates = new ArrayList<>();
        for (int j = 0; j < 7; j++) {
            weekDates.add(getWeekDate(j, i));
        }
        return weekDates;
    }

    /**
     * 指定日获取一周的指定一天的日期
     *
     * @param flag 0-6（周一到周日）
     * @param i    周偏移，0本周，1为下周，-1为上周
     * @return WeekDate
     */
    public WeekDate getWeekDate(int flag, int i) {
        Calendar c = Calendar.getInstance();
        // 判断要计算的日期是否是周日，如果是则减一天计算周六的，否则会出问题，计算到下一周去了
        c.setFirstDayOfWeek(Calendar.MONDAY);// 将每周第一天设为星期一，默认是星期天

        int week = 7;
        // Worked example: on Wednesday DAY_OF_WEEK is 4 and MONDAY is 2, so the later shift is 2 -
        // 4 = -2 days, giving Monday. On Sunday (1) the shift would be +1, the next Monday.
        // Stepping back to Saturday (7) gives 2 - 7 = -5, the Monday of the same week.
        if (Calendar.SUNDAY == (c.get(Calendar.DAY_OF_WEEK))) {
            c.add(Calendar.DATE, -1);
        }
        // 周几
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);
        // Whole weeks keep the weekday unchanged, so dayWeek taken before this shift still lines
        // up with the Monday alignment below.
        c.add(Calendar.DAY_OF_MONTH, week * i);// 按周数偏移
        c.add(Calendar.DAY_OF_MONTH, c.getFirstDayOfWeek() - dayWeek); // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        long d = c.getTime().getTime();
        // Adds flag whole days in milliseconds to Monday, so flag 6 lands on Sunday; the time of
        // day is kept but only the date is formatted.
        d = d + flag * 24 * 3600 * 1000L;
        return new WeekDate(getWeek(flag), new SimpleDateFormat("MM/dd").format(new Date(d)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(d)), TimeUtils.isToday(d));
    }

    @Override
    public void onItemClick(LunchProjectWeekAdapter.MyViewHolder holder, int position) {
        // Clearing every flag first keeps the selection single.
        for (WeekDate weekDate : weekDates) {
            weekDate.isCheck = false;
        }
        weekDates.get(position).isCheck = true;
        adapter.notifyDataSetChanged();
        if (onItemWeekListener != null) {
            // The type is passed along so a listener shared by several week fragments can tell
            // which week was tapped.
            onItemWeekListener.onItemWeekClick(type, weekDates.get(position));
        }
    }

    /**
     * Maps 0 to 6 to the Chinese characters for Monday through Sunday; any other value yields an
     * empty string.
     */
    private String getWeek(int position) {
        String week = "";
        switch (position) {
            case 0:
                week = "一";
                break;
            case 1:
                week = "二";
                break;
            case 2:
                week = "三";
                break;
            case 3:
                week = "四";
                break;
            case 4:
                week = "五";
                break;
            case 5:
                week = "六";
                break;
            case 6:
                week = "日";
                break;
        }
        return week;
    }

    public void setOnItemWeekClickListener(OnItemWeekListener onItemWeekListener) {
        this.onItemWeekListener = onItemWeekListener;
    }

    public interface OnItemWeekListener {
        void onItemWeekClick(String type, WeekDate weekDate);
    }

    public void cancelCheck() {
        for (WeekDate weekDate : weekDates) {
            weekDate.isCheck = false;
        }
        // Guarded because the adapter exists only after onCreateView has run initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
