/*
 * Receives every event posted on the bus and keeps only notifications, up to a fixed number. The
 * event bus thread adds events and report code reads them, and both share one lock on the list.
 */
package com.syvinor.shake.internal.notification;

import com.syvinor.shake.internal.EventBus;
import com.syvinor.shake.internal.data.ActivityHistoryEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest notifications posted on the event bus for the next report.
 */
public class NotificationEventBuffer implements EventBus.Subscriber {

    /**
     * When the 51st notification arrives, the oldest one is dropped, so the buffer holds the
     * latest 50.
     */
    private static final int CAPACITY = 50;

    private final LinkedList<NotificationEvent> events = new LinkedList<>();

    public NotificationEventBuffer(EventBus eventBus) {
        // Subscribes during construction, so events posted before the buffer exists are not kept.
        eventBus.subscribe(this);
    }

    @Override
    public void onEvent(ActivityHistoryEvent event) {
        if (!(event instanceof NotificationEvent)) {
            return;
        }
        synchronized (events) {
            events.add((NotificationEvent) event);
            if (events.size() > CAPACITY) {
                events.removeFirst();
            }
        }
    }

    public List<NotificationEvent> getEvents() {
        synchronized (events) {
            // Returns a copy made under the lock, so callers can read it while new events keep
            // arriving.
            return new ArrayList<>(events);
        }
    }
}
