package standin;

import java.io.IOException;
import java.util.Collections;

/**
 * STAND-IN part (see StandInServer): the probability that a contract's price reaches given prices ("PP",
 * control.AppController.requestPriceProbabilities). Request: 9585 conidEx, 9586 prices ";". Reply (same 11): 9587 the
 * probabilities ";" in the prices' order, from each price's distance to the contract's last price (MarketDataHandler):
 * 1 at the last price, halving with every 5% of it; a contract without a last price: error (58). Its market data records
 * carry 9584 = "1" (estimated price range available) while it has a last price.
 */
public final class PriceProbabilityHandler implements StandInServer.Handler {
    public static final String TYPE = "PP";
    public static final int ESTIMATED_PRICE_RANGE = 9584;
    public static final int CONIDEX = 9585;
    public static final int PRICES = 9586;
    public static final int PROBABILITIES = 9587;

    private final MarketDataHandler m_marketData;

    private PriceProbabilityHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
    }

    public static PriceProbabilityHandler register(StandInServer server, MarketDataHandler marketData) {
        PriceProbabilityHandler h = new PriceProbabilityHandler(marketData);
        server.register(TYPE, h);
        marketData.addFieldSource(conid -> h.last(conid) == null ? null : Collections.singletonMap(ESTIMATED_PRICE_RANGE, "1"));
        return h;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String conidEx = in.get(CONIDEX);
        Double last = conidEx == null ? null : last(MarketDataHandler.conidOf(conidEx));
        if (last == null || in.get(PRICES) == null) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "No price range for " + conidEx));
            return;
        }
        StringBuilder out = new StringBuilder();
        for (String price : in.get(PRICES).split(";", -1)) {
            out.append(out.length() == 0 ? "" : ";");
            try {
                double distance = Math.abs(Double.parseDouble(price) - last) / (0.05 * last);
                out.append(String.format(java.util.Locale.US, "%.4f", Math.pow(0.5, distance)));
            } catch (NumberFormatException e) {
                // not a price: no probability
            }
        }
        StandInServer.send(session, in.reply().put(PROBABILITIES, out.toString()));
    }

    private Double last(String conid) {
        String[] price = m_marketData.price(conid);
        try {
            Double last = price == null || price[2] == null || price[2].isEmpty() ? null : Double.valueOf(price[2]);
            return last != null && last > 0 ? last : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
