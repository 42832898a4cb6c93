package chartdata;

/**
 * How a chart shows prices (its price mode): as a line over a period, or as bars of a bar size.
 * A period type takes a chart period ("1d", "1m" ...); a bar type needs a bar size.
 */
public class ChartPaintMetrics {
    public static final String LINE = "line";
    public static final String CANDLE = "candle";

    /** A line over the chosen period. */
    public static final ChartPaintMetrics PERIOD_MODE = new ChartPaintMetrics(LINE);
    /** Candles of the chosen bar size. */
    public static final ChartPaintMetrics BAR_MODE = new ChartPaintMetrics(CANDLE);
    public static final ChartPaintMetrics DEFAULT = PERIOD_MODE;

    private final String m_type;

    public ChartPaintMetrics(String type) {
        m_type = type;
    }

    public String type() {
        return m_type;
    }

    public static boolean isPeriodType(String type) {
        return LINE.equals(type);
    }

    /**
     * Whether the mode can show a chart period; null (no mode) cannot.
     */
    public static boolean supportsPeriod(ChartPaintMetrics mode) {
        return mode != null && isPeriodType(mode.type());
    }

    @Override
    public String toString() {
        return m_type;
    }

    /** The chart type whose bars show no balloon. */
    public static final ChartPaintMetrics NO_BALLOON = new ChartPaintMetrics("no_balloon");
}
