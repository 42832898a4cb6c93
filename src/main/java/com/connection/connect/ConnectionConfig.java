package com.connection.connect;

/**
 * What a new connection is made with: its connect task and kind.
 */
public class ConnectionConfig {
    private final ConnectTask m_task;
    private final ConnectionType m_type;

    public ConnectionConfig(ConnectTask task, ConnectionType type) {
        m_task = task;
        m_type = type;
    }

    public ConnectTask task() {
        return m_task;
    }

    public ConnectionType type() {
        return m_type;
    }
}
