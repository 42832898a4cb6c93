package chart;

/**
 * The chart data of the converter's currency pair (ConverterSubscription keeps it and hands it on to its fragment).
 */
public class ChartData {
}
