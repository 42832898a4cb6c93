package ws;

import com.connection.connect.ConnectionError;
import common.LogSinks;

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

    /** Set by the debug screen: the next connection is made with a broken SSO token. */
    public static volatile boolean breakSsoOnNextConnection;

    private final LogSinks m_logSinks = new LogSinks();

    public LogSinks logSinks() {
        return m_logSinks;
    }

    /** Drops the web socket as a network loss would. */
    public void dropConnection() {
        m_logSinks.log("connection dropped");
        onDisconnected(null);
    }
}
