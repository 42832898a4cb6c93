package com.connection.connect;

import control.ConnectReason;

/**
 * Routes what a connection receives. Restarting goes through the connection it belongs to.
 */
public abstract class BaseDispatcher {
    private final Connection m_connection;

    protected BaseDispatcher(Connection connection) {
        m_connection = connection;
    }

    public Connection connection() {
        return m_connection;
    }

    public void restart(ConnectReason reason) {
        m_connection.restart(reason);
    }

    /**
     * The message that asks the server to secure the current session.
     */
    public abstract Message secureConnectMessage();
}
