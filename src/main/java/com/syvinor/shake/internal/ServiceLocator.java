/*
 * Static registry through which the SDK's parts find one another. One group of fields is filled by
 * setters and read back as is, so those getters return null until the matching setter has run. The
 * other group is built lazily in synchronized getters and kept once made. getNetworkRequestTracker
 * joins both groups: it prefers the set recorder and otherwise falls back to a lazily made one.
 * Some getters read a field under another name: getReportStorage returns reportProvider,
 * getActivityProvider returns activityLifecycleListener, and getShakeService and getServiceManager
 * both return shakeService.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.notification.NotificationEventHandler;
import com.syvinor.shake.internal.notification.NotificationTracker;
import com.syvinor.shake.internal.service.ShakeService;

import java.util.concurrent.Executors;

/**
 * Holds the SDK's parts. Shake.start sets most of them; the rest are made on first use, so every
 * getter without a setter also works before start.
 */
public final class ServiceLocator {

    /**
     * Read through getReportStorage; ReportController hands it to each ReportSubmitter it builds.
     */
    private static ReportProvider reportProvider;
    private static ShakeReporter reporter;
    private static AppRegistrar appRegistrar;
    private static SessionState sessionState;
    private static ConfigurationStore configurationStore;
    private static LogRecorder logRecorder;
    private static ShakeDetector shakeDetector;
    private static BlackBoxRecorder blackBoxRecorder;
    private static EventBus eventBus;
    private static NotificationEventHandler notificationEventHandler;
    private static NetworkRequestRecorder networkRequestRecorder;
    private static FeedbackController feedbackController;
    private static ReportManager reportManager;
    private static ScreenshotManager screenshotManager;
    /**
     * Read through getActivityProvider; ReportController asks it for the current activity and
     * treats a null listener as no activity.
     */
    private static ActivityLifecycleListener activityLifecycleListener;
    /**
     * Each ReportSubmitter receives it and checks it for null before every event.
     */
    private static ShakeEventListener shakeEventListener;
    private static ActivityHistory activityHistory;
    private static ShakeService shakeService;
    private static ShakeInitializer shakeInitializer;
    private static ActivityTracker activityTracker;
    private static UserProfile userProfile;

    /**
     * Fields from here on are made by the first call of their getter, not by setters.
     */
    private static CustomLogger logger;
    private static PrivacySettings privacySettings;
    /**
     * Fallback returned only while networkRequestRecorder is null; once a recorder is set, the
     * fallback is kept but no longer returned.
     */
    private static NetworkRequestRecorder defaultNetworkRequestRecorder;
    private static NotificationTracker notificationTracker;
    private static TouchTracker touchTracker;
    private static ReportController reportController;
    private static ActivityCallbacksManager activityCallbacksManager;
    private static EventLogger eventLogger;
    private static ApiClient apiClient;

    /**
     * Everything is static, so there are no instances.
     */
    private ServiceLocator() {
    }

    // Set by Shake.start

    public static void setReportProvider(ReportProvider reportProvider) {
        // A new provider affects later getReportStorage calls only; submitters already built keep
        // the store they were given.
        ServiceLocator.reportProvider = reportProvider;
    }

    public static void setReporter(ShakeReporter reporter) {
        // ReportController builds every report, shown or silent, through this reporter.
        ServiceLocator.reporter = reporter;
    }

    public static ShakeReporter getReporter() {
        return reporter;
    }

    public static void setAppRegistrar(AppRegistrar appRegistrar) {
        ServiceLocator.appRegistrar = appRegistrar;
    }

    public static void setSessionState(SessionState sessionState) {
        ServiceLocator.sessionState = sessionState;
    }

    public static SessionState getSessionState() {
        return sessionState;
    }

    public static void setConfigurationStore(ConfigurationStore configurationStore) {
        ServiceLocator.configurationStore = configurationStore;
    }

    public static void setLogRecorder(LogRecorder logRecorder) {
        ServiceLocator.logRecorder = logRecorder;
    }

    public static LogRecorder getLogRecorder() {
        return logRecorder;
    }

    public static void setShakeDetector(ShakeDetector shakeDetector) {
        ServiceLocator.shakeDetector = shakeDetector;
    }

    public static void setBlackBoxRecorder(BlackBoxRecorder blackBoxRecorder) {
        ServiceLocator.blackBoxRecorder = blackBoxRecorder;
    }

    /**
     * Null before Shake.start.
     */
    public static BlackBoxRecorder getBlackBoxRecorder() {
        return blackBoxRecorder;
    }

    public static void setEventBus(EventBus eventBus) {
        ServiceLocator.eventBus = eventBus;
    }

    public static void setNotificationEventHandler(NotificationEventHandler notificationEventHandler) {
        ServiceLocator.notificationEventHandler = notificationEventHandler;
    }

    /**
     * Null before Shake.start.
     */
    public static NotificationEventHandler getNotificationEventHandler() {
        return notificationEventHandler;
    }

    public static void setNetworkRequestRecorder(NetworkRequestRecorder networkRequestRecorder) {
        ServiceLocator.networkRequestRecorder = networkRequestRecorder;
    }

