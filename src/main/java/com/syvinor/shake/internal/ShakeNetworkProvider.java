package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.data.deviceinfo.NetworkType;

/**
 * Network of a report as the inspect screen shows it; a cellular network is named by its
 * TelephonyManager subtype number.
 */
public class ShakeNetworkProvider {

    public ShakeNetworkProvider(Activity activity) {
    }

    public String getNetwork(ShakeReport report) {
        String type = report.getNetworkType();
        if (NetworkType.WIFI.getValue().equals(type)) {
            String name = report.getNetworkName();
            return name != null && !name.isEmpty() ? "Wi-Fi (" + name + ")" : "Wi-Fi";
        }
        if (NetworkType.OFFLINE.getValue().equals(type) || type == null) {
            return "Offline";
        }
        return "Cellular (type " + type + ")";
    }
}
