/*
 * Keeps the most recent custom log entries as a bounded, time-ordered buffer, with the oldest
 * entry dropped once the capacity is passed. Both methods lock the instance, so entries added from
 * several threads keep their order.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.data.ActivityHistoryEvent;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.utils.IdGenerator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest custom logs made through Shake.log for the next report.
 */
public class CustomLogger {

    private static final int CAPACITY = 200;

    private final LinkedList<LogEvent> logs = new LinkedList<>();

    public synchronized void log(LogLevel level, String message) {
        // String.valueOf turns a null level into the text "null" instead of throwing.
        logs.add(new LogEvent(ActivityHistoryEvent.EventType.LOG, String.valueOf(level), message, IdGenerator.generateId()));
        if (logs.size() > CAPACITY) {
            // At most one entry is over the limit after each add, so removing a single one keeps
            // the size at 200; the 201st call drops the very first entry.
            logs.removeFirst();
        }
    }

    public synchronized List<LogEvent> getLogs() {
        // Returns a copy, so a report holds a snapshot that later logging cannot change.
        return new ArrayList<>(logs);
    }
}
