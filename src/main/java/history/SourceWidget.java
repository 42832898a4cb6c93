package history;

/**
 * The part of the screen a time series is requested for; the server may size the series to it.
 */
public enum SourceWidget {
    EXPANDED_ROW,
    /** The chart of a chart screen (contract details, price selection ...). */
    CHART
}
