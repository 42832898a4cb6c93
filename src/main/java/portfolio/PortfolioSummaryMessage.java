package portfolio;

import cb.BaseMessage;

/**
 * Asks for the portfolio summary, type "ps": once, or as a subscription; convertTnL asks for
 * values in the base currency.
 */
public class PortfolioSummaryMessage extends BaseMessage {
    public static final int SUBSCRIBE_TAG = 6351;
    public static final int CONVERT_TAG = 6352;

    public PortfolioSummaryMessage() {
        super("ps");
    }

    public static PortfolioSummaryMessage create(boolean subscribe, boolean convertTnL) {
        PortfolioSummaryMessage msg = new PortfolioSummaryMessage();
        msg.assignRequestId();
        msg.addField(SUBSCRIBE_TAG, subscribe ? "1" : "0");
        msg.addField(CONVERT_TAG, convertTnL ? "1" : "0");
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
