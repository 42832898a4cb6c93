package atws.activity.contractdetails;

import control.Record;

/**
 * Helpers of the contract details about the contract's trading eligibility.
 */
public final class ContractDetailsUtils2 {
    private ContractDetailsUtils2() {
    }

    /**
     * Whether the contract can't be traded (the server gave reasons).
     */
    public static boolean isTradingIneligible(Record record) {
        String[] reasons = record != null ? record.getTradingIneligibilityReasons() : null;
        return reasons != null && reasons.length > 0;
    }

    /**
     * Whether the record has a market status to show (its status letters, e.g. halted).
     */
    public static boolean hasStatus(Record record) {
        String status = record != null ? record.status() : null;
        return status != null && !status.isEmpty();
    }

    /**
     * The reasons as lines of text.
     */
    public static String formatReasons(String[] reasons) {
        if (reasons == null) {
            return "";
        }
        return String.join("\n", reasons);
    }

    /**
     * Whether the buy/sell swap is restricted for the contract: a contract that can't be traded can't be swapped.
     */
    public static boolean isSwapRestricted(Record record) {
        return isTradingIneligible(record);
    }
}
