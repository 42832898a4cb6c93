package com.connection.auth2;

import java.util.Base64;

/**
 * Key values travel and are kept as Base64 text (see TokenSerializer); decode turns such text,
 * given as its bytes, back into the key's bytes.
 */
public final class KeyCodec {
    private KeyCodec() {
    }

    public static byte[] decode(byte[] text) {
        return Base64.getDecoder().decode(text);
    }
}
