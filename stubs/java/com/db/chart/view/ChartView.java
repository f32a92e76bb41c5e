// Stands in for com.db.chart.view.ChartView of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.db.chart.animation.Animation;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;
import com.db.chart.renderer.AxisRenderer.LabelPosition;
import com.db.chart.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lays the sets out in the inner chart area (the view minus padding and labels), one column per
 * label, values scaled between the lowest and highest value (zero always included). Draws the
 * axes and labels, lets the subclass draw the entries, grows the values from zero on show(), and
 * reports taps on an entry's region.
 */
public abstract class ChartView extends View {

    /** Charts here are drawn vertically: labels along x, values along y. */
    public enum Orientation {
        VERTICAL
    }

    private final ArrayList<ChartSet> data = new ArrayList<>();
    private final ArrayList<ArrayList<Region>> regions = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat labelFormat = new DecimalFormat("#.##");

    private LabelPosition xLabels = LabelPosition.OUTSIDE;
    private LabelPosition yLabels = LabelPosition.OUTSIDE;
    private boolean hasXAxis = true;
    private boolean hasYAxis = true;
    private int borderSpacing;
    private boolean mandatoryBorderSpacing;

    private float innerLeft;
    private float innerTop;
    private float innerRight;
    private float innerBottom;
    private float zeroPosition;

