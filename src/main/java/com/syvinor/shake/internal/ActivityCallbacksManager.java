package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.internal.utils.ActivityCallbacks;

/**
 * Registers the activity callbacks on the app once; registering again replaces the old
 * registration.
 */
public class ActivityCallbacksManager {

    private ActivityCallbacks activityCallbacks;

    public void register() {
        Application application = (Application) ContextHolder.getContext();
        if (application == null) {
            return;
        }
        if (activityCallbacks == null) {
            activityCallbacks = new ActivityCallbacks();
        }
        application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Null until register has run.
     */
    public ActivityCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }
}
