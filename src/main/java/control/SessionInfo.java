package control;

/**
 * The server session the client belongs to: its id and when it started.
 */
public class SessionInfo {
    private final String m_id;
    private final long m_startTime;
    private volatile boolean m_optionsCapabilities;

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

    /**
     * Whether the session still has to ask the server for its options capabilities (until they
     * are received, see setOptionsCapabilitiesReceived).
     */
    public boolean needsOptionsCapabilities() {
        return !m_optionsCapabilities;
    }

    public void setOptionsCapabilitiesReceived(boolean received) {
        m_optionsCapabilities = received;
    }

    @Override
    public String toString() {
        return "SessionInfo[" + m_id + "]";
    }
}
