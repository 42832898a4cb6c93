package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN part (see StandInServer): the calendar spreads of a future ("FSP", spreads.FutureSpreadSubscriptionBase).
 * Request: 9580 conidEx of a future, or 9581 its symbol. The symbol's futures (sec type FUT) of the contract table,
 * in table order (the test adds them by expiry), give one spread per month and the next: reply (same 11) 9582
 * "nearConid|farConid|near description/far description|price;...", the price being the near future's last minus the
 * far one's (MarketDataHandler), empty when either has no last. An unknown contract or fewer than two futures: error (58).
 */
public final class FutureSpreadHandler implements StandInServer.Handler {
    public static final String TYPE = "FSP";
    public static final int CONIDEX = 9580;
    public static final int SYMBOL = 9581;
    public static final int SPREADS = 9582;

    private final MarketDataHandler m_marketData;

    public FutureSpreadHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String symbol = in.get(SYMBOL);
        String conidEx = in.get(CONIDEX);
        if (conidEx != null) {
            String conid = MarketDataHandler.conidOf(conidEx);
            symbol = null;
            for (StandInServer.Contract c : server.contracts()) {
                if (c.conid.equals(conid)) {
                    symbol = c.symbol;
                }
            }
        }
        List<StandInServer.Contract> futures = new ArrayList<>();
        for (StandInServer.Contract c : server.contracts()) {
            if ("FUT".equals(c.secType) && c.symbol.equals(symbol)) {
                futures.add(c);
            }
        }
        if (futures.size() < 2) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, symbol == null ? "Unknown contract " + conidEx : "No spreads for " + symbol));
            return;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < futures.size(); i++) {
            StandInServer.Contract near = futures.get(i);
            StandInServer.Contract far = futures.get(i + 1);
            out.append(i > 0 ? ";" : "").append(near.conid).append('|').append(far.conid).append('|')
                    .append(near.description).append('/').append(far.description).append('|').append(spread(near.conid, far.conid));
        }
        StandInServer.send(session, in.reply().put(SPREADS, out.toString()));
    }

    private String spread(String nearConid, String farConid) {
        String near = last(nearConid);
        String far = last(farConid);
        return near == null || far == null ? "" : new BigDecimal(near).subtract(new BigDecimal(far)).toPlainString();
    }

    private String last(String conid) {
        String[] price = m_marketData != null ? m_marketData.price(conid) : null;
        return price != null && price[2] != null && !price[2].isEmpty() ? price[2] : null;
    }
}
