/*
 * Immutable host and port pair; ConnectLogic.parseHostPort builds one from "host:port" text and
 * toString gives that form back.
 */
package common;

/**
 * A host name and port.
 */
public class HostPort {
    private final String m_host;
    private final int m_port;

    public HostPort(String host, int port) {
        m_host = host;
        m_port = port;
    }

    public String host() {
        return m_host;
    }

    public int port() {
        return m_port;
    }

    @Override
    public String toString() {
        return m_host + ":" + m_port;
    }
}
