// Stands in for com.db.chart.view.BarChartView of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.ChartSet;

import java.util.ArrayList;

/** Bars from the zero line to each value; the sets of one label stand side by side. */
public class BarChartView extends BaseBarChartView {

    public BarChartView(Context context) {
        super(context);
        setMandatoryBorderSpacing();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMandatoryBorderSpacing();
    }

    @Override
    public void onPreDrawChart(ArrayList<ChartSet> data) {
        if (data.get(0).size() == 1) {
            barWidth = (getInnerChartRight() - getInnerChartLeft() - getBorderSpacing() * 2) / data.size();
        } else {
            calculateBarsWidth(data.size(), data.get(0).getEntry(0).getX(), data.get(0).getEntry(1).getX());
        }
    }

    @Override
    public void onDrawChart(Canvas canvas, ArrayList<ChartSet> data) {
        int setsCount = data.size();
        for (int label = 0; label < data.get(0).size(); label++) {
            float x = data.get(0).getEntry(label).getX();
            if (style.hasBarBackground) {
                drawBarBackground(canvas, barLeft(x, 0, setsCount), getInnerChartTop(),
                        barLeft(x, setsCount, setsCount), getInnerChartBottom());
            }
            for (int set = 0; set < setsCount; set++) {
                BarSet barSet = (BarSet) data.get(set);
                if (!barSet.isVisible()) continue;
                Bar bar = (Bar) barSet.getEntry(label);
                float top = Math.min(bar.getY(), getZeroPosition());
                float bottom = Math.max(bar.getY(), getZeroPosition());
                if (bar.hasGradientColor()) {
                    style.barPaint.setShader(new LinearGradient(0, top, 0, bottom, bar.getGradientColors(),
                            bar.getGradientPositions(), Shader.TileMode.CLAMP));
                } else {
                    style.barPaint.setShader(null);
                    style.barPaint.setColor(bar.getColor());
                }
                applyShadow(style.barPaint, barSet.getAlpha(), bar.getShadowDx(), bar.getShadowDy(),
                        bar.getShadowRadius(), bar.getShadowColor());
                float left = barLeft(x, set, setsCount);
                drawBar(canvas, left, top, left + barWidth, bottom);
            }
        }
    }

    @Override
    void defineRegions(ArrayList<ArrayList<Region>> regions, ArrayList<ChartSet> data) {
        int setsCount = data.size();
        for (int set = 0; set < setsCount; set++) {
            for (int label = 0; label < data.get(set).size(); label++) {
                Bar bar = (Bar) data.get(set).getEntry(label);
                float left = barLeft(bar.getX(), set, setsCount);
                regions.get(set).get(label).set((int) left, (int) Math.min(bar.getY(), getZeroPosition()),
                        (int) (left + barWidth), (int) Math.max(bar.getY(), getZeroPosition()));
            }
        }
    }

    /** Left edge of the bar of one set, the sets of a label being centred on its x. */
    private float barLeft(float x, int set, int setsCount) {
        return x - barWidth * setsCount / 2 + barWidth * set;
    }
}
