/*
 * Plain holder that groups one day's home-school records under its date.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

/**
 * 一天的家校联合：日期（yyyy-MM-dd）及当天各科的记录
 */
public class GroupHomeSchoolUnit {
    public String groupName;
    public List<HomeSchoolUnit> homeSchoolUnits;
}
