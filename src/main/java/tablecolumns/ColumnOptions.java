package tablecolumns;

/**
 * Options of a table column: DEFAULT is a column that the column chooser may hide and move.
 */
public enum ColumnOptions {
    DEFAULT
}
