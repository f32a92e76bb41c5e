package com.syvinor.shake.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syvinor.shake.ShakeReportConfiguration;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.service.ShakeService;
import com.syvinor.shake.internal.utils.ActivityBinder;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.presentation.ShakeActivity;
import com.syvinor.shake.report.ShakeReportData;

import java.util.concurrent.Executors;

/**
 * Opens the report screens on a new report, or sends a report without any screen. Both do nothing
 * while the SDK is not started or is disabled.
 */
public class ReportController {

    /**
     * Triggers that fire in bursts (a screenshot, a double tap) open the screens once.
     */
    private static final long MIN_SHOW_INTERVAL_MILLIS = 1000;

    private long lastShowTime = -MIN_SHOW_INTERVAL_MILLIS;

    /**
     * Takes the screenshot and builds the report on the main thread, then opens ShakeActivity
     * over the current activity. A call while the screens are open, or within a second of the
     * last one, does nothing.
     */
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (!ContextHolder.isEnabled() || ActivityBinder.isBoundActivityOpen()
                || now - lastShowTime < MIN_SHOW_INTERVAL_MILLIS) {
            return;
        }
        lastShowTime = now;

        Activity activity = currentActivity();
        String screenshotPath = null;
        if (activity != null) {
            screenshotPath = ServiceLocator.getScreenshotManager().takeScreenshot(activity);
        }

        ShakeReport report = ServiceLocator.getReporter().createReport(ShakeReporter.REPORT_TYPE_MANUAL, true, true);
        ActivityHistory activityHistory = ServiceLocator.getActivityHistory();
        activityHistory.setShakeReport(report);
        activityHistory.setScreenshotPath(screenshotPath);
        activityHistory.setReportSent(false);

        // The running recording is ended so its video can be attached
        ShakeService shakeService = ServiceLocator.getShakeService();
        if (shakeService != null) {
            shakeService.stopRecordingForReport();
        }

        Context context = activity != null ? activity : ContextHolder.getContext();
        Intent intent = new Intent(context, ShakeActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a report with the given email, files and parts and sends it in the background; it
     * waits on disk while there is no connection.
     */
    public void silentReport(final String email, final ShakeReportData data, final ShakeReportConfiguration config) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    silentReport(email, data, config);
                }
            });
            return;
        }
        if (!ContextHolder.isEnabled()) {
            Logger.info("Silent report skipped: Shake is not started");
            return;
        }
        ShakeReportConfiguration configuration = config != null ? config : new ShakeReportConfiguration();

        ShakeReport report = ServiceLocator.getReporter().createReport(ShakeReporter.REPORT_TYPE_SILENT,
                configuration.blackBoxData, configuration.activityHistoryData);
        report.setTesterEmail(email);
        // Data given here belongs to this report only
        if (data != null) {
            report.setLocalFiles(ReportMetadataManager.getFiles(data));
        }
        Activity activity = currentActivity();
        if (configuration.screenshot && activity != null) {
            report.setLocalScreenshot(ServiceLocator.getScreenshotManager().takeScreenshot(activity));
        }

        new ReportSubmitter(Executors.newSingleThreadExecutor(), ServiceLocator.getReportStorage(),
                ServiceLocator.getEventListener(), ServiceLocator.getApiClient()).submit(report);
    }

    private static Activity currentActivity() {
        ActivityLifecycleListener activityProvider = ServiceLocator.getActivityProvider();
        return activityProvider != null ? activityProvider.getCurrentActivity() : null;
    }
}
