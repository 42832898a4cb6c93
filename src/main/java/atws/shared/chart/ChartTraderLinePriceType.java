package atws.shared.chart;

/**
 * Which price of the order a ChartTrader price line stands for: the limit price or the stop
 * (second) price.
 */
public enum ChartTraderLinePriceType {
    LIMIT("Limit"),
    STOP("Stop");

    private final String m_description;

    ChartTraderLinePriceType(String description) {
        m_description = description;
    }

    public CharSequence description() {
        return m_description;
    }
}
