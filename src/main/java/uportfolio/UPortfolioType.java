package uportfolio;

/**
 * The kinds of portfolio subscriptions: the full one (common; of a forex account, its cash
 * balances by currency first), totals only, and the one of the option exercise screen.
 */
public enum UPortfolioType {
    COMMON, COMMON_FOREX, TOTALS_ONLY, OPTION_EXERCISE
}
