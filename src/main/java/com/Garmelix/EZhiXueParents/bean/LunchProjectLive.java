package com.Garmelix.EZhiXueParents.bean;

/**
 * 实时监控
 * One live monitoring post with its teacher, class, date and image.
 */
public class LunchProjectLive {
    public String createUser; //直播老师
    public String lunchClassName; //班级
    public String dateWeek; //点评日期
    public String content; //点评
    public String photo; //图片
}
