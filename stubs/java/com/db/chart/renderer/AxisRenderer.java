// Stands in for com.db.chart.renderer.AxisRenderer of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project. Only its label positions are used;
// ChartView draws the axes and labels.
package com.db.chart.renderer;

public final class AxisRenderer {

    private AxisRenderer() {}

    /** Where an axis shows its labels: not at all, or outside the inner chart area. */
    public enum LabelPosition {
        NONE, OUTSIDE
    }
}
