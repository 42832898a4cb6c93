package history;

/**
 * Which way a chart's time series is moved from its latest part; NONE shows the latest.
 */
public enum TimeSeriesPan {
    NONE
}
