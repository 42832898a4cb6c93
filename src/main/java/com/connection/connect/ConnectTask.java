package com.connection.connect;

/**
 * Where and how to connect: host, port and connect timeout. A retry is the same task started
 * again after a drop.
 */
public class ConnectTask {
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    private final String m_host;
    private final int m_port;
    private final int m_timeoutMs;
    private volatile boolean m_retry;

    public ConnectTask(String host, int port) {
        this(host, port, DEFAULT_TIMEOUT_MS);
    }

    public ConnectTask(String host, int port, int timeoutMs) {
        m_host = host;
        m_port = port;
        m_timeoutMs = timeoutMs;
    }

    public String host() {
        return m_host;
    }

    public int port() {
        return m_port;
    }

    public int timeoutMs() {
        return m_timeoutMs;
    }

    /**
     * "host:port", as shown to the user while connecting.
     */
    public String getDescription() {
        return m_host + ":" + m_port;
    }

    public boolean isRetry() {
        return m_retry;
    }

    public void setRetry(boolean retry) {
        m_retry = retry;
    }

    @Override
    public String toString() {
        return "ConnectTask[" + m_host + ":" + m_port + (m_retry ? " retry" : "") + "]";
    }
}
