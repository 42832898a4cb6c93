package com.connection.connect;

/**
 * Why a connection ended. Reason codes: 1 disconnect asked for, 2 dropped by the peer or the
 * network, 3 timeout, 4 restart, 5 could not connect, 6 reset (logout and disconnect).
 */
public class ConnectionError {
    public static final int REQUESTED = 1;
    public static final int DROPPED = 2;
    public static final int TIMEOUT = 3;
    public static final int RESTART = 4;
    public static final int CONNECT_FAILED = 5;
    public static final int RESET = 6;

    private final Throwable m_cause;
    private final String m_text;
    private final int m_reasonCode;
    private boolean m_wipeConnection;
    private boolean m_autoReconnect;

    /**
     * Drops, timeouts and failed connects may be retried by default; asked-for disconnects only
     * when setAutoReconnect says so.
     */
    public ConnectionError(Throwable cause, String text, int reasonCode) {
        m_cause = cause;
        m_text = text;
        m_reasonCode = reasonCode;
        m_autoReconnect = reasonCode == DROPPED || reasonCode == TIMEOUT || reasonCode == CONNECT_FAILED;
    }

    public boolean hasError() {
        return m_cause != null || (m_text != null && !m_text.isEmpty());
    }

    /**
     * The error text, else the cause's message, else null.
     */
    public String error() {
        if (m_text != null && !m_text.isEmpty()) {
            return m_text;
        }
        return m_cause != null ? String.valueOf(m_cause.getMessage()) : null;
    }

    public Throwable cause() {
        return m_cause;
    }

    public boolean isDropped() {
        return m_reasonCode == DROPPED;
    }

    public boolean isTimeout() {
        return m_reasonCode == TIMEOUT;
    }

    public boolean canReconnect() {
        return m_autoReconnect;
    }

    public int reasonCode() {
        return m_reasonCode;
    }

    public void setWipeConnection(boolean wipeConnection) {
        m_wipeConnection = wipeConnection;
    }

    public boolean wipeConnection() {
        return m_wipeConnection;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        m_autoReconnect = autoReconnect;
    }

    @Override
    public String toString() {
        return "ConnectionError[code=" + m_reasonCode + ", " + error() + (m_autoReconnect ? ", reconnect" : "") + "]";
    }
}
