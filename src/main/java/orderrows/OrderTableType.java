package orderrows;

/**
 * The screen an orders table is shown on.
 */
public enum OrderTableType {
    CONTRACT_DETAILS
}
