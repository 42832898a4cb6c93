package session;

/**
 * Settings the server sends with the login: the entity conids (comma separated) and the ticker
 * display; null for a value not sent.
 */
public class LoginSettings {
    private final String m_entityConids;
    private final String m_tickerDisplay;

    public LoginSettings(String entityConids, String tickerDisplay) {
        m_entityConids = entityConids;
        m_tickerDisplay = tickerDisplay;
    }

    public String entityConids() {
        return m_entityConids;
    }

    public String tickerDisplay() {
        return m_tickerDisplay;
    }
}
