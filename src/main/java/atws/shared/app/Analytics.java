package atws.shared.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import utils.Logger2;

/**
 * Analytics events of the app (login ...): kept for the session and written to the log.
 */
public final class Analytics {

    public enum Event {
        LOGIN, LOGOUT, EXCEPTION, AB_FEATURES
    }

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void log(Event event, String detail) {
        String entry = event + (detail == null || detail.isEmpty() ? "" : ": " + detail);
        EVENTS.add(entry);
        Logger2.write(Log.INFO, "Analytics", entry, null);
    }

    /**
     * An event without detail.
     */
    public static void track(Event event) {
        log(event, null);
    }

    /**
     * An event with the error it is about, a detail text and parameters; kept and logged like log.
     */
    public static void logEvent(Event event, Throwable error, String detail, Map<Object, Object> params) {
        StringBuilder text = new StringBuilder(detail == null ? "" : detail);
        if (error != null) {
            text.append(text.length() > 0 ? " " : "").append(error);
        }
        if (params != null && !params.isEmpty()) {
            text.append(text.length() > 0 ? " " : "").append(params);
        }
        log(event, text.toString());
    }

    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
