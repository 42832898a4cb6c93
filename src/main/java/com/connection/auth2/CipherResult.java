package com.connection.auth2;

/**
 * The bytes an encryption or decryption produced.
 */
public class CipherResult {
    private final byte[] m_bytes;

    public CipherResult(byte[] bytes) {
        m_bytes = bytes;
    }

    public byte[] getBytes() {
        return m_bytes;
    }
}
