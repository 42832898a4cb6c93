package auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing of the key's secrets.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /**
     * The digest (e.g. "SHA-1") of the UTF-8 bytes of value, in lower-case hex.
     */
    public static String hashToHex(String algorithm, String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
