package fyimodel;

import org.json.JSONObject;

/**
 * One FYI notification of the user, as the FYI list reply gives it ({"id","title","text","read","date"},
 * and "htmlId"/"attachmentId" when it has an extended HTML text or an attachment). The fetched
 * extended HTML and the saved attachment's path are kept on it.
 */
public class FyiMessage {
    private final String m_id;
    private final String m_title;
    private final String m_text;
    private final long m_date;
    private boolean m_read;
    private final String m_htmlId;
    private final String m_attachmentId;
    private final String m_status;
    private final boolean m_disclaimerHidden;
    private String m_extendedHtml;
    private String m_attachmentPath;

    public FyiMessage(JSONObject json) {
        m_id = json.optString("id");
        m_title = json.optString("title");
        m_text = json.optString("text");
        m_date = json.optLong("date");
        m_read = json.optBoolean("read");
        m_htmlId = json.optString("htmlId", null);
        m_attachmentId = json.optString("attachmentId", null);
        m_status = json.optString("status", null);
        m_disclaimerHidden = json.optBoolean("disclaimerHidden");
    }

    public String id() {
        return m_id;
    }

    public String title() {
        return m_title;
    }

    public String text() {
        return m_text;
    }

    /** When the notification was sent, in ms since the epoch (0: not given). */
    public long date() {
        return m_date;
    }

    public boolean isRead() {
        return m_read;
    }

    public void setRead(boolean read) {
        m_read = read;
    }

    /** False when the server gave the message an error status. */
    public boolean isOk() {
        return m_status == null;
    }

    public String statusText() {
        return m_status;
    }

    /** True when the server asks to show the message without the disclaimer ("disclaimerHidden"). */
    public boolean isDisclaimerHidden() {
        return m_disclaimerHidden;
    }

    public boolean hasExtendedHtml() {
        return m_htmlId != null;
    }

    public String htmlId() {
        return m_htmlId;
    }

    public String attachmentId() {
        return m_attachmentId;
    }

    public void setExtendedHtml(String html) {
        m_extendedHtml = html;
    }

    public String extendedHtml() {
        return m_extendedHtml;
    }

    public void setAttachmentPath(String path) {
        m_attachmentPath = path;
    }
}
