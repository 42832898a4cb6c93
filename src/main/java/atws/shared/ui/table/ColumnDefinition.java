package atws.shared.ui.table;

import android.view.View;

import cellstyle.CellStyle;

import columns.ColumnGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import m.TableRow;

import resources.StringResources;

import tablecolumns.ColumnOptions;

/**
 * A column of a table: its id (the key the layouts store), preferred width, alignment (gravity),
 * the id of the view that shows its cell, its header texts, the layout of its cell and its group
 * in the column chooser. Each column makes the renderers of its cells (createRenderer).
 */
public abstract class ColumnDefinition {
    private final String m_id;
    private final int m_width;
    private int m_alignment;
    private int m_textViewId;
    private int m_symbolAlignment;
    private final String[] m_headers;
    private int m_cellViewId;
    private int m_layoutId;
    private ColumnGroup m_group;
    private CellStyle m_cellStyle = CellStyle.TEXT;
    private ColumnOptions m_options = ColumnOptions.DEFAULT;
    private int m_headerLayoutId;

    /** The columns made so far, by id; a column registered again under an id replaces the earlier one. */
    private static final Map<String, ColumnDefinition> s_registered = new LinkedHashMap<>();

    public ColumnDefinition(String id, int width, int alignment, int cellViewId, String[] headers) {
        m_id = id;
        m_width = width;
        m_alignment = alignment;
        m_cellViewId = cellViewId;
        m_headers = headers == null ? new String[0] : headers;
    }

    /** A column without an id: it goes by its class name. */
    public ColumnDefinition(int width, int alignment, int cellViewId, String... headers) {
        this(null, width, alignment, cellViewId, headers);
    }

    /**
     * A column whose header, when no header texts are given, is the string of headerId; the two
     * int slots after the cell view id are alignment and header string id.
     */
    public ColumnDefinition(String id, int width, int cellViewId, int alignment, int headerId, String[] headers) {
        this(id, width, alignment, cellViewId, headerId != 0 && (headers == null || headers.length == 0)
            ? new String[]{StringResources.getString(headerId)} : headers);
    }

    /** Registers the column under its id and returns it. */
    public static <T extends ColumnDefinition> T register(T column) {
        synchronized (s_registered) {
            s_registered.put(column.id(), column);
        }
        return column;
    }

    /** The columns of the previous ("pp.") layouts made so far, by id. */
    private static final Map<String, ColumnDefinition> s_registeredPrevious = new LinkedHashMap<>();

    /** Registers the column as one of the previous ("pp.") layouts' columns under its id and returns it. */
    public static <T extends ColumnDefinition> T registerPrevious(T column) {
        synchronized (s_registeredPrevious) {
            s_registeredPrevious.put(column.id(), column);
        }
        return column;
    }

    /** Puts the column in the group (null: in none) and returns it. */
    public static ColumnDefinition withGroup(ColumnDefinition column, ColumnGroup group) {
        column.setGroup(group);
        return column;
    }

    /** The column's id; a column made without one goes by its class name. */
    public String id() {
        return m_id != null ? m_id : getClass().getSimpleName();
    }

    /** The name the column goes by (its id). */
    public String getName() {
        return id();
    }

    /** The key a sort by this column is stored under (its id). */
    public String getSortField() {
        return id();
    }

    public int getWidth() {
        return m_width;
    }

    public int getAlignment() {
        return m_alignment;
    }

    /** The alignment of the column's cells. */
    public void setAlignment(int alignment) {
        m_alignment = alignment;
    }

    /** The id of the text view in the column's cell (0: the cell view itself). */
    public int getTextViewId() {
        return m_textViewId;
    }

    public void setTextViewId(int textViewId) {
        m_textViewId = textViewId;
    }

    /** The alignment of a symbol within the cell (symbol columns). */
    public int getSymbolAlignment() {
        return m_symbolAlignment;
    }

    public void setSymbolAlignment(int symbolAlignment) {
        m_symbolAlignment = symbolAlignment;
    }

    /** The label of what a tap on the column's cell does; none by default. */
    public String getActionLabel() {
        return null;
    }

    public String[] getHeaders() {
        return m_headers.clone();
    }

    /** The title shown in the column chooser: the first header unless a column names its own. */
    public String getTitle() {
        return m_headers.length > 0 ? m_headers[0] : "";
    }

    public int getCellViewId() {
        return m_cellViewId;
    }

    public void setCellViewId(int cellViewId) {
        m_cellViewId = cellViewId;
    }

    /** The layout of the cell; 0 for the table's default cell. */
    public int getLayoutId() {
        return m_layoutId;
    }

    public void setLayoutId(int layoutId) {
        m_layoutId = layoutId;
    }

    public ColumnOptions getOptions() {
        return m_options;
    }

    public void setOptions(ColumnOptions options) {
        m_options = options;
    }

    public void setHeaderLayout(int headerLayoutId) {
        m_headerLayoutId = headerLayoutId;
    }

    /** The short header title: the title unless a column names a shorter one. */
    public String getShortTitle() {
        return getTitle();
    }

    public void setCellStyle(CellStyle cellStyle) {
        m_cellStyle = cellStyle;
    }

    /** The value of the row's cell in this column (for sorting); null where the column gives none. */
    public Object getCellValue(TableRow row) {
        return null;
    }

    public ColumnGroup getGroup() {
        return m_group;
    }

    public void setGroup(ColumnGroup group) {
        m_group = group;
    }

    public boolean isSortable() {
        return true;
    }

    /** The narrowest the column may get; 0 for no limit. */
    public int getMinWidth() {
        return 0;
    }

    /** The market-data fields (mktdata.RequestConstants) the column's cells show. */
    public abstract Integer[] getColumnIds();

    /** The renderer of one cell of this column in the row view. */
    public abstract CellRenderer createRenderer(View tableView);

    @Override
    public String toString() {
        return id();
    }

    /** A column with no width, alignment, cell view or header: one that draws the whole row. */
    public ColumnDefinition() {
        this(0, 0, 0);
    }
}
