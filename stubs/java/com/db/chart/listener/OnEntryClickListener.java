// Stands in for com.db.chart.listener.OnEntryClickListener of the chart library WilliamChart 2.x
// (not served here); own code, written from the callers in this project.
package com.db.chart.listener;

import android.graphics.Rect;

/** Told which entry of which set was tapped, with the entry's area on the chart. */
public interface OnEntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
