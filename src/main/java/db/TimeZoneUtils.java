package db;

import java.util.TimeZone;

public final class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    /** The zone's id, such as "America/New_York"; null for no zone. */
    public static String getTimeZoneId(TimeZone zone) {
        return zone == null ? null : zone.getID();
    }
}
