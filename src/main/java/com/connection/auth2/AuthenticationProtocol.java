package com.connection.auth2;

/**
 * Codes of the authentication exchange.
 */
public final class AuthenticationProtocol {
    private AuthenticationProtocol() {
    }

    /**
     * Why an authentication step failed, as the server reports it.
     */
    public enum AuthenticationErrorCode {
        SILENT,
        TST_LOGIN_FAILED,
        INCORRECT_SECURITY_CODE,
        INCORRECT_MOBILE_AUTH_APP_CODE,
        SECURE_CODE_CARD_HAS_EXPIRED,
        INTERNAL_ERROR,
        READ_ONLY_LOGIN_FAILED,
        DISCONNECTED_BY_CONCURRENT;

        /**
         * The code named by text, or null.
         */
        public static AuthenticationErrorCode fromName(String text) {
            for (AuthenticationErrorCode c : values()) {
                if (c.name().equals(text)) {
                    return c;
                }
            }
            return null;
        }
    }
}
