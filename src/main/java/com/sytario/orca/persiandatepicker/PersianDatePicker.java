/*
 * A horizontal row of three NumberPicker wheels of equal width. Changing the year or the month
 * resets the day wheel's maximum through PersianDate.monthLength. The year matters only for month
 * 12, whose length depends on leap years. The picker opens on today through setDisplayPersianDate,
 * and getDisplayPersianDate reads the three wheels back into a new PersianDate.
 */
package com.sytario.orca.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sytario.orca.persiandatepicker.util.PersianDate;

/**
 * Three wheels for year, month and day of the Solar Hijri calendar. It opens on today's date; the
 * day wheel follows the length of the chosen month.
 */
public class PersianDatePicker extends LinearLayout {
    private final NumberPicker yearPicker, monthPicker, dayPicker;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(context, 1300, 1500);
        monthPicker = addWheel(context, 1, 12);
        dayPicker = addWheel(context, 1, 31);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: month 12 has 30 days in 1403 and 29 in 1402, so changing only the year
                // can lower the maximum.
                dayPicker.setMaxValue(PersianDate.monthLength(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        setDisplayPersianDate(new PersianDate());
    }

    private NumberPicker addWheel(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // A width of 0 with weight 1 splits the row evenly among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setDisplayPersianDate(PersianDate date) {
        yearPicker.setValue(date.getYear());
        monthPicker.setValue(date.getMonth());
        // The maximum is set before the day, so a day such as 30 in month 12 of a leap year lies
        // within the wheel's range.
        dayPicker.setMaxValue(PersianDate.monthLength(date.getYear(), date.getMonth()));
        dayPicker.setValue(date.getDay());
    }

    public PersianDate getDisplayPersianDate() {
        // The new instance starts on today, but setDate overwrites all three parts at once.
        PersianDate date = new PersianDate();
        date.setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }
}
