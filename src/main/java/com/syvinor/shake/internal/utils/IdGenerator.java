package com.syvinor.shake.internal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Makes the timestamps of events and reports: UTC ISO-8601 with milliseconds, always the same
 * width, so string order is time order.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generateId() {
        return generateId(System.currentTimeMillis());
    }

    public static String generateId(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
