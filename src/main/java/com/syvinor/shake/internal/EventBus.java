/*
 * Delivers ActivityHistoryEvents synchronously to subscribers, in the order they subscribed. There
 * is no unsubscribe, and subscribing the same object twice means it is called twice for each
 * event.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.ActivityHistoryEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every subscriber, on the posting thread.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(ActivityHistoryEvent event);
    }

    /**
     * A copy-on-write list lets post iterate over a snapshot, so a subscriber added during
     * delivery does not receive the event already being delivered.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void post(ActivityHistoryEvent event) {
        // An exception thrown by a subscriber stops delivery to the subscribers after it and
        // reaches the caller of post.
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
