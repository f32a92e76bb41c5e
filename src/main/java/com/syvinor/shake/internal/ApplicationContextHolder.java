package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;

public class ApplicationContextHolder {

    private final Application application;

    public ApplicationContextHolder(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }
}
