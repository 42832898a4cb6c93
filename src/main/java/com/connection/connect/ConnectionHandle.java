/*
 * Wraps one Connection, which may be null, for the session controller; isConnected reports false
 * for a null connection instead of failing.
 */
package com.connection.connect;

/**
 * A connection as the session controller holds it.
 */
public class ConnectionHandle {
    private final Connection m_connection;

    public ConnectionHandle(Connection connection) {
        m_connection = connection;
    }

    public Connection connection() {
        return m_connection;
    }

    public boolean isConnected() {
        return m_connection != null && m_connection.isConnected();
    }
}
