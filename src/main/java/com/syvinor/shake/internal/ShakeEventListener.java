package com.syvinor.shake.internal;

/**
 * Receives what happens to reports (submitted, sent, kept for later, video opened) and sends it to
 * the report server's event log.
 */
public class ShakeEventListener {

    public static final String REPORT_SUBMITTED = "REPORT_SUBMITTED";
    public static final String REPORT_SENT = "REPORT_SENT";
    public static final String REPORT_PENDING = "REPORT_PENDING";
    public static final String VIDEO_OPENED = "VIDEO_OPENED";

    public void onEvent(String event) {
        EventLogger eventLogger = ServiceLocator.getEventLogger();
        eventLogger.logEvent(event, null);
        eventLogger.logServerEvents();
    }
}
