package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Trade times: the server sends them in GMT as "yyyyMMdd-HH:mm:ss".
 */
public final class DateUtils {
    public static final String TRADE_TIME_FORMAT = "yyyyMMdd-HH:mm:ss";

    private DateUtils() {
    }

    /** Sets the calendar to the trade time and returns it; an unreadable time throws. */
    public static Calendar toCalendar(String tradeTime, Calendar calendar) throws IllegalArgumentException {
        SimpleDateFormat format = new SimpleDateFormat(TRADE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            calendar.setTime(format.parse(tradeTime));
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("bad trade time: " + tradeTime, e);
        }
        return calendar;
    }

    /** The trade time in a new calendar of the local time zone (the given one only reads the time). */
    public static Calendar toLocalCalendar(String tradeTime, Calendar calendar) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(toCalendar(tradeTime, calendar).getTimeInMillis());
        return local;
    }

    /** The local time of day of the trade ("HH:mm:ss"); "" when the time can't be read. */
    public static String formatTime(String tradeTime, Calendar calendar) {
        try {
            long millis = toCalendar(tradeTime, calendar).getTimeInMillis();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
            return format.format(millis);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
