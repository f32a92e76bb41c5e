package com.syvinor.shake;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.syvinor.shake.internal.ActivityLifecycleListener;
import com.syvinor.shake.internal.ActivityTracker;
import com.syvinor.shake.internal.ActivityHistory;
import com.syvinor.shake.internal.ApplicationContextHolder;
import com.syvinor.shake.internal.AppRegistrar;
import com.syvinor.shake.internal.BlackBoxRecorder;
import com.syvinor.shake.internal.ConfigurationStore;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.DeviceIdentifiers;
import com.syvinor.shake.internal.DeviceInfoProvider;
import com.syvinor.shake.internal.EventBus;
import com.syvinor.shake.internal.FeedbackController;
import com.syvinor.shake.internal.LogRecorder;
import com.syvinor.shake.internal.NetworkRequestRecorder;
import com.syvinor.shake.internal.PrivateViewManager;
import com.syvinor.shake.internal.ReportManager;
import com.syvinor.shake.internal.ReportMetadataManager;
import com.syvinor.shake.internal.ReportProvider;
import com.syvinor.shake.internal.ScreenshotManager;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.SessionManager;
import com.syvinor.shake.internal.SessionState;
import com.syvinor.shake.internal.ShakeDetector;
import com.syvinor.shake.internal.ShakeEventListener;
import com.syvinor.shake.internal.ShakeInitializer;
import com.syvinor.shake.internal.ShakeReporter;
import com.syvinor.shake.internal.UserProfile;
import com.syvinor.shake.internal.data.NetworkRequest;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.notification.NotificationEvent;
import com.syvinor.shake.internal.notification.NotificationEventBuffer;
import com.syvinor.shake.internal.notification.NotificationEventHandler;
import com.syvinor.shake.internal.service.ShakeService;
import com.syvinor.shake.internal.utils.ActivityCallbacks;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.HeaderUtils;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;
import com.syvinor.shake.report.ShakeReportData;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Static entry point of the SDK. Most calls go straight to ServiceLocator, so apart from the
 * enabled check in handleTouchEvent they run whether or not the SDK is enabled.
 */
public final class Shake {

    private Shake() {
        // Hidden constructor
    }

    /**
     * Log message.
     *
     * @param level   Log level
     * @param message Log message
     */
    public static void log(LogLevel level, String message) {
        ServiceLocator.getLogger().log(level, message);
    }

    /**
     * Add view(s) to private views.
     *
     * @param views Views to make private
     */
    public static void addPrivateView(View... views) {
        ServiceLocator.getPrivacySettings().getPrivateViews().addViews(views);
    }

    /**
     * Remove all views from private views.
     */
    public static void clearPrivateViews() {
        // This clears both the private views and the private activities.
        ServiceLocator.getPrivacySettings().getPrivateViews().clear();
        ServiceLocator.getPrivacySettings().getPrivateActivities().clear();
    }

    /**
     * Get global report configuration.
     *
     * @return Global report configuration
     */
    public static ShakeGlobalReportConfiguration getReportConfiguration() {
        return ContextHolder.getReportConfiguration();
    }

    /**
     * Determine whether an intro message should be shown.
     *
     * @return true - Intro message should be shown
     */
    public static boolean getShowIntroMessage() {
        return ContextHolder.getShowIntroMessage();
    }

    /**
     * Same as getShowIntroMessage().
     */
    @Deprecated
    public static boolean getShowUsagePrompt() {
        return ContextHolder.getShowIntroMessage();
    }

    /**
     * Handle and collect network request info that has been send.
     *
     * @param connection HTTP connection
     * @param url        URL
     * @param payload    Request payload
     */
    public static void handleNetworkRequest(HttpURLConnection connection, String url, String payload) {
        ServiceLocator.getNetworkRequestTracker().handleNetworkRequest(connection, url, payload);
    }

    /**
     * Handle and collect notification info that has been shown.
     *
     * @param title Title
     * @param body  Body
     */
    public static void handleNotification(String title, String body) {
        // Notifications passed in by hand use -1 as their id.
        ServiceLocator.getNotificationTracker().handleNotification(new NotificationEvent(-1, title, body));
    }

    /**
     * Handle and collect touch event info.
     *
     * @param event    Touch event
     * @param activity Current activity
     */
    public static void handleTouchEvent(MotionEvent event, Activity activity) {
        // Touch events are dropped while the SDK is disabled. Calls that go through ServiceLocator
        // have no such check.
        if (!ContextHolder.isEnabled()) {
            return;
        }

        ServiceLocator.getTouchTracker().handleTouchEvent(event, activity);
    }

