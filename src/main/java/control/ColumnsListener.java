package control;

/**
 * A record subscriber for a combo's legs: the fields it asks of them are rebuilt after
 * resetColumns.
 */
public interface ColumnsListener extends RecordCallback {
    void resetColumns();
}
