/*
 * App lifecycle event for the timeline: static builders create an instance tagged SYSTEM, with one
 * of three state strings and a timestamp taken from IdGenerator for the current time.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvinor.shake.internal.utils.IdGenerator;

import java.io.Serializable;

public class SystemEvent extends ActivityHistoryEvent implements Serializable {

    /**
     * The state values are the names of Android activity lifecycle callbacks, written to JSON
     * under the "state" key.
     */
    public static final String STATE_APP_LAUNCHED = "onCreate";
    public static final String STATE_FOREGROUND = "onResume";
    public static final String STATE_BACKGROUND = "onPause";

    @Expose
    @SerializedName("state")
    private String state;

    public SystemEvent() {
        this.eventType = ActivityHistoryEvent.EventType.SYSTEM;
    }

    public static SystemEvent buildAppLaunchedSystemEvent() {
        return buildSystemEvent(STATE_APP_LAUNCHED);
    }

    public static SystemEvent buildBackgroundSystemEvent() {
        return buildSystemEvent(STATE_BACKGROUND);
    }

    public static SystemEvent buildForegroundSystemEvent() {
        return buildSystemEvent(STATE_FOREGROUND);
    }

    private static SystemEvent buildSystemEvent(String state) {
        SystemEvent systemEvent = new SystemEvent();
        systemEvent.setState(state);
        systemEvent.setTimestamp(generateTimestamp());
        return systemEvent;
    }

    /**
     * Whatever text IdGenerator derives from the epoch milliseconds becomes the timestamp, and
     * compareTo orders events by that text, not by the number.
     */
    private static String generateTimestamp() {
        return IdGenerator.generateId(System.currentTimeMillis());
    }

    public String getState() {
        return state;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Public, so callers that skip the builders must set a timestamp themselves before ordering.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
