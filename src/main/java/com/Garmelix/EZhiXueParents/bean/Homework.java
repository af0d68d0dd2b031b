package com.Garmelix.EZhiXueParents.bean;

/**
 * 一条作业
 */
public class Homework {
    public String content;
}
