package tradeformat;

import java.util.Calendar;
import java.util.Locale;

import utils.DateUtils;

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

    /** The trade's time as the details show it (today's trades by time of day only). */
    public static String formatTime(Trade trade, Calendar now) {
        return trade.getTradeTime() == null ? null : DateUtils.formatTime(trade.getTradeTime(), now);
    }

    public static String formatCommission(Trade trade) {
        return commission(trade);
    }

    public static String formatNetAmount(Trade trade) {
        return netAmount(trade);
    }

    /** The realized P&L with two decimals, or null when the trade has none. */
    public static String formatRealizedPnl(Trade trade) {
        Double pnl = trade.realizedPnl();
        return pnl == null ? null : String.format(Locale.US, "%.2f", pnl);
    }

    /** An amount text with two decimals (the text itself when it is no number), or null. */
    public static String formatAmount(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return null;
        }
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * The contract part of the trade's description: its description (the contract description
     * when it has none), with the liquidation mark for a liquidation trade.
     */
    public static CharSequence formatDescription(Trade trade, boolean liquidation) {
        String description = trade.getDescription() != null ? trade.getDescription() : trade.getContractDescription();
        String text = description == null ? "" : description;
        return liquidation && trade.hasAlert() ? text + " (L)" : text;
    }
}
