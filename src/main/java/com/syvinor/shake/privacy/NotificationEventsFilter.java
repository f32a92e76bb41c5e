package com.syvinor.shake.privacy;

/**
 * Filter applied to every captured notification before it is kept.
 */
public interface NotificationEventsFilter {

    /**
     * Edit the notification or return null to drop it.
     */
    NotificationEventEditor handleNotificationEvent(NotificationEventEditor notificationEvent);
}
