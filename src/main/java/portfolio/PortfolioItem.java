package portfolio;

/**
 * A table row that shows a position of the portfolio.
 */
public interface PortfolioItem {
    /** The position the row shows; null for a row without one. */
    Position getPosition();
}
