package columns;

/**
 * Where a column stands in the column chooser: the primary columns first, then the standard
 * (market data) ones, then the secondary ones.
 */
public enum ColumnGroup {
    PRIMARY, STANDARD, SECONDARY
}
