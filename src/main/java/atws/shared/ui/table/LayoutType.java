package atws.shared.ui.table;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A kind of table (watchlist, portfolio, orders ...) by its name, the ui context it serves: it
 * makes the default layout of a table of that kind (createLayout) and keeps one per table name.
 */
public class LayoutType {
    private static final Map<String, LayoutType> BY_NAME = new ConcurrentHashMap<>();

    /** How the columns of a row are arranged. */
    public enum LAYOUT_STYLE {
        FIXED_COLUMNS_STYLE, CONFIGURABLE_COLUMNS_STYLE;

        /** Whether the rows of this style show the columns the user configured. */
        public boolean containsConfigColumns() {
            return this == CONFIGURABLE_COLUMNS_STYLE;
        }
    }

    private final String m_name;
    private final boolean m_fixed;
    private final Map<String, RowRenderer> m_layouts = new ConcurrentHashMap<>();

    public LayoutType(String name) {
        this(name, false);
    }

    /**
     * @param fixed true when the user cannot change the columns of this kind of table
     */
    public LayoutType(String name, boolean fixed) {
        m_name = name;
        m_fixed = fixed;
        BY_NAME.put(name, this);
    }

    /** The type of the ui context; a plain type (no columns) when none is registered. */
    public static LayoutType byContext(String uiContext) {
        String key = uiContext == null ? "" : uiContext;
        LayoutType type = BY_NAME.get(key);
        return type != null ? type : new LayoutType(key);
    }

    public String name() {
        return m_name;
    }

    /** The default layout of a table of this kind; subclasses give the columns. */
    public RowRenderer createLayout(String columnsStripId) {
        return new RowRenderer(columnsStripId, null);
    }

    /** The layout of the named table: made once, then kept. */
    public RowRenderer layout(String tableName) {
        String key = tableName == null ? "" : tableName;
        return m_layouts.computeIfAbsent(key, this::createLayout);
    }
}
