package com.Garmelix.EZhiXueParents.bean;

/**
 * 供餐流程
 * One step of the meal supply flow; every value is held as a string.
 */
public class ListInfo {
    public String date;
    public String provide;
    public String providePhoto;
    public String companyName;
    public String shouldTeacherUserName;
    public String teacherUserName;
    public String provide_address;
    public String name;
    public String food_name;
    public String material_name;
    public String postionUserName;
    public String positionUser;
    public String photo;
    public String statu;
}
