package recyclertable;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The column layout of a table made of a header row and a list of rows, each row a horizontal
 * list of cells: the width of each column, and one horizontal scroll offset that the header and
 * every row share, so the columns stay lined up. The offset survives a recreation through
 * saveInstanceState.
 */
public class RecyclerTableFragmentLogic {
    private static final String SCROLL_X = "RecyclerTableFragmentLogic.scrollX";

    private final RecyclerView m_list;
    private final RecyclerView m_header;
    private final int m_availableWidth;
    private final List<?> m_columnWidths;
    private final List<RecyclerView.LayoutManager> m_rows = new ArrayList<>();
    private int m_scrollX;

    public RecyclerTableFragmentLogic(RecyclerView list, RecyclerView header, int availableWidth, List<?> columnWidths, Bundle savedState) {
        m_list = list;
        m_header = header;
        m_availableWidth = availableWidth;
        m_columnWidths = columnWidths;
        m_scrollX = savedState == null ? 0 : savedState.getInt(SCROLL_X);
    }

    public int columnWidth(int column) {
        return ((Number) m_columnWidths.get(column)).intValue();
    }

    public int availableWidth() {
        return m_availableWidth;
    }

    /** How far the columns are scrolled to the left. */
    public int scrollX() {
        return m_scrollX;
    }

    private int tableWidth() {
        int width = 0;
        for (int i = 0; i < m_columnWidths.size(); i++) {
            width += columnWidth(i);
        }
        return width;
    }

    /**
     * Scrolls the header and every shown row by dx, within the table's width; returns the part of
     * dx that was used.
     */
    public int scrollBy(int dx) {
        int max = Math.max(0, tableWidth() - m_availableWidth);
        int next = Math.max(0, Math.min(max, m_scrollX + dx));
        int consumed = next - m_scrollX;
        m_scrollX = next;
        if (consumed != 0) {
            for (RecyclerView.LayoutManager row : m_rows) {
                row.offsetChildrenHorizontal(-consumed);
            }
        }
        return consumed;
    }

    /** A row's layout manager follows the shared scroll while its row is shown. */
    public void addRow(RecyclerView.LayoutManager row) {
        if (!m_rows.contains(row)) {
            m_rows.add(row);
        }
    }

    public void removeRow(RecyclerView.LayoutManager row) {
        m_rows.remove(row);
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(SCROLL_X, m_scrollX);
    }
}
