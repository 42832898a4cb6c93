/*
 * Holds shared date and time formatters and the helpers that format or parse with them. Because
 * SimpleDateFormat is not thread-safe, helpers that use the shared timestampFormat,
 * fullDateTimeFormat and localDateTimeFormat lock on the formatter itself. The locale-dependent
 * formats are created lazily under the class lock and keep the locale current at their first call.
 * Hand-built strings use NumberUtils.padWithZeros and a caller-supplied Calendar instead of a
 * formatter.
 */
package utils;

import atws.shared.activity.login.LocaleProvider;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date/Time formats and helper methods.
 */
public abstract class DateFormats {

    private static final String DATE_TIME_SECONDS_SHORT = "yyyyMMdd-HH:mm:ss";
    private static final String TIME_SECONDS = "HH:mm:ss";

    /**
     * The raw offset excludes daylight saving and is read once at class load; integer division
     * truncates, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
     */
    public static final int rawOffsetHours = Calendar.getInstance().getTimeZone().getRawOffset() / (60 * 60 * 1000);
    /**
     * English-locale formatter shared by formatTimestamp, formatDate and parseTimestamp, which
     * lock on it; for example, 20140910-12:21:10.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(DATE_TIME_SECONDS_SHORT, Locale.ENGLISH);

    /**
     * Short localized date and time formatter.
     */
    public static final DateFormat localDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public static final DateFormat monthDayFormat = new SimpleDateFormat("MMM dd"); // Jun 25 or Jan 17
    public static final DateFormat timeOnlyFormat = new SimpleDateFormat(TIME_SECONDS); // 13:49:11, local
    /**
     * Format: 20:00:00
     */
    public static final DateFormat localTimeFormat = new SimpleDateFormat(TIME_SECONDS, Locale.ENGLISH); // 20:00:00
    /**
     * The fields are not padded, so 5 March 2017 gives "3/5/17".
     */
    public static final DateFormat shortDateFormat = new SimpleDateFormat("M/d/yy");

    /**
     * For example, 10 September 2014 gives "20140910".
     */
    public static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    /**
     * Format: "28 Aug 20"
     */
    public static final DateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yy");

    /**
     * Format: "23 Mar 00:15"
     */
	public static final DateFormat dayMonthTimeFormat = new SimpleDateFormat("dd MMM HH:mm");
    public static final DateFormat fullDateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss"); // 23 Mar 2016 00:15:24

    /**
     *  Format: "Dec", "10" or "2016"
     */
    public static final DateFormat monthFormat = new SimpleDateFormat("MMM");
    public static final DateFormat dayFormat = new SimpleDateFormat("dd");
    public static final DateFormat yearFormat = new SimpleDateFormat("yyyy");

    /** The date as a date-time text ("23 Mar 2016 00:15:24"), e.g. for the log. */
    public static String format(Date date) {
        // The shared formatter is locked so concurrent callers do not corrupt its internal
        // calendar.
        synchronized (fullDateTimeFormat) {
            return fullDateTimeFormat.format(date);
        }
    }

    /**
     * Returns the prefix, the current local time as "yyyyMMddHHmmss" and the suffix.
     */
    public static String buildTimestampedName(String prefix, String suffix) {
        Calendar calendar = Calendar.getInstance();
        // The capacity covers the 14 digits of yyyyMMddHHmmss; Calendar months start at 0, hence
        // the +1. For example, prefix "log_" and suffix ".txt" at 23 Mar 2016 00:15:24 give
        // "log_20160323001524.txt". A null prefix or suffix throws NullPointerException at
        // length().
        return new StringBuffer(prefix.length() + suffix.length() + 14).append(prefix).append(calendar.get(Calendar.YEAR))
                .append(NumberUtils.padWithZeros(calendar.get(Calendar.MONTH) + 1, 2)).append(NumberUtils.padWithZeros(calendar.get(Calendar.DAY_OF_MONTH), 2))
                .append(NumberUtils.padWithZeros(calendar.get(Calendar.HOUR_OF_DAY), 2)).append(NumberUtils.padWithZeros(calendar.get(Calendar.MINUTE), 2))
                .append(NumberUtils.padWithZeros(calendar.get(Calendar.SECOND), 2)).append(suffix).toString();
    }

    /**
     * Formats the time with the short localized date and time format.
     */
    public static String formatDateTime(long time) {
        synchronized (localDateTimeFormat) {
            return localDateTimeFormat.format(new Date(time));
        }
    }

    /**
     * Format: "20140910-12:21:10"
     */
    public static SimpleDateFormat createTimestampFormat() {
        // Gives callers their own instance, which needs no lock as long as it stays unshared.
        return new SimpleDateFormat(DATE_TIME_SECONDS_SHORT, Locale.ENGLISH);
    }

