package com.telbero.android.merchantapp.base.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" text; timestamps are unix seconds.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        format.setLenient(false);
        return format;
    }

    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null date", 0);
        }
        return format().parse(text.trim());
    }

    public static String formatDate(Date date) {
        return format().format(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date timestampToDate(long seconds) {
        return new Date(seconds * 1000L);
    }

    /**
     * Start (00:00) of the day of the timestamp.
     */
    public static Date toDateOnly(long seconds) throws ParseException {
        return parseDate(formatTimestamp(seconds));
    }

    /**
     * Last second (23:59:59) of the day of the timestamp.
     */
    public static Date getEndOfDay(long seconds) throws ParseException {
        return new Date(addDays(toDateOnly(seconds), 1).getTime() - 1000L);
    }

    /**
     * Start of the given day in seconds; 0 when the text is not a date.
     */
    public static long parseDateToTimestamp(String text) {
        try {
            return parseDate(text).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatTimestamp(long seconds) {
        return formatDate(timestampToDate(seconds));
    }

    /**
     * The date of a "yyyy-MM-dd HH:mm:ss" text, i.e. the part before the first space.
     */
    public static String extractDatePart(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        String text = dateTime.trim();
        int space = text.indexOf(' ');
        return space < 0 ? text : text.substring(0, space);
    }
}
