package ordermodel;

/**
 * Kinds of order tables (the mode of an orders table model).
 */
public final class TableTypes {
    /** The live orders list. */
    public static final int LIVE_ORDERS = 1;

    private TableTypes() {
    }
}
