/*
 * Keeps two separate kinds of counters. One is an in-memory map of named counts that lasts for the
 * process and is emptied by resetCounters. The other is stored per CounterType as JSON in
 * UserPersistentStorage. Every stored change goes through updateCounter, which reads, changes and
 * writes back the whole counters JSON.
 */
package atws.shared.app;

import atws.shared.persistent.UserPersistentStorage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;
import utils.Logger2;

/**
 * Counters of the user's session by name (how often something was shown or done); reset when the
 * user storage is reset.
 */
public final class CounterMgr {
    /**
     * The concurrent map lets increment be called from several threads without losing counts.
     */
    private static final Map<String, Integer> COUNTERS = new ConcurrentHashMap<>();

    private CounterMgr() {
    }

    public static int increment(String name) {
        // merge stores 1 on the first call and adds 1 after that, returning the new value: the
        // first call gives 1, the second gives 2.
        return COUNTERS.merge(name, 1, Integer::sum);
    }

    public static int get(String name) {
        Integer v = COUNTERS.get(name);
        // A name that was never incremented reads as 0.
        return v == null ? 0 : v;
    }

    public static void resetCounters() {
        COUNTERS.clear();
    }

    /**
     * The counters kept in the user's storage ("COUNTERS": a JSON object with one object per
     * counter name, holding its count and whether it was processed).
     */
    public enum CounterType {
        HOME_PAGE("homePage");

        private final String m_counterName;

        CounterType(String counterName) {
            m_counterName = counterName;
        }

        public String getCounterName() {
            return m_counterName;
        }
    }

    public static void increaseCounter(CounterType type) {
        // optInt gives 0 for a missing count, so the first increase stores 1.
        updateCounter(type, c -> c.put("count", c.optInt("count") + 1));
    }

    public static void resetCounter(CounterType type) {
        updateCounter(type, c -> c.put("count", 0).put("processed", false));
    }

    public static void processCounter(CounterType type, boolean processed) {
        updateCounter(type, c -> c.put("processed", processed));
    }

    private interface CounterChange {
        void apply(JSONObject counter) throws JSONException;
    }

    /**
     * Synchronized so two updates can't read the same JSON and overwrite each other's change.
     */
    private static synchronized void updateCounter(CounterType type, CounterChange change) {
        // This is outside the try, so whatever it throws reaches the caller; only JSONException is
        // caught.
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrThrow();
        try {
            String stored = storage.getCounters();
            // Null or empty stored text starts from an empty object. From there,
            // increaseCounter(HOME_PAGE) stores {"homePage":{"count":1}}.
            JSONObject counters = stored == null || stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
            JSONObject counter = counters.optJSONObject(type.getCounterName());
            if (counter == null) {
                counter = new JSONObject();
                // The new counter is put into the tree before it is changed, so the change is part
                // of what gets written.
                counters.put(type.getCounterName(), counter);
            }
            change.apply(counter);
            storage.setCounters(counters.toString());
        } catch (JSONException e) {
            // On a JSON error, such as stored text that isn't JSON, nothing is written and the
            // stored counters stay as they were.
            Logger2.warning("CounterMgr: counters not stored: " + e);
        }
    }
}
