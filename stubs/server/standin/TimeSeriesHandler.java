package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): chart data, the time series of a contract ("TS", history.TimeSeriesManager).
 * The server keeps the trades of each contract (the test adds them with their times; MarketDataHandler's last price
 * counts as a trade now). A request (9550 conidEx, 9551 period "2h", "1d", "1w", "1m" (month), "1y", or a bar size
 * such as "5min") is answered with the bars of the trades within the period before now: the period is cut into 60
 * equal bars; each bar that has trades gets their open, high, low, close and volume (the trades' sizes). Reply
 * (same 11): 9554 "snapshot", 9555 "timeMs,open,high,low,close,volume;...". The last price counts with no size. An unknown contract, a period that doesn't parse or no trade in the period:
 * error (58).
 */
public final class TimeSeriesHandler implements StandInServer.Handler {
    public static final String TYPE = "TS";
    public static final int CONIDEX = 9550;
    public static final int PERIOD = 9551;
    public static final int STATUS = 9554;
    public static final int BARS = 9555;
    static final int BAR_COUNT = 60;

    private final MarketDataHandler m_marketData;
    private final Map<String, TreeMap<Long, List<BigDecimal[]>>> m_trades = new ConcurrentHashMap<>();

    /** marketData: whose last prices count as trades at the time of the request; may be null. */
    public TimeSeriesHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
    }

    /** A trade of the contract at the time (ms) and price, of no given size. */
    public void addTrade(String conid, long timeMs, String price) {
        addTrade(conid, timeMs, price, "0");
    }

    /** A trade of the contract at the time (ms), price and size. */
    public synchronized void addTrade(String conid, long timeMs, String price, String size) {
        m_trades.computeIfAbsent(conid, c -> new TreeMap<>()).computeIfAbsent(timeMs, t -> new ArrayList<>())
                .add(new BigDecimal[] {new BigDecimal(price), new BigDecimal(size)});
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String conidEx = in.get(CONIDEX);
        String conid = conidEx == null ? "" : MarketDataHandler.conidOf(conidEx);
        boolean known = false;
        for (StandInServer.Contract c : server.contracts()) {
            known |= c.conid.equals(conid);
        }
        long period = periodMs(in.get(PERIOD));
        if (!known || period <= 0) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, !known ? "Unknown contract " + conidEx : "Bad period " + in.get(PERIOD)));
            return;
        }
        String bars = bars(conid, System.currentTimeMillis(), period);
        if (bars.isEmpty()) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "No chart data for " + conidEx));
            return;
        }
        StandInServer.send(session, in.reply().put(STATUS, "snapshot").put(BARS, bars));
    }

    /** The bars of the contract's trades in (now - period, now]. */
    synchronized String bars(String conid, long now, long period) {
        TreeMap<Long, List<BigDecimal[]>> trades = new TreeMap<>();
        TreeMap<Long, List<BigDecimal[]>> stored = m_trades.get(conid);
        if (stored != null) {
            trades.putAll(stored.subMap(now - period, false, now, true));
        }
        String[] price = m_marketData != null ? m_marketData.price(conid) : null;
        if (price != null && price[2] != null && !price[2].isEmpty()) {
            trades.computeIfAbsent(now, t -> new ArrayList<>()).add(new BigDecimal[] {new BigDecimal(price[2]), BigDecimal.ZERO});
        }
        long start = now - period;
        long barMs = Math.max(1, period / BAR_COUNT);
        StringBuilder out = new StringBuilder();
        long barStart = Long.MIN_VALUE;
        BigDecimal open = null, high = null, low = null, close = null, volume = null;
        for (Map.Entry<Long, List<BigDecimal[]>> e : trades.entrySet()) {
            long at = start + Math.min(BAR_COUNT - 1, (e.getKey() - start - 1) / barMs) * barMs;
            for (BigDecimal[] trade : e.getValue()) {
                BigDecimal p = trade[0];
                if (at != barStart) {
                    append(out, barStart, open, high, low, close, volume);
                    barStart = at;
                    open = high = low = p;
                    volume = BigDecimal.ZERO;
                }
                high = high.max(p);
                low = low.min(p);
                close = p;
                volume = volume.add(trade[1]);
            }
        }
        append(out, barStart, open, high, low, close, volume);
        return out.toString();
    }

    private static void append(StringBuilder out, long time, BigDecimal open, BigDecimal high, BigDecimal low, BigDecimal close, BigDecimal volume) {
        if (open != null) {
            out.append(out.length() > 0 ? ";" : "").append(time).append(',').append(open.toPlainString()).append(',')
                    .append(high.toPlainString()).append(',').append(low.toPlainString()).append(',').append(close.toPlainString())
                    .append(',').append(volume.toPlainString());
        }
    }

    /** The length of a period or bar size tag in ms; 0 when it doesn't parse. */
    static long periodMs(String tag) {
        java.util.regex.Matcher m = tag == null ? null : java.util.regex.Pattern.compile("(\\d+)\\s*(min|h|d|w|m|y)").matcher(tag);
        if (m == null || !m.matches()) {
            return 0;
        }
        long n = Long.parseLong(m.group(1));
        long minute = 60_000L;
        long day = 24 * 60 * minute;
        switch (m.group(2)) {
            case "min": return n * minute;
            case "h": return n * 60 * minute;
            case "d": return n * day;
            case "w": return n * 7 * day;
            case "m": return n * 30 * day;
            default: return n * 365 * day;
        }
    }
}
