/*
 * Plain holder for one timetable slot; the weekday, section and start and end times are all kept
 * as strings.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 一节课：科目、星期几（1-7，周一起）、第几节、班级、起止时间
 */
public class Course {
    public String subjectName;
    public String weekly;
    public String section;
    public String gradeName;
    public String className;
    public String start_time;
    public String end_time;

    public Course() {
    }
}
