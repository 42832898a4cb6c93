package com.connection.auth2;

/**
 * The bytes an encryption or decryption produced.
 */
public class CipherResult extends TokenData {

    public CipherResult(byte[] bytes) {
        super(bytes);
    }

    public byte[] getBytes() {
        return bytes();
    }
}
