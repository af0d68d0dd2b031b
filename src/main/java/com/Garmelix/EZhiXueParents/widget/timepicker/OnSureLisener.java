/*
 * DatePickDialog calls this after dismissing itself, with the wheels' date.
 */
package com.Garmelix.EZhiXueParents.widget.timepicker;

import java.util.Date;

/**
 * 日期选择框点“确定”的回调
 */
public interface OnSureLisener {
    void onSure(Date date);
}
