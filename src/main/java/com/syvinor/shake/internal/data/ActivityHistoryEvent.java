/*
 * Base type for timeline events whose subclasses set eventType in their constructors; compareTo
 * orders any mix of them by their timestamp text.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityHistoryEvent implements Comparable<ActivityHistoryEvent>, Serializable {

    @Expose
    @SerializedName("timestamp")
    protected String timestamp;
    protected EventType eventType;

    public EventType getActivityHistoryEventType() {
        return eventType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(ActivityHistoryEvent activityHistoryEvent) {
        // Compares as text, not as numbers, so "9" sorts after "10"; a null timestamp on either
        // side throws NullPointerException.
        return getTimestamp().compareTo(activityHistoryEvent.getTimestamp());
    }

    public enum EventType {
        TOUCH,
        LOG,
        NOTIFICATION,
        NETWORK_REQUEST,
        SYSTEM,
        CONSOLE_LOG,
        VIEW_CONTROLLER_HISTORY
    }

}
