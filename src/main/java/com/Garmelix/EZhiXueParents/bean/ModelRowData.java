package com.Garmelix.EZhiXueParents.bean;

public class ModelRowData {
    public String content; //内容
    /**
     * Several image urls are joined with English commas, so split on ',' to get each one.
     */
    public String photo; //图片 多张用英文','隔开
    public String createUserName; //直播老师
    public String date; //时间 点餐时间 点餐预约时间 点评时间 直播开始时间
    public String lunchClassName; //实时监控班级
    public String dateWeek; //点评确定时间
}
