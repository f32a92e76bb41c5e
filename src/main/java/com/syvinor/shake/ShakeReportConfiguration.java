package com.syvinor.shake;

/**
 * What a silent report carries besides the device data, metadata and files.
 */
public class ShakeReportConfiguration {

    /**
     * Attach the black box (touches, network requests, notifications, battery and network samples).
     */
    public boolean blackBoxData = true;

    /**
     * Attach the screen history.
     */
    public boolean activityHistoryData = true;

    /**
     * Attach a screenshot of the current screen.
     */
    public boolean screenshot = true;
}
