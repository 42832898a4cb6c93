package control;

/**
 * Restricts a contract search to some security types; null types mean all.
 */
public class SearchFilter {
    private final String m_secTypes;

    public SearchFilter(String secTypes) {
        m_secTypes = secTypes;
    }

    public String secTypes() {
        return m_secTypes;
    }

    @Override
    public String toString() {
        return m_secTypes == null ? "" : m_secTypes;
    }
}
