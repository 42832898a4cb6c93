package com.connection.connect;

/**
 * The outcome of a login-token step: its type, whether it is done and a message for the user.
 */
public class TokenResult {
    private final int m_type;
    private final boolean m_done;
    private final String m_message;

    public TokenResult(int type, boolean done, String message) {
        m_type = type;
        m_done = done;
        m_message = message;
    }

    public int type() {
        return m_type;
    }

    public boolean isDone() {
        return m_done;
    }

    public boolean hasMessage() {
        return m_message != null;
    }

    public String message() {
        return m_message;
    }
}
