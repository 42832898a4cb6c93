package asyncui;

/**
 * A message the server sends to be shown as a toast.
 */
public class AsyncToast {
    private final String m_text;

    public AsyncToast(String text) {
        m_text = text;
    }

    public String text() {
        return m_text;
    }
}
