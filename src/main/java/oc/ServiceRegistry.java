package oc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services of the session by name (e.g. "agg-trade-data"): registered when they start, looked
 * up by the screens that use them; null when none is registered.
 */
public final class ServiceRegistry {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static void register(String name, Object service) {
        SERVICES.put(name, service);
    }

    public static Object getService(String name) {
        return SERVICES.get(name);
    }
}
