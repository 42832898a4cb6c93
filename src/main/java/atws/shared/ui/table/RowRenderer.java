package atws.shared.ui.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout of a table's rows: its key and the ids of its columns in order. Written as text
 * "key:col1,col2,..." (TableLayouts stores the layouts the user changed).
 */
public class RowRenderer {
    private final String m_key;
    private final List<String> m_columnIds;

    public RowRenderer(String key, List<String> columnIds) {
        m_key = key;
        m_columnIds = columnIds == null ? new ArrayList<>() : new ArrayList<>(columnIds);
    }

    public String key() {
        return m_key;
    }

    public List<String> columnIds() {
        return Collections.unmodifiableList(m_columnIds);
    }

    /** A copy with other columns. */
    public RowRenderer withColumns(List<String> columnIds) {
        return new RowRenderer(m_key, columnIds);
    }

    public String encode() {
        return m_key + ":" + String.join(",", m_columnIds);
    }

    /** The layout of an encoded text; null when it does not parse. */
    public static RowRenderer decode(String text) {
        if (text == null) {
            return null;
        }
        int colon = text.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        String cols = text.substring(colon + 1);
        List<String> ids = new ArrayList<>();
        if (!cols.isEmpty()) {
            Collections.addAll(ids, cols.split(","));
        }
        return new RowRenderer(text.substring(0, colon), ids);
    }

    @Override
    public String toString() {
        return encode();
    }
}
