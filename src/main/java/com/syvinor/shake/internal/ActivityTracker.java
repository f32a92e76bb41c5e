package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.data.SystemEvent;
import com.syvinor.shake.internal.utils.PreferenceUtils;

/**
 * Follows whether the app is in the foreground: records the change in the black box, re-applies
 * the configuration (the detectors run only in the foreground), sends waiting reports and shows
 * the intro message once.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final ReportManager reportManager;
    private int startedActivities;

    public ActivityTracker(Application application, ReportManager reportManager, ReportController reportController) {
        this.application = application;
        this.reportManager = reportManager;
    }

    /**
     * Safe to call again: the callbacks are never registered twice.
     */
    public void register() {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            setForeground(true);
            reportManager.sendPendingReports();
            showIntroMessage(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0) {
                setForeground(false);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void setForeground(boolean inForeground) {
        SessionState sessionState = ServiceLocator.getSessionState();
        if (sessionState != null) {
            sessionState.setInForeground(inForeground);
        }
        BlackBoxRecorder blackBoxRecorder = ServiceLocator.getBlackBoxRecorder();
        if (blackBoxRecorder != null) {
            blackBoxRecorder.addEvent(inForeground
                    ? SystemEvent.buildForegroundSystemEvent() : SystemEvent.buildBackgroundSystemEvent());
        }
        ShakeInitializer shakeInitializer = ServiceLocator.getShakeInitializer();
        if (shakeInitializer != null) {
            shakeInitializer.applyConfiguration();
        }
    }

    private void showIntroMessage(Activity activity) {
        if (!ContextHolder.getShowIntroMessage() || PreferenceUtils.getBoolean(application, "intro_message_shown")) {
            return;
        }
        PreferenceUtils.putBoolean(application, "intro_message_shown", true);
        Toast.makeText(activity, R.string.shake_sdk_intro_message, Toast.LENGTH_LONG).show();
    }
}
