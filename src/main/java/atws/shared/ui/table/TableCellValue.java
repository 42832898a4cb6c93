package atws.shared.ui.table;

import portfolio.Position;

/**
 * The value a table row shows in its value cell: the row's position.
 */
public class TableCellValue {
    private final Position m_value;

    public TableCellValue(Position value) {
        m_value = value;
    }

    public Position getValue() {
        return m_value;
    }
}
