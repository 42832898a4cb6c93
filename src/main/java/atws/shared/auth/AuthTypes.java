package atws.shared.auth;

/**
 * The kinds of authentication of the login (the numbers LoginSubscription.runAuthState gets):
 * 1 challenge, 2 redirect, 3 SWTK, 4 token, 6 second factor selection, 7 push, 8 confirmation.
 */
public final class AuthTypes {
    public static final int CHALLENGE = 1;
    public static final int REDIRECT = 2;
    public static final int SWTK = 3;
    public static final int TOKEN = 4;
    public static final int SECOND_FACTOR_SELECTION = 6;
    public static final int PUSH = 7;
    public static final int CONFIRMATION = 8;

    private AuthTypes() {
    }

    /** The kinds the login telemetry counts: the ones where the user authenticates. */
    public static boolean isTracked(int authType) {
        return authType == CHALLENGE || authType == SWTK || authType == TOKEN || authType == PUSH
                || authType == CONFIRMATION;
    }
}
