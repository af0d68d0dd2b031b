/*
 * Two public strings, both null until set, so readers must handle missing values.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 餐饮学生信息
 * avoidFood:忌口
 * id:就餐学生id
 */
public class LunchStudent {
    public String id;
    public String avoidFood;
}
