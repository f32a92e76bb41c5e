package com.syvinor.shake.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.data.Permission;

import java.util.ArrayList;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Every permission the app's manifest requests, each marked granted or not.
     */
    public static ArrayList<Permission> getPermissions(Context context) {
        ArrayList<Permission> permissions = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return permissions;
            }
            for (String name : info.requestedPermissions) {
                boolean granted = context.checkPermission(name, Process.myPid(), Process.myUid())
                        == PackageManager.PERMISSION_GRANTED;
                permissions.add(new Permission(name, granted));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Failed reading permissions", e);
        }
        return permissions;
    }

    public static boolean isPermissionGranted(String permissionName) {
        Context context = ContextHolder.getContext();
        return context != null && context.checkPermission(permissionName, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Queues the event for the report server and sends what is queued.
     */
    public static void logPermissionEvent(String permissionName, String event) {
        ServiceLocator.getEventLogger().logEvent(event, permissionName);
        ServiceLocator.getEventLogger().logServerEvents();
    }
}
