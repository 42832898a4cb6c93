package utils;

/**
 * A message shown in a popup: its text, a detail (e.g. the technical reason) and whether it has
 * been displayed to the user.
 */
public class MessageData {
    private final String m_text;
    private final String m_detail;
    private volatile boolean m_displayed;

    public MessageData(String text, String detail) {
        m_text = text;
        m_detail = detail;
    }

    public String text() {
        return m_text;
    }

    public String detail() {
        return m_detail;
    }

    public boolean isDisplayed() {
        return m_displayed;
    }

    public void setDisplayed(boolean displayed) {
        m_displayed = displayed;
    }

    @Override
    public String toString() {
        return "MessageData[" + m_text + (m_detail != null ? " / " + m_detail : "") + "]";
    }
}
