package com.connection.auth2;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import keys.KeyBytes;

/**
 * Switches and key state of the authentication layer: whether sensitive values are protected,
 * debug logging, the current session key and the client (pc) key, the stored-token expiry, and a
 * second-factor cancel request.
 */
public final class AuthConfig {
    private static volatile boolean s_enabled = true;
    private static volatile boolean s_debug;
    private static volatile SessionKeyData s_currentKey;
    private static volatile KeyBytes s_pcKey;
    private static volatile long s_tokenExpiry;
    private static volatile boolean s_secondFactorCancelled;

    private AuthConfig() {
    }

    /**
     * Whether sensitive values are protected (masked in logs).
     */
    public static boolean isEnabled() {
        return s_enabled;
    }

    public static void setEnabled(boolean enabled) {
        s_enabled = enabled;
    }

    public static boolean isDebug() {
        return s_debug;
    }

    public static boolean isDebugMode() {
        return s_debug;
    }

    public static void setDebug(boolean debug) {
        s_debug = debug;
    }

    public static boolean isLoggingEnabled() {
        return s_debug;
    }

    /**
     * Sensitive values may be logged only in debug with protection off.
     */
    public static boolean logSensitive() {
        return s_debug && !s_enabled;
    }

    public static SessionKeyData getCurrentKey() {
        return s_currentKey;
    }

    public static void setCurrentKey(SessionKeyData key) {
        s_currentKey = key;
    }

    public static KeyBytes getPcKey() {
        return s_pcKey;
    }

    public static void setPcKey(KeyBytes key) {
        s_pcKey = key;
    }

    /**
     * A key for the account and token type, derived from the current session key: the HMAC-SHA256
     * of its name, the account and the type, keyed with the session key, in hex.
     * Throws IllegalStateException without a current key.
     */
    public static KeyBytes produceKey(String accountId, XYZSessionTokenType type) {
        SessionKeyData current = s_currentKey;
        if (current == null || current.getKey() == null) {
            throw new IllegalStateException("no session key");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(current.getKey().toBytes(), "HmacSHA256"));
            byte[] derived = mac.doFinal((current.getName() + ":" + accountId + ":" + type).getBytes(StandardCharsets.UTF_8));
            return new KeyBytes(new BigInteger(1, derived).toString(16), 16);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("no session key", e);
        }
    }

    public static void setTokenExpiry(long expiry) {
        s_tokenExpiry = expiry;
    }

    public static void clearTokenExpiry() {
        s_tokenExpiry = 0L;
    }

    public static void cancelSecondFactor() {
        s_secondFactorCancelled = true;
    }

    /**
     * Forgets the keys, the expiry and a cancel request (a new login starts).
     */
    public static void reset() {
        s_currentKey = null;
        s_pcKey = null;
        s_tokenExpiry = 0L;
        s_secondFactorCancelled = false;
    }

    /** The device key store is used while sensitive values are protected. */
    public static boolean isKeyStoreSupported() {
        return s_enabled;
    }
}
