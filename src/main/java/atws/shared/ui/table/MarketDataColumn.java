package atws.shared.ui.table;

/**
 * Marks a column whose cells show market data of the row's contract (prices, values, greeks).
 */
public interface MarketDataColumn {
}
