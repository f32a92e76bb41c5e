package com.syvinor.shake.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;

/**
 * Follows the device's connection: tells the report screen when it changes and sends waiting
 * reports whenever it is back. Also drops the report the user closed without sending.
 */
public class ReportManager {

    public interface Listener {
        void onConnectionChanged();
    }

    private final SessionManager sessionManager;
    private volatile Listener listener;

    public ReportManager(SessionManager sessionManager, SessionState sessionState) {
        this.sessionManager = sessionManager;
    }

    /**
     * The connectivity broadcast also arrives once right after registering, which sends what
     * waited since the last run.
     */
    public void initialize() {
        Context context = ContextHolder.getContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Listener current = listener;
                if (current != null) {
                    current.onConnectionChanged();
                }
                sessionManager.sendPendingReports();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void sendPendingReports() {
        sessionManager.sendPendingReports();
    }

    /**
     * Forgets the current report and deletes its screenshot.
     */
    public void clearReport() {
        ActivityHistory activityHistory = ServiceLocator.getActivityHistory();
        String screenshotPath = activityHistory.getScreenshotPath();
        if (screenshotPath != null) {
            new File(screenshotPath).delete();
            new File(screenshotPath + BugMarkPresenter.ORIGINAL_SUFFIX).delete();
            new File(screenshotPath + BugMarkPresenter.DRAWINGS_SUFFIX).delete();
        }
        activityHistory.setScreenshotPath(null);
        activityHistory.setShakeReport(null);
    }
}
