/*
 * Converts between Date, the stored yyyy-MM-dd text and the shown dd.MM.yyyy text. A new
 * SimpleDateFormat is made for every call, so no formatter is shared between threads, and
 * Locale.US keeps the digits ASCII.
 */
package com.nortenex.carfuellog.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are stored in the sortable DB form and shown in the display form. Null (or unreadable)
 * input gives null.
 */
public class DateUtils {
    private static final String DB_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_FORMAT = "dd.MM.yyyy";

    public static String getTodayDateDbFormatted() {
        return new SimpleDateFormat(DB_FORMAT, Locale.US).format(new Date());
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(date);
    }

    public static Date formattedToDate(String formatted) {
        return parse(DISPLAY_FORMAT, formatted);
    }

    public static String dbDateToFormatted(String dbDate) {
        return formatDate(parse(DB_FORMAT, dbDate));
    }

    /**
     * Reorders day, month and year; text that fails to parse yields null.
     */
    public static String formattedToDbDate(String formatted) {
        Date date = formattedToDate(formatted);
        return date == null ? null : new SimpleDateFormat(DB_FORMAT, Locale.US).format(date);
    }

    private static Date parse(String pattern, String text) {
        if (text == null)
            return null;
        try {
            // SimpleDateFormat is lenient by default, so day 32 rolls into the next month and
            // trailing text is ignored instead of failing.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
