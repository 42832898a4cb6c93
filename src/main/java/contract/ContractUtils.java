package contract;

import control.Record;

/**
 * Texts of a contract's record.
 */
public final class ContractUtils {
    private ContractUtils() {
    }

    /** The contract's symbol; null when the record has none yet. */
    public static String symbol(Record record) {
        return record.symbol();
    }
}
