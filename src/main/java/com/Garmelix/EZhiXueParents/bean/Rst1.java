/*
 * Result row holding user, position and contact fields, with nested InnerRst people in list and
 * Homework items in listStr. toString covers all twenty-six fields, including both nested lists.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class Rst1 {
    public String name;
    public String create_by;
    public String createName;
    public String photo;
    public String userPhoto;
    public String del_flag;
    public String point;
    public String count;
    /**
     * Elements compare by user_id only, through InnerRst.equals, so contains and remove on this
     * list match by that id alone.
     */
    public List<InnerRst> list;
    public List<Homework> listStr;
    public String user_id;
    public String position_name;
    public String position_user;
    public String user_name;
    public String phone_no;
    public String sign;
    public String id;
    public String key;

    /**
     * The nested lists print through InnerRst and Homework toString, so long lists produce long
     * output.
     */
    @Override
    public String toString() {
        return "Rst1{" +
                "name='" + name + '\'' +
                ", create_by='" + create_by + '\'' +
                ", createName='" + createName + '\'' +
                ", photo='" + photo + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", del_flag='" + del_flag + '\'' +
                ", point='" + point + '\'' +
                ", count='" + count + '\'' +
                ", list=" + list +
                ", user_id='" + user_id + '\'' +
                ", position_name='" + position_name + '\'' +
                ", position_user='" + position_user + '\'' +
                ", user_name='" + user_name + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", sign='" + sign + '\'' +
                ", id='" + id + '\'' +
                ", key='" + key + '\'' +
                ", assessment_target='" + assessment_target + '\'' +
                ", cla_work_id='" + cla_work_id + '\'' +
                ", content='" + content + '\'' +
                ", create_date='" + create_date + '\'' +
                ", student_name='" + student_name + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", listStr=" + listStr +
                '}';
    }

    /**
     * Fields declared after toString are still ordinary instance fields; their position in the
     * class does not matter to Java.
     */
    public String assessment_target;

    public String cla_work_id;
    public String content;
    public String create_date;
    public String student_name;
    public String grade_name;
    public String class_name;
    public String subject_name;
}
