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

    /**
     * The flag bit (0x10) that marks a key with extra data; it is dropped before the flags are
     * stored.
     */
    public static final long EXTRA_FLAG = 0x10L;

    /**
     * Whether flags carry the extra flag bit.
     */
    public static boolean hasExtraFlag(long flags) {
        return (flags & EXTRA_FLAG) != 0L;
    }
}
