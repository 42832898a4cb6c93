package entries;

/**
 * An entry of a persistent key cache (e.g. RecurringInvestmentCache): the key of what it stands for.
 */
public class CachedEntry {
    private final String m_key;

    public CachedEntry(String key) {
        m_key = key;
    }

    public String getKey() {
        return m_key;
    }
}
