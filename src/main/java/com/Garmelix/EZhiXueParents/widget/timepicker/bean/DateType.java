package com.Garmelix.EZhiXueParents.widget.timepicker.bean;

/**
 * 日期选择框的类型：决定显示哪几列以及日期的显示格式。
 */
public enum DateType {

    /** 年 月 日 时 分 */
    TYPE_ALL("yyyy-MM-dd HH:mm"),
    /** 年 月 日 */
    TYPE_YMD("yyyy-MM-dd");

    private final String format;

    DateType(String format) {
        this.format = format;
    }

    /**
     * A SimpleDateFormat pattern; TYPE_ALL's pattern is also DatePickDialog's default message
     * format.
     */
    public String getFormat() {
        return format;
    }
}
