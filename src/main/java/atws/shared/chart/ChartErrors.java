package atws.shared.chart;

/**
 * Texts a chart shows in place of its picture when it has none to show.
 */
public final class ChartErrors {
    /**
     * The server answered the series request with no bars.
     */
    public static final String NO_SERIES_DATA = "No chart data";

    private ChartErrors() {
    }
}
