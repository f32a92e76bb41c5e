package com.syvinor.shake.internal;

import android.content.Context;
import android.provider.Settings;

import com.syvinor.shake.internal.utils.PreferenceUtils;

/**
 * Ids the app is registered under: the device's Android id and the install's own UUID.
 */
public class DeviceIdentifiers {

    public String getDeviceId() {
        Context context = ContextHolder.getContext();
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    public String getAppId() {
        Context context = ContextHolder.getContext();
        return context != null ? PreferenceUtils.getString(context, "app_uuid") : null;
    }
}
