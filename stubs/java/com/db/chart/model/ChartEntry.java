// Stands in for com.db.chart.model.ChartEntry of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.model;

import android.graphics.Color;

/** One labelled value of a set, with the screen position ChartView gave it. */
public class ChartEntry {

    private final String label;
    private final float value;
    private float x;
    private float y;
    private int color = Color.BLACK;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Set by ChartView before each drawing: x is the centre of the entry, y the pixel of its value. */
    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    // No caller gives an entry a shadow, so every entry is drawn without one.

    public float getShadowRadius() {
        return 0f;
    }

    public float getShadowDx() {
        return 0f;
    }

    public float getShadowDy() {
        return 0f;
    }

    /** Shadow colour as alpha, red, green, blue. */
    public int[] getShadowColor() {
        return new int[]{0, 0, 0, 0};
    }
}
