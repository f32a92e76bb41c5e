/*
 * Assembles a new report from the current app state. createReport sets the type, the reported time
 * and a bug feedback type, then lets the device info provider fill the device fields. It then adds
 * the SDK version, the simple class name of the current activity, the metadata and files from the
 * metadata manager, the black box and the logs. Each include flag from the caller is ANDed with
 * its configuration switch, so a feature turned off in the configuration stays out even when
 * requested.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.data.FeedbackType;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.data.Log;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.notification.NotificationEvent;
import com.syvinor.shake.internal.notification.NotificationEventHandler;
import com.syvinor.shake.internal.utils.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds reports: device facts, SDK version, current screen, metadata and files of the app, the
 * black box and the logs.
 */
public class ShakeReporter {

    public static final String REPORT_TYPE_MANUAL = "manual";
    public static final String REPORT_TYPE_SILENT = "silent";

    private final DeviceInfoProvider deviceInfoProvider;

    public ShakeReporter(Application application, DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public ShakeReport createReport(String reportType, boolean includeBlackBox, boolean includeScreens) {
        ShakeGlobalReportConfiguration configuration = ContextHolder.getConfiguration();

        ShakeReport report = new ShakeReport();
        report.setReportType(reportType);
        report.setIssueReportedTime(IdGenerator.generateId());
        report.setFeedbackType(FeedbackType.BUG.getValue());
        deviceInfoProvider.fill(report);

        ShakeInfo shakeInfo = ContextHolder.getShakeInfo();
        if (shakeInfo != null) {
            report.setShakeAppVersion(shakeInfo.getVersionName());
            report.setShakeBuildVersion(shakeInfo.getVersionCode());
        }

        ActivityLifecycleListener activityProvider = ServiceLocator.getActivityProvider();
        Activity activity = activityProvider != null ? activityProvider.getCurrentActivity() : null;
        // This is an empty string, not null, when no provider is registered or no activity is
        // current.
        report.setCurrentView(activity != null ? activity.getClass().getSimpleName() : "");

        report.setMetadata(ReportMetadataManager.getMetadata());
        report.getLocalFiles().addAll(ReportMetadataManager.getFiles());

        BlackBoxRecorder blackBoxRecorder = ServiceLocator.getBlackBoxRecorder();
        // Without a black box recorder the report gets no black box at all. Without a notification
        // handler the black box is built from an empty notification list.
        if (blackBoxRecorder != null) {
            NotificationEventHandler notificationEventHandler = ServiceLocator.getNotificationEventHandler();
            List<NotificationEvent> notifications = notificationEventHandler != null
                    ? notificationEventHandler.getEvents() : new ArrayList<NotificationEvent>();
            report.setBlackBox(blackBoxRecorder.getBlackBox(notifications,
                    includeBlackBox && configuration.isEnableBlackBox(),
                    includeScreens && configuration.isEnableActivityHistory()));
        }

        LogRecorder logRecorder = ServiceLocator.getLogRecorder();
        // Console logs are added only when they are enabled and a log recorder exists, while the
        // logger's own logs are always included.
        List<LogEvent> consoleLogs = configuration.isConsoleLogsEnabled() && logRecorder != null
                ? logRecorder.getConsoleLogs() : new ArrayList<LogEvent>();
        report.setLog(new Log(ServiceLocator.getLogger().getLogs(), consoleLogs));
        return report;
    }
}
