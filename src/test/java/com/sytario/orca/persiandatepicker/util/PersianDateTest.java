/*
 * Checks PersianDate against ICU's Persian calendar under Robolectric, both for today's date and
 * for text formatting.
 */
package com.sytario.orca.persiandatepicker.util;

import static org.junit.Assert.assertEquals;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersianDateTest {

    @Test
    public void todayMatchesThePersianCalendarOfIcu() {
        // ICU's Persian calendar in the JVM's default zone is the reference. Its MONTH counts from
        // 0, hence the plus one below.
        Calendar persian = Calendar.getInstance(TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID()),
                new ULocale("fa_IR@calendar=persian"));
        // Robolectric's own clock stands still in 1970; PersianDate reads the real one.
        persian.setTimeInMillis(java.util.Calendar.getInstance().getTimeInMillis());
        PersianDate today = new PersianDate();
        assertEquals(persian.get(Calendar.EXTENDED_YEAR), today.getYear());
        assertEquals(persian.get(Calendar.MONTH) + 1, today.getMonth());
        assertEquals(persian.get(Calendar.DAY_OF_MONTH), today.getDay());
    }

    @Test
    public void toTextPadsMonthAndDay() {
        // 1403/01/09 is 28 March 2024.
        PersianDate date = new PersianDate();
        // Month 1 and day 9 must come out padded to two digits.
        date.setDate(1403, 1, 9);
        assertEquals("1403/01/09", date.toText());
    }
}
