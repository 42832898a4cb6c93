package security;

/**
 * Hardware (security key) token support of this client. No hardware token reader is built into
 * this client, so support is off; capabilities() gives the bit mask sent in the auth protocol.
 */
public final class HardwareTokens {
    public static final int CAPABILITY_SUPPORTED = 1;
    public static final int CAPABILITY_ENABLED = 2;

    private static final boolean SUPPORTED = false;

    private HardwareTokens() {
    }

    public static boolean isSupported() {
        return SUPPORTED;
    }

    /**
     * 0 when not supported; otherwise SUPPORTED, plus ENABLED when the token is in use.
     */
    public static int capabilities(boolean enabled) {
        if (!isSupported()) {
            return 0;
        }
        return CAPABILITY_SUPPORTED | (enabled ? CAPABILITY_ENABLED : 0);
    }
}
