/*
 * Plain holder for a student's grade and class ids and names, plus the type that picks where a
 * post goes.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 学生所在的年级和班级
 */
public class GradeClass {
    public String class_id;
    public String grade_id;
    public String className;
    public String gradeName;
    /**
     * 发帖的去处："2" 校级圈，"1" 班级圈
     */
    public String type;
}
