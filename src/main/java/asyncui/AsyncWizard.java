package asyncui;

/**
 * A wizard the server asks the app to show: its id and content.
 */
public class AsyncWizard {
    private final String m_id;
    private final String m_content;

    public AsyncWizard(String id, String content) {
        m_id = id;
        m_content = content;
    }

    public String id() {
        return m_id;
    }

    public String content() {
        return m_content;
    }
}