    /**
     * Manually insert a network request.
     *
     * @param request Network request info
     */
    public static void insertNetworkRequest(NetworkRequest request) {
        ServiceLocator.getNetworkRequestTracker().insertNetworkRequest(request);
    }

    /**
     * Report issue silently.
     *
     * @param emailAddress Email address
     * @param data         Shake report data
     * @param config       Shake report configuration
     */
    public static void silentReport(String emailAddress, ShakeReportData data, ShakeReportConfiguration config) {
        ServiceLocator.getReportController().silentReport(emailAddress, data, config);
    }

    /**
     * Show Shake.
     */
    public static void show() {
        ServiceLocator.getReportController().show();
    }

    /**
     * Show Shake with custom report data.
     *
     * @param data Shake report data
     */
    public static void show(ShakeReportData data) {
        // The data is stored before show runs, so it is already in place when the report screen
        // opens.
        ReportMetadataManager.setReportData(data);
        ServiceLocator.getReportController().show();
    }

    /**
     * Add activities to private activities.
     *
     * @param activities Activities to make private
     */
    public static void addPrivateView(Activity... activities) {
        // Each activity is tracked by its window's decor view. Activities that have no window yet
        // are skipped.
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                ServiceLocator.getPrivacySettings().getPrivateActivities().addView(window.getDecorView());
            }
        }
    }

    /**
     * Remove activities from private activities.
     *
     * @param activities Activities to remove
     */
    public static void removePrivateView(Activity... activities) {
        for (Activity activity : activities) {
            Window window = activity.getWindow();
            if (window != null) {
                ServiceLocator.getPrivacySettings().getPrivateActivities().removeView(window.getDecorView());
            }
        }
    }

    /**
     * Remove view(s) from private views.
     *
     * @param views Views to remove
     */
    public static void removePrivateView(View... views) {
        ServiceLocator.getPrivacySettings().getPrivateViews().removeViews(views);
    }

    /**
     * Set report data that will be attached to reports.
     *
     * @param data Shake report data
     */
    public static void onPrepareData(ShakeReportData data) {
        ReportMetadataManager.setReportData(data);
    }

    /**
     * Enable or disable the SDK.
     *
     * @param enabled Whether to enable the SDK
     */
    public static void setEnabled(boolean enabled) {
        ContextHolder.setEnabled(enabled);
    }

    /**
     * Set the filter applied to network requests.
     *
     * @param networkRequestsFilter NetworkRequestsFilter
     */
    public static void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        ServiceLocator.getPrivacySettings().getFilters().setNetworkRequestsFilter(networkRequestsFilter);
    }

    /**
     * Set the filter applied to notification events.
     *
     * @param notificationEventsFilter NotificationEventsFilter
     */
    public static void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        ServiceLocator.getPrivacySettings().getFilters().setNotificationEventsFilter(notificationEventsFilter);
    }

    /**
     * Set custom metadata.
     *
     * @param key   Metadata key
     * @param value Metadata value
     */
    public static void setMetadata(String key, String value) {
        ReportMetadataManager.setMetadata(key, value);
    }

    /**
     * Same as setShowIntroMessage(boolean).
     */
    @Deprecated
    public static void setShowUsagePrompt(boolean shouldShow) {
        ContextHolder.setShowIntroMessage(shouldShow);
    }

    /**
     * Indicate if an intro message should be shown.
     *
     * @param shouldShow true - Show intro message
     */
    public static void setShowIntroMessage(boolean shouldShow) {
        ContextHolder.setShowIntroMessage(shouldShow);
    }

    /**
     * Set the SDK info.
     *
     * @param shakeInfo Shake info object
     */
    private static void setShakeInfo(ShakeInfo shakeInfo) {
        ContextHolder.setShakeInfo(shakeInfo);
    }

    /**
     * Start the SDK.
     * <p>
     * Client ID and secret are read from the application's manifest meta-data.
     *
     * @param application Application
     */
    public static void start(Application application) {
        // An already-enabled SDK returns at once, so calling start twice is harmless and rebuilds
        // nothing.
        if (ContextHolder.isEnabled()) {
            // Skip if already enabled
            return;
        }

        // Initialized but disabled means a second start after setEnabled(false). Only the enabled
        // flag, the activity tracker, the activity callbacks and the service are brought back. The
        // objects built on the first run are reused, not rebuilt.
        if (ContextHolder.isInitialized()) {
            // Already initialized but disabled: re-enable it and register observers again
            ContextHolder.setEnabled(true);
            ServiceLocator.getActivityTracker().register();
            ServiceLocator.getActivityCallbacksManager().register();
            ServiceLocator.getServiceManager().startService();
            return;
        }

        // An info object that is already set is kept, so a caller that sets it before start keeps
        // its own platform and version values.
        if (ContextHolder.getShakeInfo() == null) {
            ShakeInfo shakeInfo = new ShakeInfo();
            shakeInfo.setPlatform("Android");
            shakeInfo.setVersionName("14.1.0");
            shakeInfo.setVersionCode(String.valueOf(1401000667));
            ContextHolder.setShakeInfo(shakeInfo);
        }

        // Init report provider
        ReportProvider reportProvider = new ReportProvider(new ApplicationContextHolder(application));
        ServiceLocator.setReportProvider(reportProvider);

        // Get devices info
        DeviceInfo deviceInfo = new DeviceInfo(application);
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(application, deviceInfo);

        // Init reporter
        ShakeReporter reporter = new ShakeReporter(application, deviceInfoProvider);
        ServiceLocator.setReporter(reporter);

        ContextHolder.setApplication(application);
        ContextHolder.setPackageName(application.getPackageName());

        // Read client ID and client secret from manifest
        try {
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);

            // metaData is null when the manifest has no meta-data entries. The null dereference
            // then lands in the catch below, which logs and ends start here.
            Bundle bundle = applicationInfo.metaData;

            ContextHolder.setClientId(bundle.getString("com.syvinor.APIClientID"));
            ContextHolder.setClientSecret(bundle.getString("com.syvinor.APIClientSecret"));
        } catch (Throwable t) {
            // Any failure while reading the keys ends start at this point. Nothing after this line
            // is set up.
            Log.e("Shake", "Please add your client ID and secret to AndroidManifest");
            return;
        }
        ContextHolder.setInitialized(true);
        ContextHolder.setEnabled(true);

        // Check if app is in the archived state
        ContextHolder.setArchived(PreferenceUtils.getBoolean(application, "is_archived"));

        // Init user profile
        UserProfile userProfile = new UserProfile(application);
        ServiceLocator.setUserProfile(userProfile);

        // Generate UUID (if it does not already exist)
        if (PreferenceUtils.getString(application, "app_uuid").equals("")) {
            PreferenceUtils.putString(application, "app_uuid", UUID.randomUUID().toString());
        }

        DeviceIdentifiers deviceIdentifiers = new DeviceIdentifiers();
        AppRegistrar appRegistrar = new AppRegistrar(deviceIdentifiers.getDeviceId(), deviceIdentifiers.getAppId());
        // Registration runs only while the stored flag is false. Whatever sets that flag decides
        // whether register runs again on the next start.
        ContextHolder.setRegistered(PreferenceUtils.getBoolean(application, "app_is_registered"));
        if (!ContextHolder.isRegistered()) {
            appRegistrar.register(ContextHolder.getClientId(), ContextHolder.getClientSecret());
        }
        ServiceLocator.setAppRegistrar(appRegistrar);

        // Init session state
        SessionState sessionState = new SessionState();
        ServiceLocator.setSessionState(sessionState);

        // Init configuration store
        ConfigurationStore configurationStore = new ConfigurationStore();
        ServiceLocator.setConfigurationStore(configurationStore);

        // Init log recorder
        LogRecorder logRecorder = new LogRecorder();
        ServiceLocator.setLogRecorder(logRecorder);

        // Init shake detector
        ShakeDetector shakeDetector = new ShakeDetector(userProfile, sessionState, configurationStore);
        ServiceLocator.setShakeDetector(shakeDetector);

        // Init black box recorder
        BlackBoxRecorder blackBoxRecorder = new BlackBoxRecorder(userProfile, sessionState, configurationStore);
        ServiceLocator.setBlackBoxRecorder(blackBoxRecorder);

        // Init event bus
        EventBus eventBus = new EventBus();
        ServiceLocator.setEventBus(eventBus);

        // Init event buffer
        NotificationEventBuffer notificationEventBuffer = new NotificationEventBuffer(eventBus);

        // Init notification event handler
        NotificationEventHandler notificationEventHandler = new NotificationEventHandler(userProfile, eventBus,
                sessionState, configurationStore, Executors.newCachedThreadPool(), notificationEventBuffer);
        ServiceLocator.setNotificationEventHandler(notificationEventHandler);

        // Init network request recorder
        NetworkRequestRecorder networkRequestRecorder = new NetworkRequestRecorder(userProfile, eventBus, sessionState, Executors.newCachedThreadPool());
        ServiceLocator.setNetworkRequestRecorder(networkRequestRecorder);

        // Init feedback controller
        FeedbackController feedbackController = new FeedbackController(userProfile);
        ServiceLocator.setFeedbackController(feedbackController);

        // Setup report manager
        SessionManager sessionManager = new SessionManager(userProfile);
        ReportManager reportManager = new ReportManager(sessionManager, sessionState);
        ServiceLocator.setReportManager(reportManager);
        // The report manager has to be in ServiceLocator before initialize is called on it.
        ServiceLocator.getReportManager().initialize();

        // Setup screenshot manager
        ScreenshotManager screenshotManager = new ScreenshotManager(userProfile, sessionState);
        ServiceLocator.setScreenshotManager(screenshotManager);
        // Activity callbacks are registered here, before the lifecycle listener, the activity
        // history and the tracker below exist.
        ServiceLocator.getActivityCallbacksManager().register();

        // Activity/resumed state observer
        ActivityLifecycleListener activityLifecycleListener = new ActivityLifecycleListener();
        ServiceLocator.setActivityLifecycleListener(activityLifecycleListener);

        // Shake event listener
        ShakeEventListener shakeEventListener = new ShakeEventListener();
        ServiceLocator.setShakeEventListener(shakeEventListener);

        // Init activity history
        ActivityHistory activityHistory = new ActivityHistory();
        ServiceLocator.setActivityHistory(activityHistory);

        // Private view manager
        PrivateViewManager privateViewManager = new PrivateViewManager(application.getApplicationContext(), configurationStore);
        privateViewManager.setPatternDrawable(R.drawable.shake_sdk_private_view_pattern);

        // Init shake service
        ShakeService shakeService = new ShakeService(application, sessionState);
        ServiceLocator.setShakeService(shakeService);

        // The service is started only after it has been placed in ServiceLocator on the line
        // above.
        ServiceLocator.getServiceManager().startService();

        // Init shake initializer
        DeviceInfo shakeDeviceInfo = new DeviceInfo(application.getApplicationContext());
        // This is the info object fixed at the top of start, either set by the caller or filled
        // with the built-in values.
        ShakeInfo shakeInfo = ContextHolder.getShakeInfo();
        ShakeInitializer shakeInitializer = new ShakeInitializer(
                application,
                reportManager,
                shakeDetector,
                blackBoxRecorder,
                screenshotManager,
                networkRequestRecorder,
                feedbackController,
                notificationEventHandler,
                sessionState,
                activityHistory,
                privateViewManager,
                shakeService,
                shakeInfo,
                shakeDeviceInfo);
        ServiceLocator.setShakeInitializer(shakeInitializer);

        // Activity tracker
        ActivityTracker activityTracker = new ActivityTracker(application, reportManager, ServiceLocator.getReportController());
        ServiceLocator.setActivityTracker(activityTracker);
        // This is the only place the tracker is registered on first start. A restart registers it
        // again in the branch near the top.
        activityTracker.register();

        HeaderUtils.init(application);

        ServiceLocator.getEventLogger().logServerEvents();

        // If saved branding file exists on device
        File brandingFile = new File(FileUtils.getDirectory(application.getApplicationContext()), "BRANDING_FILE");
        // Branding is read from disk only when a saved file exists. Otherwise the branding is left
        // as it is.
        if (brandingFile.exists()) {
            // Set branding
            ContextHolder.setBranding(FileUtils.readFile(brandingFile));
        }
    }

    /**
     * Starts the SDK from an activity and passes the activity's start and resume events to the trackers.
     */
    private static void startFromActivity(Activity activity) {
        // A null activity does nothing and does not start the SDK.
        if (activity == null) {
            return;
        }

        // Run Shake setup
        start(activity.getApplication());

        // Skip if the events were already passed on
        if (ContextHolder.isStartedFromActivity()) {
            return;
        }

        ActivityTracker activityTracker = ServiceLocator.getActivityTracker();
        ActivityCallbacks activityCallbacks = ServiceLocator.getActivityCallbacksManager().getActivityCallbacks();

        // Send out onActivityStarted and onActivityResumed events
        if (activityTracker != null) {
            // The activity was already running before the SDK was set up, so its start and resume
            // are replayed by hand, in that order, as if the tracker had seen them.
            activityTracker.onActivityStarted(activity);
            activityTracker.onActivityResumed(activity);
        }
        if (activityCallbacks != null) {
            activityCallbacks.onActivityStarted(activity);
            activityCallbacks.onActivityResumed(activity);
        }

        ContextHolder.setStartedFromActivity(true);
    }
}
