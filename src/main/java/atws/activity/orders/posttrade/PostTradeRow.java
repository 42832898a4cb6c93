package atws.activity.orders.posttrade;

import java.util.List;

/**
 * One order's row of the post trade experience: its id (the conid), title, status label and summary pairs
 * (label, value).
 */
public class PostTradeRow {
    private final String m_id;
    private final String m_title;
    private final String m_label;
    private final List m_summary;

    public PostTradeRow(String id, String title, String label, List summary) {
        m_id = id;
        m_title = title;
        m_label = label;
        m_summary = summary;
    }

    public String getId() {
        return m_id;
    }

    public String getTitle() {
        return m_title;
    }

    public String getLabel() {
        return m_label;
    }

    public List getSummary() {
        return m_summary;
    }
}
