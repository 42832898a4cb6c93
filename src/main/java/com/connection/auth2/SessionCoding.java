package com.connection.auth2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives session key material.
 */
public final class SessionCoding {
    private SessionCoding() {
    }

    /**
     * One key from two: SHA-256 of the first followed by the second.
     */
    public static byte[] combine(byte[] first, byte[] second) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 missing", e);
        }
    }
}
