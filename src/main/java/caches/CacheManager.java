/*
 * Keeps one process-wide instance reached through instance(); its string-keyed entries live in a
 * ConcurrentHashMap, so threads need no lock to touch them.
 */
package caches;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session's caches, cleared together on logout.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Object> m_entries = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager instance() {
        return INSTANCE;
    }

    /**
     * Empties the map but keeps the instance, so holders of instance() see the same, now empty,
     * cache.
     */
    public void clear() {
        m_entries.clear();
    }
}
