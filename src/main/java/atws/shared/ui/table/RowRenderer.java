package atws.shared.ui.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import mktdata.BondFlagsList;

/**
 * The layout of a table's rows: its key and the ids of its columns in order. Written as text
 * "key:col1,col2,..." (TableLayouts stores the layouts the user changed). A layout of the
 * catalogue (layout/TableLayouts) also holds its columns and row parts (a symbol column or the
 * table, then its lists in order); its column ids are those of its columns.
 */
public class RowRenderer {
    private final String m_key;
    private final List<String> m_columnIds;
    private final LayoutType m_type;
    private final List<Object> m_parts = new ArrayList<>();

    public RowRenderer(String key, List<String> columnIds) {
        m_key = key;
        m_columnIds = columnIds == null ? new ArrayList<>() : new ArrayList<>(columnIds);
        m_type = null;
    }

    /** A layout with its symbol column (or its table) ahead of its two sides. */
    public RowRenderer(String key, LayoutType type, Object symbolColumn, List leftSide, List rightSide) {
        this(key, type, Collections.singletonList(symbolColumn), leftSide, rightSide);
    }

    /** A layout of three lists of columns or row parts, in order; a null list holds none. */
    public RowRenderer(String key, LayoutType type, List first, List second, List third) {
        m_key = key;
        m_type = type;
        m_columnIds = new ArrayList<>();
        for (List list : new List[]{first, second, third}) {
            if (list != null) {
                for (Object part : list) {
                    if (part != null) {
                        m_parts.add(part);
                    }
                    if (part instanceof ColumnDefinition) {
                        m_columnIds.add(((ColumnDefinition) part).id());
                    }
                }
            }
        }
    }

    /** A layout of row parts only (no key, no kind): e.g. the renderer of a table's notification rows. */
    public RowRenderer(List parts) {
        this(null, null, parts, null, null);
    }

    /** The parts of a layout made of the one part. */
    public static List wrap(Object part) {
        return Collections.singletonList(part);
    }

    /** The kind of table the layout was made for; null for a layout read from text. */
    public LayoutType type() {
        return m_type;
    }

    /** The layout's columns in order; none for a layout read from text (it has only ids). */
    public List<ColumnDefinition> columns() {
        List<ColumnDefinition> columns = new ArrayList<>();
        for (Object part : m_parts) {
            if (part instanceof ColumnDefinition) {
                columns.add((ColumnDefinition) part);
            }
        }
        return columns;
    }

    /** The market data fields of the layout's columns. */
    public BondFlagsList mktDataFlags() {
        BondFlagsList flags = new BondFlagsList();
        for (ColumnDefinition column : columns()) {
            flags.addAll(Arrays.asList(column.getColumnIds()));
        }
        return flags;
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
