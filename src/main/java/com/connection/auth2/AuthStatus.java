package com.connection.auth2;

/**
 * The progress of an authentication.
 */
public final class AuthStatus {
    private AuthStatus() {
    }

    /**
     * Told of authentication progress messages.
     */
    public interface Listener {
        void onStatus(String status);
    }
}
