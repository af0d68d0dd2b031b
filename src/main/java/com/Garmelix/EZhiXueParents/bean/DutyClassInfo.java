/*
 * Plain holder for a lunch class's id and name, and where it eats.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 就餐班级：午餐班级 id、名称与就餐地点（所在班级）
 */
public class DutyClassInfo {
    public String lunch_class_id;
    public String lunchClassName;
    public String className;
}
