/*
 * Buffers server-log events in memory and sends them from a single background thread. logEvent
 * only appends to the queue and trims it to 100 entries. logServerEvents hands the whole queue to
 * the API client in one batch. A batch that fails with an IOException is put back at the front of
 * the queue, so a later call retries it, still in order, ahead of newer events. The queue is
 * guarded by the instance lock, which is shared by the caller's thread and the executor.
 */
package com.syvinor.shake.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvinor.shake.internal.utils.IdGenerator;
import com.syvinor.shake.internal.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Events for the report server's log (permission answers, report outcomes). They are queued and
 * sent in the background; what cannot be sent waits for the next send.
 */
public class EventLogger {

    private static final int CAPACITY = 100;

    private final List<ServerEvent> pending = new ArrayList<>();
    /**
     * One worker thread, so two sends never run at the same time and batches leave in the order
     * they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public synchronized void logEvent(String event, String detail) {
        pending.add(new ServerEvent(event, detail, IdGenerator.generateId()));
        if (pending.size() > CAPACITY) {
            // The oldest event is dropped first, so a burst keeps the newest 100.
            pending.remove(0);
        }
    }

    /**
     * Sends the queued events; nothing is sent before Shake.start.
     */
    public void logServerEvents() {
        // While disabled, events stay queued and are not lost; they go out with the first send
        // after enabling.
        if (!ContextHolder.isEnabled()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerEvent> batch;
                synchronized (EventLogger.this) {
                    if (pending.isEmpty()) {
                        return;
                    }
                    // The queue is copied and cleared under the lock, but the network call runs
                    // outside it, so logEvent does not wait while a send is in progress.
                    batch = new ArrayList<>(pending);
                    pending.clear();
                }
                try {
                    ServiceLocator.getApiClient().sendEvents(batch);
                } catch (IOException e) {
                    // Only an IOException requeues the batch; any other exception from sendEvents
                    // loses it.
                    Logger.info("Events kept to be sent later: " + e.getMessage());
                    synchronized (EventLogger.this) {
                        // Putting the batch back at index 0 keeps it ahead of events logged during
                        // the failed send. For example, 80 returned events plus 30 new ones make
                        // 110, and the 10 oldest are trimmed.
                        pending.addAll(0, batch);
                        while (pending.size() > CAPACITY) {
                            pending.remove(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gson serializes the three fields under the names given in their annotations; the timestamp
     * is the value from IdGenerator at the time the event was logged.
     */
    public static class ServerEvent {

        @Expose
        @SerializedName("event")
        private final String event;

        @Expose
        @SerializedName("detail")
        private final String detail;

        @Expose
        @SerializedName("timestamp")
        private final String timestamp;

        ServerEvent(String event, String detail, String timestamp) {
            this.event = event;
            this.detail = detail;
            this.timestamp = timestamp;
        }
    }
}
