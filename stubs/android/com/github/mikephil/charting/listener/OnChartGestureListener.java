package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Stand-in for MPAndroidChart, which is not served here: only the members SwimmerRecordActivity
 * uses, under the names it uses: single tap c, double tap b, long press a, scale a, fling, gesture start a, translate b and
 * gesture end b.
 */
public interface OnChartGestureListener {
    void c(MotionEvent me);

    void b(MotionEvent me);

    void a(MotionEvent me);

    void a(MotionEvent me, float scaleX, float scaleY);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void b(MotionEvent me, float dX, float dY);

    void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);
}
