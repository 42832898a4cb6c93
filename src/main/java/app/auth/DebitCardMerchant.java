package app.auth;

/**
 * A merchant whose debit-card payments the key confirms: its name, how long (seconds) a
 * confirmation may take, and whether the name is shown translated.
 */
public class DebitCardMerchant {
    private final String m_name;
    private final int m_timeout;
    private final boolean m_translateName;

    public DebitCardMerchant(String name, int timeout, boolean translateName) {
        m_name = name;
        m_timeout = timeout;
        m_translateName = translateName;
    }

    @Override
    public String toString() {
        return m_name + " " + m_timeout + "s" + (m_translateName ? " translated" : "");
    }
}
