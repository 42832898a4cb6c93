package filter;

/**
 * The price limits that a new MTA price pair starts with (the user then edits them).
 */
public class PriceLimits {
    private final Range m_range = new Range(90.0, 110.0);

    /** A low and a high price. */
    public static class Range {
        private final double m_low;
        private final double m_high;

        public Range(double low, double high) {
            m_low = low;
            m_high = high;
        }

        public double getLow() {
            return m_low;
        }

        public double getHigh() {
            return m_high;
        }
    }

    public Range getPriceRange() {
        return m_range;
    }
}
