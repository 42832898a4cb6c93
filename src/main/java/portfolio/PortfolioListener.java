package portfolio;

/**
 * Hears the portfolio's counters (PortfolioNotifier), or that they could not be had.
 */
public interface PortfolioListener {
    void onError(String error);

    void onCountersChanged(PortfolioSummary.Counters counters);
}
