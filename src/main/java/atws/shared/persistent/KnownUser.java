package atws.shared.persistent;

import java.util.Objects;

/**
 * A user who logged in on this device before.
 */
public final class KnownUser {

    private KnownUser() {
    }

    /** The user name, with the account the user logged in to (when known). */
    public static final class Pair {
        private final String m_user;
        private String m_account;

        public Pair(String user) {
            m_user = user;
        }

        public Pair(String user, String account) {
            m_user = user;
            m_account = account;
        }

        public String user() {
            return m_user;
        }

        public String account() {
            return m_account;
        }

        public void setAccount(String account) {
            m_account = account;
        }

        /** The same user (case ignored); the account is not compared. */
        public boolean sameUser(Pair other) {
            return other != null && m_user != null && m_user.equalsIgnoreCase(other.m_user);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Pair)) {
                return false;
            }
            Pair p = (Pair) o;
            return Objects.equals(m_user, p.m_user) && Objects.equals(m_account, p.m_account);
        }

        @Override
        public int hashCode() {
            return Objects.hash(m_user, m_account);
        }

        @Override
        public String toString() {
            return "KnownUser[" + m_user + (m_account == null ? "" : "/" + m_account) + "]";
        }
    }
}
