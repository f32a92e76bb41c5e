/*
 * Fills a ShakeReport with the device, app, battery, memory, disk, screen and network facts read
 * from DeviceInfo, using one setter call for each fact. Most values are copied unchanged. The
 * report's available-memory figure is computed here, and the network name is filled in only for
 * Wi-Fi. The Application passed to the constructor is not kept.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.data.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.data.deviceinfo.NetworkType;

/**
 * Copies the device facts into a report. DeviceInfo's "available" memory and disk figures are the
 * totals, so the report's available values are worked out as total minus used and as free space.
 */
public class DeviceInfoProvider {

    private final DeviceInfo deviceInfo;

    public DeviceInfoProvider(Application application, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void fill(ShakeReport report) {
        report.setDevice(deviceInfo.getDevice());
        report.setOs(deviceInfo.getOS());
        report.setOsVersion(deviceInfo.getOSVersion());
        report.setPlatform(deviceInfo.getPlatform());
        report.setTimezone(deviceInfo.getTimeZone());
        report.setLocale(deviceInfo.getLocale());
        report.setAppVersion(deviceInfo.getAppVersion());
        report.setBuildVersion(deviceInfo.getBuildVersion());
        report.setBatteryLevel(deviceInfo.getBatteryLevel());
        report.setBatteryStatus(deviceInfo.getBatteryStatus());
        report.setIsPowerSaveModeEnabled(deviceInfo.isPowerSaveModeEnabled());
        report.setUsedMemory(deviceInfo.getUsedMemory());
        // The subtraction is done in long arithmetic: a total of 4000 and a used figure of 1500
        // give 2500 available.
        report.setAvailableMemory(deviceInfo.getAvailableMemory() - (long) deviceInfo.getUsedMemory());
        report.setUsedAppMemory(deviceInfo.getAppUsedMemory());
        report.setUsedDiskSpace(deviceInfo.getUsedDiskSpace());
        // The free figure comes from its own getter, so used plus available need not add up to the
        // disk's total.
        report.setAvailableDiskSpace(deviceInfo.getFreeDiskSpace());
        report.setOrientation(deviceInfo.getOrientation());
        report.setDensity(deviceInfo.getDensity());
        report.setScreenWidth(deviceInfo.getScreenWidth());
        report.setScreenHeight(deviceInfo.getScreenHeight());
        String networkType = deviceInfo.getNetworkType();
        report.setNetworkType(networkType);
        // The SSID is reported only when the network type equals the Wi-Fi value; for any other
        // type, or an unknown one, the name is an empty string.
        report.setNetworkName(NetworkType.WIFI.getValue().equals(networkType) ? deviceInfo.getSSID() : "");
        report.setAuthentication(deviceInfo.getAuthentication());
        report.setPermissions(deviceInfo.getPermissions());
    }
}
