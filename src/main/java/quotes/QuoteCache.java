package quotes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quote values kept for the session by record key; cleared on logout.
 */
public final class QuoteCache {
    private static final QuoteCache INSTANCE = new QuoteCache();

    private final Map<String, Map<Integer, String>> m_quotes = new ConcurrentHashMap<>();

    private QuoteCache() {
    }

    public static QuoteCache instance() {
        return INSTANCE;
    }

    public void clear() {
        m_quotes.clear();
    }
}
