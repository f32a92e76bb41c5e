// Stands in for com.db.chart.model.Bar of the chart library WilliamChart 2.x (not served here);
// own code, written from the callers in this project.
package com.db.chart.model;

/** An entry drawn as a bar, in its colour or, once one is set, in a vertical gradient. */
public class Bar extends ChartEntry {

    private int[] gradientColors;
    private float[] gradientPositions;

    public Bar(String label, float value) {
        super(label, value);
    }

    public void setGradientColor(int[] colors, float[] positions) {
        gradientColors = colors;
        gradientPositions = positions;
    }

    public boolean hasGradientColor() {
        return gradientColors != null;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public float[] getGradientPositions() {
        return gradientPositions;
    }
}
