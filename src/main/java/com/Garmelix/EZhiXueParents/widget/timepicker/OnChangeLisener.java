/*
 * DatePickDialog calls this after each wheel change, with the date the wheels now show.
 */
package com.Garmelix.EZhiXueParents.widget.timepicker;

import java.util.Date;

/**
 * 日期选择框中选择变化的回调
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