    /** Share of each value drawn, 0..1; the show animation runs it up to 1. */
    private float progress = 1f;
    private ValueAnimator animator;
    private OnEntryClickListener entryClickListener;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(Tools.fromDpToPx(12));
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
    }

    /** Vertical is the only orientation there is, so there is nothing to switch. */
    public void setOrientation(Orientation orientation) {
    }

    /** Entries are centred in equal columns, so the outer bars keep clear of the sides. */
    protected void setMandatoryBorderSpacing() {
        mandatoryBorderSpacing = true;
    }

    public void setBorderSpacing(int spacing) {
        borderSpacing = spacing;
    }

    public float getBorderSpacing() {
        return borderSpacing;
    }

    public void setXAxis(boolean hasAxis) {
        hasXAxis = hasAxis;
    }

    public void setYAxis(boolean hasAxis) {
        hasYAxis = hasAxis;
    }

    public void setXLabels(LabelPosition position) {
        xLabels = position;
    }

    public void setYLabels(LabelPosition position) {
        yLabels = position;
    }

    public void setLabelsColor(int color) {
        labelPaint.setColor(color);
    }

    public void addData(ChartSet set) {
        data.add(set);
    }

    public ArrayList<ChartSet> getData() {
        return data;
    }

    /** Drops every set and stops a running animation. */
    public void reset() {
        if (animator != null) animator.cancel();
        data.clear();
        regions.clear();
        progress = 1f;
        invalidate();
    }

    /** Redraws with the current sets and settings. */
    public void notifyDataUpdate() {
        invalidate();
    }

    /** Shows the data, growing the values from zero when an animation is given. */
    public void show(Animation animation) {
        if (animator != null) animator.cancel();
        if (animation == null) {
            progress = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryClickListener = listener;
    }

    public float getInnerChartLeft() {
        return innerLeft;
    }

    public float getInnerChartTop() {
        return innerTop;
    }

    public float getInnerChartRight() {
        return innerRight;
    }

    public float getInnerChartBottom() {
        return innerBottom;
    }

    /** Pixel y of the value zero. */
    public float getZeroPosition() {
        return zeroPosition;
    }

    /** Lowest and highest value to fit in the inner area; zero is always in the range. */
    protected float[] getValueRange(ArrayList<ChartSet> data) {
        float min = 0f;
        float max = 0f;
        for (ChartSet set : data) {
            if (!set.isVisible()) continue;
            for (ChartEntry entry : set.getEntries()) {
                min = Math.min(min, entry.getValue());
                max = Math.max(max, entry.getValue());
            }
        }
        return new float[]{min, max};
    }

    /** Called after the entries got their coordinates, before anything is drawn. */
    public void onPreDrawChart(ArrayList<ChartSet> data) {
    }

    public abstract void onDrawChart(Canvas canvas, ArrayList<ChartSet> data);

    /** Sets, per set and entry, the region a tap selects it in. */
    abstract void defineRegions(ArrayList<ArrayList<Region>> regions, ArrayList<ChartSet> data);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || data.get(0).size() == 0) return;
        int count = data.get(0).size();
        float[] range = getValueRange(data);
        if (range[1] == range[0]) range[1] = range[0] + 1f;
        String minLabel = labelFormat.format(range[0]);
        String maxLabel = labelFormat.format(range[1]);

        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float labelHeight = metrics.descent - metrics.ascent;
        float gap = Tools.fromDpToPx(4);
        innerLeft = getPaddingLeft();
        innerTop = getPaddingTop();
        innerRight = getWidth() - getPaddingRight();
        innerBottom = getHeight() - getPaddingBottom();
        if (xLabels != LabelPosition.NONE) innerBottom -= labelHeight + gap;
        if (yLabels != LabelPosition.NONE) {
            innerLeft += Math.max(labelPaint.measureText(minLabel), labelPaint.measureText(maxLabel)) + gap;
            innerTop += labelHeight / 2;
        }

        float scale = (innerBottom - innerTop) / (range[1] - range[0]);
        zeroPosition = innerBottom + range[0] * scale;
        float width = innerRight - innerLeft - 2 * borderSpacing;
        float step;
        float first;
        if (mandatoryBorderSpacing) {
            step = width / count;
            first = innerLeft + borderSpacing + step / 2;
        } else {
            step = count > 1 ? width / (count - 1) : 0f;
            first = count > 1 ? innerLeft + borderSpacing : (innerLeft + innerRight) / 2;
        }
        for (ChartSet set : data) {
            for (int i = 0; i < set.size(); i++) {
                ChartEntry entry = set.getEntry(i);
                entry.setCoordinates(first + step * i, zeroPosition - entry.getValue() * scale * progress);
            }
        }
        onPreDrawChart(data);

        if (hasXAxis) canvas.drawLine(innerLeft, zeroPosition, innerRight, zeroPosition, axisPaint);
        if (hasYAxis) canvas.drawLine(innerLeft, innerTop, innerLeft, innerBottom, axisPaint);
        if (xLabels != LabelPosition.NONE) {
            for (int i = 0; i < count; i++) {
                ChartEntry entry = data.get(0).getEntry(i);
                String label = entry.getLabel();
                canvas.drawText(label, entry.getX() - labelPaint.measureText(label) / 2,
                        innerBottom + gap - metrics.ascent, labelPaint);
            }
        }
        if (yLabels != LabelPosition.NONE) {
            float right = innerLeft - gap;
            float centre = -(metrics.ascent + metrics.descent) / 2;
            canvas.drawText(maxLabel, right - labelPaint.measureText(maxLabel), innerTop + centre, labelPaint);
            canvas.drawText(minLabel, right - labelPaint.measureText(minLabel), innerBottom + centre, labelPaint);
        }

        onDrawChart(canvas, data);

        regions.clear();
        for (ChartSet set : data) {
            ArrayList<Region> setRegions = new ArrayList<>();
            for (int i = 0; i < set.size(); i++) setRegions.add(new Region());
            regions.add(setRegions);
        }
        defineRegions(regions, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entryClickListener == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int set = 0; set < regions.size(); set++) {
                for (int entry = 0; entry < regions.get(set).size(); entry++) {
                    Region region = regions.get(set).get(entry);
                    if (region.contains((int) event.getX(), (int) event.getY())) {
                        entryClickListener.onClick(set, entry, region.getBounds());
                        performClick();
                        return true;
                    }
                }
            }
        }
        return true;
    }
}
