// Stands in for com.db.chart.model.BarSet of the chart library WilliamChart 2.x (not served here);
// own code, written from the callers in this project.
package com.db.chart.model;

/** A set of bars. */
public class BarSet extends ChartSet {

    public void addBar(Bar bar) {
        addEntry(bar);
    }

    /** Gives every bar added so far the same vertical gradient (colours and their positions 0..1). */
    public void setGradientColor(int[] colors, float[] positions) {
        for (ChartEntry entry : getEntries()) {
            ((Bar) entry).setGradientColor(colors, positions);
        }
    }
}
