/*
 * Plain holder for one homework item: id, subject, content, time and teacher.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 一条作业
 */
public class Homework {
    public String id;
    public String subjectName; // 科目
    public String content;
    public String releaseTime; // 布置时间
    public String create_name; // 布置老师
}
