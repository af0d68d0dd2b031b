// Stand-in for CalendarView: a month grid whose days show their marks (scheme text in the scheme
// colour); a day is chosen by a tap, the month is changed by a horizontal swipe.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_FROM_SUN = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout weekBar;
    private final TextView[] cells = new TextView[42];
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int year;
    private int month;
    private boolean weekStartsMonday;
    private boolean singleMode;
    private boolean onlyCurrentMonth;
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private float downX;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        year = curYear;
        month = curMonth;
        float density = getResources().getDisplayMetrics().density;
        weekBar = new LinearLayout(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * density)));
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.DKGRAY);
            weekBar.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
            for (int col = 0; col < 7; col++) {
                final TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select((Calendar) v.getTag());
                    }
                });
                line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cells[row * 7 + col] = cell;
            }
        }
        show();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setWeekStarWithMon() {
        weekStartsMonday = true;
        show();
    }

    /** Only a tapped day is chosen (otherwise today starts chosen). */
    public void setSelectSingleMode() {
        singleMode = true;
        show();
    }

    /** Days of the neighbouring months are left blank (otherwise shown grey, out of range). */
    public void setOnlyCurrentMode() {
        onlyCurrentMonth = true;
        show();
    }

    public void setWeekBackground(int resId) {
        weekBar.setBackgroundResource(resId);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    /** The marked days, keyed by Calendar.toString(); replaces the marks set before. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = new HashMap<>(schemeDates);
        show();
    }

    private void select(Calendar day) {
        // A tap on a day of a neighbouring month only reports onCalendarOutOfRange and selects
        // nothing here; CalendarView turns to that month instead, and calls onCalendarOutOfRange
        // for days outside its min and max range.
        if (day.getMonth() != month) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = day;
        show();
        // Only taps call onCalendarSelect here; in CalendarView's default select mode a month
        // change also selects a day and calls it with isClick false.
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    /**
     * No bounds limit the move here; CalendarView stops at the ends of its year range.
     */
    private void moveMonth(int by) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(year, month - 1 + by, 1);
        year = first.get(java.util.Calendar.YEAR);
        month = first.get(java.util.Calendar.MONTH) + 1;
        show();
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    private void show() {
        int start = weekStartsMonday ? 1 : 0;
        for (int i = 0; i < 7; i++) {
            ((TextView) weekBar.getChildAt(i)).setText(WEEK_FROM_SUN[(i + start) % 7]);
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        int lead = (day.get(java.util.Calendar.DAY_OF_WEEK) - 1 - start + 7) % 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        for (TextView cell : cells) {
            Calendar date = new Calendar();
            date.setYear(day.get(java.util.Calendar.YEAR));
            date.setMonth(day.get(java.util.Calendar.MONTH) + 1);
            date.setDay(day.get(java.util.Calendar.DAY_OF_MONTH));
            Calendar marked = schemes.get(date.toString());
            if (marked != null) {
                date = marked;
            }
            cell.setTag(date);
            boolean inMonth = date.getMonth() == month;
            boolean chosen = selected != null ? selected.toString().equals(date.toString())
                    : !singleMode && date.getYear() == curYear && date.getMonth() == curMonth && date.getDay() == curDay;
            String text = String.valueOf(date.getDay());
            if (marked != null && marked.getScheme() != null) {
                text += "\n" + marked.getScheme();
            }
            for (Calendar.Scheme extra : date.getSchemes()) {
                if (extra.scheme != null) {
                    text += " " + extra.scheme;
                }
            }
            cell.setText(inMonth || !onlyCurrentMonth ? text : "");
            cell.setEnabled(inMonth || !onlyCurrentMonth);
            cell.setTextColor(!inMonth ? Color.LTGRAY : marked != null ? marked.getSchemeColor() : Color.BLACK);
            cell.setBackgroundColor(chosen && inMonth ? 0x332E8AE6 : Color.TRANSPARENT);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** A swipe to the left shows the next month, to the right the previous one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The month changes only when the finger lifts, with no paging animation, unlike the
            // library's ViewPager.
            float dx = event.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                moveMonth(dx < 0 ? 1 : -1);
            }
        }
        return true;
    }
}
