package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One log line: a custom log (LOG) or a line of the app's console output (CONSOLE_LOG).
 */
public class LogEvent extends ActivityHistoryEvent implements Serializable {

    @Expose
    @SerializedName("level")
    private final String level;

    @Expose
    @SerializedName("message")
    private final String message;

    public LogEvent(EventType eventType, String level, String message, String timestamp) {
        this.eventType = eventType;
        this.level = level;
        this.message = message;
        this.timestamp = timestamp;
    }
}
