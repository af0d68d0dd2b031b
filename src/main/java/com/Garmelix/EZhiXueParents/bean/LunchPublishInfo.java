package com.Garmelix.EZhiXueParents.bean;

/**
 * Publication details for a lunch period; amounts, counts and dates all stay strings.
 */
public class LunchPublishInfo {
    public String userName; //供餐商名称
    public String totalMoney; //金额
    public String eatStartTime; //开始时间
    public String eatEndTime; //结束时间
    public String registerStartTime; //反订开始时间
    public String provide; //单价
    public String registerEndTime; //反订结束时间
    public String parentEatNum; //家长限制就餐人数
    public String days; //天数
    public String money;
    public String publishId;
}
