package cellstyle;

/**
 * How the cells of a column show their value: as plain text or as a number.
 */
public enum CellStyle {
    TEXT,
    NUMERIC
}
