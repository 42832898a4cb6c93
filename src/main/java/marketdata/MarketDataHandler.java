package marketdata;

/**
 * Receives market data replies. type() tells which stream the handler serves (1 records, 2 scanner).
 */
public interface MarketDataHandler {
    void onFail(String msg);

    int type();

    void onData(MarketDataMessage message);
}
