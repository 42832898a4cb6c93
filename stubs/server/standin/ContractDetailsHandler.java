package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): positions for the contract details screen, and the contract
 * request "cr" of the P&L computation sheet. The test gives positions (conid, quantity, average
 * cost); the position fields of a contract's record (7025 position, 7002 average price, 7021 market
 * value, 7034 unrealized P&L, 9542 cost basis) are computed from them and the last price of the
 * market data part, and go out with its replies. A "cr" request with 6003 = "fields", 6031 = conidEx
 * and 6027 = field ("A" average price, "U" unrealized P&L) is answered with the computation as JSON
 * {"items":[{"name","value","bold","list","warn"}]} in 6006: a bold header, then the rows (list) down to
 * the result; no position, no last price or another field: error.
 */
public final class ContractDetailsHandler implements StandInServer.Handler {
    public static final String TYPE = "cr";
    public static final int ACTION = 6003;
    public static final int CONTENT = 6006;
    public static final int TYPE_FIELD = 6027;
    public static final int CONIDEX = 6031;
    public static final int AVG_PRICE = 7002;
    public static final int MARKET_VALUE = 7021;
    public static final int POSITION = 7025;
    public static final int UNREALIZED_PNL = 7034;
    public static final int COST_BASIS = 9542;

    private final Map<String, BigDecimal[]> m_positions = new ConcurrentHashMap<>();
    private final MarketDataHandler m_marketData;

    private ContractDetailsHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
    }

    /** Registers "cr" and the position fields with the market data part, which the test has registered. */
    public static ContractDetailsHandler register(StandInServer server, MarketDataHandler marketData) {
        ContractDetailsHandler h = new ContractDetailsHandler(marketData);
        marketData.addFieldSource(h::positionFields);
        server.register(TYPE, h);
        return h;
    }

    /** The account holds the quantity of the contract, bought at the average cost. */
    public void setPosition(String conid, String quantity, String avgCost) {
        m_positions.put(conid, new BigDecimal[] {new BigDecimal(quantity), new BigDecimal(avgCost)});
    }

    private BigDecimal last(String conid) {
        String[] p = m_marketData.price(conid);
        return p == null || p[2] == null || p[2].isEmpty() ? null : new BigDecimal(p[2]);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The position fields of the contract's record; null when the account holds none of it. */
    Map<Integer, String> positionFields(String conid) {
        BigDecimal[] pos = m_positions.get(conid);
        if (pos == null) {
            return null;
        }
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(POSITION, pos[0].stripTrailingZeros().toPlainString());
        f.put(AVG_PRICE, money(pos[1]));
        f.put(COST_BASIS, money(pos[0].multiply(pos[1])));
        BigDecimal last = last(conid);
        if (last != null) {
            f.put(MARKET_VALUE, money(pos[0].multiply(last)));
            f.put(UNREALIZED_PNL, money(last.subtract(pos[1]).multiply(pos[0])));
        }
        return f;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String conid = MarketDataHandler.conidOf(in.get(CONIDEX) == null ? "" : in.get(CONIDEX));
        BigDecimal[] pos = m_positions.get(conid);
        if (!"fields".equals(in.get(ACTION)) || pos == null) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "No position in " + conid));
            return;
        }
        BigDecimal last = last(conid);
        BigDecimal cost = pos[0].multiply(pos[1]);
        StringBuilder items = new StringBuilder();
        if ("A".equals(in.get(TYPE_FIELD))) {
            item(items, "Average Price", "", true);
            item(items, "Cost Basis", money(cost), false);
            item(items, "Position", pos[0].stripTrailingZeros().toPlainString(), false);
            item(items, "Average Price", money(pos[1]), false);
        } else if ("U".equals(in.get(TYPE_FIELD)) && last != null) {
            BigDecimal value = pos[0].multiply(last);
            item(items, "Unrealized P&L", "", true);
            item(items, "Last", money(last), false);
            item(items, "Position", pos[0].stripTrailingZeros().toPlainString(), false);
            item(items, "Market Value", money(value), false);
            item(items, "Cost Basis", money(cost), false);
            item(items, "Unrealized P&L", money(value.subtract(cost)), false);
        } else {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "No computation of " + in.get(TYPE_FIELD) + " for " + conid));
            return;
        }
        StandInServer.send(session, in.reply().put(CONTENT, "{\"items\":[" + items + "]}"));
    }

    private static void item(StringBuilder sb, String name, String value, boolean bold) {
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append("{\"name\":\"").append(name).append("\",\"value\":\"").append(value).append("\",\"bold\":").append(bold)
            .append(",\"list\":").append(!bold).append('}');
    }
}
