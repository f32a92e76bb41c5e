// Stands in for com.db.chart.view.BaseStackBarChartView of the chart library WilliamChart 2.x (not
// served here); own code, written from the callers in this project (StackBarChartView).
package com.db.chart.view;

import android.content.Context;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;

import java.util.ArrayList;

/** Base of the stacked bar chart: the value range covers the stacks, and the outer segments are found. */
public abstract class BaseStackBarChartView extends BaseBarChartView {

    public BaseStackBarChartView(Context context) {
        super(context);
    }

    public BaseStackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The lowest and highest stack: per label, the sum of the negative and of the positive values. */
    @Override
    protected float[] getValueRange(ArrayList<ChartSet> data) {
        float min = 0f;
        float max = 0f;
        for (int label = 0; label < data.get(0).size(); label++) {
            float negative = 0f;
            float positive = 0f;
            for (ChartSet set : data) {
                if (!set.isVisible()) continue;
                float value = set.getEntry(label).getValue();
                if (value > 0) positive += value;
                else negative += value;
            }
            min = Math.min(min, negative);
            max = Math.max(max, positive);
        }
        return new float[]{min, max};
    }

    /** Index of the first visible set with a non-zero value at this entry, or -1. */
    protected int discoverBottomSet(int entryIndex, ArrayList<ChartSet> data) {
        for (int set = 0; set < data.size(); set++) {
            if (hasSegment(data.get(set), entryIndex)) return set;
        }
        return -1;
    }

    /** Index of the last visible set with a non-zero value at this entry, or -1. */
    protected int discoverTopSet(int entryIndex, ArrayList<ChartSet> data) {
        for (int set = data.size() - 1; set >= 0; set--) {
            if (hasSegment(data.get(set), entryIndex)) return set;
        }
        return -1;
    }

    private static boolean hasSegment(ChartSet set, int entryIndex) {
        return set.isVisible() && set.getEntry(entryIndex).getValue() != 0;
    }
}
