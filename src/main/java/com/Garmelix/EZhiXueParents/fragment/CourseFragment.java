/*
 * Shows one weekday's lessons, filtered out of a whole week's schedule. Data set before the view
 * exists is kept in courses and shown once onCreateView builds the adapter. Later calls update the
 * adapter directly.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.CourseAdapter;
import com.Garmelix.EZhiXueParents.bean.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表中一天的课：从整周的课里挑出 weekly 等于这一天（1-7，周一起）的
 */
public class CourseFragment extends Fragment {

    private List<Course> courses = new ArrayList<>();
    private CourseAdapter adapter;
    private TextView tv_empty;

    public CourseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        RecyclerView rv_course = (RecyclerView) view.findViewById(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CourseAdapter(getActivity(), courses);
        rv_course.setAdapter(adapter);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        showCourses();
        return view;
    }

    /**
     * 可能在界面建好之前调用：先记下，界面建好时再显示
     */
    public void setScheduleData(List<Course> schedules, int day) {
        // Builds a new list rather than clearing the old one; the adapter receives it through
        // setDatas in showCourses.
        courses = new ArrayList<>();
        if (schedules != null) {
            for (Course course : schedules) {
                // weekly is compared as text, e.g. day 3 keeps courses whose weekly is "3"; a null
                // weekly never matches.
                if (String.valueOf(day).equals(course.weekly)) {
                    courses.add(course);
                }
            }
        }
        showCourses();
    }

    private void showCourses() {
        // A null adapter means the view is not built yet, so showing waits for onCreateView.
        if (adapter != null) {
            adapter.setDatas(courses);
            // The empty label appears only when the day has no courses.
            tv_empty.setVisibility(courses.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
