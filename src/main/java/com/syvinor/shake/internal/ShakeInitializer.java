/*
 * Wires the SDK parts together at startup and keeps them in step with the configuration. The
 * constructor gives the screenshot manager its private view manager, records an app-launch event
 * in the black box and applies the configuration once. applyConfiguration starts the shake
 * detector, the feedback controller and the black box when each one's condition holds and stops
 * them otherwise. Because of that, rerunning it brings every part to the current settings. Each
 * run then starts the service and refreshes the floating button on the current activity.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.data.SystemEvent;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.notification.NotificationEventHandler;
import com.syvinor.shake.internal.service.ShakeService;
import com.syvinor.shake.internal.utils.ActivityCallbacks;

/**
 * Joins the parts made by Shake.start and keeps them in line with the configuration: the shake and
 * screenshot detectors and the black box sampling run while the app is in the foreground and the
 * SDK is enabled, and the recording follows the auto video setting.
 */
public class ShakeInitializer {

    private final ShakeDetector shakeDetector;
    private final BlackBoxRecorder blackBoxRecorder;
    private final FeedbackController feedbackController;
    private final SessionState sessionState;
    private final ShakeService shakeService;
    private final DeviceInfo deviceInfo;

    public ShakeInitializer(Application application,
                            ReportManager reportManager,
                            ShakeDetector shakeDetector,
                            BlackBoxRecorder blackBoxRecorder,
                            ScreenshotManager screenshotManager,
                            NetworkRequestRecorder networkRequestRecorder,
                            FeedbackController feedbackController,
                            NotificationEventHandler notificationEventHandler,
                            SessionState sessionState,
                            ActivityHistory activityHistory,
                            PrivateViewManager privateViewManager,
                            ShakeService shakeService,
                            ShakeInfo shakeInfo,
                            DeviceInfo deviceInfo) {
        this.shakeDetector = shakeDetector;
        this.blackBoxRecorder = blackBoxRecorder;
        this.feedbackController = feedbackController;
        this.sessionState = sessionState;
        this.shakeService = shakeService;
        this.deviceInfo = deviceInfo;

        screenshotManager.setPrivateViewManager(privateViewManager);
        // The launch event is added before applyConfiguration decides whether the black box runs.
        blackBoxRecorder.addEvent(SystemEvent.buildAppLaunchedSystemEvent());
        applyConfiguration();
    }

    public void applyConfiguration() {
        ShakeGlobalReportConfiguration configuration = ContextHolder.getConfiguration();
        // This is the shared gate for the three parts below. With the SDK disabled or the app in
        // the background, every one of them is stopped, whatever its own setting says.
        boolean active = ContextHolder.isEnabled() && sessionState.isInForeground();

        if (active && configuration.isInvokeShakeOnShakeDeviceEvent()) {
            shakeDetector.start();
        } else {
            shakeDetector.stop();
        }

        if (active && configuration.isInvokeShakeOnScreenshot()) {
            feedbackController.start();
        } else {
            feedbackController.stop();
        }

        if (active && configuration.isEnableBlackBox()) {
            blackBoxRecorder.start(deviceInfo);
        } else {
            blackBoxRecorder.stop();
        }

        // The service is started on every call, whatever the enabled and foreground state.
        shakeService.startService();

        ActivityLifecycleListener activityProvider = ServiceLocator.getActivityProvider();
        Activity activity = activityProvider != null ? activityProvider.getCurrentActivity() : null;
        ActivityCallbacks activityCallbacks = ServiceLocator.getActivityCallbacksManager().getActivityCallbacks();
        // Either the current activity or the callbacks may be null, and the button is refreshed
        // only when both exist.
        if (activity != null && activityCallbacks != null) {
            activityCallbacks.updateFloatingButton(activity);
        }
    }
}
