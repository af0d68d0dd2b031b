/*
 * Pairs a leave type code with its display name, both set through the constructor.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 请假类型：类型编号（compassionate_leave / sick_leave）和名称
 */
public class LeaveType {
    public String typeId;
    public String name;

    public LeaveType(String typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }
}
