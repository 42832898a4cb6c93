package uportfolio;

/**
 * The kinds of portfolio subscriptions: the full one, totals only, and the one of the option
 * exercise screen.
 */
public enum UPortfolioType {
    DEFAULT, TOTALS_ONLY, OPTION_EXERCISE
}
