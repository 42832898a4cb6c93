package standin;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the trades (executions) of the session user's accounts, made
 * from the fills of OrderHandler's orders. The list ("TR"); the details of one trade ("TD": 9810
 * the trade's order key; reply: its group as below, or 58 for a trade the user has not made). List request: 9800 day flags (bit i: i days ago; the
 * day of a fill is the day the stand-in first saw it filled, in this machine's zone), 9801 conidEx
 * (optional: only that contract). Reply under the request's 11: 9803 count, then per trade 9810
 * exec id followed by 9900+N = data field N of the trade (1 symbol, 2 side, 4 time
 * "yyyyMMdd-HH:mm:ss" GMT, 5 quantity, 6 price, 7 net amount, 9 account, 10 exchange, 12 currency,
 * 13 trade exchange, 15 sec type, 17 description, 21 order key, 35 order id, 37 price, 0 conidEx),
 * newest first. With 9805 "1" (the unlimited history) the list has every trade, not only those of the last
 * seven days, but at most historyLimit of them, the newest; 9807 "1" tells that there were more.
 */
public final class TradesHandler implements StandInServer.Handler {
    public static final String TYPE = "TR";
    public static final String DETAILS = "TD";
    static final int DAYS = 9800;
    static final int CONID_EX = 9801;
    static final int COUNT = 9803;
    static final int EXEC_ID = 9810;
    static final int FIELD = 9900;
    static final int HISTORY = 9805;
    static final int OVERFLOWED = 9807;

    /** The most trades that the unlimited history sends. */
    public volatile int historyLimit = 10000;

    private final OrderHandler m_orders;
    private final Map<Long, Instant> m_fillTimes = new ConcurrentHashMap<>();

    public TradesHandler(OrderHandler orders) {
        m_orders = orders;
    }

    /** Registers "TR" and "TD" for the fills of the orders. */
    public static TradesHandler register(StandInServer server, OrderHandler orders) {
        TradesHandler h = new TradesHandler(orders);
        server.register(TYPE, h);
        server.register(DETAILS, h);
        return h;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (DETAILS.equals(in.get(WireMessage.TYPE))) {
            details(server, session, in);
            return;
        }
        int days;
        try {
            days = in.get(DAYS) == null ? 0x7F : Integer.parseInt(in.get(DAYS));
        } catch (NumberFormatException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Invalid days " + in.get(DAYS)));
            return;
        }
        boolean history = "1".equals(in.get(HISTORY));
        String conidEx = in.get(CONID_EX);
        LocalDate today = LocalDate.now();
        List<OrderHandler.Order> trades = new ArrayList<>();
        List<Instant> times = new ArrayList<>();
        for (OrderHandler.Order o : m_orders.orders()) {
            if (o.filled.signum() == 0 || !o.user.equals(session.userName()) || !session.user.accounts.contains(o.account)
                || (conidEx != null && !conidEx.split("@")[0].equals(o.conid))) {
                continue;
            }
            Instant time = m_fillTimes.computeIfAbsent(o.id, id -> Instant.now());
            long ago = ChronoUnit.DAYS.between(time.atZone(ZoneId.systemDefault()).toLocalDate(), today);
            if (!history && (ago < 0 || ago > 6 || (days & (1 << ago)) == 0)) {
                continue;
            }
            int at = 0;
            while (at < times.size() && !times.get(at).isBefore(time)) {
                at++;
            }
            trades.add(at, o);
            times.add(at, time);
        }
        boolean overflowed = history && trades.size() > historyLimit;
        if (overflowed) {
            trades = trades.subList(0, historyLimit);
        }
        WireMessage reply = in.reply().put(COUNT, Integer.toString(trades.size()));
        if (overflowed) {
            reply.put(OVERFLOWED, "1");
        }
        for (int i = 0; i < trades.size(); i++) {
            group(server, reply, trades.get(i), times.get(i));
        }
        StandInServer.send(session, reply);
    }

    private void details(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        for (OrderHandler.Order o : m_orders.orders()) {
            if (Long.toString(o.id).equals(in.get(EXEC_ID)) && o.filled.signum() != 0 && o.user.equals(session.userName())) {
                Instant time = m_fillTimes.computeIfAbsent(o.id, id -> Instant.now());
                StandInServer.send(session, group(server, in.reply(), o, time));
                return;
            }
        }
        StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Unknown trade " + in.get(EXEC_ID)));
    }

    private static WireMessage group(StandInServer server, WireMessage reply, OrderHandler.Order o, Instant time) {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StandInServer.Contract c = contract(server, o.conid);
        String price = o.avgPrice.toPlainString();
        return reply.add(EXEC_ID, "E" + o.id).add(FIELD, o.conidEx)
            .add(FIELD + 1, c.symbol).add(FIELD + 2, String.valueOf(o.side)).add(FIELD + 4, gmt.format(Date.from(time)))
            .add(FIELD + 5, o.filled.stripTrailingZeros().toPlainString()).add(FIELD + 6, price)
            .add(FIELD + 7, o.filled.multiply(o.avgPrice).setScale(2, RoundingMode.HALF_UP).toPlainString())
            .add(FIELD + 9, o.account).add(FIELD + 10, c.exchange).add(FIELD + 12, c.currency).add(FIELD + 13, c.exchange)
            .add(FIELD + 15, c.secType).add(FIELD + 17, c.description).add(FIELD + 21, Long.toString(o.id))
            .add(FIELD + 35, Long.toString(o.id)).add(FIELD + 37, price);
    }

    private static StandInServer.Contract contract(StandInServer server, String conid) {
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                return c;
            }
        }
        throw new IllegalStateException("Order of unknown contract " + conid);
    }
}
