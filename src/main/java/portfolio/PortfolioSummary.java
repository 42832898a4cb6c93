package portfolio;

/**
 * What the portfolio summary tells the screens.
 */
public final class PortfolioSummary {
    private PortfolioSummary() {
    }

    /**
     * The portfolio's counters: how many positions it holds.
     */
    public static final class Counters {
        public final int positions;

        public Counters(int positions) {
            this.positions = positions;
        }

        @Override
        public String toString() {
            return "Counters[positions=" + positions + "]";
        }
    }
}
