package com.connection.auth2;

/**
 * The software-token authentication message kinds.
 */
public final class AuthenticationMessageSWTK {
    private AuthenticationMessageSWTK() {
    }

    /**
     * How the software token authenticates: a code, a push to the phone, or a confirmation.
     */
    public enum AuthType {
        CODE,
        PUSH,
        CONFIRMATION;

        public boolean isPush() {
            return this == PUSH;
        }

        public boolean isConfirmation() {
            return this == CONFIRMATION;
        }
    }
}
