package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.text.TextUtils;

import com.Garmelix.EZhiXueParents.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and parsing. Timestamps are milliseconds unless a method says otherwise; days
 * are written "yyyy-MM-dd", e.g. "2018-05-06".
 */
public class TimeUtils {

    private static final String YMD = "yyyy-MM-dd";
    /**
     * This array is indexed by DAY_OF_WEEK - 1, and Sunday is 1, so it comes first.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * The 1000L keeps the products in long; DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /**
     * Formats a millisecond timestamp given as text, e.g. "1525536000000" with "yyyy-MM-dd HH:mm".
     * Null, empty or non-numeric text gives "", so callers can show their fallback.
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        try {
            // Seconds would be read as milliseconds, so "1525536000" gives a date in 1970.
            long millis = Long.parseLong(timeStamp.trim());
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. It
            // uses the device time zone.
            return new SimpleDateFormat(format).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Parses text with the pattern; null when it does not match.
     */
    public static Date getDate(String time, String format) {
        if (time == null) {
            return null;
        }
        try {
            // Parsing is lenient and ignores trailing text. "2018-13-01" rolls to 2019-01-01, and
            // "2018-05-06abc" parses.
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentYMDFormatTime() {
        return new SimpleDateFormat(YMD).format(new Date());
    }

    /**
     * The day of the date as "yyyy-MM-dd".
     */
    public static String getCurrentYMDFormatTime4(Date date) {
        return new SimpleDateFormat(YMD).format(date);
    }

    /**
     * Formats the date with the pattern.
     */
    public static String getDateFormatTime(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Tomorrow as "yyyy-MM-dd".
     */
    public static String getTomorrowYMDTime() {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year, so Dec 31 gives Jan 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(YMD).format(calendar.getTime());
    }

    /**
     * Turns a time into a Unix timestamp in seconds, as text. Type "0" reads "yyyy-MM-dd", any
     * other type reads "yyyy-MM-dd HH:mm:ss". Text that does not match gives "0".
     */
    public static String getTime(String time, String type) {
        Date date = getDate(time, "0".equals(type) ? YMD : "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "0";
        }
        // Parsing is in the device zone, and the division drops the milliseconds. "2018-05-06"
        // gives local midnight.
        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * Turns a time into a timestamp in milliseconds, as text. Type "0" reads "yyyy-MM-dd", type
     * "1" (and any other) reads "yyyy-MM-dd HH:mm". Text that does not match gives "0".
     */
    public static String getTime3(String time, String type) {
        Date date = getDate(time, "0".equals(type) ? YMD : "yyyy-MM-dd HH:mm");
        if (date == null) {
            return "0";
        }
        return String.valueOf(date.getTime());
    }

    /**
     * The weekday ("星期一"...) of a millisecond timestamp given as text; "" if it is not a number.
     */
    public static String getWeekly(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        try {
            return getWeekly(Long.parseLong(timeStamp.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The weekday ("星期一"...) of a millisecond timestamp.
     */
    public static String getWeekly(long timeStamp) {
        return getWeekly(new Date(timeStamp));
    }

    /**
     * The weekday ("星期一"...) of the date.
     */
    public static String getWeekly(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1 to 7, Sunday to Saturday, which maps to indexes 0 to 6.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 0 before noon now, 1 from noon on.
     */
    public static int getAmOrPm() {
        // Noon itself counts as 1.
        return Calendar.getInstance().get(Calendar.AM_PM);
    }

    /**
     * 0 if the millisecond timestamp is before noon of its day, 1 otherwise.
     */
    public static int getAmOrPm(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.AM_PM);
    }

    /**
     * True if the millisecond timestamp falls on today's date.
     */
    public static boolean isToday(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD);
        // This compares calendar days in the device zone, not a 24-hour window.
        return sdf.format(new Date(timeStamp)).equals(sdf.format(new Date()));
    }

    /**
     * The day the given number of days from today as "yyyy-MM-dd"; -3 gives three days ago.
     */
    public static String getBeforeDay(int days) {
        return shiftToday(Calendar.DAY_OF_MONTH, days);
    }

    /**
     * The day the given number of weeks from today as "yyyy-MM-dd"; -1 gives a week ago.
     */
    public static String getBeforeWeek(int weeks) {
        // Each week moves the day by 7.
        return shiftToday(Calendar.WEEK_OF_YEAR, weeks);
    }

    /**
     * The day the given number of months from today as "yyyy-MM-dd"; -3 gives three months ago.
     */
    public static String getBeforeMonth(int months) {
        // The day is clamped, so -1 from Mar 31 gives the last day of February.
        return shiftToday(Calendar.MONTH, months);
    }

    private static String shiftToday(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat(YMD).format(calendar.getTime());
    }

    /**
     * How long ago a millisecond timestamp was: "刚刚", "5分钟前", "3小时前", "2天前", "4个月前",
     * "1年前". Times in the future give "刚刚".
     */
    public static String getTimeDistance(long timeStamp) {
        long distance = System.currentTimeMillis() - timeStamp;
        // A negative distance, meaning a time in the future, lands here.
        if (distance < MINUTE) {
            return "刚刚";
        } else if (distance < HOUR) {
            return distance / MINUTE + "分钟前";
        } else if (distance < DAY) {
            return distance / HOUR + "小时前";
        } else if (distance < 30 * DAY) {
            return distance / DAY + "天前";
        } else if (distance < 365 * DAY) {
            // Months count as 30 days and years as 365. For example, 59 days gives "1个月前" and 364
            // days gives "12个月前".
            return distance / (30 * DAY) + "个月前";
        } else {
            return distance / (365 * DAY) + "年前";
        }
    }

    /**
     * Shows a date picker (year, month, day) opened on ymd ("yyyy-MM-dd", if it parses) and hands
     * the chosen date to the listener.
     */
    public static void showDatePickDialogToNYR(String ymd, Context context, DateType type, OnSureLisener listener) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setTitle("请选择日期");
        dialog.setType(type);
        // A null or unparsable ymd leaves the picker's own start date.
        Date startDate = getDate(ymd, YMD);
        if (startDate != null) {
            dialog.setStartDate(startDate);
        }
        // type must not be null.
        dialog.setMessageFormat(type.getFormat());
        dialog.setOnSureLisener(listener);
        dialog.show();
    }
}
