package com.syvinor.shake.internal.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers: the ones the SDK sends with its own requests, and captured ones turned into one value
 * per name. Also answers whether the device is online.
 */
public final class HeaderUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static final Map<String, String> defaultHeaders = new HashMap<>();

    private HeaderUtils() {
    }

    /**
     * Fills the headers sent with every request to the report server.
     */
    public static void init(Application application) {
        String appVersion = "";
        try {
            appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Failed reading app version", e);
        }
        synchronized (defaultHeaders) {
            defaultHeaders.put("X-Shake-Platform", "Android " + Build.VERSION.RELEASE);
            defaultHeaders.put("X-Shake-App", application.getPackageName() + " " + appVersion);
        }
    }

    public static Map<String, String> getDefaultHeaders() {
        synchronized (defaultHeaders) {
            return new HashMap<>(defaultHeaders);
        }
    }

    /**
     * Joins repeated header values with ", "; the status line entry of HttpURLConnection (null
     * name) is left out.
     */
    public static Map<String, String> toHeaderMap(Map<String, List<String>> headers) {
        Map<String, String> result = new HashMap<>();
        if (headers == null) {
            return result;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            result.put(entry.getKey(), String.join(", ", entry.getValue()));
        }
        return result;
    }

    /**
     * NETWORK_NONE when no network is connected, else the kind of the active one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_OTHER;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
