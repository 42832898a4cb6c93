package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN part (see StandInServer): the user's price alerts ("AL"). The test creates the alerts
 * (name, contract, operator "<=" or ">=", price); an alert triggers, and stays triggered, once the
 * contract's last price (MarketDataHandler's) has crossed its price when the alerts are asked for.
 * "AL" with 8100 alert id: that alert; without: all alerts. Reply: one group per alert, starting with
 * 8100 id, then 8101 name, 6024 conid, 9500 symbol, 8102 operator, 8103 price, 7251 last price,
 * 8104 triggered ("1"/"0"). An unknown id: error.
 */
public final class AlertsHandler implements StandInServer.Handler {
    public static final String TYPE = "AL";
    public static final int ID = 8100;
    public static final int NAME = 8101;
    public static final int OPERATOR = 8102;
    public static final int PRICE = 8103;
    public static final int TRIGGERED = 8104;

    private static final class Alert {
        final String id;
        final String name;
        final String conid;
        final String operator;
        final BigDecimal price;
        boolean triggered;

        Alert(String id, String name, String conid, String operator, BigDecimal price) {
            this.id = id;
            this.name = name;
            this.conid = conid;
            this.operator = operator;
            this.price = price;
        }
    }

    private final StandInServer m_server;
    private final MarketDataHandler m_marketData;
    private final List<Alert> m_alerts = new ArrayList<>();

    private AlertsHandler(StandInServer server, MarketDataHandler marketData) {
        m_server = server;
        m_marketData = marketData;
    }

    /** Registers "AL"; prices are those of the market data part. */
    public static AlertsHandler register(StandInServer server, MarketDataHandler marketData) {
        AlertsHandler h = new AlertsHandler(server, marketData);
        server.register(TYPE, h);
        return h;
    }

    /** A new alert of the user's; returns its id. */
    public synchronized String addAlert(String name, String conid, String operator, String price) {
        String id = String.valueOf(m_alerts.size() + 1);
        m_alerts.add(new Alert(id, name, conid, operator, new BigDecimal(price)));
        return id;
    }

    private BigDecimal last(String conid) {
        String[] p = m_marketData.price(conid);
        return p == null || p[2] == null || p[2].isEmpty() ? null : new BigDecimal(p[2]);
    }

    @Override
    public synchronized void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String id = in.get(ID);
        WireMessage reply = in.reply();
        boolean found = false;
        for (Alert a : m_alerts) {
            if (id != null && !id.equals(a.id)) {
                continue;
            }
            found = true;
            BigDecimal last = last(a.conid);
            if (last != null && !a.triggered) {
                int cmp = last.compareTo(a.price);
                a.triggered = "<=".equals(a.operator) ? cmp <= 0 : cmp >= 0;
            }
            String symbol = null;
            for (StandInServer.Contract c : m_server.contracts()) {
                if (c.conid.equals(a.conid)) {
                    symbol = c.symbol;
                }
            }
            reply.add(ID, a.id).add(NAME, a.name).add(PortfolioHandler.CONID, a.conid).add(MarketDataHandler.SYMBOL, symbol)
                .add(OPERATOR, a.operator).add(PRICE, a.price.toPlainString())
                .add(MarketDataHandler.LAST, last == null ? null : last.toPlainString()).add(TRIGGERED, a.triggered ? "1" : "0");
        }
        if (id != null && !found) {
            reply.put(WireMessage.ERROR, "Unknown alert " + id);
        }
        StandInServer.send(session, reply);
    }
}
