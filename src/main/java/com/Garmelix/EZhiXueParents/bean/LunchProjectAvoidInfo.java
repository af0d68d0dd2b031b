/*
 * Wraps a single food-avoidance text for one student.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 忌口信息
 */
public class LunchProjectAvoidInfo {
    public String avoidFood; //忌口信息

}
