// Stand-in for Android-PickerView's TimePickerView: NumberPickers for year, month, day, hours, minutes,
// seconds (tags "year", "month", "day", "hour", "min", "second"), those not in the type hidden;
// they start at the current time.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        Context context = options.context;
        Calendar now = Calendar.getInstance();
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, 31, 23, 59, 59};
        int[] value = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            // Each wheel is a platform NumberPicker with a unit label beside it, unlike the
            // library, which draws its own wheel views.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setTag(TAGS[i]);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(value[i]);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            TextView unit = new TextView(context);
            unit.setText(UNITS[i]);
            unit.setTextColor(Color.DKGRAY);
            int visibility = options.type[i] ? View.VISIBLE : View.GONE;
            wheel.setVisibility(visibility);
            unit.setVisibility(visibility);
            contentView.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.addView(unit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wheels[i] = wheel;
        }
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                wheels[2].setMaxValue(daysInMonth());
            }
        };
        wheels[0].setOnValueChangedListener(fitDays);
        wheels[1].setOnValueChangedListener(fitDays);
        wheels[2].setMaxValue(daysInMonth());
    }

    private int daysInMonth() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        return month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(wheels[0].getValue(), wheels[1].getValue() - 1, Math.min(wheels[2].getValue(), daysInMonth()),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        // The view argument is always null here, whereas the library passes the view that was
        // clicked.
        options.timeSelectListener.onTimeSelect(date.getTime(), null);
    }
}
