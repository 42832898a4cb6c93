/*
 * Immutable pairing of a byte array with an ENCRYPTION tag naming the form the bytes are in; the
 * constructor keeps the given array itself.
 */
package com.connection.auth2;

/**
 * Token bytes and how they are encrypted.
 */
public class TokenByteData {
    public enum ENCRYPTION {
        PC_READY,
        STORAGE
    }

    /**
     * Shared zero-length PC_READY instance, for which isEmpty() is true.
     */
    public static final TokenByteData EMPTY = new TokenByteData(new byte[0], ENCRYPTION.PC_READY);

    private final byte[] m_bytes;
    private final ENCRYPTION m_encryption;

    public TokenByteData(byte[] bytes, ENCRYPTION encryption) {
        m_bytes = bytes;
        m_encryption = encryption;
    }

    public byte[] bytes() {
        return m_bytes;
    }

    public ENCRYPTION encryption() {
        return m_encryption;
    }

    public boolean isEmpty() {
        // A null array also counts as empty.
        return m_bytes == null || m_bytes.length == 0;
    }
}
