package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. The data sets of one chart.
 */
public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** The number of data sets. */
    public int d() {
        return dataSets.size();
    }

    /** The data set at the index. */
    public ILineDataSet a(int index) {
        return dataSets.get(index);
    }

    /** Told that the points changed; nothing is cached here. */
    public void b() {
    }
}
