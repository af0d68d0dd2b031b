package com.Garmelix.EZhiXueParents.bean;

/**
 * 反馈信息
 * Review date, score and attachment are all kept as strings.
 */
public class LunchProjectFeedback {
    public String dateWeek; //点评日期
    public String score; //评分
    public String content; //点评
    public String enclosure; //附件
}
