package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN part (see StandInServer): orders. An order ("O": 8280 conid or 6031 conidEx, 6083 side
 * B|S, 6027 type MKT|LMT|STP, 6076 quantity or 6075 cash amount, 6030 limit, 6032 stop, 6026 account, 8290
 * local order id) is checked against the server's contracts, the user's accounts and the market data
 * part's prices; a market order (or a limit order the market price reaches, or a stop order whose stop it
 * reaches) fills at once at the ask (buy) or bid (sell), else the last price; the fill moves the account's position (and the position
 * fields of the contract details part, when registered). Reply under the same 11: 8224 order id,
 * 8226 status, 8229 entry "local,orderId,,status", and the order's fields; refused orders: 58.
 * An order with 6069 (the id of the user's working order) modifies that order: its type, quantity,
 * limit and stop become the new ones and it fills when the new limit reaches the market; the reply carries the
 * same order id. A done order can't be modified (58).
 * Attached orders (8294, a JSON array of their fields by tag) each become an order of their own on the
 * parent's opposite side, with the parent's id (6047); they work once the parent has filled. A parent
 * without a limit whose side the account's position is on stands for that position (held as Filled).
 * A preview ("op", same order fields) is answered with 6404 detail lines computed the same way.
 * A SWAP order (8293 the target conidEx) sells at market and buys the target at market for the sale's value; its preview names the target.
 * An order status subscription ("m": 6069 order id, none = all orders of the user; 9700 trigger;
 * 6023 "S" cancels a working order, answered under the cancel's 11) is answered with "?" replies (6023, 6024 conid, 6069 id, 6034
 * status, 6080 filled, 6076 quantity, 6083 side, 6027 type, 6030 limit, 6032 stop, 6047 parent id, 6026 account, 6031
 * conidEx, 6033 status text with the average fill price, 7147 the average fill price once filled, 6135 symbol, 6025 sec type, 6065 outside RTH, 6020 exchange,
 * 6650 what-if "0") and again on every change of the order.
 * Order rules ("OR": 8210 conidEx) are computed from the contract and the user; reply JSON in 8218.
 * For an account set so, previews also carry the EU costs report (6405); the algo configs request
 * ("O" with 8220 conidEx) is answered with the strategies set for the contract (8230).
 * The rules name the account data key "funds"; its request ("ACD", JSON in 9600) is answered with the
 * account's cash as its buying power and available funds (JSON in 9600 {values}; none while unset).
 */
public final class OrderHandler implements StandInServer.Handler {
    public static final String TYPE = "O";
    public static final String PREVIEW = "op";
    public static final String STATUS = "m";
    public static final String RULES = "OR";
    public static final String FUNDS = "ACD";
    static final int ORDER_ACTION = 6023;
    static final int CONID = 6024;
    static final int ACCOUNT = 6026;
    static final int ORDER_TYPE = 6027;
    /** The contract a SWAP order (a sale at market) swaps the position into. */
    static final int TARGET_CONIDEX = 8293;
    static final int LIMIT = 6030;
    static final int STOP = 6032;
    static final int PARENT_ORDER_ID = 6047;
    static final int ATTACHED_ORDERS = 8294;
    static final int CONIDEX = 6031;
    static final int STATUS_TEXT = 6033;
    static final int ORD_STATUS = 6034;
    static final int ORDER_ID = 6069;
    static final int TOTAL_CASH_SIZE = 6075;
    static final int TOTAL_SIZE = 6076;
    static final int CUM_FILL = 6080;
    static final int AVG_FILL_PRICE = 7147;
    static final int SIDE = 6083;
    static final int REQ_CONID = 8280;
    static final int LOCAL_ORDER_ID = 8290;
    static final int REPLY_ORDER_ID = 8224;
    static final int REPLY_STATUS = 8226;
    static final int REPLY_ENTRIES = 8229;
    static final int PREVIEW_WARNINGS = 6401;
    static final int PREVIEW_DETAILS = 6404;
    static final int TRIGGER = 9700;
    static final int SYMBOL = 6135;
    static final int SEC_TYPE = 6025;
    static final int RULES_CONIDEX = 8210;
    static final int RULES_JSON = 8218;
    static final int RULES_ACTION = 8211;

    /** An order the server holds. */
    public static final class Order {
        public final long id;
        public final String user;
        public final String account;
        public final String conid;
        public final String conidEx;
        public final char side;
        public volatile String type;
        public volatile BigDecimal quantity;
        public volatile BigDecimal limit;
        public volatile BigDecimal stop;
        /** The order this one is attached to (6047); null for none. */
        public volatile Long parentId;
        public volatile String status;
        public volatile BigDecimal filled = BigDecimal.ZERO;
        public volatile BigDecimal avgPrice;
        /** The order may work outside regular trading hours (6065). */
        public volatile boolean outsideRth;

        Order(long id, String user, String account, String conid, String conidEx, char side, String type,
                BigDecimal quantity, BigDecimal limit) {
            this.id = id;
            this.user = user;
            this.account = account;
            this.conid = conid;
            this.conidEx = conidEx;
            this.side = side;
            this.type = type;
            this.quantity = quantity;
            this.limit = limit;
        }
    }

    private static final class Watch {
        final StandInServer.Session session;
        final String requestId;
        final Long orderId;

        Watch(StandInServer.Session session, String requestId, Long orderId) {
            this.session = session;
            this.requestId = requestId;
            this.orderId = orderId;
        }
    }

    private final MarketDataHandler m_marketData;
    private final ContractDetailsHandler m_positionFields;
    private final Map<String, BigDecimal[]> m_positions = new ConcurrentHashMap<>();
    private final List<Order> m_orders = new CopyOnWriteArrayList<>();
    private final List<Watch> m_watches = new CopyOnWriteArrayList<>();
    private final AtomicLong m_nextId = new AtomicLong(1001);
    private volatile BigDecimal m_cash;

    /** Orders fill at marketData's prices; positionFields (may be null) shows the moved positions in the contracts' records. */
    public OrderHandler(MarketDataHandler marketData, ContractDetailsHandler positionFields) {
        m_marketData = marketData;
        m_positionFields = positionFields;
    }

    /** Registers "O", "op", "m", "OR" and "ACD". */
    public static OrderHandler register(StandInServer server, MarketDataHandler marketData, ContractDetailsHandler positionFields) {
        OrderHandler h = new OrderHandler(marketData, positionFields);
        server.register(TYPE, h);
        server.register(PREVIEW, h);
        server.register(STATUS, h);
        server.register(RULES, h);
        server.register(FUNDS, h);
        return h;
    }

    /** The account holds quantity of the contract at the average cost. */
    public void setPosition(String conid, String quantity, String avgCost) {
        m_positions.put(conid, new BigDecimal[] {new BigDecimal(quantity), new BigDecimal(avgCost)});
        if (m_positionFields != null) {
            m_positionFields.setPosition(conid, quantity, avgCost);
        }
    }

    /** The account's position in the contract (0 for none). */
    public BigDecimal position(String conid) {
        BigDecimal[] p = m_positions.get(conid);
        return p == null ? BigDecimal.ZERO : p[0];
    }

    /** The orders received, in order. */
    public List<Order> orders() {
        return new ArrayList<>(m_orders);
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String type = in.get(WireMessage.TYPE);
        if (STATUS.equals(type)) {
            status(session, in);
            return;
        }
        if (RULES.equals(type)) {
            rules(server, session, in);
            return;
        }
        if (FUNDS.equals(type)) {
            BigDecimal cash = m_cash;
            String value = cash == null ? null : "\"" + cash.setScale(2, RoundingMode.HALF_UP) + "\"";
            StandInServer.send(session, in.reply().put(9600, "{\"values\":{" + (value == null ? "" : "\"BuyingPower\":" + value + ",\"AvailableFunds\":" + value) + "}}"));
            return;
        }
        if (in.get(ALGO_CONIDEX) != null) {
            algos(session, in);
            return;
        }
        Order order;
        BigDecimal price;
        List<Order> attached = new ArrayList<>();
        try {
            order = check(server, session, in);
            price = order.limit == null && "LMT".equals(order.type) ? null : fillPrice(order);
            if (in.get(ATTACHED_ORDERS) != null && !PREVIEW.equals(type)) {
                org.json.JSONArray list = new org.json.JSONArray(in.get(ATTACHED_ORDERS));
                for (int i = 0; i < list.length(); i++) {
                    WireMessage child = new WireMessage(TYPE);
                    org.json.JSONObject fields = list.getJSONObject(i);
                    for (java.util.Iterator<?> it = fields.keys(); it.hasNext();) {
                        String tag = (String) it.next();
                        child.put(Integer.parseInt(tag), fields.getString(tag));
                    }
                    Order c = check(server, session, child.put(SIDE, order.side == 'B' ? "S" : "B").put(CONIDEX, order.conidEx));
                    fillPrice(c);
                    attached.add(c);
                }
            }
        } catch (org.json.JSONException | NumberFormatException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Invalid attached orders"));
            return;
        } catch (IllegalArgumentException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
            return;
        }
        if (PREVIEW.equals(type)) {
            String into = in.get(TARGET_CONIDEX) == null ? "" : "\nInto: " + symbol(server, in.get(TARGET_CONIDEX).split("@")[0]);
            BigDecimal cash = m_cash;
            BigDecimal value = price != null ? price.multiply(order.quantity) : null;
            String warning = cash != null && value != null && order.side == 'B' && value.compareTo(cash) > 0
                    ? "Order value " + value.setScale(2, RoundingMode.HALF_UP) + " exceeds the account's cash of " + cash.setScale(2, RoundingMode.HALF_UP) : null;
            StandInServer.send(session, in.reply().put(PREVIEW_WARNINGS, warning).put(PREVIEW_DETAILS, previewDetails(order, price) + into)
                    .put(EU_COST_REPORT, m_euAccounts.contains(order.account) ? euCostReport(server, order, price) : null));
            return;
        }
        Order working = null;
        BigDecimal modifiedId = number(in.get(ORDER_ID));
        if (modifiedId != null) {
            working = find(modifiedId.longValue());
            if (working == null || !working.user.equals(order.user) || !"Submitted".equals(working.status)
                    || !working.conid.equals(order.conid) || working.side != order.side) {
                StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Order " + modifiedId + " can't be modified"));
                return;
            }
            working.type = order.type;
            working.quantity = order.quantity;
            working.limit = order.limit;
            working.stop = order.stop;
            order = working;
        } else {
            m_orders.add(order);
        }
        if (price != null) {
            fill(order, price);
            buyTarget(in.get(TARGET_CONIDEX), order);
        } else {
            order.status = order.limit == null && "LMT".equals(order.type) ? "Filled" : "Submitted";
        }
        for (Order child : attached) {
            child.parentId = order.id;
            m_orders.add(child);
            BigDecimal childPrice = "Filled".equals(order.status) ? fillPrice(child) : null;
            if (childPrice != null) {
                fill(child, childPrice);
            } else {
                child.status = "Submitted";
            }
        }
        WireMessage reply = fields(in.reply(), order)
                .put(REPLY_ORDER_ID, Long.toString(order.id))
                .put(REPLY_STATUS, order.status)
                .put(REPLY_ENTRIES, nz(in.get(LOCAL_ORDER_ID)) + "," + order.id + ",," + order.status);
        StandInServer.send(session, reply);
        changed(order);
        for (Order child : attached) {
            changed(child);
        }
    }

    private Order check(StandInServer server, StandInServer.Session session, WireMessage in) {
        String conidEx = in.get(CONIDEX);
        String conid = in.get(REQ_CONID);
        if (conid == null && conidEx != null) {
            conid = conidEx.split("@")[0];
        }
        StandInServer.Contract contract = null;
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                contract = c;
            }
        }
        if (contract == null) {
            throw new IllegalArgumentException("Unknown contract " + conid);
        }
        StandInServer.User user = session.user;
        String account = in.get(ACCOUNT);
        if (user == null) {
            throw new IllegalArgumentException("Not logged in");
        }
        if (account == null || account.isEmpty()) {
            account = user.accounts.isEmpty() ? null : user.accounts.get(0);
        } else if (!user.accounts.contains(account)) {
            throw new IllegalArgumentException("Unknown account " + account);
        }
        if (session.isReadOnly()) {
            throw new IllegalArgumentException("Trading is not allowed in read-only mode");
        }
        String sideText = in.get(SIDE);
        char side = sideText == null || sideText.isEmpty() ? '?' : sideText.charAt(0);
        if (side != 'B' && side != 'S') {
            throw new IllegalArgumentException("Invalid side " + sideText);
        }
        String type = in.get(ORDER_TYPE) == null ? "MKT" : in.get(ORDER_TYPE);
        BigDecimal limit = number(in.get(LIMIT));
        BigDecimal stop = number(in.get(STOP));
        if (!"MKT".equals(type) && !"LMT".equals(type) && !"STP".equals(type) && !("SWAP".equals(type) && in.get(TARGET_CONIDEX) != null)) {
            throw new IllegalArgumentException("Order type " + type + " is not supported");
        }
        boolean ofPosition = in.get(ATTACHED_ORDERS) != null && in.get(LIMIT) == null && in.get(ORDER_ID) == null
                && position(conid).signum() == (side == 'B' ? 1 : -1);
        if ("LMT".equals(type) && (limit == null || limit.signum() <= 0) && !ofPosition) {
            throw new IllegalArgumentException("Limit price missing");
        }
        if ("STP".equals(type) && (stop == null || stop.signum() <= 0)) {
            throw new IllegalArgumentException("Stop price missing");
        }
        BigDecimal quantity = number(in.get(TOTAL_SIZE));
        BigDecimal cash = number(in.get(TOTAL_CASH_SIZE));
        if (quantity == null && cash != null) {
            BigDecimal px = marketPrice(conid, side);
            if (px == null || px.signum() <= 0) {
                throw new IllegalArgumentException("No price for " + contract.symbol);
            }
            quantity = cash.divide(px, 4, RoundingMode.DOWN).stripTrailingZeros();
        }
        if (quantity == null || quantity.signum() <= 0) {
            throw new IllegalArgumentException("Quantity must be positive");
        }
        String key = conidEx == null ? conid + "@" + contract.exchange : conidEx;
        Order order = new Order(m_nextId.getAndIncrement(), user.name, account, conid, key, side, type, quantity, limit);
        order.stop = stop;
        order.outsideRth = "1".equals(in.get(OUTSIDE_RTH)) || "true".equalsIgnoreCase(in.get(OUTSIDE_RTH));
        return order;
    }

    /** The price the order fills at now: the market price when it is a market order or reaches the limit or stop; else null. */
    private BigDecimal fillPrice(Order order) {
        BigDecimal market = marketPrice(order.conid, order.side);
        if (market == null) {
            if ("MKT".equals(order.type)) {
                throw new IllegalArgumentException("No market price for " + order.conid);
            }
            return null;
        }
        if ("LMT".equals(order.type)) {
            int cmp = market.compareTo(order.limit);
            boolean reached = order.side == 'B' ? cmp <= 0 : cmp >= 0;
            return reached ? market : null;
        }
        if ("STP".equals(order.type)) {
            int cmp = market.compareTo(order.stop);
            return (order.side == 'B' ? cmp >= 0 : cmp <= 0) ? market : null;
        }
        return market;
    }

    /** The account's cash: fills move it, a buy preview of more warns (6401); unset, nothing is checked. */
    public void setCash(String cash) {
        m_cash = new BigDecimal(cash);
    }

    private BigDecimal marketPrice(String conid, char side) {
        String[] p = m_marketData.price(conid);
        if (p == null) {
            return null;
        }
        BigDecimal quote = number(side == 'B' ? p[1] : p[0]);
        return quote != null ? quote : number(p[2]);
    }

    private void fill(Order order, BigDecimal price) {
        order.filled = order.quantity;
        order.avgPrice = price;
        order.status = "Filled";
        BigDecimal cash = m_cash;
        if (cash != null) {
            m_cash = order.side == 'B' ? cash.subtract(price.multiply(order.quantity)) : cash.add(price.multiply(order.quantity));
        }
        BigDecimal[] pos = m_positions.getOrDefault(order.conid, new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
        BigDecimal delta = order.side == 'B' ? order.quantity : order.quantity.negate();
        BigDecimal qty = pos[0].add(delta);
        BigDecimal avg = pos[1];
        if (qty.signum() == 0) {
            avg = BigDecimal.ZERO;
        } else if (pos[0].signum() == 0 || pos[0].signum() != qty.signum()) {
            avg = price;
        } else if (pos[0].signum() == delta.signum()) {
            avg = pos[0].multiply(pos[1]).add(delta.multiply(price)).divide(qty, 4, RoundingMode.HALF_UP);
        }
        setPosition(order.conid, qty.stripTrailingZeros().toPlainString(), avg.stripTrailingZeros().toPlainString());
    }

    /** A filled SWAP buys its target (8293) at market for the value of the sale, as an order of its own. */
    private void buyTarget(String targetConidEx, Order swap) {
        BigDecimal px = targetConidEx == null || !"SWAP".equals(swap.type) ? null : marketPrice(targetConidEx.split("@")[0], 'B');
        if (px != null && px.signum() > 0) {
            Order buy = new Order(m_nextId.getAndIncrement(), swap.user, swap.account, targetConidEx.split("@")[0], targetConidEx, 'B', "MKT",
                    swap.avgPrice.multiply(swap.quantity).divide(px, 4, RoundingMode.DOWN).stripTrailingZeros(), null);
            m_orders.add(buy);
            fill(buy, px);
        }
    }

    private static String symbol(StandInServer server, String conid) {
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                return c.symbol;
            }
        }
        return conid;
    }

    private String previewDetails(Order order, BigDecimal price) {
        BigDecimal px = price != null ? price : order.limit;
        StringBuilder sb = new StringBuilder();
        sb.append(order.side == 'B' ? "Buy " : "Sell ").append(order.quantity.toPlainString()).append(' ').append(order.type);
        if (px != null) {
            sb.append("\nAmount: ").append(px.multiply(order.quantity).setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        BigDecimal after = position(order.conid).add(order.side == 'B' ? order.quantity : order.quantity.negate());
        sb.append("\nPosition after: ").append(after.stripTrailingZeros().toPlainString());
        return sb.toString();
    }

    /**
     * The order rules of a contract ("OR": 8210 conidEx): the order types this server fills (MKT,
     * LMT, which may work outside regular hours; SWAP for a fund, and for another single contract where the session has the feature "swap", as the Impact contract screen offers it), market orders also in cash (whole amounts), the overnight session for the contracts set so, times in force, the user's accounts, whole-share size increment, the contract's
     * currency and exchange; reply JSON in 8218. Unknown contract: 58.
     */
    private void rules(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String key = in.get(RULES_CONIDEX);
        String conid = key == null ? null : key.split("@")[0];
        StandInServer.Contract contract = null;
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                contract = c;
            }
        }
        if (contract == null || session.user == null) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Unknown contract " + conid));
            return;
        }
        StringBuilder accounts = new StringBuilder();
        for (String a : session.user.accounts) {
            accounts.append(accounts.length() == 0 ? "" : ",").append('"').append(a).append('"');
        }
        String json = "{\"currency\":\"" + contract.currency + "\",\"exchangeShortName\":\"" + contract.exchange + "\","
                + "\"orderTypes\":[{\"type\":\"MKT\",\"name\":\"Market\",\"cashQuantity\":true},{\"type\":\"LMT\",\"name\":\"Limit\",\"outsideRth\":true}"
                + ("FUND".equals(contract.secType) || !"BAG".equals(contract.secType) && ("," + session.user.features + ",").contains(",swap,")
                        ? ",{\"type\":\"SWAP\",\"name\":\"Swap\"}" : "") + "],"
                + "\"tifTypes\":[\"DAY\",\"GTC\"],\"accounts\":[" + accounts + "],\"accountDataKey\":\"funds\",\"sizeIncrement\":1,\"cashIncrement\":1,\"priceDigits\":2"
                + (m_overnightEligible.contains(conid) ? ",\"overnightEligible\":true" : "")
                + (m_algos.containsKey(conid) ? ",\"hasAlgos\":true" : "")
                + (euAccount(session.user.accounts) ? ",\"cost\":{\"costReport\":true,\"available\":true}" : "")
                + ("BOND".equals(contract.secType) ? ",\"comparableBonds\":" + comparableBonds(server, contract, in.get(RULES_ACTION)) : "") + "}";
        StandInServer.send(session, in.reply().put(RULES_JSON, json));
    }

    /**
     * The other bonds of the contract table, each with its last price and, for a buy ('B' in 8211) its
     * ask, else its bid, with that side's size.
     */
    private String comparableBonds(StandInServer server, StandInServer.Contract bond, String side) {
        org.json.JSONArray list = new org.json.JSONArray();
        boolean buy = "B".equals(side);
        for (StandInServer.Contract c : server.contracts()) {
            if ("BOND".equals(c.secType) && !c.conid.equals(bond.conid)) {
                String[] px = m_marketData.price(c.conid);
                String[] sizes = m_marketData.sizes(c.conid);
                try {
                    list.put(new org.json.JSONObject().put("conid", c.conid).put("SYMBOL", c.symbol).put("DESCRIPTION", c.description)
                            .put("SEC_TYPE", c.secType).put("lastPrice", px == null ? null : px[2])
                            .put("quotePrice", px == null ? null : px[buy ? 1 : 0]).put("quoteSize", sizes == null ? null : sizes[buy ? 1 : 0]));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list.toString();
    }

    private void status(StandInServer.Session session, WireMessage in) throws IOException {
        String requestId = in.get(WireMessage.REQUEST_ID);
        BigDecimal idText = number(in.get(ORDER_ID));
        Long orderId = idText == null ? null : idText.longValue();
        Order order = orderId == null ? null : find(orderId);
        if (orderId != null && (order == null || !order.user.equals(session.userName()))) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Unknown order " + orderId));
            return;
        }
        if ("S".equals(in.get(ORDER_ACTION))) {
            if (!"Submitted".equals(order == null ? null : order.status)) {
                StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Order can't be cancelled"));
                return;
            }
            order.status = "Cancelled";
            StandInServer.send(session, statusReply(requestId, order));
            changed(order);
            return;
        }
        m_watches.add(new Watch(session, requestId, orderId));
        if (!"0".equals(in.get(TRIGGER))) {
            for (Order o : m_orders) {
                if (order == null ? o.user.equals(session.userName()) : o == order) {
                    StandInServer.send(session, statusReply(requestId, o));
                }
            }
        }
    }

    private void changed(Order order) throws IOException {
        for (Watch w : m_watches) {
            if (w.session.isLoggedIn() && order.user.equals(w.session.userName())
                    && (w.orderId == null || w.orderId == order.id)) {
                StandInServer.send(w.session, statusReply(w.requestId, order));
            }
        }
        // a bracket's exit orders cancel each other: once one has filled, its working siblings are cancelled
        if (order.parentId != null && "Filled".equals(order.status)) {
            for (Order o : m_orders) {
                if (o != order && order.parentId.equals(o.parentId) && "Submitted".equals(o.status)) {
                    o.status = "Cancelled";
                    changed(o);
                }
            }
        }
    }

    private WireMessage statusReply(String requestId, Order order) {
        return fields(new WireMessage("?").put(WireMessage.REQUEST_ID, requestId).put(ORDER_ACTION, "Q"), order);
    }

    private static WireMessage fields(WireMessage m, Order order) {
        StandInServer.Contract contract = null;
        try {
            for (StandInServer.Contract c : StandInServer.instance().contracts()) {
                if (c.conid.equals(order.conid)) {
                    contract = c;
                }
            }
        } catch (IOException e) {
            // no server: the reply names no symbol
        }
        String text = order.status + (order.avgPrice == null ? "" : " " + order.filled.toPlainString() + " @ " + order.avgPrice.toPlainString());
        return m.put(CONID, order.conid).put(ORDER_ID, Long.toString(order.id)).put(ORD_STATUS, order.status)
                .put(STATUS_TEXT, text).put(CUM_FILL, order.filled.toPlainString())
                .put(AVG_FILL_PRICE, order.avgPrice == null ? null : order.avgPrice.toPlainString()).put(TOTAL_SIZE, order.quantity.toPlainString())
                .put(SIDE, String.valueOf(order.side)).put(ORDER_TYPE, order.type)
                .put(LIMIT, order.limit == null ? null : order.limit.toPlainString()).put(ACCOUNT, order.account)
                .put(STOP, order.stop == null ? null : order.stop.toPlainString())
                .put(PARENT_ORDER_ID, order.parentId == null ? null : order.parentId.toString())
                .put(CONIDEX, order.conidEx).put(SYMBOL, contract == null ? null : contract.symbol)
                .put(SEC_TYPE, contract == null ? null : contract.secType).put(OUTSIDE_RTH, order.outsideRth ? "1" : "0")
                .put(EXCHANGE, contract == null ? null : contract.exchange).put(WHAT_IF, "0");
    }

    private Order find(long id) {
        for (Order o : m_orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private static BigDecimal number(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static final int OUTSIDE_RTH = 6065;
    static final int EXCHANGE = 6020;
    static final int WHAT_IF = 6650;
    private final java.util.Set<String> m_overnightEligible = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The contract's orders may also work in the overnight session (its rules say "overnightEligible"). */
    public void setOvernightEligible(String conid) {
        m_overnightEligible.add(conid);
    }

    static final int EU_COST_REPORT = 6405;
    static final int ALGO_CONIDEX = 8220;
    static final int ALGO_CONFIGS = 8230;
    private final java.util.Set<String> m_euAccounts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> m_algos = new ConcurrentHashMap<>();

    /** The account gets the EU costs and charges report: its rules say "costReport", its previews carry the report (6405). */
    public void setEuCostReport(String account) {
        m_euAccounts.add(account);
    }

    /** The contract's orders may use the algo strategies (its rules say "hasAlgos"; the algo request lists them). */
    public void setAlgos(String conid, String... names) {
        m_algos.put(conid, java.util.Arrays.asList(names));
    }

    private boolean euAccount(List<String> accounts) {
        for (String a : accounts) {
            if (m_euAccounts.contains(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The EU costs report of a previewed order (JSON: lang, template, xmlData): its account, contract,
     * direction and value at the price it would fill at (else its limit); this server takes no
     * commissions or fees, so the costs are 0.
     */
    private static String euCostReport(StandInServer server, Order order, BigDecimal price) {
        BigDecimal px = price != null ? price : order.limit;
        String value = px == null ? "-" : px.multiply(order.quantity).setScale(2, RoundingMode.HALF_UP).toPlainString();
        String currency = "";
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(order.conid)) {
                currency = c.currency;
            }
        }
        String xml = "<EUCostReport><accountNumber>" + order.account + "</accountNumber><contractName>" + symbol(server, order.conid)
                + "</contractName><tradingCurrency>" + currency + "</tradingCurrency><direction>" + (order.side == 'B' ? "LONG" : "SHORT")
                + "</direction><orderValueInTrdCcy>" + value + "</orderValueInTrdCcy>"
                + "<totalAggregatedCost value=\"0.00\" percent=\"0.00%\"/></EUCostReport>";
        try {
            return new org.json.JSONObject().put("lang", "en").put("template", "EU_COST_OPENING").put("xmlData", xml).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The algo configs request (an "O" with 8220 conidEx): the contract's strategies as JSON in 8230 (names in 8221 pick some). */
    private void algos(StandInServer.Session session, WireMessage in) throws IOException {
        List<String> names = m_algos.getOrDefault(in.get(ALGO_CONIDEX).split("@")[0], new ArrayList<>());
        String wanted = in.get(ALGO_CONIDEX + 1);
        org.json.JSONArray list = new org.json.JSONArray();
        for (String name : names) {
            if (wanted == null || wanted.isEmpty() || java.util.Arrays.asList(wanted.split(",")).contains(name)) {
                list.put(new org.json.JSONObject(java.util.Collections.singletonMap("name", name)));
            }
        }
        StandInServer.send(session, in.reply().put(ALGO_CONFIGS, list.toString()));
    }
}
