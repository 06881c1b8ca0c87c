/*
 * Formats times for display and reads the server's time strings back. A new SimpleDateFormat is
 * made on every call, since that class is not thread-safe. Parsing tries the patterns from longest
 * to shortest. Text that no pattern reads is returned unchanged rather than failing.
 */
package com.bravavik.baselibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Calendar getDateTimeCalendar() {
        // Now, in the device's default time zone and locale.
        return Calendar.getInstance();
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDefaultDate(long millis) {
        // Uses the device's default time zone.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as "MM-dd HH:mm"; text that is no such time stays as
     * it is.
     */
    public static String getDate(String time) {
        return getSelfFormat(time, "MM-dd HH:mm");
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", or only its date) in the given pattern; text that is
     * no such time stays as it is.
     */
    public static String getSelfFormat(String time, String pattern) {
        // A null time gives "", while unreadable text comes back as it was.
        if (time == null) {
            return "";
        }
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        // Longest pattern first: parse ignores text after a match, so trying "yyyy-MM-dd" first
        // would read a full date-time and silently drop its time.
        for (String p : new String[]{DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                // Leading and trailing spaces are trimmed before parsing.
                return new SimpleDateFormat(p, Locale.CHINA).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
