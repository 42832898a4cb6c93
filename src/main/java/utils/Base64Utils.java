package utils;

import android.util.Base64;

/**
 * Base64 coding of stored binary data.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
