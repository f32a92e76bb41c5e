package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;

/**
 * The app the SDK reports for, as the parts that need its context see it.
 */
public class UserProfile {

    private final Application application;

    public UserProfile(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }
}
