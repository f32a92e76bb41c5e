/*
 * Records one notification for the black box. Its event type is always NOTIFICATION, and it is
 * timestamped when the object is built, not when the notification was posted.
 */
package com.syvinor.shake.internal.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvinor.shake.internal.data.ActivityHistoryEvent;
import com.syvinor.shake.internal.utils.IdGenerator;

import java.io.Serializable;

/**
 * A notification the app showed, stamped with the time it was made.
 */
public class NotificationEvent extends ActivityHistoryEvent implements Serializable {

    /**
     * The notification's own id as the caller gives it. It is separate from the timestamp.
     */
    @Expose
    @SerializedName("id")
    private final int id;

    @Expose
    @SerializedName("title")
    private final String title;

    @Expose
    @SerializedName("description")
    private final String description;

    public NotificationEvent(int id, String title, String description) {
        this.eventType = EventType.NOTIFICATION;
        // ActivityCallbacks stamps screen history events with the same call, so both kinds sort on
        // one scale in BlackBox.
        this.timestamp = IdGenerator.generateId();
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
