// Stands in for com.db.chart.view.BaseBarChartView of the chart library WilliamChart 2.x (not
// served here); own code, written from the callers in this project.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Bar drawing shared by the bar charts: bar width and spacing, the bar paint and its shape. */
public abstract class BaseBarChartView extends ChartView {

    protected final Style style = new Style();

    /** Width of one bar in pixels, set before each drawing. */
    protected float barWidth;

    private float barSpacing;

    public BaseBarChartView(Context context) {
        super(context);
    }

    public BaseBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Room left between the bars of two neighbouring labels, in pixels. */
    public void setBarSpacing(float spacing) {
        barSpacing = spacing;
    }

    /** Splits the distance between two neighbouring labels, less the bar spacing, among the sets drawn side by side. */
    protected void calculateBarsWidth(int setsCount, float x0, float x1) {
        barWidth = ((x1 - x0) - barSpacing) / Math.max(1, setsCount);
    }

    protected void drawBar(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawRoundRect(new RectF(left, top, right, bottom), style.cornerRadius, style.cornerRadius, style.barPaint);
    }

    protected void drawBarBackground(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawRoundRect(new RectF(left, top, right, bottom), style.cornerRadius, style.cornerRadius,
                style.barBackgroundPaint);
    }

    /** Applies the set's opacity (0..1) and the entry's shadow (colour as alpha, red, green, blue) to the paint. */
    protected void applyShadow(Paint paint, float alpha, float dx, float dy, float radius, int[] color) {
        paint.setAlpha((int) (alpha * 255));
        paint.setShadowLayer(radius, dx, dy, Color.argb((int) (alpha * color[0]), color[1], color[2], color[3]));
    }

    /** Paints and shape of the bars. */
    public static class Style {
        public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint barBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public boolean hasBarBackground;
        public float cornerRadius;
    }
}
