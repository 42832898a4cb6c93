package com.connection.auth2;

/**
 * Holds the session token the server issued for the current session.
 */
public final class AuthStorage {
    private static volatile SessionToken s_current;

    private AuthStorage() {
    }

    public static SessionToken currentToken() {
        return s_current;
    }

    public static void setCurrentToken(SessionToken token) {
        s_current = token;
    }

    public static void clear() {
        s_current = null;
    }
}
