package auth.session;

/**
 * Limits of the PIN (TST) token: how long it stays valid after it is made and how many failed
 * PIN attempts block it.
 */
public final class TstAccessController {
    /** The token's lifetime: 7 days. */
    public static long lifetimeMillis = 7L * 86400000L;
    /** Failed PIN attempts before the token is blocked. */
    public static int attemptLimit = 3;

    private TstAccessController() {
    }
}
