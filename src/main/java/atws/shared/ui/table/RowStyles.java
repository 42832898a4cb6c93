package atws.shared.ui.table;

import m.TableRow;

/**
 * How a row's cells look: dimmed while the row is not live (a snapshot), empty for a placeholder.
 */
public final class RowStyles {
    public static final float NOT_LIVE_ALPHA = 0.6f;

    private final boolean m_live;
    private final boolean m_placeholder;

    private RowStyles(boolean live, boolean placeholder) {
        m_live = live;
        m_placeholder = placeholder;
    }

    public static RowStyles forRow(TableRow row) {
        return row == null ? new RowStyles(true, false) : new RowStyles(row.isLive(), row.isPlaceholder());
    }

    public boolean isLive() {
        return m_live;
    }

    public boolean isPlaceholder() {
        return m_placeholder;
    }
}
