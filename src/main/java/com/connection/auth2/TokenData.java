package com.connection.auth2;

/**
 * Token bytes as the device key store holds them (encrypted for storage).
 */
public class TokenData extends TokenByteData {

    public TokenData(byte[] bytes) {
        super(bytes, ENCRYPTION.STORAGE);
    }

    /** The stored bytes to decrypt. */
    public static TokenData fromBytes(byte[] bytes) {
        return new TokenData(bytes);
    }

    public byte[] getData() {
        return bytes();
    }
}
