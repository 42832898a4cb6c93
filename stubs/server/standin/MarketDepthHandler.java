package standin;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * STAND-IN part (see StandInServer): the market depth (book) of a contract ("MDP", marketdata.ContractDetailsSubscription).
 * Request: 9590 conidEx, 9591 levels per side. Reply (same 11): 9592 "B|price|size;...;A|price|size;...", computed from
 * the contract's bid and ask (MarketDataHandler): the i-th bid level one tick (0.01) under the one before, the i-th ask
 * one tick over, each level's size the contract's bid or ask size (100 when none is set) times i + 1. A contract without
 * a bid and ask: error (58).
 */
public final class MarketDepthHandler implements StandInServer.Handler {
    public static final String TYPE = "MDP";
    public static final int CONIDEX = 9590;
    public static final int LEVELS = 9591;
    public static final int ROWS = 9592;
    private static final BigDecimal TICK = new BigDecimal("0.01");

    private final MarketDataHandler m_marketData;

    private MarketDepthHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
    }

    public static MarketDepthHandler register(StandInServer server, MarketDataHandler marketData) {
        MarketDepthHandler h = new MarketDepthHandler(marketData);
        server.register(TYPE, h);
        return h;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String conidEx = in.get(CONIDEX);
        String conid = conidEx == null ? null : MarketDataHandler.conidOf(conidEx);
        String[] price = conid == null ? null : m_marketData.price(conid);
        if (price == null || empty(price[0]) || empty(price[1])) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "No book for " + conidEx));
            return;
        }
        String levelsText = in.get(LEVELS);
        int levels = levelsText == null ? 5 : Integer.parseInt(levelsText);
        String[] sizes = m_marketData.sizes(conid);
        StringBuilder out = new StringBuilder();
        side(out, 'B', new BigDecimal(price[0]), TICK.negate(), size(sizes, 0), levels);
        side(out, 'A', new BigDecimal(price[1]), TICK, size(sizes, 1), levels);
        StandInServer.send(session, in.reply().put(ROWS, out.toString()));
    }

    private static void side(StringBuilder out, char side, BigDecimal top, BigDecimal step, BigDecimal size, int levels) {
        for (int i = 0; i < levels; i++) {
            out.append(out.length() == 0 ? "" : ";").append(side).append('|').append(top.add(step.multiply(BigDecimal.valueOf(i))).toPlainString())
                    .append('|').append(size.multiply(BigDecimal.valueOf(i + 1)).toPlainString());
        }
    }

    private static BigDecimal size(String[] sizes, int side) {
        return sizes == null || empty(sizes[side]) ? new BigDecimal(100) : new BigDecimal(sizes[side]);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
