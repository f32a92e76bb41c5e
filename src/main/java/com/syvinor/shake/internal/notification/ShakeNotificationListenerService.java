/*
 * Receives every notification the system posts while this listener is enabled, but forwards only
 * those posted by this app's own package. For each, it builds a NotificationEvent from the
 * notification id and the standard title and text extras, then hands it to the handler from
 * ServiceLocator. Notifications from other packages, and any that arrive while no handler is
 * registered, are dropped.
 */
package com.syvinor.shake.internal.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.ServiceLocator;

import java.util.Objects;

public class ShakeNotificationListenerService extends NotificationListenerService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        int notificationCode = sbn.getId();
        // "android.text" and "android.title" are the standard Notification.EXTRA_TEXT and
        // EXTRA_TITLE keys, and either may be null.
        String notificationText = Objects.toString(extras.getCharSequence("android.text"), null);
        String notificationTitle = Objects.toString(extras.getCharSequence("android.title"), null);

        String packageName = sbn.getPackageName();
        // Matches the posting package against this app's own package name, so the handler only
        // sees this app's notifications.
        if (getApplicationContext().getPackageName().equals(packageName)) {
            NotificationEventHandler eventHandler = ServiceLocator.getNotificationEventHandler();
            if (eventHandler != null) {
                NotificationEvent notificationEvent = new NotificationEvent(notificationCode, notificationTitle, notificationText);
                eventHandler.handle(notificationEvent);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
