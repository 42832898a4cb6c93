package history;

/**
 * Which market data history a subscription description refers to.
 */
public enum HistoryType {
    DEFAULT,
    DELAYED
}
