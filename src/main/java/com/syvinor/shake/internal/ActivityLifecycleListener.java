package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the app's activity that was resumed last, the one a report is made from; the SDK's own
 * screens are not counted.
 */
public class ActivityLifecycleListener {

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void clearCurrentActivity() {
        currentActivity = new WeakReference<>(null);
    }
}
