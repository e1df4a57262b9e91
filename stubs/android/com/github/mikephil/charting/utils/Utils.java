package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses.
 */
public class Utils {
    /** The Android API level of the device. */
    public static int d() {
        return Build.VERSION.SDK_INT;
    }
}
