package com.syvinor.shake.internal.utils;

import android.util.Log;

/**
 * The SDK's own logcat output, under the tag "Shake".
 */
public final class Logger {

    private static final String TAG = "Shake";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
