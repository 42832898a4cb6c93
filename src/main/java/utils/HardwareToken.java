package utils;

/**
 * Whether the hardware token is used for this session's authentication. Reset when the session
 * attributes are cleared.
 */
public final class HardwareToken {
    private static volatile boolean s_enabled;

    private HardwareToken() {
    }

    public static boolean isEnabled() {
        return s_enabled;
    }

    public static void setEnabled(boolean enabled) {
        s_enabled = enabled;
    }

    public static void reset() {
        s_enabled = false;
    }
}
