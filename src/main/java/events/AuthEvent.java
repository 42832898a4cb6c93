package events;

/**
 * An event of the login layer's authentication (e.g. a second factor asked for or passed), by name.
 */
public class AuthEvent {
    private final String m_name;

    public AuthEvent(String name) {
        m_name = name;
    }

    public String name() {
        return m_name;
    }

    @Override
    public String toString() {
        return "AuthEvent[" + m_name + "]";
    }
}
