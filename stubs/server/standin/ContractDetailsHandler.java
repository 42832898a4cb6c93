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
 * The day's trading the test gives (open, high, low, prior close, volume) gives the market data
 * section's fields with the last price: 7273 open, 7240 high and 7261 low (taking in the last
 * price), 7008 close, 7328 volume, 7160 change (last - close) and 7162 change in percent of close.
 * The ASX data the test gives a contract (field name to value) goes out as JSON in 7146. A combo the
 * test gives (its legs "conid/ratio,...", ratio negative for a sold leg) has its legs as text in 7256,
 * one "Buy|Sell ratio symbol" per leg (symbols from the contract table), legs apart by "<br>". The
 * margin requirements the test gives a contract (initial and maintenance, long and short) go out in
 * 7338/7339 and 7341/7342, the larger of long and short as the requirement in 7337 (initial) and 7340
 * (maintenance).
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
    public static final int CLOSE = 7008;
    public static final int CHANGE = 7160;
    public static final int CHANGE_PERCENT = 7162;
    public static final int HIGH = 7240;
    public static final int LOW = 7261;
    public static final int OPEN = 7273;
    public static final int VOLUME = 7328;
    public static final int ASX_DATA = 7146;
    public static final int LEGS_DESCRIPTION = 7256;
    public static final int MARGIN_INITIAL = 7337;
    public static final int MARGIN_MAINTENANCE = 7340;

    private final Map<String, BigDecimal[]> m_positions = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal[]> m_days = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> m_asxData = new ConcurrentHashMap<>();
    private final Map<String, String> m_combos = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal[]> m_margins = new ConcurrentHashMap<>();
    private final StandInServer m_server;
    private final MarketDataHandler m_marketData;

    private ContractDetailsHandler(StandInServer server, MarketDataHandler marketData) {
        m_server = server;
        m_marketData = marketData;
    }

    /** Registers "cr" and the position fields with the market data part, which the test has registered. */
    public static ContractDetailsHandler register(StandInServer server, MarketDataHandler marketData) {
        ContractDetailsHandler h = new ContractDetailsHandler(server, marketData);
        marketData.addFieldSource(h::positionFields);
        marketData.addFieldSource(h::dayFields);
        marketData.addFieldSource(h::asxFields);
        marketData.addFieldSource(h::comboFields);
        marketData.addFieldSource(h::marginFields);
        server.register(TYPE, h);
        return h;
    }

    /** The account holds the quantity of the contract, bought at the average cost. */
    public void setPosition(String conid, String quantity, String avgCost) {
        m_positions.put(conid, new BigDecimal[] {new BigDecimal(quantity), new BigDecimal(avgCost)});
    }

    /** The contract's trading of the day so far and the close of the day before. */
    public void setDay(String conid, String open, String high, String low, String priorClose, String volume) {
        m_days.put(conid, new BigDecimal[] {new BigDecimal(open), new BigDecimal(high), new BigDecimal(low), new BigDecimal(priorClose),
            new BigDecimal(volume)});
    }

    /** The contract's margin requirements per unit: initial long and short, maintenance long and short. */
    public void setMargin(String conid, String initialLong, String initialShort, String maintenanceLong, String maintenanceShort) {
        m_margins.put(conid, new BigDecimal[] {new BigDecimal(initialLong), new BigDecimal(initialShort), new BigDecimal(maintenanceLong),
            new BigDecimal(maintenanceShort)});
    }

    /** The margin fields of the contract; null when the test gave none. */
    Map<Integer, String> marginFields(String conid) {
        BigDecimal[] m = m_margins.get(conid);
        if (m == null) {
            return null;
        }
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(MARGIN_INITIAL, money(m[0].max(m[1])));
        f.put(MARGIN_INITIAL + 1, money(m[0]));
        f.put(MARGIN_INITIAL + 2, money(m[1]));
        f.put(MARGIN_MAINTENANCE, money(m[2].max(m[3])));
        f.put(MARGIN_MAINTENANCE + 1, money(m[2]));
        f.put(MARGIN_MAINTENANCE + 2, money(m[3]));
        return f;
    }

    /** The combo's legs: "conid/ratio,..." (ratio negative for a sold leg). */
    public void setCombo(String comboConid, String legs) {
        m_combos.put(comboConid, legs);
    }

    /** The contract's conidEx: a combo the test gave carries its legs ("conid;;;leg/ratio,..."). */
    String conidEx(String conid) {
        return m_combos.containsKey(conid) ? conid + ";;;" + m_combos.get(conid) : conid;
    }

    /** The legs of the combo as text; null for a contract that is no combo the test gave. */
    Map<Integer, String> comboFields(String conid) {
        String legs = m_combos.get(conid);
        if (legs == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String leg : legs.split(",")) {
            String[] parts = leg.split("/");
            int ratio = Integer.parseInt(parts[1]);
            String symbol = parts[0];
            for (StandInServer.Contract c : m_server.contracts()) {
                if (c.conid.equals(parts[0])) {
                    symbol = c.symbol;
                }
            }
            text.append(text.length() > 0 ? "<br>" : "").append(ratio > 0 ? "Buy " : "Sell ").append(Math.abs(ratio)).append(' ').append(symbol);
        }
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(LEGS_DESCRIPTION, text.toString());
        return f;
    }

    /** The contract's ASX data: field name to value. */
    public void setAsxData(String conid, Map<String, String> data) {
        m_asxData.put(conid, new LinkedHashMap<>(data));
    }

    /** The ASX data of the contract as a JSON object in its field; null when it has none. */
    Map<Integer, String> asxFields(String conid) {
        Map<String, String> data = m_asxData.get(conid);
        if (data == null) {
            return null;
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : data.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
        }
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(ASX_DATA, json.append('}').toString());
        return f;
    }

    /** The market data fields of the contract's day; null when the test gave none. */
    Map<Integer, String> dayFields(String conid) {
        BigDecimal[] day = m_days.get(conid);
        if (day == null) {
            return null;
        }
        BigDecimal last = last(conid);
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(OPEN, money(day[0]));
        f.put(HIGH, money(last == null ? day[1] : day[1].max(last)));
        f.put(LOW, money(last == null ? day[2] : day[2].min(last)));
        f.put(CLOSE, money(day[3]));
        f.put(VOLUME, day[4].toPlainString());
        if (last != null && day[3].signum() != 0) {
            BigDecimal change = last.subtract(day[3]);
            f.put(CHANGE, money(change));
            f.put(CHANGE_PERCENT, money(change.multiply(BigDecimal.valueOf(100)).divide(day[3], 4, RoundingMode.HALF_UP)) + "%");
        }
        return f;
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
