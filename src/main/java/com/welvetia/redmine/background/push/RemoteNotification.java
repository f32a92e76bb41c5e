/*
 * Holds the data for one push notification, filled once through the constructor and read through
 * getters, with no logic of its own. messageLines is kept as the list the caller passed, so later
 * changes to that list show through here.
 */
package com.welvetia.redmine.background.push;

import android.content.Intent;

import java.util.List;

/**
 * One push message as RemoteNotificationUtils shows it: its lines, the screen a tap opens, and the
 * group it is bundled in with its summary.
 */
public class RemoteNotification {

    private final Intent intent;
    private final String title;
    private final String contentText;
    private final List<String> messageLines;
    private final String group;
    /**
     * Id of this message's own notification, separate from summeryGroupId, which is the id of the
     * group's summary notification.
     */
    private final int notificationId;
    /**
     * Text shown by the group's summary notification, which sits under summeryGroupId.
     */
    private final String summeryGroupText;
    private final int summeryGroupId;

    public RemoteNotification(Intent intent, String title, String contentText, List<String> messageLines,
                              String group, int notificationId, String summeryGroupText, int summeryGroupId) {
        this.intent = intent;
        this.title = title;
        this.contentText = contentText;
        this.messageLines = messageLines;
        this.group = group;
        this.notificationId = notificationId;
        this.summeryGroupText = summeryGroupText;
        this.summeryGroupId = summeryGroupId;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        return contentText;
    }

    public List<String> getMessageLines() {
        return messageLines;
    }

    public String getGroup() {
        return group;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSummeryGroupText() {
        return summeryGroupText;
    }

    public int getSummeryGroupId() {
        return summeryGroupId;
    }
}
