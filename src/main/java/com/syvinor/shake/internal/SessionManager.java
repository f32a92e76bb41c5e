/*
 * Sends the reports waiting in storage, but only when a report storage is registered and the
 * device is online. It hands them to a new ReportSubmitter built from this manager's executor and
 * the registered event listener and API client.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.HeaderUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the reports that wait on disk, one after another, while the device is online.
 */
public class SessionManager {

    private final UserProfile userProfile;
    /**
     * A single-thread executor runs its tasks one at a time, and every submitter built here
     * receives this same one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SessionManager(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void sendPendingReports() {
        ReportProvider reportStorage = ServiceLocator.getReportStorage();
        if (reportStorage == null || !HeaderUtils.isConnected(userProfile.getContext())) {
            return;
        }
        new ReportSubmitter(executor, reportStorage, ServiceLocator.getEventListener(), ServiceLocator.getApiClient())
                .sendPendingReports();
    }
}
