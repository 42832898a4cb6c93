package com.connection.auth2;

import java.util.Base64;

import keys.KeyBytes;

/**
 * Stores keys as text: Base64 of the key value's bytes.
 */
public final class TokenSerializer {
    private TokenSerializer() {
    }

    public static String serialize(KeyBytes key) {
        return key == null ? "" : Base64.getEncoder().encodeToString(Callback.toBytes(key.getValue()));
    }
}
