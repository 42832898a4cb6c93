package atws.shared.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics events of the app (login ...): kept for the session and written to the log.
 */
public final class Analytics {

    public enum Event {
        LOGIN, LOGOUT
    }

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void log(Event event, String detail) {
        String entry = event + (detail == null || detail.isEmpty() ? "" : ": " + detail);
        EVENTS.add(entry);
        Log.i("Analytics", entry);
    }

    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
