package events;

/**
 * An FYI (notification) message as the screens see it: its numeric id and whether it is the welcome FYI
 * sent after a reconnect.
 */
public class ActivityEvent {
    private final int m_id;
    private final boolean m_reconnectFyi;

    public ActivityEvent(int id, boolean reconnectFyi) {
        m_id = id;
        m_reconnectFyi = reconnectFyi;
    }

    public int getId() {
        return m_id;
    }

    public boolean isReconnectFyi() {
        return m_reconnectFyi;
    }

    @Override
    public String toString() {
        return "ActivityEvent[" + m_id + (m_reconnectFyi ? ", reconnect" : "") + "]";
    }
}
