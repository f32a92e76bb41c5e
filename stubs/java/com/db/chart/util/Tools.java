// Stands in for com.db.chart.util.Tools of the chart library WilliamChart 2.x (not served here);
// own code, written from the callers in this project.
package com.db.chart.util;

import android.content.res.Resources;

/** Unit helpers for the charts. */
public final class Tools {

    private Tools() {}

    /** Converts density-independent pixels to pixels of this device. */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
