package l8;

/**
 * An error the server reported: its code and text.
 */
public class ServerError {
    private final int m_code;
    private final String m_text;

    public ServerError(int code, String text) {
        m_code = code;
        m_text = text;
    }

    public int getCode() {
        return m_code;
    }

    public String getText() {
        return m_text;
    }
}
