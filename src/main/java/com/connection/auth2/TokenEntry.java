/*
 * Value type for an offered token: equals and hashCode compare the type by identity and the bytes
 * by content, so entries built from separate but equal arrays match and hash alike.
 */
package com.connection.auth2;

import java.util.Arrays;

/**
 * A token offered at login: its type and bytes.
 */
public class TokenEntry {
    private final XYZSessionTokenType m_type;
    private final byte[] m_data;

    public TokenEntry(XYZSessionTokenType type, byte[] data) {
        m_type = type;
        m_data = data;
    }

    public XYZSessionTokenType type() {
        return m_type;
    }

    public byte[] data() {
        return m_data;
    }

    @Override
    public String toString() {
        // Shows only the byte count, never the bytes; null data prints as 0 bytes.
        return "TokenEntry[" + m_type + ", " + (m_data == null ? 0 : m_data.length) + " bytes]";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TokenEntry && ((TokenEntry) o).m_type == m_type && Arrays.equals(((TokenEntry) o).m_data, m_data);
    }

    @Override
    public int hashCode() {
        return 31 * (m_type == null ? 0 : m_type.hashCode()) + Arrays.hashCode(m_data);
    }
}
