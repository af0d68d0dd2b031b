/*
 * Describes one day in a week strip with a weekday label, a month-day string and a full date
 * string, plus flags for being today and being selected. The first two constructors set isCurWeek
 * by comparing dateYMD as text with the current date formatted as yyyy-MM-dd in the default time
 * zone.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekDate {
    public String week;
    public String dateMD;
    public String dateYMD;

    public boolean isCurWeek;

    public boolean isCheck;

    public WeekDate(String week, String dateMD, String dateYMD) {
        this.week = week;
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
        // dateYMD must be zero-padded the same way, since a date written without leading zeros
        // never matches; a null dateYMD throws a NullPointerException here.
        if (dateYMD.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            isCurWeek = true;
        } else {
            isCurWeek = false;
        }
    }

    public WeekDate(String week, String dateMD, String dateYMD, boolean isCheck) {
        this.week = week;
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
        if (dateYMD.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            isCurWeek = true;
        } else {
            isCurWeek = false;
        }
        this.isCheck = isCheck;
    }

    /**
     * This form leaves week null and both flags false, without looking at the current date.
     */
    public WeekDate(String dateMD, String dateYMD) {
        this.dateMD = dateMD;
        this.dateYMD = dateYMD;
    }

    @Override
    public String toString() {
        return "WeekDate{" +
                "week='" + week + '\'' +
                ", dateMD='" + dateMD + '\'' +
                ", dateYMD='" + dateYMD + '\'' +
                ", isCurWeek=" + isCurWeek +
                ", isCheck=" + isCheck +
                '}';
    }
}
