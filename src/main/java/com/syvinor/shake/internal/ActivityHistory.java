package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ShakeReport;

/**
 * The report being made: its screenshot, the report built when the screens opened, the draft
 * text and whether it was sent.
 */
public class ActivityHistory {

    private String screenshotPath;
    private ShakeReport shakeReport;
    private String draftDescription = "";
    private String draftTitle = "";
    private boolean reportSent;

    public String getScreenshotPath() {
        return screenshotPath;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public ShakeReport getShakeReport() {
        return shakeReport;
    }

    public void setShakeReport(ShakeReport shakeReport) {
        this.shakeReport = shakeReport;
    }

    public String getDraftDescription() {
        return draftDescription;
    }

    public void setDraftDescription(String draftDescription) {
        this.draftDescription = draftDescription;
    }

    public void setDraftTitle(String draftTitle) {
        this.draftTitle = draftTitle;
    }

    public void setReportSent(boolean reportSent) {
        this.reportSent = reportSent;
    }
}
