package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. A selected point.
 */
public class Highlight {
}
