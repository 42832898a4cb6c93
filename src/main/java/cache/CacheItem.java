package cache;

/**
 * An entry of a cache: found by its key, described for the log, and recycled when dropped.
 */
public interface CacheItem {
    void recycle();

    String getKey();

    String describe();

    boolean equalsKey(Object key);
}
