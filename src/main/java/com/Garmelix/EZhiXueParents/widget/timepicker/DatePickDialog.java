/*
 * Builds a date or date-time picker dialog entirely in code, with no layout file. The setters only
 * store values, and onCreate reads them when the dialog is first shown, so title, type, start
 * date, year limit and format must be set before show(). The two listeners are read at event time
 * instead. Every wheel change goes through onPickerChanged, which keeps the day range in step with
 * year and month, refreshes the message line and reports the date. getSelectDate is the one place
 * that turns wheel values into a Date, used by the message, the change callback and the confirm
 * button.
 */
package com.Garmelix.EZhiXueParents.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框：标题、当前所选日期（按 setMessageFormat 的格式）、
 * 年/月/日（TYPE_ALL 另有 时/分）几列滚轮，以及“取消”“确定”两个按钮。
 * 点“确定”时按各列当前的值组成日期交给 OnSureLisener，并关闭对话框。
 */
public class DatePickDialog extends Dialog {

    /**
     * Stays empty unless setTitle is called; the title view is added either way, just blank.
     */
    private String title = "";
    private DateType type = DateType.TYPE_ALL;
    /**
     * setType does not touch this, so a TYPE_YMD dialog formats its date with the TYPE_ALL
     * pattern, time shown as 00:00, unless setMessageFormat is also called.
     */
    private String messageFormat = DateType.TYPE_ALL.getFormat();
    private int yearLimt = 10;
    private Date startDate;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private TextView tvMessage;
    /**
     * npHour and npMinute stay null for any type other than TYPE_ALL; getSelectDate then uses 0
     * for both.
     */
    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;

    public DatePickDialog(Context context) {
        super(context);
    }

    /** 年份可选范围：起始日期所在年的前后各 yearLimt 年 */
    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    /** 打开时选中的日期，不设则为当前时间 */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp converted to pixels: at density 2.0 this gives 24px around the dialog and 12px
        // above and below the message line.
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        tvMessage = new TextView(context);
        tvMessage.setTextSize(15);
        tvMessage.setTextColor(Color.parseColor("#1E88E5"));
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tvMessage);

        // Starts as the current time and is replaced by startDate only when one was set.
        Calendar start = Calendar.getInstance();
        if (startDate != null) {
            start.setTime(startDate);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        int year = start.get(Calendar.YEAR);
        // Example: with the default yearLimt of 10 and a start year Y, the year wheel spans Y-10
        // to Y+10, starting on Y.
        npYear = addPicker(wheels, "年", year - yearLimt, year + yearLimt, year);
        // The month wheel is 1-based while Calendar.MONTH is 0-based, hence +1 here and -1 in
        // getSelectDate and daysOf.
        npMonth = addPicker(wheels, "月", 1, 12, start.get(Calendar.MONTH) + 1);
        // The first day range comes from the start month; onPickerChanged resets the upper bound
        // after later year or month changes.
        npDay = addPicker(wheels, "日", 1, start.getActualMaximum(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (type == DateType.TYPE_ALL) {
            npHour = addPicker(wheels, "时", 0, 23, start.get(Calendar.HOUR_OF_DAY));
            npMinute = addPicker(wheels, "分", 0, 59, start.get(Calendar.MINUTE));
        }
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnSure = new Button(context);
        btnSure.setText("确定");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; the date is still read from
                // the wheel fields, which keep their values.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });
        // Width 0 with weight 1 splits the row into equal halves; addPicker uses the same
        // weighting so the wheel columns share the width evenly.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnSure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Set after setContentView so the dialog spans the screen width and its height wraps
            // the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Must come after all wheels exist, because getSelectDate reads every one of them.
        showMessage();
    }

    /** 加一列滚轮，下方标注它是哪一列（年、月、日、时、分） */
    private NumberPicker addPicker(LinearLayout parent, String label, int min, int max, int value) {
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        NumberPicker picker = new NumberPicker(context);
        picker.setContentDescription(label);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Stops the picker's inner text field from taking focus, so values change by scrolling or
        // tapping rather than by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // All columns share this one handler; onPickerChanged tells them apart by comparing the
        // picker instance.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onPickerChanged(picker);
            }
        });
        column.addView(picker);

        TextView tvLabel = new TextView(context);
        tvLabel.setText(label);
        tvLabel.setTextColor(Color.DKGRAY);
        column.addView(tvLabel);

        parent.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void onPickerChanged(NumberPicker picker) {
        // Example: moving to February of a non-leap year makes daysOf return 28, so the day
        // wheel's top drops from 31 to 28; day, hour and minute changes skip this step.
        if (picker == npYear || picker == npMonth) {
            // 换了年或月：日的上限跟着变
            npDay.setMaxValue(daysOf(npYear.getValue(), npMonth.getValue()));
        }
        showMessage();
        // Runs on each value change, so one long scroll can call the listener many times.
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(getSelectDate());
        }
    }

    private void showMessage() {
        // A new SimpleDateFormat with the default locale is made on each call.
        tvMessage.setText(new SimpleDateFormat(messageFormat).format(getSelectDate()));
    }

    /** 各列当前的值组成的日期；日超过当月天数时取当月最后一天 */
    private Date getSelectDate() {
        int year = npYear.getValue();
        int month = npMonth.getValue();
        // Clamping stops lenient Calendar arithmetic from rolling into the next month: day 31 with
        // month 4 becomes 30 instead of the first of May.
        int day = Math.min(npDay.getValue(), daysOf(year, month));
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance() took from the current
        // time, so equal wheel values always give equal dates.
        calendar.clear();
        calendar.set(year, month - 1, day,
                npHour != null ? npHour.getValue() : 0,
                npMinute != null ? npMinute.getValue() : 0, 0);
        return calendar.getTime();
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Setting day 1 of the 0-based month lets getActualMaximum return that month's length,
        // e.g. 29 for February of a leap year.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
