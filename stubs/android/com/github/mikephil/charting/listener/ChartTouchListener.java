package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses.
 */
public class ChartTouchListener {
    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
