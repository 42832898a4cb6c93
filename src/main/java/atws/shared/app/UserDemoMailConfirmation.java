package atws.shared.app;

/**
 * The state of the e-mail confirmation of a demo user, for one e-mail address (or account code).
 */
public class UserDemoMailConfirmation {

    public enum State {
        UNKNOWN, PENDING, CONFIRMED, NOT_CONFIRMED
    }

    private final String m_email;
    private final State m_state;

    public UserDemoMailConfirmation(String email, State state) {
        m_email = email;
        m_state = state == null ? State.UNKNOWN : state;
    }

    public String email() {
        return m_email;
    }

    public State state() {
        return m_state;
    }

    /** True when this confirmation is about the given e-mail (case ignored). */
    public boolean matches(String email) {
        return m_email != null && m_email.equalsIgnoreCase(email);
    }

    /** True for a confirmation about the same e-mail, whatever its state. */
    public boolean isSameAs(UserDemoMailConfirmation other) {
        return other != null && matches(other.m_email);
    }

    @Override
    public String toString() {
        return "UserDemoMailConfirmation[" + m_email + " " + m_state + "]";
    }
}