    /**
     * Format: "20140910-12:21:10"
     */
    public static String formatTimestamp(Long timestamp) {
        // DateFormat.format(Object) takes a Long as epoch milliseconds; null is rejected with
        // IllegalArgumentException.
        synchronized (timestampFormat) {
            return timestampFormat.format(timestamp);
        }
    }

    /**
     * Format: "20140910-12:21:10" - date to string
     */
    public static String formatDate(Date d) {
        synchronized (timestampFormat) {
            return timestampFormat.format(d);
        }
    }

    /**
     * Milliseconds follow a colon, as in 13:49:11:042.
     */
    public static SimpleDateFormat createTimeMillisFormat() {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.ENGLISH);
    }

    /**
     * Format is: "140910 12:21:10".
     */
    public static String formatCompactDateTime(long timeMillis, Calendar cal) {
        // This sets the caller's calendar, and the calendar's time zone decides the output.
        cal.setTimeInMillis(timeMillis);
        StringBuilder buffer = new StringBuilder(20);
        String year = NumberUtils.padWithZeros(cal.get(Calendar.YEAR), 2);
        // Keeps only the last two year digits: 2014 gives "14". For example, 10 Sep 2014 12:21:10
        // gives "140910 12:21:10".
        buffer.append(year, year.length() > 2 ? year.length() - 2 : 0, year.length());
        buffer.append(NumberUtils.padWithZeros(cal.get(Calendar.MONTH) + 1, 2));
        buffer.append(NumberUtils.padWithZeros(cal.get(Calendar.DAY_OF_MONTH), 2));
        buffer.append(' ');
        appendTime(cal, buffer, false);
        return buffer.toString();
    }

    /**
     * Appends zero-padded HH:mm:ss and, when asked, ":SSS". For example, 9:05:03.007 gives
     * "09:05:03:007".
     */
    public static void appendTime(Calendar calendar, StringBuilder buffer, boolean fractionalSeconds) {
        buffer.append(NumberUtils.padWithZeros(calendar.get(Calendar.HOUR_OF_DAY), 2));
        buffer.append(':');
        buffer.append(NumberUtils.padWithZeros(calendar.get(Calendar.MINUTE), 2));
        buffer.append(':');
        buffer.append(NumberUtils.padWithZeros(calendar.get(Calendar.SECOND), 2));
        if (fractionalSeconds) {
            buffer.append(':');
            buffer.append(NumberUtils.padWithZeros(calendar.get(Calendar.MILLISECOND), 3));
        }
    }

    /**
     * "20:00:00:000" formatter
     */
    public static String formatTimeOfDay(long timeMillis, Calendar calendar) {
        calendar.setTimeInMillis(timeMillis);
        StringBuilder buffer = new StringBuilder();
        appendTime(calendar, buffer, true);
        return buffer.toString();
    }

    /**
     * Null until getTimeFormat first runs; it is then cached with that call's locale.
     */
    public static SimpleDateFormat timeOfDayFormat;

    /**
     * Format: "20:00:00"
     */
    public synchronized static SimpleDateFormat getTimeFormat() {
        if (timeOfDayFormat == null) {
            timeOfDayFormat = new SimpleDateFormat(TIME_SECONDS, LocaleProvider.getLocale());
        }
        return timeOfDayFormat;
    }

    public static SimpleDateFormat monthDayYearFormat;

    /**
     * Format: "Jan 01, 2017".
     */
    public synchronized static SimpleDateFormat getMonthDayYearFormat() {
        // Created once, so later locale changes are not picked up.
        if (monthDayYearFormat == null) {
            monthDayYearFormat = new SimpleDateFormat("MMM dd, yyyy", LocaleProvider.getLocale());
        }
        return monthDayYearFormat;
    }

    public static int getRawOffsetHours() {
        return rawOffsetHours;
    }

    /**
     * Parses under the same lock used for formatting; text that does not start with a
     * yyyyMMdd-HH:mm:ss value throws ParseException.
     */
    public static Date parseTimestamp(String value) throws ParseException {
        synchronized (timestampFormat) {
            return timestampFormat.parse(value);
        }
    }

    public static SimpleDateFormat timeZoneFormat;

    /**
     * Returns the time zone format, example: "21:14:50 EST".
     */
    public synchronized static SimpleDateFormat getTimeZoneFormat() {
        if (timeZoneFormat == null) {
            // The trailing " z" adds the zone abbreviation, as in "21:14:50 EST".
            timeZoneFormat = new SimpleDateFormat(TIME_SECONDS + " z", LocaleProvider.getLocale());
        }
        return timeZoneFormat;
    }

    public static SimpleDateFormat createTimeFormat() {
        // Returns a new English-locale instance on each call.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

}
