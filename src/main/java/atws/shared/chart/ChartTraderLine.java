package atws.shared.chart;

/**
 * A line on a chart that the user can touch (an order price, a position's average price).
 */
public class ChartTraderLine {
}
