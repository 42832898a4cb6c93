package atws.shared.activity.config;

/**
 * The sub-screens of the settings screen, by the id the settings intent carries. Security settings
 * open only after authentication in a permanent-token session.
 */
public enum SettingScreen {
    NOTIFICATION("notification", false),
    TRADING("trading", false),
    SECURITY("security", true);

    private final String m_id;
    private final boolean m_needAuthentication;

    SettingScreen(String id, boolean needAuthentication) {
        m_id = id;
        m_needAuthentication = needAuthentication;
    }

    public String getId() {
        return m_id;
    }

    public boolean needAuthentication() {
        return m_needAuthentication;
    }
}
