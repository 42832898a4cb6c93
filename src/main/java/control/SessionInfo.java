package control;

/**
 * The server session the client belongs to: its id and when it started.
 */
public class SessionInfo {
    private final String m_id;
    private final long m_startTime;

    public SessionInfo(String id, long startTime) {
        m_id = id;
        m_startTime = startTime;
    }

    public String id() {
        return m_id;
    }

    public long startTime() {
        return m_startTime;
    }

    @Override
    public String toString() {
        return "SessionInfo[" + m_id + "]";
    }
}
