package standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * STAND-IN part (see StandInServer): market data ("MD"). A subscription request (8000 = "S" or
 * "A", 8001 = record keys joined by "|") is answered with one reply per key: 8005 = the key,
 * the contract's fields (9500 symbol, 9501 sec type, 9502 currency, 9507 description, 9508
 * listing exchange, 9513 company) from the server's contracts and the prices the test set
 * (9530 bid, 9531 ask, 7251 last), and the fields other stand-in parts compute for the contract
 * (addFieldSource), and 9560, the contract details sections the server allows for the contract (setAllowedSections). While subscribed, every price the test sets for the contract
 * goes to the session again under the request's id. A snapshot ("P") is answered once.
 */
public final class MarketDataHandler implements StandInServer.Handler {
    public static final String TYPE = "MD";
    public static final int ACTION = 8000;
    public static final int SUBSCRIPTIONS = 8001;
    public static final int RECORD_KEY = 8005;
    public static final int SYMBOL = 9500;
    public static final int SEC_TYPE = 9501;
    public static final int CURRENCY = 9502;
    public static final int DESCRIPTION = 9507;
    public static final int LISTING_EXCHANGE = 9508;
    public static final int COMPANY = 9513;
    public static final int BID = 9530;
    public static final int ASK = 9531;
    public static final int LAST = 7251;
    public static final int ALLOWED_SECTIONS = 9560;

    /** A live subscription of one record key on one connection. */
    private static final class Subscription {
        final StandInServer.Session session;
        final String requestId;
        final String key;

        Subscription(StandInServer.Session session, String requestId, String key) {
            this.session = session;
            this.requestId = requestId;
            this.key = key;
        }
    }

    private final Map<String, String[]> m_prices = new ConcurrentHashMap<>();
    private final Map<String, String> m_allowedSections = new ConcurrentHashMap<>();
    private final List<Subscription> m_subscriptions = new CopyOnWriteArrayList<>();
    private final List<Function<String, Map<Integer, String>>> m_fieldSources = new CopyOnWriteArrayList<>();
    private volatile StandInServer m_server;

    /** More fields of a contract's record, computed by another part of the stand-in (e.g. positions) from the conid. */
    public void addFieldSource(Function<String, Map<Integer, String>> source) {
        m_fieldSources.add(source);
    }

    /** The contract details sections (their codes) the server allows for the contract; sent with its market data. */
    public void setAllowedSections(String conid, String... codes) {
        m_allowedSections.put(conid, String.join(",", codes));
    }

    /** The contract's bid, ask and last as the test set them; null when none. */
    public String[] price(String conid) {
        return m_prices.get(conid);
    }

    private final Map<String, String[]> m_sizes = new ConcurrentHashMap<>();

    /** The contract's bid and ask sizes as the test set them; null when none. */
    public String[] sizes(String conid) {
        return m_sizes.get(conid);
    }

    public void setSizes(String conid, String bidSize, String askSize) {
        m_sizes.put(conid, new String[] {bidSize, askSize});
    }

    /** The contract's bid, ask and last; subscribed sessions get them at once. */
    public void setPrice(String conid, String bid, String ask, String last) throws IOException {
        m_prices.put(conid, new String[] {bid, ask, last});
        for (Subscription s : m_subscriptions) {
            if (conid.equals(conidOf(s.key)) && s.session.isLoggedIn()) {
                WireMessage m = new WireMessage(TYPE).put(WireMessage.REQUEST_ID, s.requestId).put(RECORD_KEY, s.key);
                StandInServer.send(s.session, prices(m, conid));
            }
        }
    }

    private final Map<String, Integer> m_subscribeRequests = new ConcurrentHashMap<>();

    /** How many subscribe requests ("S") named the record key. */
    public int subscribeRequests(String key) {
        return m_subscribeRequests.getOrDefault(key, 0);
    }

    /** The record keys the connection is subscribed to. */
    public int subscriptionCount() {
        return m_subscriptions.size();
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        m_server = server;
        String action = in.get(ACTION);
        String keys = in.get(SUBSCRIPTIONS);
        if (keys == null || keys.isEmpty()) {
            return;
        }
        boolean subscribe = "S".equals(action) || "A".equals(action);
        for (String key : keys.split("\\|")) {
            if (key.isEmpty()) {
                continue;
            }
            if ("S".equals(action)) {
                m_subscribeRequests.merge(key, 1, Integer::sum);
            }
            if (subscribe && !isSubscribed(session, key)) {
                m_subscriptions.add(new Subscription(session, in.get(WireMessage.REQUEST_ID), key));
            }
            StandInServer.send(session, snapshot(in.reply().put(RECORD_KEY, key), conidOf(key)));
        }
    }

    private boolean isSubscribed(StandInServer.Session session, String key) {
        for (Subscription s : m_subscriptions) {
            if (s.session == session && s.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private WireMessage snapshot(WireMessage m, String conid) {
        StandInServer server = m_server;
        if (server != null) {
            for (StandInServer.Contract c : server.contracts()) {
                if (c.conid.equals(conid)) {
                    m.put(SYMBOL, c.symbol).put(SEC_TYPE, c.secType).put(CURRENCY, c.currency).put(DESCRIPTION, c.description)
                            .put(LISTING_EXCHANGE, c.exchange).put(COMPANY, c.description);
                }
            }
        }
        return prices(m, conid);
    }

    private WireMessage prices(WireMessage m, String conid) {
        String[] p = m_prices.get(conid);
        if (p != null) {
            m.put(BID, p[0]).put(ASK, p[1]).put(LAST, p[2]);
        }
        String sections = m_allowedSections.get(conid);
        if (sections != null) {
            m.put(ALLOWED_SECTIONS, sections);
        }
        for (Function<String, Map<Integer, String>> source : m_fieldSources) {
            Map<Integer, String> fields = source.apply(conid);
            if (fields != null) {
                for (Map.Entry<Integer, String> e : fields.entrySet()) {
                    m.put(e.getKey(), e.getValue());
                }
            }
        }
        return m;
    }

    /** The conid of a record key ("conid", "conid@exchange" or a conidEx with more parts). */
    static String conidOf(String key) {
        int end = key.length();
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                end = i;
                break;
            }
        }
        return key.substring(0, end);
    }
}
