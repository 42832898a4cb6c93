package ws;

import com.connection.connect.ConnectionError;

/**
 * The web socket that web apps of the session use. It lives as long as the session's
 * connection: a disconnect of the connection closes it and keeps the reason.
 */
public class WebSocketConnection {
    private volatile boolean m_closed;
    private volatile ConnectionError m_lastError;

    public boolean isClosed() {
        return m_closed;
    }

    public ConnectionError lastError() {
        return m_lastError;
    }

    public void close() {
        m_closed = true;
    }

    /**
     * error may be null for a disconnect that needs no handling.
     */
    public void onDisconnected(ConnectionError error) {
        m_lastError = error;
        close();
    }
}
