/*
 * Each generate() call fills a fresh KEY_LENGTH-byte array from one shared SecureRandom.
 */
package keygen;

import java.security.SecureRandom;

/**
 * Makes random keys.
 */
public final class KeyGenerator {
    /**
     * 32 bytes gives the 256 bits generate() promises.
     */
    public static final int KEY_LENGTH = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyGenerator() {
    }

    /**
     * A new random 256-bit key.
     */
    public static byte[] generate() {
        byte[] key = new byte[KEY_LENGTH];
        RANDOM.nextBytes(key);
        return key;
    }
}
