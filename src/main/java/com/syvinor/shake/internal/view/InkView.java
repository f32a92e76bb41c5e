/*
 * Records touch strokes and draws them as round-capped paths over whatever lies below. While a
 * finger is down, raw pixel points collect in currentPoints. On lift, finishStroke turns them into
 * a CanvasElement whose coordinates are fractions of the view's width and height and whose width
 * in dp is picked from the stroke's speed. onDraw scales the stored strokes back to the current
 * size and screen density, so after a resize refresh redraws them in place. The unfinished stroke
 * is drawn at maximum width.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Freehand drawing over the screenshot. A stroke is drawn thinner the faster it was made, between
 * the minimum and maximum width (dp). While drawing is off, touches pass through to the views
 * below.
 */
public class InkView extends View {

    /**
     * Drawing speed in dp per millisecond at which a stroke reaches the minimum width.
     */
    private static final float FAST_SPEED = 2f;

    /**
     * One paint serves every path, so drawPath sets its colour and width again before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Finished strokes, with coordinates as fractions of the view's width and height rather than
     * pixels.
     */
    private final ArrayList<CanvasElement> drawings = new ArrayList<>();
    /**
     * Interleaved x, y pixel pairs of the stroke being drawn; empty when no stroke is in progress.
     */
    private final ArrayList<Float> currentPoints = new ArrayList<>();

    private int color = Color.RED;
    /**
     * Both widths are in dp, and density is applied only at draw time.
     */
    private float minStrokeWidth = 1.5f;
    private float maxStrokeWidth = 6f;
    private boolean drawingEnabled = true;
    /**
     * Set on ACTION_DOWN and read by finishStroke; strokeLength adds up pixel distances between
     * consecutive points.
     */
    private long strokeStartTime;
    private float strokeLength;

    public InkView(Context context) {
        super(context);
        init();
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Redraws the strokes at the view's current size.
     */
    public void refresh() {
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMinStrokeWidth(float minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
    }

    public void setMaxStrokeWidth(float maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    public void clearDrawings() {
        drawings.clear();
        invalidate();
    }

    /**
     * The list is a new one, so callers cannot add or remove strokes without setDrawings, but the
     * elements are the same objects.
     */
    public ArrayList<CanvasElement> getDrawings() {
        return new ArrayList<>(drawings);
    }

    public void setDrawings(ArrayList<CanvasElement> drawings) {
        this.drawings.clear();
        // The entries are copied into this view's own list, so the caller's list is not kept.
        this.drawings.addAll(drawings);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event reach the views below; the size check keeps finishStroke
        // from dividing coordinates by a zero width or height.
        if (!drawingEnabled || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPoints.clear();
                // Down and up events use the same event clock, so their difference is the stroke's
                // duration in milliseconds.
                strokeStartTime = event.getEventTime();
                strokeLength = 0;
                addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // One move event can batch several samples; without them, fast strokes would turn
                // into straight chords and their length would be undercounted.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addPoint(event.getX(), event.getY());
                finishStroke(event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without becoming a stroke.
                currentPoints.clear();
                break;
            default:
                break;
        }
        // Every handled event redraws, so the unfinished stroke follows the finger.
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        int size = currentPoints.size();
        if (size >= 2) {
            // The entries at size - 2 and size - 1 are the last stored x and y.
            strokeLength += (float) Math.hypot(x - currentPoints.get(size - 2), y - currentPoints.get(size - 1));
        }
        currentPoints.add(x);
        currentPoints.add(y);
    }

    private void finishStroke(long endTime) {
        float density = getResources().getDisplayMetrics().density;
        // Example: 300 px at density 2 is 150 dp, and over 150 ms that is a speed of 1 dp/ms; the
        // max(1) guards against a zero duration.
        float speed = strokeLength / density / Math.max(1, endTime - strokeStartTime);
        // With a width range of 1.5 to 6 and a speed of 1, the ratio is 0.5, giving 6 - 4.5 × 0.5
        // = 3.75 dp; any speed of 2 or more clamps to the minimum.
        float width = maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * Math.min(1f, speed / FAST_SPEED);

        float[] points = new float[currentPoints.size()];
        for (int i = 0; i < points.length; i += 2) {
            // Dividing by the current size stores the point as a fraction, which onDraw multiplies
            // back by whatever the size is then.
            points[i] = currentPoints.get(i) / getWidth();
            points[i + 1] = currentPoints.get(i + 1) / getHeight();
        }
        drawings.add(CanvasElement.stroke(points, color, width));
        currentPoints.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (CanvasElement element : drawings) {
            float[] points = element.getCoordinates();
            Path path = new Path();
            // A stroke of one point has only two coordinates, and the loop below then adds
            // nothing.
            path.moveTo(points[0] * getWidth(), points[1] * getHeight());
            for (int i = 2; i < points.length; i += 2) {
                path.lineTo(points[i] * getWidth(), points[i + 1] * getHeight());
            }
            // A stored width is in dp, so 3.75 dp at density 2 is drawn 7.5 px wide.
            drawPath(canvas, path, element.getColor(), element.getStrokeWidth() * density, points.length == 2);
        }
        if (!currentPoints.isEmpty()) {
            Path path = new Path();
            path.moveTo(currentPoints.get(0), currentPoints.get(1));
            for (int i = 2; i < currentPoints.size(); i += 2) {
                path.lineTo(currentPoints.get(i), currentPoints.get(i + 1));
            }
            // The final width is known only on lift, so the live stroke uses the maximum and the
            // current colour, with pixel points used as they are.
            drawPath(canvas, path, color, maxStrokeWidth * density, currentPoints.size() == 2);
        }
    }

    /**
     * A stroke of one point is drawn as a dot.
     */
    private void drawPath(Canvas canvas, Path path, int strokeColor, float width, boolean dot) {
        paint.setColor(strokeColor);
        paint.setStrokeWidth(width);
        if (dot) {
            // A path holding only a moveTo draws nothing, and this tiny segment lets the round cap
            // paint a dot as wide as the stroke.
            path.rLineTo(0.1f, 0);
        }
        canvas.drawPath(path, paint);
    }
}
