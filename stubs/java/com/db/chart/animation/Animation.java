// Stands in for com.db.chart.animation.Animation of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** How ChartView.show grows the values from zero to their size. */
public class Animation {

    private static final int DEFAULT_DURATION = 1000;

    private final Interpolator interpolator = new DecelerateInterpolator();

    public int getDuration() {
        return DEFAULT_DURATION;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
