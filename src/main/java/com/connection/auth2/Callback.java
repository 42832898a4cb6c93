package com.connection.auth2;

import keys.KeyBytes;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Conversions used by key callbacks.
 */
public final class Callback {
    private Callback() {
    }

    /**
     * The bytes of a key value: bytes as they are, a number as its two's-complement bytes, text
     * as UTF-8; null gives no bytes.
     */
    public static byte[] toBytes(Object value) {
        if (value == null) {
            return new byte[0];
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof BigInteger) {
            return ((BigInteger) value).toByteArray();
        }
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The key written as a number in radix: text that is no such number (or null) throws
     * IllegalStateException with errorMessage.
     */
    public static KeyBytes parseKey(String text, int radix, String errorMessage) {
        try {
            new BigInteger(text == null ? "" : text.trim(), radix);
        } catch (NumberFormatException e) {
            throw new IllegalStateException(errorMessage, e);
        }
        return new KeyBytes(text.trim(), radix);
    }
}
