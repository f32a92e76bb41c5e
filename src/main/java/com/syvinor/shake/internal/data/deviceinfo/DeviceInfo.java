/*
 * Collects device, app, battery, storage, memory, display and network facts, and each getter asks
 * the platform again on every call. The constructor looks up the system services once. Every
 * public getter then reads from those services, from Build constants or from the sticky battery
 * broadcast. The getters share no mutable state, so they can be called in any order. Sizes come
 * back in MiB and screen sizes and app versions as strings, and several getters return a fixed
 * fallback such as 0, "0", "" or the offline network value when the platform yields nothing.
 */
package com.syvinor.shake.internal.data.deviceinfo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syvinor.shake.internal.data.Permission;
import com.syvinor.shake.internal.utils.LocaleFormatter;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    // name of the string returned by the WiFiManager if SSID could not be retrieved
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;
    private final ActivityManager activityManager;
    private final PackageManager packageManager;
    private final WindowManager windowManager;
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    private final PowerManager powerManager;

    /**
     * Looks up each system service once and keeps the given context for the object's lifetime. The
     * window and Wi-Fi managers come from the application context and the rest from the context
     * passed in.
     */
    public DeviceInfo(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = context.getPackageManager();
        this.windowManager = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        this.connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public String getPlatform() {
        return "Android";
    }

    /**
     * Gives the space an app can still use on the external storage volume, in whole MiB, as
     * available blocks times block size. For example, 1,000,000 blocks of 4096 bytes is
     * 4,096,000,000 bytes, which divided by 1,048,576 gives 3906. Before JELLY_BEAN_MR2 both int
     * values are cast to long before multiplying so the product cannot overflow.
     */
    public long getFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long bytesAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? stat.getAvailableBlocksLong() * stat.getBlockSizeLong()
                : (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return (bytesAvailable / (1024 * 1024));
    }

    /**
     * Subtracts free space from capacity. Both values are MiB read from the same external storage
     * path.
     */
    public long getUsedDiskSpace() {
        return getAvailableDiskSpace() - getFreeDiskSpace();
    }

    /**
     * Returns system RAM in use, in MiB, as total memory minus available memory. 0x100000 is
     * 1,048,576 bytes.
     */
    public double getUsedMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        double availableMegs = mi.availMem / 0x100000L;
        double totalMegs = mi.totalMem / 0x100000L;

        return totalMegs - availableMegs;
    }

    public int getBatteryStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and just
        // returns the last sticky battery intent, or null.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // The result stays 0 when there is no sticky intent. When the intent lacks EXTRA_STATUS,
        // the result is 1, which is BatteryManager's unknown status.
        int status = 0;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
        }

        return status;
    }

    public boolean isPowerSaveModeEnabled() {
        // isPowerSaveMode exists only from Lollipop on, so older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return powerManager.isPowerSaveMode();
        }
        return false;
    }

    /**
     * Reads memory figures for this app's own process id and returns them in MiB. The kB figures
     * are divided by 1024, and from KitKat on private clean pages are added to private dirty
     * pages.
     */
    public long getAppUsedMemory() {
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        int totalPrivateDirty = 0;
        for (Debug.MemoryInfo pidMemInfo : memInfo) {
            totalPrivateDirty = pidMemInfo.getTotalPrivateDirty();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                totalPrivateDirty += pidMemInfo.getTotalPrivateClean();
            }
        }

        return totalPrivateDirty / 1024;
    }

    public String getOS() {
        return "Android";
    }

    /**
     * Finds the navigation bar height as the gap between the full display height and the usable
     * height. getMetrics leaves out system decorations and getRealMetrics does not. The usable
     * height is read before the second call overwrites the shared DisplayMetrics. Example: real
     * 2400 and usable 2280 give 120. The result is 0 when there is no gap.
     */
    private int getNavigationBarHeight(WindowManager windowManager) {
        DisplayMetrics met = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(met);
        int usableHeight = met.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(met);
        int realHeight = met.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    private boolean hasNavBar() {
        // Looks up the framework bool resource by name. An id of 0 means it does not exist, and
        // the && then skips getBoolean.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /**
     * Returns the package versionCode as text, or "0" after logging when the package lookup fails.
     */
    public String getBuildVersion() {
        try {
            return String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Failed retrieving build version", e);
        }

        return "0";
    }

    /**
     * Returns the package versionName, or "" when the package lookup fails.
     */
    public String getAppVersion() {
        String version = "";
        try {
            version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns the total capacity of the external storage volume in MiB, using block count rather
     * than available blocks. Its long handling matches getFreeDiskSpace.
     */
    public long getAvailableDiskSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long bytesAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? stat.getBlockCountLong() * stat.getBlockSizeLong()
                : (long) stat.getBlockCount() * (long) stat.getBlockSize();
        return (bytesAvailable / (1024 * 1024));
    }

    public long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // When the ActivityManager is missing, the fresh MemoryInfo's default totalMem is used
        // instead.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        return mi.totalMem / 0x100000L;
    }

    /**
     * Returns the charge as a fraction of the battery scale, for example level 45 with scale 100
     * gives 0.45. The float cast keeps the division from truncating to 0.
     */
    public float getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = 0;
        int scale = 0;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        return scale > 0 ? level / (float) scale : 0f;
    }

    public int getDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocale() {
        return LocaleFormatter.format(Locale.getDefault());
    }

    /**
     * A Wi-Fi connection gives the WIFI value. A mobile connection gives the numeric
     * TelephonyManager subtype as text, for example "13" for LTE. Any other active type, and no
     * active network, gives the OFFLINE value.
     */
    public String getNetworkType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return NetworkType.OFFLINE.getValue();
        }

        int type = info.getType();
        int subType = info.getSubtype();

        if (type == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI.getValue();
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return String.valueOf(subType);
        } else {
            return NetworkType.OFFLINE.getValue();
        }
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getOrientation() {
        // Display.getOrientation reports the display rotation, one of the Surface.ROTATION_*
        // values 0 to 3.
        return windowManager.getDefaultDisplay().getOrientation();
    }

    public ArrayList<Permission> getPermissions() {
        return PermissionUtils.getPermissions(context);
    }

    /**
     * The platform wraps UTF-8 SSIDs in double quotes, and those quotes are stripped here, so
     * "\"Home\"" becomes Home. The platform's "<unknown ssid>" placeholder becomes "".
     */
    public String getSSID() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        return UNKNOWN_SSID.equals(ssid) ? "" : ssid.replace("\"", "");
    }

    /**
     * getMetrics leaves out the navigation bar, so its height is added back when the framework
     * says a bar is shown. For example, 2280 plus 120 gives 2400.
     */
    public String getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        if (hasNavBar()) {
            height = height + getNavigationBarHeight(windowManager);
        }

        return String.valueOf(height);
    }

    /**
     * The width comes straight from getMetrics, with no navigation bar adjustment.
     */
    public String getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return String.valueOf(displayMetrics.widthPixels);
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Returns 1 when the lock screen is secured by a PIN, pattern or password, or when the SIM is
     * locked. Otherwise, including when there is no KeyguardManager, it returns 0.
     */
    public int getAuthentication() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(android.content.Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardSecure()) {
            return 1;
        }

        return 0;
    }
}
