package atws.shared.chart;

/**
 * How a chart draws its series. The default is a line through the bars' closing prices.
 */
public enum ChartType {
    DEFAULT
}
