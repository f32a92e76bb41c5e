/*
 * Formats a report's device facts as display strings: the OS with its version and device, then
 * width and height joined by a separator sign, then density followed by dpi.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.data.ShakeReport;

/**
 * Device facts of a report as the inspect screen shows them.
 */
public class ShakeDeviceProvider {

    public ShakeDeviceProvider(Activity activity) {
    }

    public String getOs(ShakeReport report) {
        return report.getOs() + " " + report.getOsVersion() + " (" + report.getDevice() + ")";
    }

    public String getResolution(ShakeReport report) {
        return report.getScreenWidth() + " \u2715 " + report.getScreenHeight();
    }

    public String getDensity(ShakeReport report) {
        return report.getDensity() + " dpi";
    }
}
