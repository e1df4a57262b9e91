package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. A series of points drawn as one line.
 */
public interface ILineDataSet {
    List<Entry> getValues();

    int getColor();
}