    public static void setFeedbackController(FeedbackController feedbackController) {
        ServiceLocator.feedbackController = feedbackController;
    }

    public static void setReportManager(ReportManager reportManager) {
        ServiceLocator.reportManager = reportManager;
    }

    public static ReportManager getReportManager() {
        return reportManager;
    }

    public static void setScreenshotManager(ScreenshotManager screenshotManager) {
        // ReportController takes every screenshot through this manager, for both kinds of report.
        ServiceLocator.screenshotManager = screenshotManager;
    }

    public static ScreenshotManager getScreenshotManager() {
        return screenshotManager;
    }

    public static void setActivityLifecycleListener(ActivityLifecycleListener activityLifecycleListener) {
        ServiceLocator.activityLifecycleListener = activityLifecycleListener;
    }

    /**
     * The lifecycle listener is what knows the app's current activity; null before Shake.start.
     */
    public static ActivityLifecycleListener getActivityProvider() {
        return activityLifecycleListener;
    }

    public static void setShakeEventListener(ShakeEventListener shakeEventListener) {
        ServiceLocator.shakeEventListener = shakeEventListener;
    }

    public static ShakeEventListener getEventListener() {
        return shakeEventListener;
    }

    public static void setActivityHistory(ActivityHistory activityHistory) {
        ServiceLocator.activityHistory = activityHistory;
    }

    public static ActivityHistory getActivityHistory() {
        // ReportController.show stores the new report and screenshot path here, and
        // ReportManager.clearReport reads the path and clears both.
        return activityHistory;
    }

    public static void setShakeService(ShakeService shakeService) {
        ServiceLocator.shakeService = shakeService;
    }

    public static ShakeService getShakeService() {
        // Can be null; ReportController.show checks for that before stopping the recording.
        return shakeService;
    }

    /**
     * The shake service starts and stops the screen recording itself.
     */
    public static ShakeService getServiceManager() {
        return shakeService;
    }

    public static void setShakeInitializer(ShakeInitializer shakeInitializer) {
        ServiceLocator.shakeInitializer = shakeInitializer;
    }

    public static ShakeInitializer getShakeInitializer() {
        return shakeInitializer;
    }

    public static void setActivityTracker(ActivityTracker activityTracker) {
        ServiceLocator.activityTracker = activityTracker;
    }

    /**
     * Null before Shake.start.
     */
    public static ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public static void setUserProfile(UserProfile userProfile) {
        ServiceLocator.userProfile = userProfile;
    }

    /**
     * The pending-report store is the report provider made by Shake.start.
     */
    public static ReportProvider getReportStorage() {
        // ReportController passes this store to each ReportSubmitter for saving and deleting
        // pending reports.
        return reportProvider;
    }

    // Made on first use

    public static synchronized CustomLogger getLogger() {
        // The check and the creation run under the class lock, so concurrent first calls share one
        // instance. The other lazy getters below work the same way.
        if (logger == null) {
            logger = new CustomLogger();
        }
        return logger;
    }

    public static synchronized PrivacySettings getPrivacySettings() {
        if (privacySettings == null) {
            // PrivateViewManager reads private activities and views from this one instance, so
            // registrations made before start still apply afterwards.
            privacySettings = new PrivacySettings();
        }
        return privacySettings;
    }

    /**
     * The recorder made by Shake.start, or before that one that hands requests to a black box
     * that is not there yet, so they are dropped.
     */
    public static synchronized NetworkRequestRecorder getNetworkRequestTracker() {
        // A recorder set by start always wins over the fallback.
        if (networkRequestRecorder != null) {
            return networkRequestRecorder;
        }
        if (defaultNetworkRequestRecorder == null) {
            // Created at most once; later calls before start return this same recorder.
            defaultNetworkRequestRecorder = new NetworkRequestRecorder(null, null, null, Executors.newSingleThreadExecutor());
        }
        return defaultNetworkRequestRecorder;
    }

    public static synchronized NotificationTracker getNotificationTracker() {
        if (notificationTracker == null) {
            notificationTracker = new NotificationTracker();
        }
        return notificationTracker;
    }

    public static synchronized TouchTracker getTouchTracker() {
        if (touchTracker == null) {
            touchTracker = new TouchTracker();
        }
        return touchTracker;
    }

    public static synchronized ReportController getReportController() {
        if (reportController == null) {
            // ReportController keeps the time of the last show, so one shared instance is what
            // makes the one-second guard hold across all callers.
            reportController = new ReportController();
        }
        return reportController;
    }

    public static synchronized ActivityCallbacksManager getActivityCallbacksManager() {
        if (activityCallbacksManager == null) {
            activityCallbacksManager = new ActivityCallbacksManager();
        }
        return activityCallbacksManager;
    }

    public static synchronized EventLogger getEventLogger() {
        if (eventLogger == null) {
            eventLogger = new EventLogger();
        }
        return eventLogger;
    }

    public static synchronized ApiClient getApiClient() {
        if (apiClient == null) {
            // Every ReportSubmitter built by ReportController gets this same client for uploads
            // and posts.
            apiClient = new ApiClient();
        }
        return apiClient;
    }
}
