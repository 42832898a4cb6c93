package atws.shared.chart;

/**
 * What a ChartTrader line shows: a price of the order being entered, or the position's average price.
 */
public enum ChartTraderLineType {
    price,
    position
}
