package snapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The market data snapshots received in the session, by record key. reset() empties the cache;
 * invalidate() makes the entries stale, so get() no longer returns them and they are requested
 * again.
 */
public class SnapshotCache {
    private final Map<String, Entry> m_snapshots = new ConcurrentHashMap<>();
    private volatile long m_validSince = Long.MIN_VALUE;

    public void put(String key, Object snapshot) {
        m_snapshots.put(key, new Entry(snapshot, System.nanoTime()));
    }

    /**
     * The snapshot of the key, or null when there is none or it is stale.
     */
    public Object get(String key) {
        Entry e = m_snapshots.get(key);
        return e != null && e.time > m_validSince ? e.snapshot : null;
    }

    public void reset() {
        m_snapshots.clear();
    }

    public void invalidate() {
        m_validSince = System.nanoTime();
    }

    private static final class Entry {
        final Object snapshot;
        final long time;

        Entry(Object snapshot, long time) {
            this.snapshot = snapshot;
            this.time = time;
        }
    }
}
