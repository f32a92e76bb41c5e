// Stands in for com.db.chart.model.ChartSet of the chart library WilliamChart 2.x (not served
// here); own code, written from the callers in this project.
package com.db.chart.model;

import java.util.ArrayList;

/** An ordered series of entries; every set of one chart has the same labels. */
public abstract class ChartSet {

    private final ArrayList<ChartEntry> entries = new ArrayList<>();

    protected void addEntry(ChartEntry entry) {
        entries.add(entry);
    }

    public ArrayList<ChartEntry> getEntries() {
        return entries;
    }

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    // No caller hides or fades a set, so every set is shown fully opaque.

    public boolean isVisible() {
        return true;
    }

    public float getAlpha() {
        return 1f;
    }
}
