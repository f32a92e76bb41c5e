/*
 * Draws a vertical stacked bar chart: for each label, the bars of every set are piled into one
 * column from the zero line, with positive values going up and negative values going down.
 * onPreDrawChart fixes barWidth, and onDrawChart then paints each column set by set. defineRegions
 * repeats the same stacking arithmetic to fill each bar's touch region. Both passes reset their
 * running offsets (currentHeight, negativeHeight, startEntry, startExit) for every label, so a
 * segment's position depends on the visible sets before it in that column.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.ChartSet;

import java.util.ArrayList;

/**
 * Stacked bar chart uses one dimensional axis for display magnitudes of categories.</br>
 * If bars have positive and negative values the layout cuts.
 */
public class StackBarChartView extends BaseStackBarChartView {

    /**
     * Constructor.
     *
     * @param context
     */
    public StackBarChartView(Context context) {
        super(context);
        setOrientation(Orientation.VERTICAL);
        setMandatoryBorderSpacing();
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     */
    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(Orientation.VERTICAL);
        setMandatoryBorderSpacing();
    }

    @Override
    public void onDrawChart(Canvas canvas, ArrayList<ChartSet> data) {

        // Needs at least one set, and every set is read with the first set's label count, so all
        // sets must hold at least that many entries.
        int setSize = data.size();
        int countLabels = data.get(0).size();

        float startEntry, startExit;

        float startPositiveX;

        // Both piles grow away from the pixel row of value zero; startEntry tracks the top edge of
        // the positive pile and startExit the bottom edge of the negative one.
        startPositiveX = getZeroPosition();
        float startNegativeX = startPositiveX;

        int bottomSet;
        int topSet;

        for (int indexLabel = 0; indexLabel < countLabels; indexLabel++) {
            if (style.hasBarBackground) {
                drawBarBackground(canvas, (int) (data.get(0).getEntry(indexLabel).getX() - barWidth / 2),
                        (int) getInnerChartTop(),
                        (int) (data.get(0).getEntry(indexLabel).getX() + barWidth / 2),
                        (int) getInnerChartBottom());
            }

            // Only the segments at these two set indices are drawn with drawBar, and the positive
            // and negative segments of the column share the same two indices.
            bottomSet = discoverBottomSet(indexLabel, data);
            topSet = discoverTopSet(indexLabel, data);

            startEntry = startPositiveX;
            startExit = startNegativeX;

            float currentHeight = 0;
            float negativeHeight = 0f;
            for (int indexSet = 0; indexSet < setSize; indexSet++) {

                BarSet barSet = (BarSet) data.get(indexSet);
                Bar bar = (Bar) barSet.getEntry(indexLabel);

                float heightPortion = Math.abs(startPositiveX - bar.getY());

                // Hidden sets, zero values and segments under 2 px are skipped without moving the
                // offsets, so the next segment sits on the last one drawn.
                if (!barSet.isVisible() || bar.getValue() == 0 || heightPortion < 2)
                    continue;

                style.barPaint.setColor(bar.getColor());

                applyShadow(style.barPaint, barSet.getAlpha(),
                        bar.getShadowDx(),
                        bar.getShadowDy(),
                        bar.getShadowRadius(),
                        bar.getShadowColor());


                float startX = bar.getX() - barWidth / 2;
                float endX = bar.getX() + barWidth / 2;

                float startY;
                float endY;

                if (bar.getValue() > 0) {
                    // With zero at y=500, a first bar at y=400 spans 400..500 and sets
                    // currentHeight to 102. A second bar at y=450 then spans 500-(50+102)=348 up
                    // to 400, so every segment after the first is 2 px taller than its own value
                    // span.
                    startY = startPositiveX - (heightPortion + currentHeight);
                    endY = startEntry;

                    if (indexSet == bottomSet) {
                        drawBar(canvas, (int) startX, (int) startY, (int) endX, (int) endY);

                        // When a corner radius is set and the column has more than one segment,
                        // the half from startY to the midpoint is repainted as a plain rectangle,
                        // so only the other end keeps drawBar's shape.
                        if (bottomSet != topSet && style.cornerRadius != 0)
                            canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) (startY + ((endY - startY) / 2f))), style.barPaint);

                    } else if (indexSet == topSet) {
                        drawBar(canvas, (int) startX, (int) startY, (int) endX, (int) endY);
                        // The topSet branch squares the half toward endY instead; it is reached
                        // only when topSet differs from bottomSet, because the bottomSet test
                        // comes first.
                        canvas.drawRect(new Rect((int) startX, (int) (endY - ((endY - startY) / 2f)), (int) endX, (int) endY), style.barPaint);

                    } else {
                        canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), style.barPaint);
                    }

                    if (heightPortion != 0)
                        currentHeight += heightPortion + 2f;
                    startEntry = startY;
                } else {
                    // With zero at y=500, a bar at y=560 spans 500..560 and sets negativeHeight to
                    // -60; a following bar at y=530 then spans 560 to 500+30+60=590, directly
                    // below it.
                    startY = startExit;
                    endY = startNegativeX + (heightPortion - negativeHeight);

                    if (indexSet == bottomSet) {
                        drawBar(canvas, (int) startX, (int) startY, (int) endX, (int) endY);

                        if (bottomSet != topSet && style.cornerRadius != 0)
                            canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) (startY + ((endY - startY) / 2f))), style.barPaint);

                    } else if (indexSet == topSet) {
                        drawBar(canvas, (int) startX, (int) startY, (int) endX, (int) endY);
                        canvas.drawRect(new Rect((int) startX, (int) (endY - ((endY - startY) / 2f)), (int) endX, (int) endY), style.barPaint);

                    } else {
                        canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), style.barPaint);
                    }

                    if (heightPortion != 0)
                        negativeHeight -= heightPortion;

                    startExit = endY;
                }

            }
        }
    }

    @Override
    public void onPreDrawChart(ArrayList<ChartSet> data) {

        if (data.get(0).size() == 1) {
            // A single label gets a bar as wide as the inner chart minus the border spacing on
            // both sides.
            barWidth = getInnerChartRight() - getInnerChartLeft() - (getBorderSpacing() * 2);
        } else {
            // Otherwise the width is derived from the gap between the x positions of the first two
            // labels.
            calculateBarsWidth(-1, data.get(0).getEntry(0).getX(), data.get(0).getEntry(1).getX());
        }
    }

    /**
     * Sets bounds.get(set).get(label) to the rectangle of each bar, so bounds must already hold a
     * Region for every set and label.
     */
    @Override
    void defineRegions(ArrayList<ArrayList<Region>> bounds, ArrayList<ChartSet> data) {

        int setSize = data.size();
        int countLabels = data.get(0).size();
        BarSet barSet;
        Bar bar;

        float startEntry, startExit;

        float startPositiveX;

        startPositiveX = getZeroPosition();
        float startNegativeX = startPositiveX;

        for (int indexLabel = 0; indexLabel < countLabels; indexLabel++) {

            startEntry = startPositiveX;
            startExit = startNegativeX;

            float currentHeight = 0;
            float negativeHeight = 0f;

            for (int indexSet = 0; indexSet < setSize; indexSet++) {
                barSet = (BarSet) data.get(indexSet);
                bar = (Bar) barSet.getEntry(indexLabel);

                float heightPortion = Math.abs(startPositiveX - bar.getY());

                // Only hidden sets are skipped here, so unlike in onDrawChart, zero values and
                // segments under 2 px still get a region, and segments under 2 px still advance
                // the offsets.
                if (!barSet.isVisible())
                    continue;

                float startY;
                float endY;
                if (bar.getValue() > 0) {
                    startY = startPositiveX - (heightPortion + currentHeight);
                    endY = startEntry;
                    bounds.get(indexSet).get(indexLabel).set(
                            (int) (bar.getX() - barWidth / 2), (int) startY,
                            (int) (bar.getX() + barWidth / 2), (int) endY);

                    currentHeight += heightPortion + 2;
                    startEntry = startY;

                } else if (bar.getValue() < 0) {
                    startY = startExit;
                    endY = startNegativeX + (heightPortion - negativeHeight);

                    bounds.get(indexSet).get(indexLabel).set(
                            (int) (bar.getX() - barWidth / 2), (int) startY,
                            (int) (bar.getX() + barWidth / 2), (int) endY);

                    negativeHeight -= heightPortion;
                    startExit = endY;
                } else {
                    // A zero value gets a thin strip on top of the positive pile; with nothing
                    // stacked yet, it spans one pixel, from the row just above zero down to the
                    // zero row.
                    bounds.get(indexSet).get(indexLabel).set(
                            (int) (bar.getX() - barWidth / 2), (int) (startPositiveX - (1 + currentHeight)),
                            (int) (bar.getX() + barWidth / 2), (int) startEntry);
                }
            }
        }
    }

}
