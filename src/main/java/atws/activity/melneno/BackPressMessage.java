package atws.activity.melneno;

/**
 * What a web app is sent when the user presses back: the message, and whether the app waits for
 * the web app to act on it (the web app then closes or stays) or goes back at once.
 */
public class BackPressMessage {

    public enum Type {
        WAIT_RESPONSE,
        DONT_WAIT_RESPONSE
    }

    private final String m_message;
    private final Type m_type;

    public BackPressMessage(String message) {
        this(message, Type.WAIT_RESPONSE);
    }

    public BackPressMessage(String message, Type type) {
        m_message = message;
        m_type = type;
    }

    public String message() {
        return m_message;
    }

    public Type type() {
        return m_type;
    }
}
