package session;

/**
 * Where the session controller keeps the current user session.
 */
public class SessionStore {
    private volatile UserSession m_session;

    public UserSession get() {
        return m_session;
    }

    public void set(UserSession session) {
        m_session = session;
    }

    public void clear() {
        m_session = null;
    }
}
