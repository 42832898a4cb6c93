package atws.activity.contractdetails;

import android.app.Activity;
import control.Record;
import java.util.Collections;
import m7.ChartNavigator;
import ssoserver.SsoAction;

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

    /** Whether the contract can't be traded: the user's permissions don't allow it and the server says why. */
    public static boolean isTradingRestricted(Record record) {
        return record != null && !record.canTrade() && hasTradingLimitation(record);
    }

    /** Whether the server names a restriction or limit of the contract's trading. */
    public static boolean hasTradingLimitation(Record record) {
        String restriction = record != null ? record.tradingRestriction() : null;
        return restriction != null && !restriction.isEmpty();
    }

    /** The restriction as text: its reasons (';'-separated) as lines. */
    public static String restrictionText(String restriction) {
        return restriction == null ? "" : formatReasons(restriction.split(";"));
    }

    /** Opens the trading permission settings of the account management pages. */
    public static void openTradingPermissions(Record record, Activity activity) {
        ChartNavigator.openSso(activity, SsoAction.accountSettings()
                .withParams(Collections.singletonMap("config", "TradingPermissions")));
    }
}
