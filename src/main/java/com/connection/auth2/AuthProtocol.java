/*
 * Immutable holder: the constructor fixes a version number and a long of capability bits, which
 * the accessors return unchanged.
 */
package com.connection.auth2;

/**
 * The authentication protocol version and the client's capability bits.
 */
public class AuthProtocol {
    private final int m_version;
    private final long m_capabilities;

    public AuthProtocol(int version, long capabilities) {
        m_version = version;
        m_capabilities = capabilities;
    }

    public int version() {
        return m_version;
    }

    public long capabilities() {
        return m_capabilities;
    }

    @Override
    public String toString() {
        // Capabilities print in decimal, so bits 0 and 2 set show as caps=5.
        return "AuthProtocol[v" + m_version + ", caps=" + m_capabilities + "]";
    }
}
