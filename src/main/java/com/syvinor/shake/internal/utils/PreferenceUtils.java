package com.syvinor.shake.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's private preferences. Missing strings read as "", missing booleans as false.
 */
public final class PreferenceUtils {

    private static final String PREFERENCES_NAME = "shake_sdk_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void set(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void set(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
