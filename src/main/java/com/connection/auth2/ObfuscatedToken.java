package com.connection.auth2;

/**
 * Token bytes as obfuscated (or cleared again) for keeping in memory, with the token type they
 * were obfuscated for (StAccessController.obfuscate / deobfuscate).
 */
public class ObfuscatedToken {
    private final byte[] m_data;
    private final XYZSessionTokenType m_type;

    public ObfuscatedToken(byte[] data, XYZSessionTokenType type) {
        m_data = data;
        m_type = type;
    }

    public byte[] getData() {
        return m_data;
    }

    public XYZSessionTokenType getType() {
        return m_type;
    }
}
