package atws.shared.app;

/**
 * Whether the user cancelled the running login; a new login clears it.
 */
public final class LoginCancellation {
    private static volatile boolean s_canceled;

    private LoginCancellation() {
    }

    public static boolean isCanceled() {
        return s_canceled;
    }

    public static void setCanceled(boolean canceled) {
        s_canceled = canceled;
    }
}
