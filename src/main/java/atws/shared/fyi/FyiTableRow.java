package atws.shared.fyi;

import fyimodel.FyiMessage;

import java.util.Date;

import m.TableRow;

import utils.DateFormats;

/**
 * One row of the FYI list: a notification (its key is the message id), or a raw-text row (a line
 * of text with no message). The row is opened (expanded) to show its text; toggling shows its
 * settings notice.
 */
public class FyiTableRow extends TableRow {
    public final String rawText;
    private final FyiMessage m_message;
    private final ExpandState m_expandState = new ExpandState();
    private boolean m_checked;
    private boolean m_toggled;

    public FyiTableRow(FyiMessage message) {
        m_message = message;
        rawText = null;
    }

    public FyiTableRow(String rawText) {
        m_message = null;
        this.rawText = rawText;
    }

    public boolean isRawTextRow() {
        return m_message == null;
    }

    public String key() {
        return m_message != null ? m_message.id() : rawText;
    }

    public FyiMessage message() {
        return m_message;
    }

    public ExpandState expandState() {
        return m_expandState;
    }

    public String headlineText() {
        return m_message.title();
    }

    public String bodyText() {
        return m_message.text();
    }

    /** A message with no title shows its text as its headline. */
    public boolean isBodyOnly() {
        return m_message.title() == null || m_message.title().isEmpty();
    }

    /** When the notification was sent ("dd MMM HH:mm"); empty when not given. */
    public String time() {
        return m_message.date() > 0 ? DateFormats.dayMonthTimeFormat.format(new Date(m_message.date())) : "";
    }

    public String description() {
        return m_message.text();
    }

    /** A message with a text or an extended HTML text has details to show. */
    public boolean hasDetails() {
        return !isBodyOnly() && (!m_message.text().isEmpty() || m_message.hasExtendedHtml());
    }

    public boolean hasActions() {
        return m_message.hasExtendedHtml() || m_message.attachmentId() != null || !m_message.isOk();
    }

    public boolean isChecked() {
        return m_checked;
    }

    public void setChecked(boolean checked) {
        m_checked = checked;
    }

    public boolean isToggled() {
        return m_toggled;
    }

    public void setToggled(boolean toggled) {
        m_toggled = toggled;
    }

    /** The row was shown: its message counts as read. */
    public void markDisplayed() {
        if (m_expandState.isOpened()) {
            m_message.setRead(true);
        }
    }

    /** Whether the row is opened (expanded). */
    public static class ExpandState {
        private boolean m_opened;

        public boolean isOpened() {
            return m_opened;
        }

        public void setOpened(boolean opened) {
            m_opened = opened;
        }
    }
}
