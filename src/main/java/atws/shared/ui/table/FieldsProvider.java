package atws.shared.ui.table;

/**
 * A column that names the market-data fields (mktdata.RequestConstants) a row must carry for its
 * cells to show.
 */
public interface FieldsProvider {
    Integer[] getColumnIds();
}
