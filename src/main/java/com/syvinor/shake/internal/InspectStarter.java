package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.presentation.BugMarkHost;

import java.lang.ref.WeakReference;

/**
 * Opens the inspect screen of the current report in the host activity.
 */
public class InspectStarter {

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public Session getSession() {
        return new Session();
    }

    public class Session {

        /**
         * Does nothing when the activity is gone or there is no report.
         */
        public void start() {
            Activity host = activity.get();
            ActivityHistory activityHistory = ServiceLocator.getActivityHistory();
            if (host instanceof BugMarkHost && activityHistory.getShakeReport() != null) {
                ((BugMarkHost) host).showInspect(activityHistory.getScreenshotPath(), activityHistory.getShakeReport());
            }
        }
    }
}
