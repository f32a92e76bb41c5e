// Stands in for com.db.chart.tooltip.Tooltip of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.tooltip;

import android.content.Context;
import android.widget.RelativeLayout;

/** A view to show over a chart entry; callers here only build and colour it. */
public class Tooltip extends RelativeLayout {

    public Tooltip(Context context) {
        super(context);
    }
}
