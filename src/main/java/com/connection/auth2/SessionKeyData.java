package com.connection.auth2;

import keys.KeyBytes;

/**
 * The session key the server agreed on at login: its name, key bytes, token type and flags.
 */
public class SessionKeyData {
    private final String m_name;
    private final KeyBytes m_key;
    private final XYZSessionTokenType m_tokenType;
    private final long m_flags;

    public SessionKeyData(String name, KeyBytes key, XYZSessionTokenType tokenType, long flags) {
        m_name = name;
        m_key = key;
        m_tokenType = tokenType;
        m_flags = flags;
    }

    public String getName() {
        return m_name;
    }

    public KeyBytes getKey() {
        return m_key;
    }

    public XYZSessionTokenType getTokenType() {
        return m_tokenType;
    }

    public long getFlags() {
        return m_flags;
    }

    public boolean hasExtraFlag(long flag) {
        return (m_flags & flag) != 0L;
    }
}
