package com.syvinor.shake.presentation;

import com.syvinor.shake.internal.data.ShakeReport;

/**
 * Activity that hosts the report screens and keeps the report draft.
 */
public interface BugMarkHost {

    void showInspect(String screenshotFilePath, ShakeReport shakeReport);

    void showBugMarkScreen(String screenshotFilePath);

    void saveReport(ReportDraft draft);

    ReportDraft loadReport();

    void clearReportAndFinish();
}
