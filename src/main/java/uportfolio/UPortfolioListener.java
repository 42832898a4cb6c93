package uportfolio;

/**
 * Told of changes to a portfolio's rows.
 */
public interface UPortfolioListener {
    /** The row at idx is gone from the portfolio. */
    void onPositionRemoved(UPortfolio portfolio, int idx);
}
