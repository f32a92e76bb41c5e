/*
 * Runs logcat once per call to collect this process's most recent console lines and turns each
 * parsed line into a CONSOLE_LOG event. Lines that do not match the expected format are skipped.
 * Failures to start or read logcat are logged and produce a shorter or empty list instead of an
 * exception.
 */
package com.syvinor.shake.internal;

import android.os.Process;

import com.syvinor.shake.internal.data.ActivityHistoryEvent;
import com.syvinor.shake.internal.data.LogEvent;
import com.syvinor.shake.internal.utils.IdGenerator;
import com.syvinor.shake.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's own console output from logcat.
 */
public class LogRecorder {

    private static final int MAX_LINES = 500;

    /**
     * "1700000000.123  1234  1240 D Tag     : message" as logcat writes it with "-v epoch".
     */
    private static final Pattern LINE = Pattern.compile("^\\s*(\\d+)\\.(\\d{3})\\s+\\d+\\s+\\d+\\s+([VDIWEFA])\\s+(.*)$");

    /**
     * The latest lines of this process; empty when logcat cannot be run.
     */
    public List<LogEvent> getConsoleLogs() {
        List<LogEvent> logs = new ArrayList<>();
        java.lang.Process process = null;
        try {
            // "-d" makes logcat dump and exit so readLine reaches the end; "-t" keeps only the
            // last 500 lines; "--pid" limits output to this process.
            process = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-v", "epoch", "-t", String.valueOf(MAX_LINES), "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Separator lines such as logcat's "beginning of" banners, and any line not in the
            // epoch format, fail the match and are dropped.
            while ((line = reader.readLine()) != null) {
                Matcher matcher = LINE.matcher(line);
                if (matcher.matches()) {
                    // The seconds and milliseconds are recombined into epoch milliseconds:
                    // "1700000000.123" gives 1700000000123, which becomes the event's id.
                    long millis = Long.parseLong(matcher.group(1)) * 1000 + Long.parseLong(matcher.group(2));
                    logs.add(new LogEvent(ActivityHistoryEvent.EventType.CONSOLE_LOG, matcher.group(3),
                            matcher.group(4), IdGenerator.generateId(millis)));
                }
            }
        } catch (IOException e) {
            Logger.info("Console logs unavailable: " + e.getMessage());
        } finally {
            if (process != null) {
                // The process is destroyed in every case, including after a read error, so no
                // logcat child outlives the call.
                process.destroy();
            }
        }
        return logs;
    }
}
