package portfolio;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.sectype.SecurityType;
import control.AppController;
import control.Record;
import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

/**
 * Checks on portfolio values as the server sends them (text, "-" or empty when unknown).
 */
public final class PortfolioUtils {
    private PortfolioUtils() {
    }

    /**
     * Whether the text holds a value: not null, not blank, not "-" or "N/A".
     */
    public static boolean hasValue(String value) {
        if (value == null) {
            return false;
        }
        String t = value.trim();
        return !t.isEmpty() && !"-".equals(t) && !"N/A".equalsIgnoreCase(t);
    }
    /**
     * Whether a position text names a position: it has a value and is not zero.
     */
    public static boolean hasPosition(String position) {
        if (!hasValue(position)) {
            return false;
        }
        try {
            return Double.parseDouble(position.trim().replace(",", "")) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Whether the text has a value that reads as a number ("1,000" counts).
     */
    public static boolean isValidNumber(String value) {
        if (!hasValue(value)) {
            return false;
        }
        try {
            Double.parseDouble(value.trim().replace(",", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The position of the contract (by conid) among the rows of the app's portfolio of that type;
     * null when there is no such portfolio or position.
     */
    public static Position findPosition(ContractSelectedParcelable contract, UPortfolioType type) {
        UPortfolio portfolio = AppController.getInstance().getPortfolio(type);
        if (portfolio == null || contract == null) {
            return null;
        }
        int conid = contract.getContractId().getConId();
        for (Object row : portfolio.rows().toArray()) {
            if (row instanceof Position && String.valueOf(conid).equals(((Position) row).getConid())) {
                return (Position) row;
            }
        }
        return null;
    }

    /** Whether the position may be exercised: an option (or futures option) held long. */
    public static boolean isExercisable(Position position) {
        if (!SecurityType.isOptionOrFop(SecurityType.fromCode(position.getSecType()))) {
            return false;
        }
        String quantity = position.getQuantity();
        return isValidNumber(quantity) && Double.parseDouble(quantity.trim().replace(",", "")) > 0;
    }
    /** Whether the key names a position (not empty). */
    public static boolean isValidKey(String key) {
        return hasValue(key);
    }

    /** An exit strategy can be set on a position held in the record's contract (not a combo). */
    public static boolean isExitStrategyAllowed(Record record) {
        return record.showsUnrealizedPnl() && !record.isCombo();
    }

    /** An option (or future option) position held can be exercised or rolled. */
    public static boolean isExerciseAllowed(Record record) {
        String secType = record.secType();
        return record.showsUnrealizedPnl() && ("OPT".equals(secType) || "FOP".equals(secType));
    }

    /** Whether the record's position is short (below zero). */
    public static boolean isShortPosition(Record record) {
        String position = record.position();
        return hasValue(position) && position.trim().startsWith("-");
    }

    /** Whether the record's position is long (above zero). */
    public static boolean isLongPosition(Record record) {
        return hasPosition(record.position()) && !isShortPosition(record);
    }
}
