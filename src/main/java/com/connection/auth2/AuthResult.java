/*
 * A non-instantiable holder whose nested Details keeps one success flag and one account text, both
 * fixed by its constructor.
 */
package com.connection.auth2;

/**
 * Outcomes of authentication.
 */
public final class AuthResult {
    private AuthResult() {
    }

    /**
     * One authentication's outcome: success, and whether it named an account.
     */
    public static class Details {
        private final boolean m_succeeded;
        private final String m_account;

        public Details(boolean succeeded, String account) {
            m_succeeded = succeeded;
            m_account = account;
        }

        public boolean succeeded() {
            return m_succeeded;
        }

        public boolean hasAccount() {
            // Null and empty text both count as no account, so account() can return "" while
            // hasAccount() is false.
            return m_account != null && !m_account.isEmpty();
        }

        public String account() {
            return m_account;
        }
    }
}
