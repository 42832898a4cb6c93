package app.auth;

/**
 * A debit card bound to the user's key: its card identifier (PRN) and whether it is active.
 */
public class DebitCard {
    private final String m_prn;
    private final boolean m_active;

    public DebitCard(String prn, boolean active) {
        m_prn = prn;
        m_active = active;
    }

    @Override
    public String toString() {
        return m_prn + (m_active ? "" : " (inactive)");
    }
}
