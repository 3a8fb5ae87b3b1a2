package com.evtaria.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time formats of the SDK's events.
 */
public enum TimeFormats {
    TIMESTAMP("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final String pattern;

    TimeFormats(String pattern) {
        this.pattern = pattern;
    }

    public String format(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
