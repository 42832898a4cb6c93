package com.connection.connect;

/**
 * The protocol endpoint of a connection type: its host.
 */
public class ConnectionProtocol {
    private final String m_host;
    private final int m_port;

    public ConnectionProtocol(String host, int port) {
        m_host = host;
        m_port = port;
    }

    public String host() {
        return m_host;
    }

    public int port() {
        return m_port;
    }
}
