package search;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Search results by search text for the session; cleared on logout.
 */
public final class SearchCache {
    private static final SearchCache INSTANCE = new SearchCache();

    private final Map<String, List> m_results = new ConcurrentHashMap<>();

    private SearchCache() {
    }

    public static SearchCache instance() {
        return INSTANCE;
    }

    public void clear() {
        m_results.clear();
    }
}
