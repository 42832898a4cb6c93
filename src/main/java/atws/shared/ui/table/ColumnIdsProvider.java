package atws.shared.ui.table;

/**
 * Names the market-data fields (mktdata.RequestConstants) that a column's cells show.
 */
public interface ColumnIdsProvider {
    Integer[] getColumnIds();
}
