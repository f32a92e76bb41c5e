package com.syvinor.shake.internal.notification;

import com.syvinor.shake.internal.ServiceLocator;

/**
 * Entry for notifications the app reports by hand; they go the same way as captured ones and are
 * dropped before the SDK is started.
 */
public class NotificationTracker {

    public void handleNotification(NotificationEvent event) {
        NotificationEventHandler handler = ServiceLocator.getNotificationEventHandler();
        if (handler != null) {
            handler.handle(event);
        }
    }
}
