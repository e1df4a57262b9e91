package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. It keeps its points and the line colour; the other styling calls are taken and not drawn.
 */
public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private final String label;
    private int color = 0xFF000000;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    @Override
    public int getColor() {
        return color;
    }

    /** Replaces the points. */
    public void a(List<Entry> values) {
        this.values = values;
    }

    /** The line colour. */
    public void b(int color) {
        this.color = color;
    }

    public void a(float lineLength, float spaceLength, float phase) {
    }

    public void b(float lineLength, float spaceLength, float phase) {
    }

    public void f(int color) {
    }

    public void f(float width) {
    }

    public void e(float radius) {
    }

    public void b(boolean enabled) {
    }

    public void a(boolean enabled) {
    }

    public void a(float size) {
    }

    public void c(boolean enabled) {
    }

    public void c(float width) {
    }

    public void a(DashPathEffect effect) {
    }

    public void b(float size) {
    }

    public void a(Drawable drawable) {
    }

    public void g(int color) {
    }
}
