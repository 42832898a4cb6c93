package com.connection.connect;

/**
 * A connection error as the login client sees it: the underlying error and whether a reconnect
 * follows.
 */
public class ConnectError {
    private final ConnectionError m_source;
    private final boolean m_reconnect;

    public ConnectError(ConnectionError source, boolean reconnect) {
        m_source = source;
        m_reconnect = reconnect;
    }

    public ConnectionError getSource() {
        return m_source;
    }

    public boolean isReconnect() {
        return m_reconnect;
    }

    @Override
    public String toString() {
        return "ConnectError[" + m_source + (m_reconnect ? ", reconnect" : "") + "]";
    }
}
