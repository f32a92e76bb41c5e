/*
 * Sends reports on the given executor in two ways: submit stores a new report and sends it at
 * once, and sendPendingReports loads each stored file and sends it. Both end in sendReserved. It
 * uploads the local screenshot, video and files, posts the report, and only then deletes the
 * stored file and the screenshot. Any IOException leaves the stored file for a later pass. The
 * static inFlight set of stored file names is shared by all instances. A name is added before
 * sending and removed in a finally block, so a file another submitter is already sending is
 * skipped.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.RemoteShakeFile;
import com.syvinor.shake.internal.data.ShakeReport;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Sends reports: each is stored first, then its screenshot, video and files are uploaded, the
 * report is posted with their addresses and the stored copy is deleted. A report that fails stays
 * stored and is sent again once the device is online.
 */
public class ReportSubmitter {

    /**
     * Stored reports being sent right now, so two senders never send one twice.
     */
    private static final Set<String> inFlight = new HashSet<>();

    private final ExecutorService executor;
    private final ReportProvider reportStorage;
    private final ShakeEventListener eventListener;
    private final ApiClient apiClient;

    public ReportSubmitter(ExecutorService executor, ReportProvider reportStorage, ShakeEventListener eventListener,
                           ApiClient apiClient) {
        this.executor = executor;
        this.reportStorage = reportStorage;
        this.eventListener = eventListener;
        this.apiClient = apiClient;
    }

    public void submit(final ShakeReport report) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File stored;
                // Saving under the lock means a pending pass that lists the new file blocks in
                // send until its name is reserved here, and then skips it.
                synchronized (inFlight) {
                    try {
                        stored = reportStorage.save(report);
                    } catch (IOException e) {
                        Logger.error("Failed storing report", e);
                        return;
                    }
                    inFlight.add(stored.getName());
                }
                // Fires as soon as the report is on disk, before any upload.
                notifyEvent(ShakeEventListener.REPORT_SUBMITTED);
                sendReserved(stored, report);
            }
        });
    }

    public void sendPendingReports() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Files are sent one after another on the executor thread, oldest first.
                for (File stored : reportStorage.getPendingReports()) {
                    try {
                        send(stored, reportStorage.load(stored));
                    } catch (IOException e) {
                        Logger.error("Dropping unreadable report", e);
                        // An unreadable file is deleted so it does not fail again on every pass.
                        reportStorage.delete(stored);
                    }
                }
            }
        });
    }

    private void send(File stored, ShakeReport report) {
        synchronized (inFlight) {
            // add returns false when the name is already present, meaning another sender owns this
            // file.
            if (!inFlight.add(stored.getName())) {
                return;
            }
        }
        sendReserved(stored, report);
    }

    private void sendReserved(File stored, ShakeReport report) {
        try {
            // Uploads fill the report's remote fields, which must be set before the post. The
            // stored copy was saved without them, so a failure anywhere here makes a later pass
            // upload everything again.
            uploadFiles(report);
            apiClient.sendReport(report);
            reportStorage.delete(stored);
            // The screenshot is removed only after a successful post; on failure the stored report
            // still points at it.
            deleteScreenshot(report.getLocalScreenshot());
            notifyEvent(ShakeEventListener.REPORT_SENT);
        } catch (IOException e) {
            Logger.error("Report kept to be sent later", e);
            notifyEvent(ShakeEventListener.REPORT_PENDING);
        } finally {
            synchronized (inFlight) {
                // The name is released on success, on IOException and on any other exception
                // alike, so the file can be picked up again.
                inFlight.remove(stored.getName());
            }
        }
    }

    /**
     * Files that no longer exist are left out.
     */
    private void uploadFiles(ShakeReport report) throws IOException {
        // Null when there is no path or it is not a regular file, so a deleted screenshot is
        // skipped rather than failing the upload.
        File screenshot = existing(report.getLocalScreenshot());
        if (screenshot != null) {
            report.setRemoteScreenshot(apiClient.uploadFile(screenshot));
        }
        File video = existing(report.getLocalVideo());
        if (video != null) {
            report.setRemoteVideo(apiClient.uploadFile(video));
        }
        // The remote list is rebuilt on each attempt and replaces any earlier one. With three
        // local files, one of them deleted, it holds two entries.
        List<RemoteShakeFile> remoteFiles = new ArrayList<>();
        for (ShakeFile file : report.getLocalFiles()) {
            if (file.exists()) {
                remoteFiles.add(new RemoteShakeFile(file.getName(), apiClient.uploadFile(file.getFile())));
            }
        }
        report.setRemoteFiles(remoteFiles);
    }

    private static File existing(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    /**
     * The screenshot and what the marking screen kept next to it belong to the SDK and go once
     * the report is sent.
     */
    private static void deleteScreenshot(String path) {
        if (path == null) {
            return;
        }
        new File(path).delete();
        new File(path + BugMarkPresenter.ORIGINAL_SUFFIX).delete();
        new File(path + BugMarkPresenter.DRAWINGS_SUFFIX).delete();
    }

    private void notifyEvent(String event) {
        // The listener can be null; events are then dropped.
        if (eventListener != null) {
            eventListener.onEvent(event);
        }
    }
}
