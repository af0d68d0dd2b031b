package com.Garmelix.EZhiXueParents.bean;

/**
 * 申请试吃报名信息
 * Dates, day count and unit price arrive as strings and are not parsed here.
 */
public class LunchProjectSignUp {
    public String eatStartTime;// 起始日期
    public String eatEndTime;// 结束日期
    public String createTime;// 申请日期
    public String days;// 天数
    public String money;// 单价
    public String gradeName;// 年级
    public String className;// 班级
    public String payFlag;
    public String state;
    public String lunchClassName;
    public String provide;
    public String userName; //供餐商名称
}
