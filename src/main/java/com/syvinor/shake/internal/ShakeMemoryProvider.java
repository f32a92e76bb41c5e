/*
 * Formats a report's memory and storage as the free amount of the total, where total is available
 * plus used, both in megabytes.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.data.ShakeReport;

import java.util.Locale;

/**
 * Memory and storage of a report as the inspect screen shows them: what is free of the total.
 */
public class ShakeMemoryProvider {

    public ShakeMemoryProvider(Activity activity) {
    }

    public String getMemory(ShakeReport report) {
        return freeOfTotal(report.getAvailableMemory(), report.getAvailableMemory() + report.getUsedMemory());
    }

    public String getStorage(ShakeReport report) {
        return freeOfTotal(report.getAvailableDiskSpace(), report.getAvailableDiskSpace() + report.getUsedDiskSpace());
    }

    /**
     * At 1024 MB and above the value is shown in GB with one decimal, otherwise in whole MB, and
     * Locale.US keeps a dot as the decimal sign. For example, 1536 gives 1.5 GB and 512.4 gives
     * 512 MB.
     */
    public String formatMegabytes(double megabytes) {
        if (megabytes >= 1024) {
            return String.format(Locale.US, "%.1f GB", megabytes / 1024);
        }
        return String.format(Locale.US, "%.0f MB", megabytes);
    }

    private String freeOfTotal(double free, double total) {
        return formatMegabytes(free) + " free of " + formatMegabytes(total);
    }
}
