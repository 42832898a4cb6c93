package utils;

/**
 * The data behind one row of a table (an order, a trade, a position); the row controller builds the
 * row's view from it.
 */
public interface DataRecord {
}
