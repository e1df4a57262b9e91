package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. An axis; this stand-in draws none.
 */
public class AxisBase {
    /** Shows or hides the axis. */
    public void a(boolean enabled) {
    }
}
