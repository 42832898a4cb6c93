/*
 * Immutable record of the current connection's host, port, mode and optional redirect URL;
 * isRedirect decides whether a redirect exists, and toString appends the URL only then.
 */
package com.connection.connect;

/**
 * The parameters of the current connection: host, port, mode, and a redirect target when the
 * server sent one.
 */
public class ConnectionParams {
    private final String m_host;
    /**
     * ConnectLogic.getPort treats a port of zero or below as unset and falls back to the
     * configured port.
     */
    private final int m_port;
    private final int m_connectionMode;
    private final String m_redirectUrl;

    public ConnectionParams(String host, int port, int connectionMode, String redirectUrl) {
        m_host = host;
        m_port = port;
        m_connectionMode = connectionMode;
        m_redirectUrl = redirectUrl;
    }

    public String host() {
        return m_host;
    }

    public int port() {
        return m_port;
    }

    public int connectionMode() {
        return m_connectionMode;
    }

    /**
     * Null and empty URLs both count as no redirect, while redirectUrl() returns whatever was
     * stored, empty text included.
     */
    public boolean isRedirect() {
        return m_redirectUrl != null && !m_redirectUrl.isEmpty();
    }

    public String redirectUrl() {
        return m_redirectUrl;
    }

    @Override
    public String toString() {
        return "ConnectionParams[" + m_host + ":" + m_port + ", mode=" + m_connectionMode + (isRedirect() ? ", redirect=" + m_redirectUrl : "") + "]";
    }
}
