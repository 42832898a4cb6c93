package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): option chains, message type "C". addOption puts an option of an
 * underlying in the contract table (secType OPT) with its expiry, right, strike and multiplier; the chain of a request
 * is computed from those options and from the prices that MarketDataHandler holds. The request's 6135 names the
 * underlying (its conid, a conidex "conid@exch", or its symbol); the reply (same 11) depends on what it asks:
 * - 6009 "STK" (the underlying's own leg): 6031 "STK" and one 6625 group: the underlying's conid, 6627 1, 6626, prices;
 * - 6604 right and 6603 expiry (legs): 6604 and one group per option of that expiry and right, strikes ascending, limited to the
 *   comma list of 6605 when given: 6605 strike, 6625 leg conidex, 6627 multiplier, 6626 description, 6630 bid,
 *   6631 ask, 6628 last (prices only when set);
 * - 6603 expiry alone (strikes): 6135, 6603, 6620 call strikes and 6613 put strikes (separated by U+001E), 6020 the strike nearest the
 *   underlying's last price;
 * - neither (expiries): 6135, 6603 the expiries (U+001E between, ascending), 6612 the rights (U+001E between), 6620 all strikes (U+001E between),
 *   6613 the nearest expiry, 6020 the exchanges of its options (";" between); a request's 6020 keeps the options on that exchange.
 *   The exchange of a session's expiries request (none: all) stays the chain's for its later strikes and legs requests.
 * Each request is kept (requests), as the server logs it.
 * An unknown underlying or one without options: 6113 = 0, 6611 = 2, 6610 the error text.
 * A combo to complete (6135 the combo text "key;secType;exchange;leg/+ratio,leg/-ratio", legs of this handler's options):
 * the combo is put in the contract table as a BAG (one conid per set of legs) and the reply holds 6135 its conid, 6008
 * its description (the legs' ratios and descriptions), 6624 the underlying's symbol, 6617 and 6619 the legs' multiplier;
 * a leg that is not an option here gets the error above.
 * Market data of an underlying with options here carries 9518, the sec types it trades ("STK,OPT"); an option's carries
 * 9515, its underlying's conid.
 */
public final class OptionChainHandler implements StandInServer.Handler {
    public static final String TYPE = "C";
    static final int SYMBOL = 6135;
    static final int EXPIRY = 6603;
    static final int RIGHT = 6604;
    static final int CONIDEX = 6031;
    static final int SEC_TYPE = 6009;
    /** Lists in a reply (expiries, rights, strikes) are separated by the record separator. */
    static final String SEP = "\u001e";
    static final int STRIKE = 6605;
    static final int LEG_CONIDEX = 6625;
    static final int LEG_DESCRIPTION = 6626;
    static final int LEG_MULTIPLIER = 6627;
    static final int LAST = 6628;
    static final int BID = 6630;
    static final int ASK = 6631;
    /** The record field of the sec types the contract trades (its options among them). */
    static final int SEC_TYPES = 9518;
    /** The record field of an option's underlying (its conid). */
    static final int UNDERLYING_CONID = 9515;

    private static final class Option {
        final String conid;
        final String underlying;
        final String expiry;
        final String right;
        final double strike;
        final String multiplier;

        Option(String conid, String underlying, String expiry, String right, double strike, String multiplier) {
            this.conid = conid;
            this.underlying = underlying;
            this.expiry = expiry;
            this.right = right;
            this.strike = strike;
            this.multiplier = multiplier;
        }
    }

    private final MarketDataHandler m_marketData;
    private final Map<String, Option> m_options = new ConcurrentHashMap<>();
    private final Map<String, String> m_combos = new ConcurrentHashMap<>();
    /** The sec types that an underlying with options trades: its own and OPT. */
    private final Map<String, String> m_secTypes = new ConcurrentHashMap<>();
    /** The exchange of each session's chain (session, underlying conid), as its expiries request set it. */
    private final Map<List<Object>, String> m_exchanges = new ConcurrentHashMap<>();
    /** The chain requests received, in order. */
    public final List<WireMessage> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public OptionChainHandler(MarketDataHandler marketData) {
        m_marketData = marketData;
        marketData.addFieldSource(conid -> m_secTypes.containsKey(conid) ? Map.of(SEC_TYPES, m_secTypes.get(conid))
                : m_options.containsKey(conid) ? Map.of(UNDERLYING_CONID, m_options.get(conid).underlying) : null);
    }

    /** Puts an option of the underlying (a conid of the contract table) in the table. */
    public void addOption(StandInServer server, String conid, String underlyingConid, String expiry, String right, double strike,
            String multiplier) {
        StandInServer.Contract u = find(server, underlyingConid);
        server.addContract(conid, u.symbol, "OPT", u.exchange, u.currency, u.symbol + " " + expiry + " " + strike(strike) + " " + right);
        m_options.put(conid, new Option(conid, underlyingConid, expiry, right, strike, multiplier));
        m_secTypes.put(underlyingConid, u.secType + ",OPT");
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        requests.add(in);
        WireMessage reply = in.reply();
        String[] combo = in.get(SYMBOL) == null ? new String[0] : in.get(SYMBOL).split(";", -1);
        if (combo.length == 4) {
            completeCombo(server, session, reply, combo[3]);
            return;
        }
        StandInServer.Contract u = underlying(server, in.get(SYMBOL));
        String expiry = in.get(EXPIRY);
        String right = in.get(RIGHT);
        String wantedExchange = in.get(6020);
        if (u != null) {
            List<Object> key = List.of(session, u.conid);
            if (expiry == null && !"STK".equals(in.get(SEC_TYPE))) {
                if (wantedExchange == null) {
                    m_exchanges.remove(key);
                } else {
                    m_exchanges.put(key, wantedExchange);
                }
            } else if (wantedExchange == null) {
                wantedExchange = m_exchanges.get(key);
            }
        }
        List<Option> chain = new ArrayList<>();
        TreeSet<String> exchanges = new TreeSet<>();
        for (Option o : m_options.values()) {
            String exchange = find(server, o.conid).exchange;
            if (u != null && o.underlying.equals(u.conid)) {
                exchanges.add(exchange);
                if (wantedExchange == null || wantedExchange.equals(exchange)) {
                    chain.add(o);
                }
            }
        }
        chain.sort((a, b) -> Double.compare(a.strike, b.strike));
        if (chain.isEmpty()) {
            StandInServer.send(session, reply.put(6113, "0").put(6611, "2").put(6610, "No option chain for " + in.get(SYMBOL)));
            return;
        }
        if ("STK".equals(in.get(SEC_TYPE))) {
            String[] p = m_marketData.price(u.conid);
            reply.put(SYMBOL, in.get(SYMBOL)).put(CONIDEX, "STK").add(LEG_CONIDEX, u.conid).add(LEG_MULTIPLIER, "1")
                    .add(LEG_DESCRIPTION, u.description);
            if (p != null) {
                reply.add(BID, p[0]).add(ASK, p[1]).add(LAST, p[2]);
            }
        } else if (expiry != null && right != null) {
            reply.put(RIGHT, right);
            String wanted = in.get(STRIKE);
            List<String> strikes = wanted == null ? null : Arrays.asList(wanted.split(","));
            for (Option o : chain) {
                if (o.expiry.equals(expiry) && o.right.equals(right) && (strikes == null || strikes.contains(strike(o.strike)))) {
                    String[] p = m_marketData.price(o.conid);
                    reply.add(STRIKE, strike(o.strike)).add(LEG_CONIDEX, o.conid).add(LEG_MULTIPLIER, o.multiplier)
                            .add(LEG_DESCRIPTION, find(server, o.conid).description);
                    if (p != null) {
                        reply.add(BID, p[0]).add(ASK, p[1]).add(LAST, p[2]);
                    }
                }
            }
        } else if (expiry != null) {
            TreeSet<Double> calls = new TreeSet<>();
            TreeSet<Double> puts = new TreeSet<>();
            for (Option o : chain) {
                if (o.expiry.equals(expiry)) {
                    ("C".equals(o.right) ? calls : puts).add(o.strike);
                }
            }
            TreeSet<Double> all = new TreeSet<>(calls);
            all.addAll(puts);
            reply.put(SYMBOL, in.get(SYMBOL)).put(EXPIRY, expiry).put(6620, join(calls)).put(6613, join(puts))
                    .put(6020, all.isEmpty() ? null : strike(nearest(all, underlyingLast(u))));
        } else {
            TreeSet<String> expiries = new TreeSet<>();
            TreeSet<String> rights = new TreeSet<>();
            TreeSet<Double> strikes = new TreeSet<>();
            for (Option o : chain) {
                expiries.add(o.expiry);
                rights.add(o.right);
                strikes.add(o.strike);
            }
            reply.put(SYMBOL, in.get(SYMBOL)).put(EXPIRY, String.join(SEP, expiries)).put(6612, String.join(SEP, rights))
                    .put(6620, join(strikes)).put(6613, expiries.first()).put(6020, String.join(";", exchanges));
        }
        StandInServer.send(session, reply);
    }

    private void completeCombo(StandInServer server, StandInServer.Session session, WireMessage reply, String legs) throws IOException {
        StringBuilder description = new StringBuilder();
        Option first = null;
        for (String leg : legs.split(",")) {
            String[] p = leg.split("/");
            Option o = m_options.get(p[0].split(":")[0]);
            if (o == null || p.length != 2) {
                StandInServer.send(session, reply.put(6113, "0").put(6611, "2").put(6610, "No option chain for " + leg));
                return;
            }
            first = first == null ? o : first;
            description.append(description.length() == 0 ? "" : ", ").append(p[1]).append(' ').append(find(server, o.conid).description);
        }
        StandInServer.Contract u = find(server, first.underlying);
        String conid = m_combos.computeIfAbsent(legs, k -> Integer.toString(990001 + m_combos.size()));
        server.addContract(conid, u.symbol, "BAG", u.exchange, u.currency, description.toString());
        StandInServer.send(session, reply.put(SYMBOL, conid).put(6008, description.toString()).put(6624, u.symbol)
                .put(6617, first.multiplier).put(6619, first.multiplier));
    }

    private double underlyingLast(StandInServer.Contract u) {
        String[] p = m_marketData.price(u.conid);
        return p == null || p[2] == null ? Double.NaN : Double.parseDouble(p[2]);
    }

    /** The strike nearest to price; the lowest when the price is unknown. */
    private static double nearest(TreeSet<Double> strikes, double price) {
        double best = strikes.first();
        for (double s : strikes) {
            if (!Double.isNaN(price) && Math.abs(s - price) < Math.abs(best - price)) {
                best = s;
            }
        }
        return best;
    }

    private static String join(TreeSet<Double> strikes) {
        List<String> texts = new ArrayList<>();
        for (double s : strikes) {
            texts.add(strike(s));
        }
        return String.join(SEP, texts);
    }

    private static String strike(double strike) {
        return strike == Math.rint(strike) ? String.valueOf((long) strike) : String.valueOf(strike);
    }

    private static StandInServer.Contract underlying(StandInServer server, String key) {
        if (key == null) {
            return null;
        }
        String conid = key.contains("@") ? key.substring(0, key.indexOf('@')) : key;
        for (StandInServer.Contract c : server.contracts()) {
            if (!"OPT".equals(c.secType) && (c.conid.equals(conid) || c.symbol.equals(key))) {
                return c;
            }
        }
        return null;
    }

    private static StandInServer.Contract find(StandInServer server, String conid) {
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no contract " + conid);
    }
}
