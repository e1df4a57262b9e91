package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses. It keeps its data and draws each data set as a plain line, scaled to fill the view.
 */
public class LineChart extends View {
    private LineData data;
    /**
     * onDraw never reads these axes, unlike MPAndroidChart, which draws axis lines, grid and
     * labels from their settings.
     */
    private final AxisBase axisLeft = new AxisBase(), axisRight = new AxisBase(), xAxis = new AxisBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    /** Animates the x axis; this stand-in draws at once. */
    public void a(int durationMillis) {
    }

    /** Told that the data changed. */
    public void h() {
        invalidate();
    }

    /**
     * The highlights are ignored here; MPAndroidChart marks the given values on the chart and
     * redraws.
     */
    public void highlightValues(Highlight[] highs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        for (int s = 0; s < data.d(); s++) {
            ILineDataSet set = data.a(s);
            List<Entry> values = set.getValues();
            if (values.isEmpty()) continue;
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (Entry e : values) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
            float pad = 10f, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                float x = pad + (maxX > minX ? (e.getX() - minX) / (maxX - minX) : 0.5f) * w;
                float y = pad + h - (maxY > minY ? (e.getY() - minY) / (maxY - minY) : 0.5f) * h;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
    }
}
