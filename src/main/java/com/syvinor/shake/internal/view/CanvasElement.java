package com.syvinor.shake.internal.view;

import java.io.Serializable;

/**
 * One mark on a screenshot: an ink stroke (points as x, y pairs) or a blurred rectangle (left,
 * top, right, bottom). Coordinates are fractions of the marked view's size, so marks keep their
 * place when the view is resized.
 */
public class CanvasElement implements Serializable {

    private final boolean blur;
    private final float[] coordinates;
    private final int color;
    private final float strokeWidth;

    private CanvasElement(boolean blur, float[] coordinates, int color, float strokeWidth) {
        this.blur = blur;
        this.coordinates = coordinates;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public static CanvasElement stroke(float[] points, int color, float strokeWidth) {
        return new CanvasElement(false, points, color, strokeWidth);
    }

    public static CanvasElement blur(float left, float top, float right, float bottom) {
        return new CanvasElement(true, new float[]{left, top, right, bottom}, 0, 0);
    }

    public boolean isBlur() {
        return blur;
    }

    public float[] getCoordinates() {
        return coordinates;
    }

    public int getColor() {
        return color;
    }

    /**
     * Stroke width in dp.
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }
}
