/*
 * Converts the device's Gregorian date to Solar Hijri once, in the constructor. Otherwise the
 * class only stores the year, month and day given to setDate, without checking them. The static
 * isLeap and monthLength serve both this conversion and the date picker's day wheel, and toText
 * formats a date for display.
 */
package com.sytario.orca.persiandatepicker.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date of the Solar Hijri calendar. A new instance holds today's date.
 */
public class PersianDate {
    private static final int[] GREGORIAN_MONTH_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private int year, month, day;

    public PersianDate() {
        Calendar today = Calendar.getInstance();
        fromGregorian(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Counts the days since 1 January 1600 and re-counts them from 1 Farvardin 979 in cycles of
     * 33 years (12053 days), 4 years (1461 days) and single years.
     */
    private void fromGregorian(int gy, int gm, int gd) {
        // Example for 20 March 2024: y = 424 gives 154863 days; January and February add 59 and
        // the leap day adds 1; then 20 - 1 - 79 brings it back to 154863. That is 12 cycles of
        // 12053 with 10227 left, exactly 7 blocks of 1461. So year = 979 + 396 + 28 = 1403 with 0
        // days left, which gives 1403/01/01.
        int y = gy - 1600;
        int days = 365 * y + (y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400;
        for (int i = 0; i < gm - 1; i++) {
            days += GREGORIAN_MONTH_DAYS[i];
        }
        if (gm > 2 && ((gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0)) {
            days++;
        }
        days += gd - 1 - 79;
        int cycles = days / 12053;
        days %= 12053;
        year = 979 + 33 * cycles + 4 * (days / 1461);
        days %= 1461;
        // In each 1461-day block the first year has 366 days and the others 365. Example: 400 days
        // moves one year on and leaves day index 34.
        if (days >= 366) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        month = 1;
        // The month < 12 bound stops the loop, so any days left over fall in month 12.
        while (month < 12 && days >= monthLength(year, month)) {
            days -= monthLength(year, month);
            month++;
        }
        day = days + 1;
    }

    public static boolean isLeap(int year) {
        // Example: for 1403, (35075 + 11) % 33 = 7, so it is leap; for 1390 the remainder is 12,
        // so it is not.
        return (25 * year + 11) % 33 < 8;
    }

    public static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeap(year) ? 30 : 29;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getTodayString() {
        // Ignores this instance's fields and always formats a fresh today.
        return new PersianDate().toText();
    }

    /**
     * The date as yyyy/mm/dd, for example 1403/01/09.
     */
    public String toText() {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
