package atws.shared.orders;

/**
 * The orders of the portfolio's orders tab by: symbol (A to Z, Z to A), status (working, filled,
 * inactive), buys first, sells first, or the most recent first (the list's own order).
 */
public enum PortfolioOrdersSortType {
    ALPHABETICAL_SYMBOL,
    ALPHABETICAL_SYMBOL_REVERSED,
    ORDER_STATUS,
    BUYS_SELLS,
    SELLS_BUYS,
    MOST_RECENT
}
