package atws.shared.chart;

/**
 * The order entry that the price-select chart works for: the chart reads and writes the order's
 * prices by ChartTrader price type and shows or hides its ChartTrader parts.
 */
public interface PriceSelectProvider {
    /** The order's current price of the type; null when it has none. */
    Object getCurrentPrice(ChartTraderLinePriceType type);

    void setPrice(ChartTraderLinePriceType type, double price);

    /** Asks for a snapshot of the contract's market data; false when none was asked for. */
    boolean requestSnapshot();

    void closeRightPanel();

    void showChartTrader(boolean show);
}
