/*
 * Decides whether a captured notification reaches the report. handle checks the black box setting
 * on the caller's thread, then runs the app's privacy filter on the executor. It posts the
 * surviving event to the event bus, where NotificationEventBuffer, given here too, stores it.
 * getEvents reads the results back from that buffer.
 */
package com.syvinor.shake.internal.notification;

import com.syvinor.shake.internal.ConfigurationStore;
import com.syvinor.shake.internal.EventBus;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.SessionState;
import com.syvinor.shake.internal.UserProfile;
import com.syvinor.shake.privacy.NotificationEventEditor;
import com.syvinor.shake.privacy.NotificationEventsFilter;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Takes captured notifications, applies the app's filter and posts what is left on the event bus,
 * where the buffer keeps it.
 */
public class NotificationEventHandler {

    private final EventBus eventBus;
    private final ConfigurationStore configurationStore;
    private final ExecutorService executor;
    private final NotificationEventBuffer buffer;

    public NotificationEventHandler(UserProfile userProfile, EventBus eventBus, SessionState sessionState,
                                    ConfigurationStore configurationStore, ExecutorService executor,
                                    NotificationEventBuffer buffer) {
        this.eventBus = eventBus;
        this.configurationStore = configurationStore;
        this.executor = executor;
        this.buffer = buffer;
    }

    /**
     * Nothing is kept while the black box is off, or when the filter returns null.
     */
    public void handle(final NotificationEvent event) {
        // The setting is read when handle is called. Events that arrive while the black box is off
        // are lost, even if it is turned on later.
        if (!configurationStore.get().isEnableBlackBox()) {
            return;
        }
        // The app's filter runs on the executor, so a slow filter does not hold up the caller.
        // Events can therefore reach the bus some time after handle returns.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotificationEvent kept = event;
                // The filter is looked up for every event, so a filter set after start-up applies
                // to later events.
                NotificationEventsFilter filter = ServiceLocator.getPrivacySettings().getFilters().getNotificationEventsFilter();
                if (filter != null) {
                    NotificationEventEditor editor = filter.handleNotificationEvent(new NotificationEventEditor(event));
                    // The filter may drop the event by returning null, or by returning an editor
                    // whose release gives null. Otherwise the released, possibly edited event
                    // replaces the original.
                    kept = editor != null ? editor.release() : null;
                }
                if (kept != null) {
                    eventBus.post(kept);
                }
            }
        });
    }

    /**
     * Returns a snapshot copy of the buffer's notifications.
     */
    public List<NotificationEvent> getEvents() {
        return buffer.getEvents();
    }
}
