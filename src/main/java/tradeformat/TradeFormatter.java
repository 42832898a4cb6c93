package tradeformat;

import java.util.Locale;

import ic.Trade;

/**
 * Texts of a trade's amounts as the trades list shows them.
 */
public final class TradeFormatter {
    private TradeFormatter() {
    }

    /** The commission with two decimals, or null when the trade has none. */
    public static String commission(Trade trade) {
        Double commission = trade.getCommission();
        return commission == null ? null : String.format(Locale.US, "%.2f", commission);
    }

    /** The net amount with two decimals (the server's text when it is no number), or null. */
    public static String netAmount(Trade trade) {
        String amount = trade.netAmount();
        if (amount == null || amount.isEmpty()) {
            return null;
        }
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
