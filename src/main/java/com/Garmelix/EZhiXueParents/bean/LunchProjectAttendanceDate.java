/*
 * Holds one day's attendance state and remark, with the year, month and day kept as separate
 * numbers.
 */
package com.Garmelix.EZhiXueParents.bean;

public class LunchProjectAttendanceDate {
    public int year;
    public int month;
    public int date;
    public String state;
    public String remark;

    /**
     * Stores the values as given; neither the month's base nor the date's range is checked.
     */
    public LunchProjectAttendanceDate(int year,int month,int date,String state,String remark) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.state = state;
        this.remark = remark;
    }
}
