package history;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts a chart period into the bar size a bar chart of about that period uses.
 */
public class PeriodConverter {
    private static final Map<String, String> BAR_SIZES = new HashMap<>();

    static {
        BAR_SIZES.put("2h", "1min");
        BAR_SIZES.put("1d", "5min");
        BAR_SIZES.put("2d", "15min");
        BAR_SIZES.put("1w", "1h");
        BAR_SIZES.put("1m", "4h");
        BAR_SIZES.put("3m", "1d");
        BAR_SIZES.put("6m", "1d");
        BAR_SIZES.put("1y", "1d");
        BAR_SIZES.put("2y", "1w");
        BAR_SIZES.put("5y", "1m");
    }

    private PeriodConverter() {
    }

    /**
     * The bar size for the period; null for an unknown period.
     */
    public static String toBarSize(String period) {
        return BAR_SIZES.get(period);
    }
}
