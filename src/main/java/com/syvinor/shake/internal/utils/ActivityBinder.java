package com.syvinor.shake.internal.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Binds the activity showing the report screens, so a new request to open them while it is still
 * open can be told apart.
 */
public abstract class ActivityBinder {

    private static WeakReference<Activity> boundActivity = new WeakReference<>(null);

    public ActivityBinder(Activity activity) {
        boundActivity = new WeakReference<>(activity);
    }

    /**
     * Whether the bound activity exists and is not finishing.
     */
    public static boolean isBoundActivityOpen() {
        Activity activity = boundActivity.get();
        return activity != null && !activity.isFinishing();
    }
}
