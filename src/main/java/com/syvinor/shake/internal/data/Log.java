/*
 * Holds the two kinds of log lines that are sent with a report. Each list is copied in the
 * constructor, so later changes to the caller's lists do not show in it. Gson writes both lists
 * under their serialized names.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The report's log: custom logs made through Shake.log and the app's console output.
 */
public class Log implements Serializable {

    @Expose
    @SerializedName("custom_logs")
    private final List<LogEvent> customLogs;

    @Expose
    @SerializedName("console_logs")
    private final List<LogEvent> consoleLogs;

    /**
     * A null list throws a NullPointerException.
     */
    public Log(List<LogEvent> customLogs, List<LogEvent> consoleLogs) {
        this.customLogs = new ArrayList<>(customLogs);
        this.consoleLogs = new ArrayList<>(consoleLogs);
    }
}
