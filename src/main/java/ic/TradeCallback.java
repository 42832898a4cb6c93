package ic;

/**
 * Told of the trade that a trade details request asked for, or of the error.
 */
public interface TradeCallback {
    void onTrade(Trade trade);

    void onError(String text);
}
