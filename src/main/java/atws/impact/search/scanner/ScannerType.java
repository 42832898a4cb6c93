package atws.impact.search.scanner;

/**
 * The kinds of instruments the Impact scanners search (stored by ordinal).
 */
public enum ScannerType {
    STOCKS,
    ETFS,
    FUNDS
}
