package com.connection.auth2;

/**
 * Derives tokens of other types from the session token.
 */
public final class TokenFactory {
    private TokenFactory() {
    }

    /**
     * The session token's bytes under the given type; null without a session token.
     */
    public static SessionToken forType(SessionToken current, XYZSessionTokenType type) {
        return current == null ? null : new SessionToken(type, current.data());
    }
}
