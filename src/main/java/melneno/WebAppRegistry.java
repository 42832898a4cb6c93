package melneno;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web apps opened in the session, by name; reset on logout.
 */
public final class WebAppRegistry {
    private static final Map<String, Object> APPS = new ConcurrentHashMap<>();

    private WebAppRegistry() {
    }

    public static void reset() {
        APPS.clear();
    }
}
