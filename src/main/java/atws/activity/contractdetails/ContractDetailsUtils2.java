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
     * The reasons as lines of text.
     */
    public static String formatReasons(String[] reasons) {
        if (reasons == null) {
            return "";
        }
        return String.join("\n", reasons);
    }
}
