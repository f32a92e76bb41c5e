/*
 * Keeps the SDK's process-wide state in static fields: run flags, credentials, the application,
 * the server's branding, and one configuration object shared by every caller. Other classes read
 * these fields directly; none of them needs an instance. Setters only store values, with two
 * exceptions: setBranding validates the JSON it is given, and getApiBaseUrl falls back to the
 * manifest when no URL was set. Changing the configuration calls back into the initializer
 * obtained from ServiceLocator so that running parts pick up the change. Only enabled is volatile;
 * the other fields give no guarantee that a write on one thread is visible on another.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.utils.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Process-wide state of the SDK: flags, credentials, the application, the branding and the one
 * global configuration. Works before Shake.start.
 */
public final class ContextHolder {

    /**
     * Manifest meta-data naming the report server, for example "http://127.0.0.1:8089/".
     */
    public static final String META_API_BASE_URL = "com.syvinor.APIBaseURL";

    /**
     * Volatile, so a change made by start or stop on one thread is visible to background threads
     * such as EventLogger's sender.
     */
    private static volatile boolean enabled;
    private static boolean initialized;
    private static boolean registered;
    private static boolean startedFromActivity;
    private static boolean showIntroMessage;
    private static boolean archived;
    private static boolean reopenOnStart;
    private static boolean reportCanceled;
    private static boolean reportDiscarded;
    private static boolean testMode;

    private static ShakeInfo shakeInfo;
    private static String clientId;
    private static String clientSecret;
    private static String packageName;
    private static String apiBaseUrl;
    private static Application application;
    private static LocalBranding localBranding;

    /**
     * Every change re-applies the configuration to the running parts (detector, black box,
     * recording, screenshot trigger).
     */
    private static final ShakeGlobalReportConfiguration configuration = new ShakeGlobalReportConfiguration() {
        @Override
        public void onGlobalConfigurationChanged() {
            // The initializer may not exist yet when the configuration is edited before start; in
            // that case nothing is applied until it does.
            ShakeInitializer initializer = ServiceLocator.getShakeInitializer();
            if (initializer != null) {
                initializer.applyConfiguration();
            }
        }
    };

    private ContextHolder() {
    }

    /**
     * This getter, getConfig and getConfiguration all return the same instance, so a change made
     * through any one of them is seen through the other two.
     */
    public static ShakeGlobalReportConfiguration getReportConfiguration() {
        return configuration;
    }

    public static ShakeGlobalReportConfiguration getConfig() {
        return configuration;
    }

    public static ShakeGlobalReportConfiguration getConfiguration() {
        return configuration;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ContextHolder.enabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        ContextHolder.initialized = initialized;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void setRegistered(boolean registered) {
        ContextHolder.registered = registered;
    }

    public static boolean isStartedFromActivity() {
        return startedFromActivity;
    }

    public static void setStartedFromActivity(boolean startedFromActivity) {
        ContextHolder.startedFromActivity = startedFromActivity;
    }

    public static boolean getShowIntroMessage() {
        return showIntroMessage;
    }

    public static void setShowIntroMessage(boolean showIntroMessage) {
        ContextHolder.showIntroMessage = showIntroMessage;
    }

    public static ShakeInfo getShakeInfo() {
        return shakeInfo;
    }

    public static void setShakeInfo(ShakeInfo shakeInfo) {
        ContextHolder.shakeInfo = shakeInfo;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ContextHolder.clientId = clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        ContextHolder.clientSecret = clientSecret;
    }

    public static void setApplication(Application application) {
        ContextHolder.application = application;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        ContextHolder.packageName = packageName;
    }

    /**
     * The application, or null before Shake.start.
     */
    public static Context getContext() {
        return application;
    }

    public static void setArchived(boolean archived) {
        ContextHolder.archived = archived;
    }

    /**
     * An archived app takes no more reports.
     */
    public static boolean isReportingDisabled() {
        return archived;
    }

    /**
     * Takes the branding JSON the report server sent; branding without both colours is dropped.
     */
    public static void setBranding(String brandingJson) {
        // Stays null when parsing fails, so bad JSON clears any branding set earlier instead of
        // keeping it.
        LocalBranding branding = null;
        try {
            branding = new Gson().fromJson(brandingJson, LocalBranding.class);
        } catch (JsonParseException e) {
            Logger.error("Invalid branding", e);
        }
        // Colours are checked after parsing because Gson leaves absent fields null rather than
        // rejecting the object.
        if (branding != null && (branding.getBackgroundColor() == null || branding.getHighlightedTextColor() == null)) {
            branding = null;
        }
        localBranding = branding;
    }

    public static LocalBranding getLocalBranding() {
        return localBranding;
    }

    public static void setReopenOnStart(boolean reopenOnStart) {
        ContextHolder.reopenOnStart = reopenOnStart;
    }

    public static void setReportCanceled(boolean reportCanceled) {
        ContextHolder.reportCanceled = reportCanceled;
    }

    public static void setReportDiscarded(boolean reportDiscarded) {
        ContextHolder.reportDiscarded = reportDiscarded;
    }

    /**
     * In test mode the screen recording keeps the clips already in its directory.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        ContextHolder.testMode = testMode;
    }

    /**
     * Base address of the report server: the one set here, else the manifest meta-data
     * com.syvinor.APIBaseURL; null when neither names one.
     */
    public static String getApiBaseUrl() {
        // An explicitly set URL takes precedence over the manifest and is not checked.
        if (apiBaseUrl != null) {
            return apiBaseUrl;
        }
        // The manifest cannot be read until setApplication has run, so before that only an
        // explicit URL is returned.
        if (application == null) {
            return null;
        }
        try {
            // The manifest is read again on every call; the result is not cached.
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString(META_API_BASE_URL) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setApiBaseUrl(String apiBaseUrl) {
        ContextHolder.apiBaseUrl = apiBaseUrl;
    }

    /**
     * Where the network interceptor checks that the network really carries traffic: the report
     * server's host and port, or port 53 of this machine when no server is set.
     */
    public static InetSocketAddress getConnectivityCheckAddress() {
        String baseUrl = getApiBaseUrl();
        // Uri.parse does not validate its input, so a string without a host falls through to the
        // loopback fallback.
        Uri uri = baseUrl != null ? Uri.parse(baseUrl) : null;
        if (uri != null && uri.getHost() != null) {
            // When no port is given, the scheme picks one: a base URL with scheme https gives 443,
            // any other scheme gives 80; an explicit port such as 8089 is used unchanged.
            int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            // This InetSocketAddress constructor tries to resolve the host name when it is built,
            // so the call may perform a DNS lookup.
            return new InetSocketAddress(uri.getHost(), port);
        }
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 53);
    }
}
