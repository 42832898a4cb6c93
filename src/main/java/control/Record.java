package control;

import chartdata.ChartConfig;

import contracts.ConidEx;

import f8.ChartSpec;
import f8.TicksTables;

import mktdata.BondFlagsList;
import mktdata.MarketRequest;
import mktdata.RequestConstants;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import portfolio.PortfolioPosition;
import portfolio.PortfolioPositions;

import utils.OrderTextFormatter;

/**
 * The market data record of one contract (on one exchange): the received fields by tag (contract
 * attributes and market data, tags below) and the listeners told of changes. A record under a
 * combo has the combo as parent. Secondary records (those subscribed by the active screen only) go
 * through the active records service.
 */
public class Record extends Contract implements ContractRecord {
    /**
     * Whether contract requests are forced through the Paxos route (crypto test setups).
     */
    public static final boolean FORCE_PAXOS = Boolean.getBoolean("atws.force.paxos");

    public static final int SYMBOL = 9500;
    public static final int SEC_TYPE = 9501;
    public static final int CURRENCY = 9502;
    public static final int EXPIRY = 9503;
    public static final int STRIKE = 9504;
    public static final int RIGHT = 9505;
    public static final int MULTIPLIER = 9506;
    public static final int DESCRIPTION = 9507;
    public static final int LISTING_EXCHANGE = 9508;
    public static final int DIRECTED_EXCHANGE = 9509;
    public static final int DEFAULT_EXCHANGE = 9510;
    public static final int TRADING_CLASS = 9511;
    public static final int LOCAL_SYMBOL = 9512;
    public static final int COMPANY_NAME = 9513;
    public static final int CATEGORY = 9514;
    public static final int UNDERLYING_CONID = 9515;
    public static final int SECONDARY_UNDERLYING_CONID = 9583;
    /** "1" when the server can estimate the probability of a price being reached (AppController.requestPriceProbabilities). */
    public static final int ESTIMATED_PRICE_RANGE = 9584;
    public static final int ACCOUNT_CODE = 9516;
    public static final int DERIVATIVE_SEC_TYPE = 9517;
    public static final int SEC_TYPES = 9518;
    public static final int EVENT_TRADER = 9519;
    public static final int INACTIVE = 9520;
    public static final int ELIGIBLE = 9521;
    public static final int INELIGIBILITY_REASONS = 9522;
    public static final int TRADABLE = 9523;
    public static final int JSON_DATA = 9524;
    public static final int THIRD_PARTY_DETAILS = 9525;
    public static final int EVENT_CONTRACT = 9526;
    public static final int BID = 9530;
    public static final int ASK = 9531;
    public static final int LAST = RequestConstants.LAST_PRICE;
    public static final int MARKET_DATA_AVAILABILITY = 9533;
    public static final int SUBTITLE = 9534;
    public static final int ORDER_TEMPLATE = 9535;
    public static final int ROUTING_EXCHANGE = 9536;
    public static final int EXCHANGE_SUFFIX = 9537;
    public static final int EXT_POS_HOLDER = 9538;
    public static final int LOGO_KEY = 9539;
    public static final int DELETED = 9540;
    public static final int CHART_PERIODS = 9541;
    public static final int COST_BASIS = 9542;
    public static final int BOND_POSITION = 9543;
    public static final int POSITION_MARKER = 9544;
    public static final int PNL_NEUTRAL = 9545;
    public static final int STALE = 9546;
    /** A combo's parts to close as JSON: {"CLSC": conidEx of the call part, "CLSP": of the put part}. */
    public static final int COMBO_CONID_EX = 9570;
    /** The contract's name as the top panel shows it; the long name stands in when it is empty. */
    public static final int DISPLAY_NAME = 9571;
    /** The label of the P&L the top panel shows (e.g. "Daily P&L"). */
    public static final int PNL_LABEL = 9572;
    /** The contract's place in a ranking the server keeps (0 the top); empty when it has none. */
    public static final int RANK_POSITION = 9573;
    /** The time of the last bid/ask quote. */
    public static final int BID_ASK_TIME = 9574;
    /** What is shown after the symbol (e.g. a share class). */
    public static final int SYMBOL_SUFFIX = 9575;
    public static final int ZIGZAG_STATE = 9547;
    public static final int CLARIFICATION_KEY = 9548;
    public static final int POSITIONS = 9549;
    /** The contract's chart options (chartdata.ChartConfig text). */
    public static final int CHART_CONFIG = 9556;
    /** The contract details (version 4) sections the server allows for the contract: their codes joined by ",". */
    public static final int ALLOWED_SECTIONS = 9560;
    /** "1" when the user's market data doesn't let the contract's chart show; "0" when it does. */
    public static final int RESTRICT_CHART = 9561;

    private final ConidEx m_conidEx;
    private final ConidEx m_parent;
    private final String m_exchange;
    private final String m_key;
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();
    private final List<RecordListener> m_listeners = new CopyOnWriteArrayList<>();
    private final List<RecordCallback> m_subscribers = new CopyOnWriteArrayList<>();
    private final List<MktDataFlagsProvider> m_flagsSources = new CopyOnWriteArrayList<>();
    private volatile String m_secType;
    private volatile boolean m_secondary;
    private volatile long m_snapshotTime;
    private volatile boolean m_snapshotRequestSent;
    private volatile List<Record> m_legs;
    private volatile ContractDetails m_details;
    private final AtomicBoolean m_snapshotExpired = new AtomicBoolean(false);
    private final AtomicBoolean m_pending = new AtomicBoolean(false);
    private volatile String m_requestId;
    private volatile boolean m_standalone;
    private volatile boolean m_marked;

    public Record(ConidEx conidEx, ConidEx parent, String exchange) {
        super(conidNumber(conidEx));
        m_conidEx = conidEx;
        m_parent = parent;
        m_exchange = exchange;
        m_key = keyOf(conidEx, exchange);
    }

    /**
     * The record of a contract id, made by a record manager under the given request id.
     */
    public Record(ContractId contractId, String requestId) {
        this(new ConidEx(contractId.getKey()), null, contractId.exchange);
        m_requestId = requestId;
    }

    public String getRequestId() {
        return m_requestId;
    }

    /**
     * A standalone record is kept by its own manager, not by the records service.
     */
    public void setStandalone(boolean standalone) {
        m_standalone = standalone;
    }

    public boolean isStandalone() {
        return m_standalone;
    }

    /**
     * The record its off-screen (light) listeners hear: the record itself, whose request carries
     * the fields its listeners ask for.
     */
    public Record lightRecord() {
        return this;
    }

    /**
     * Marked while the screen that shows the record has acted on its market data type (e.g. offered
     * the market data subscription).
     */
    public void setMarked(boolean marked) {
        m_marked = marked;
    }

    /**
     * The server removed the contract ("1" in DELETED).
     */
    public boolean isDeleted() {
        return "1".equals(field(DELETED));
    }

    /**
     * The kind of the record's market data (e.g. real-time, delayed); null until it arrived.
     */
    public String getMarketDataType() {
        return field(RequestConstants.MARKET_DATA_TYPE);
    }

    @Override
    public String getColorKey() {
        return listingExchange();
    }

    /**
     * Set while an update waits to be handed on to the record's handler.
     */
    public AtomicBoolean pendingFlag() {
        return m_pending;
    }

    /**
     * The market data request of this record: its contract and the fields its subscribers and
     * listeners ask for.
     */
    public MarketRequest getMarketRequest() {
        BondFlagsList fields = new BondFlagsList(new int[0]);
        for (RecordCallback c : m_subscribers) {
            fields.addAll(c.fields());
        }
        for (RecordListener l : m_listeners) {
            fields.addAll(l.flags());
        }
        for (MktDataFlagsProvider source : m_flagsSources) {
            fields.addAll(source.mktFlags());
        }
        return new MarketRequest(conidEx(), m_exchange, fields, m_requestId);
    }

    /**
     * Asks the server for the record's market data again.
     */
    public void refresh(boolean customizableOnly) {
        AppController.getInstance().requestRecordUpdate(this, conidEx());
    }

    /**
     * The conid of conidEx as a number; 0 without one or when it is not a number.
     */
    private static int conidNumber(ConidEx conidEx) {
        String conid = conidEx == null ? null : conidEx.conid();
        try {
            return conid == null ? 0 : Integer.parseInt(conid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The conidEx text, with "@exchange" when an exchange is given.
     */
    public static String keyOf(ConidEx conidEx, String exchange) {
        String base = String.valueOf(conidEx);
        return exchange == null || exchange.isEmpty() ? base : base + "@" + exchange;
    }

    public String key() {
        return m_key;
    }

    /**
     * The record's conidEx as text (as the server and the screens name the contract).
     */
    public String conidEx() {
        return m_conidEx == null ? null : m_conidEx.toString();
    }

    /**
     * The record's conidEx, parsed (conid, legs of a combo).
     */
    public ConidEx parsedConidEx() {
        return m_conidEx;
    }

    public ConidEx parent() {
        return m_parent;
    }

    public String exchange() {
        return m_exchange;
    }

    @Override
    public String secType() {
        return getSecTypeCode();
    }

    public void setSecType(String secType) {
        m_secType = secType;
    }

    public boolean isSecondary() {
        return m_secondary;
    }

    public void setSecondary(boolean secondary) {
        m_secondary = secondary;
    }

    /**
     * Stamps the time a snapshot was asked for; the request counts as sent until data arrives.
     */
    public void setSnapshotTime(long time) {
        m_snapshotTime = time;
        m_snapshotRequestSent = true;
    }

    public long snapshotTimeMillis() {
        return m_snapshotTime;
    }

    public boolean isSnapshotRequestSent() {
        return m_snapshotRequestSent;
    }

    public String field(int tag) {
        synchronized (m_fields) {
            return m_fields.get(tag);
        }
    }

    public void setString(int tag, String value) {
        synchronized (m_fields) {
            if (value == null) {
                m_fields.remove(tag);
            } else {
                m_fields.put(tag, value);
            }
        }
    }

    private boolean flag(int tag) {
        String v = field(tag);
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "Y".equalsIgnoreCase(v);
    }

    @Override
    public String symbol() {
        return field(SYMBOL);
    }

    public void setSymbol(String symbol) {
        setString(SYMBOL, symbol);
    }

    /**
     * The conid of the contract (the part of the conidEx before any exchange or leg suffix).
     */
    public String conid() {
        return m_conidEx == null ? null : m_conidEx.conid();
    }

    /**
     * The contract on this record's exchange as text: the conidEx, with "@exchange" when the
     * record has an exchange (the record's key).
     */
    public String conidExchange() {
        return m_key;
    }

    /**
     * The contract on this record's exchange as text (the record's key; as conidExchange()).
     */
    public String conidExch() {
        return m_key;
    }

    /**
     * The contract on this record's exchange as a ContractId (parsed from the record's key).
     */
    public ContractId conidExchObj() {
        return new ContractId(m_key);
    }

    /**
     * The exchange orders for this contract are routed to.
     */
    public String routingExchange() {
        return field(ROUTING_EXCHANGE);
    }

    /**
     * The suffix shown after the exchange name (e.g. a market segment).
     */
    public String exchangeSuffix() {
        return field(EXCHANGE_SUFFIX);
    }

    /**
     * The external position holder of the contract (shown under the symbol when present).
     */
    public String extPosHolder() {
        return field(EXT_POS_HOLDER);
    }

    /**
     * The key of the company logo; empty when the contract has no logo.
     */
    public String logoKey() {
        return field(LOGO_KEY);
    }

    @Override
    public ContractId getContractId() {
        return m_conidEx == null ? ContractId.NONE : new ContractId(m_conidEx.key());
    }

    @Override
    public String getSecTypeCode() {
        String secType = m_secType;
        return secType != null ? secType : field(SEC_TYPE);
    }

    @Override
    public SecurityType securityType() {
        return SecurityType.fromCode(getSecTypeCode());
    }

    public SecurityType derivativeSecType() {
        return SecurityType.fromCode(field(DERIVATIVE_SEC_TYPE));
    }

    /**
     * The security types the contract is listed under, comma separated.
     */
    public String secTypes() {
        return field(SEC_TYPES);
    }

    public String currency() {
        return field(CURRENCY);
    }

    /**
     * A forex pair's symbol: the base currency (the record's symbol) and the quoted one, as EUR.USD.
     */
    public String forexSymbol() {
        String symbol = symbol();
        return symbol == null || currency() == null ? symbol : symbol + "." + currency();
    }

    public String expiry() {
        return field(EXPIRY);
    }

    public String strike() {
        return field(STRIKE);
    }

    public String getRight() {
        return field(RIGHT);
    }

    public String multiplier() {
        return field(MULTIPLIER);
    }

    @Override
    public String description() {
        return field(DESCRIPTION);
    }

    public void setDescription(String description) {
        setString(DESCRIPTION, description);
    }

    public String listingExchange() {
        return field(LISTING_EXCHANGE);
    }

    public String directedExchange() {
        return field(DIRECTED_EXCHANGE);
    }

    public String getDefaultExchange() {
        return field(DEFAULT_EXCHANGE);
    }

    public String getTradingClass() {
        return field(TRADING_CLASS);
    }

    public String getLocalSymbol() {
        return field(LOCAL_SYMBOL);
    }

    public String getCompanyName() {
        return field(COMPANY_NAME);
    }

    public String getCategory() {
        return field(CATEGORY);
    }

    public String underlyingConid() {
        return field(UNDERLYING_CONID);
    }

    public String accountCode() {
        return field(ACCOUNT_CODE);
    }

    public boolean isEventTrader() {
        return flag(EVENT_TRADER);
    }

    public boolean isInactive() {
        return flag(INACTIVE);
    }

    /**
     * The server's explicit trading-active flag (INACTIVE sent as "0"/"1"); null while it sent none.
     */
    public Boolean getActiveFlag() {
        String inactive = field(INACTIVE);
        return inactive == null ? null : !"1".equals(inactive);
    }

    /**
     * The record's market state: active unless the server marked it inactive.
     */
    public Status getStatus() {
        return isInactive() ? Status.INACTIVE : Status.ACTIVE;
    }

    /**
     * The product type code (the sec type, e.g. "STK", "CASH").
     */
    public String productType() {
        return secType();
    }

    /**
     * The chart options the server gave for the contract.
     */
    public ChartConfig chartConfig() {
        return new ChartConfig(field(CHART_CONFIG));
    }

    /** The market state of a record. */
    public enum Status {
        ACTIVE, INACTIVE;

        public boolean isActive() {
            return this == ACTIVE;
        }
    }

    public boolean isCombo() {
        return m_conidEx != null && m_conidEx.isCombo();
    }

    /**
     * True or false for a known security type, null before it is known.
     */
    public Boolean isOption() {
        String secType = getSecTypeCode();
        return secType == null ? null : Boolean.valueOf("OPT".equals(secType) || "FOP".equals(secType));
    }

    /**
     * Tradable unless the server sent ineligibility reasons or marked it not eligible.
     */
    public boolean isEligible() {
        String eligible = field(ELIGIBLE);
        return eligible == null ? getTradingIneligibilityReasons().length == 0 : flag(ELIGIBLE);
    }

    /**
     * The reasons the contract cannot be traded, as sent ("|"-separated); none when absent.
     */
    public String[] getTradingIneligibilityReasons() {
        String reasons = field(INELIGIBILITY_REASONS);
        return reasons == null || reasons.isEmpty() ? new String[0] : reasons.split("\\|");
    }

    public String getTradableFlag() {
        return field(TRADABLE);
    }

    /**
     * The order-template settings of the contract: whether order templates (presets) apply to it
     * ("1" in ORDER_TEMPLATE).
     */
    public OrderTemplateSettings settings() {
        return new OrderTemplateSettings(flag(ORDER_TEMPLATE));
    }

    /**
     * A value of the contract's JSON data: section, then key; null when absent.
     */
    public String getJsonField(String section, String key) {
        String json = field(JSON_DATA);
        if (json == null) {
            return null;
        }
        try {
            JSONObject sec = new JSONObject(json).optJSONObject(section);
            return sec == null || !sec.has(key) ? null : sec.optString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public String thirdPartyContractDetails() {
        return field(THIRD_PARTY_DETAILS);
    }

    /**
     * The id screens keep the record under: its key.
     */
    public String getRecordId() {
        return m_key;
    }

    public ContractDetails contractDetails() {
        return m_details;
    }

    public void setContractDetails(ContractDetails details) {
        m_details = details;
    }

    public ContractInfo contractInfo() {
        return new ContractInfo(this, securityType(), flag(EVENT_CONTRACT));
    }

    @Override
    public Subtitle subtitleInfo() {
        String subtitle = field(SUBTITLE);
        return new Subtitle(subtitle != null ? subtitle : description());
    }

    public String bid() {
        return field(BID);
    }

    public String ask() {
        return field(ASK);
    }

    public String last() {
        return field(LAST);
    }

    // ---- market data fields by their request tag (mktdata.RequestConstants)

    public String getAskNbbo() {
        return field(RequestConstants.ASK_NBBO);
    }

    public String getBidNbbo() {
        return field(RequestConstants.BID_NBBO);
    }

    public String getAskSize() {
        return field(RequestConstants.ASK_SIZE);
    }

    public String getBidSize() {
        return field(RequestConstants.BID_SIZE);
    }

    public String getAvgPrice() {
        return field(RequestConstants.AVG_PRICE);
    }

    public String getAvgVolume() {
        return field(RequestConstants.AVG_VOLUME);
    }

    public String getHigh() {
        return field(RequestConstants.HIGH);
    }

    public String getOpen() {
        return field(RequestConstants.OPEN);
    }

    public String getLastNbbo() {
        return field(RequestConstants.LAST_NBBO);
    }

    public String getDividendAmount() {
        return field(RequestConstants.DIVIDEND_AMOUNT);
    }

    public String getTimeValuePct() {
        return field(RequestConstants.TIME_VALUE_PCT);
    }

    public String getInTheMoney() {
        return field(RequestConstants.IN_THE_MONEY);
    }

    public String getUnrealizedPnl() {
        return field(RequestConstants.UNREALIZED_PNL);
    }

    public String position() {
        return field(RequestConstants.POSITION);
    }

    public String getNbboExchange() {
        return field(RequestConstants.NBBO_EXCHANGE);
    }

    public String getPositionDetailsId() {
        return field(RequestConstants.POSITION_DETAILS_ID);
    }

    /**
     * Whether the position has details to show ("1" or "true" in POSITION_DETAILS_FLAG).
     */
    public boolean hasPositionDetails() {
        String flag = field(RequestConstants.POSITION_DETAILS_FLAG);
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /**
     * Whether the record holds a position (POSITION set and not 0), so its unrealized P&L means
     * something.
     */
    public boolean showsUnrealizedPnl() {
        String position = position();
        if (position == null || position.trim().isEmpty()) {
            return false;
        }
        try {
            return Double.parseDouble(position.trim().replace(",", "")) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public String getLastPrice() {
        return field(RequestConstants.LAST_PRICE);
    }

    /**
     * The state bits of the last price (LAST_PRICE_ATTRIBUTES); 0 when none.
     */
    @Override
    public int getLastPriceState() {
        String bits = field(RequestConstants.LAST_PRICE_ATTRIBUTES);
        if (bits == null || bits.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(bits.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    public String bidPrice() {
        return bid();
    }

    public String askPrice() {
        return ask();
    }

    /** The server's mark price (MARK_PRICE); null when it sent none. */
    public String markPrice() {
        return field(RequestConstants.MARK_PRICE);
    }

    /**
     * The midpoint of bid and ask as plain decimal text; null unless both are numbers.
     */
    public String midPrice() {
        try {
            return bid() == null || ask() == null ? null
                    : BigDecimal.valueOf((Double.parseDouble(bid().trim()) + Double.parseDouble(ask().trim())) / 2).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The price shown for the record: last, else the bid/ask midpoint text "bid/ask", else null.
     */
    public String priceText() {
        String last = last();
        if (last != null && !last.isEmpty()) {
            return last;
        }
        String bid = bid();
        String ask = ask();
        return bid == null && ask == null ? null : (bid == null ? "" : bid) + "/" + (ask == null ? "" : ask);
    }

    /**
     * The market data type code (real time, delayed, snapshot ...) as the server sent it.
     */
    public String marketDataAvailability() {
        return field(MARKET_DATA_AVAILABILITY);
    }

    public void setMarketDataAvailability(String availability) {
        setString(MARKET_DATA_AVAILABILITY, availability);
    }

    /**
     * Null until the server said which market data the record gets.
     */
    public Boolean marketDataAvailable() {
        String availability = marketDataAvailability();
        return availability == null ? null : Boolean.valueOf(!availability.isEmpty());
    }

    /**
     * The time the snapshot was asked for, in ms as text; null when none was.
     */
    public String snapshotTime() {
        long time = m_snapshotTime;
        return time == 0L ? null : Long.toString(time);
    }

    /**
     * How long ago the snapshot was asked for, in ms; 0 when none was.
     */
    public long snapshotValidity() {
        long time = m_snapshotTime;
        return time == 0L ? 0L : System.currentTimeMillis() - time;
    }

    /**
     * Set when the snapshot values are out of date; cleared when new data arrives.
     */
    public AtomicBoolean snapshotExpired() {
        return m_snapshotExpired;
    }

    public Map<Integer, String> fields() {
        synchronized (m_fields) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(m_fields));
        }
    }

    /**
     * Merges received fields and tells listeners and subscribers; a pending snapshot request is
     * answered by this data.
     */
    public void update(Map<Integer, String> fields) {
        synchronized (m_fields) {
            for (Map.Entry<Integer, String> e : fields.entrySet()) {
                if (e.getValue() == null) {
                    m_fields.remove(e.getKey());
                } else {
                    m_fields.put(e.getKey(), e.getValue());
                }
            }
        }
        m_snapshotRequestSent = false;
        m_snapshotExpired.set(false);
        for (RecordListener l : m_listeners) {
            l.onRecordChanged(this);
        }
        for (RecordCallback c : m_subscribers) {
            c.onRecordUpdate(this);
        }
    }

    public void clearFields() {
        synchronized (m_fields) {
            m_fields.clear();
        }
    }

    public void addListener(RecordListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(RecordListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Adds listener; true when it is the record's first listener, so its subscription has to be
     * updated. With notify, the listener is told of the current values at once.
     */
    public boolean addListener(RecordListener listener, boolean notify) {
        boolean first = !hasListeners();
        addListener(listener);
        if (notify && !fields().isEmpty()) {
            listener.onRecordChanged(this);
        }
        return first && hasListeners();
    }

    /**
     * Removes listener; true when the record has no listeners left, so its subscription has to
     * be updated.
     */
    public boolean removeListener(RecordListener listener, boolean update) {
        boolean removed = m_listeners.remove(listener);
        return removed && update && !hasListeners();
    }

    /**
     * The records of a combo's legs, built on first use; empty for a single contract.
     */
    public List<Record> legs() {
        List<Record> legs = m_legs;
        if (legs == null) {
            List<Record> built = new ArrayList<>();
            if (m_conidEx != null && m_conidEx.isCombo()) {
                for (ConidEx.Leg leg : m_conidEx.legs()) {
                    built.add(AppController.getInstance().buildRecord(leg.conidEx(), m_conidEx, m_exchange));
                }
            }
            legs = Collections.unmodifiableList(built);
            m_legs = legs;
        }
        return legs;
    }

    /**
     * Adds subscriber; with notify it is told of the current values at once. True when it is the
     * record's first listener, so its subscription has to be updated.
     */
    public boolean addCallback(RecordCallback subscriber, boolean notify) {
        boolean first = !hasListeners();
        if (!m_subscribers.contains(subscriber)) {
            m_subscribers.add(subscriber);
        }
        if (notify && !fields().isEmpty()) {
            subscriber.onRecordUpdate(this);
        }
        return first && hasListeners();
    }

    /**
     * Each leg of a combo (none for a single contract) gets the columns listener; true when a leg
     * got its first listener, so the subscriptions have to be updated.
     */
    public boolean subscribeColumns(ColumnsListener listener, boolean notify) {
        boolean first = false;
        for (Record leg : legs()) {
            first |= leg.addCallback(listener, notify);
        }
        return first;
    }

    /**
     * Takes the columns listener off every leg; true when a leg has no listeners left.
     */
    public boolean unsubscribeColumns(ColumnsListener listener, boolean update) {
        boolean last = false;
        for (Record leg : legs()) {
            last |= leg.removeCallback(listener, update);
        }
        return last;
    }

    public String marketValue() {
        return field(RequestConstants.MARKET_VALUE);
    }

    public String dailyPnl() {
        return field(RequestConstants.DAILY_PNL);
    }

    public String getDelta() {
        return field(RequestConstants.DELTA);
    }

    public String getGamma() {
        return field(RequestConstants.GAMMA);
    }

    public String getTheta() {
        return field(RequestConstants.THETA);
    }

    public String getVega() {
        return field(RequestConstants.VEGA);
    }

    public String getLow() {
        return field(RequestConstants.LOW);
    }

    public String getDividendDate() {
        return field(RequestConstants.DIVIDEND_DATE);
    }

    public String getDividendYield() {
        return field(RequestConstants.DIVIDEND_YIELD);
    }

    public String getOptimalAction() {
        return field(RequestConstants.OPTIMAL_ACTION);
    }

    public String realizedPnl() {
        return field(RequestConstants.REALIZED_PNL);
    }

    public String costBasis() {
        return field(COST_BASIS);
    }

    /**
     * The position of a bond as its face value.
     */
    public String bondPosition() {
        return field(BOND_POSITION);
    }

    /**
     * Whether the position is marked (shown emphasised): "1" or "true".
     */
    public boolean hasPositionMarker() {
        return isTrue(field(POSITION_MARKER));
    }

    /**
     * Whether the server says the P&L of this position carries no sign meaning (coloured neutral).
     */
    public boolean isPnlNeutral() {
        return isTrue(field(PNL_NEUTRAL));
    }

    /**
     * Whether the position values are stale (not updated any more).
     */
    public boolean isStale() {
        return isTrue(field(STALE));
    }

    /**
     * The contract id that the position's zigzag state names; empty when none.
     */
    public String zigzagState() {
        return field(ZIGZAG_STATE);
    }

    /**
     * The position as a whole number for sorting; 0 when it is empty or not a number.
     */
    public int positionSortKey() {
        String p = position();
        if (p == null || p.trim().isEmpty()) {
            return 0;
        }
        try {
            return (int) Math.round(Double.parseDouble(p.trim().replace(",", "")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The key of the contract clarification the position waits for (crypto); empty when none.
     */
    public String clarificationKey() {
        return field(CLARIFICATION_KEY);
    }

    /**
     * The positions the record holds, one per contract id: POSITIONS is "conid|symbol|displaySymbol[|marketPrice]"
     * entries separated by ";"; null when the server sent none.
     */
    public PortfolioPositions positions() {
        String text = field(POSITIONS);
        if (text == null || text.isEmpty()) {
            return null;
        }
        List<PortfolioPosition> list = new ArrayList<>();
        for (String entry : text.split(";")) {
            String[] p = entry.split("\\|", -1);
            list.add(new PortfolioPosition(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "",
                    p.length > 3 && !p[3].isEmpty() ? p[3] : null));
        }
        return new PortfolioPositions(list);
    }

    private static boolean isTrue(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /**
     * The chart periods the server gives for the contract (CHART_PERIODS).
     */
    public ChartSpec getChartSpec() {
        return new ChartSpec(field(CHART_PERIODS));
    }

    /**
     * Removes subscriber; true when the record has no listeners left, so its subscription has to
     * be updated.
     */
    public boolean removeCallback(RecordCallback subscriber, boolean update) {
        boolean removed = m_subscribers.remove(subscriber);
        return removed && update && !hasListeners();
    }

    /**
     * Adds a source of fields this record is requested with (held until removed); with update, true when the
     * requested fields changed, so the record's market data has to be asked for again.
     */
    public boolean addFlagsSource(MktDataFlagsProvider source, boolean update) {
        Set<Integer> before = sourceFlags();
        if (!m_flagsSources.contains(source)) {
            m_flagsSources.add(source);
        }
        return update && !before.equals(sourceFlags());
    }

    /** Removes the source; with update, true when the requested fields changed. */
    public boolean removeFlagsSource(MktDataFlagsProvider source, boolean update) {
        Set<Integer> before = sourceFlags();
        boolean removed = m_flagsSources.remove(source);
        return removed && update && !before.equals(sourceFlags());
    }

    /** Lets go of a source held for a while, with no new request. */
    public void releaseFlagsSource(MktDataFlagsProvider source) {
        m_flagsSources.remove(source);
    }

    private Set<Integer> sourceFlags() {
        Set<Integer> tags = new HashSet<>();
        for (MktDataFlagsProvider source : m_flagsSources) {
            tags.addAll(source.mktFlags().tags());
        }
        return tags;
    }

    /** The state of the record's market data (halted, frozen, delayed ...); null until it arrived. */
    public String status() {
        return field(RequestConstants.MARKET_STATUS);
    }

    /** The contract's ASX data (a JSON object by field); null for a contract without it. */
    public String asxData() {
        return field(RequestConstants.ASX_DATA);
    }

    /** The legs of a combo as text, one leg per line ("Buy 1 X<br>Sell 2 Y"); null until it arrived. */
    public String comboLegs() {
        return field(RequestConstants.LEGS_DESCRIPTION);
    }

    /** The combo's call and put parts to close, as JSON ({"CLSC": conidEx, "CLSP": conidEx}); null for another contract. */
    public String comboConidEx() {
        return field(COMBO_CONID_EX);
    }

    public String displayName() {
        return field(DISPLAY_NAME);
    }

    public String pnlLabel() {
        return field(PNL_LABEL);
    }

    public String rankPosition() {
        return field(RANK_POSITION);
    }

    /** Whether the contract has a place in the server's ranking. */
    public boolean hasRank() {
        String rank = rankPosition();
        return rank != null && !rank.isEmpty();
    }

    public String marketCap() {
        return field(RequestConstants.MARKET_CAP);
    }

    public String histVolatility() {
        return field(RequestConstants.HIST_VOLATILITY);
    }

    public String impliedVolatility() {
        return field(RequestConstants.IMPLIED_VOLATILITY);
    }

    public String high52Weeks() {
        return field(RequestConstants.HIGH_52_WEEKS);
    }

    public String low52Weeks() {
        return field(RequestConstants.LOW_52_WEEKS);
    }

    public String price52WeeksAgo() {
        return field(RequestConstants.PRICE_52_WEEKS_AGO);
    }

    public String eps() {
        return field(RequestConstants.EPS);
    }

    public String peRatio() {
        return field(RequestConstants.PE_RATIO);
    }

    public String volume() {
        return field(RequestConstants.VOLUME);
    }

    /** Where the option's implied volatility stands within its past year's range, in percent. */
    public String ivPercentile() {
        return field(RequestConstants.IV_PERCENTILE);
    }

    public String bidAskTime() {
        return field(BID_ASK_TIME);
    }

    public String symbolSuffix() {
        return field(SYMBOL_SUFFIX);
    }

    /** The underlying's symbol of a derivative. */
    public String underlying() {
        return field(RequestConstants.UNDERLYING);
    }

    /** The contract's expiration date in the server's format (yyyyMMdd). */
    public String expirationDate() {
        return field(RequestConstants.EXPIRATION);
    }

    /** The contract details (version 4) sections the server allows for the contract (codes joined by ","), or null. */
    public String allowedSections() {
        return field(ALLOWED_SECTIONS);
    }

    /** Whether the contract's chart may not show; null until the server told. */
    public Boolean restrictChart() {
        String value = field(RESTRICT_CHART);
        return value == null ? null : "1".equals(value);
    }

    public boolean hasListeners() {
        return !m_listeners.isEmpty() || !m_subscribers.isEmpty();
    }

    @Override
    public String toString() {
        return "Record[" + m_key + "]";
    }

    /** The previous session's close price, or null. */
    public String closePrice() {
        return field(RequestConstants.CLOSE_PRICE);
    }

    /** A combo shows its description where a single contract shows its symbol. */
    public boolean showDescriptionAsSymbol() {
        return isCombo();
    }

    /** The underlying of a secondary-underlying contract (SecurityType.SECONDARY_UNDERLYING), or null. */
    public String secondaryUnderlyingConid() {
        return field(SECONDARY_UNDERLYING_CONID);
    }

    /** Whether the server estimates price probabilities for the contract; null when it did not say. */
    public Boolean estimatedPriceRangeAvailable() {
        String flag = field(ESTIMATED_PRICE_RANGE);
        return flag == null ? null : isTrue(flag);
    }

    /** The symbol with the contract's description, as a row names the contract. */
    public String getSymbolDescription() {
        return OrderTextFormatter.combineLabel(symbol(), description());
    }

    /** A price alert can be set on a single contract the server described (not a combo). */
    public boolean canCreateAlert() {
        return secType() != null && !isCombo();
    }

    /** The web sections per contract-details section id, as sent ("id=a,b;id2=c"; field SECTION_MAP). */
    public static final int SECTION_MAP = 9562;

    public Map<String, String> getSectionMap() {
        String value = field(SECTION_MAP);
        if (value == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String entry : value.split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                map.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
        return map;
    }

    public SecurityType getSecType() {
        return SecurityType.fromCode(secType());
    }

    /** The filters the contract's web apps open with (codes joined by ","; field WEB_APP_FILTERS). */
    public static final int WEB_APP_FILTERS = 9563;

    /** The filters the contract's web apps open with; null when the server sent none. */
    public String[] filters() {
        String value = field(WEB_APP_FILTERS);
        return value == null || value.isEmpty() ? null : value.split(",");
    }

    /** The security type of the contract (getSecType). */
    public SecurityType secTypeObj() {
        return getSecType();
    }

    /** The market data flags the server gave the contract (field MDT_FLAGS); null until it did. */
    public String mktDataFlags() {
        return field(RequestConstants.MDT_FLAGS);
    }
    /** Whether a recurring investment can buy the contract: stocks and funds. */
    public boolean isRecurringEligible() {
        return "STK".equals(secType()) || "FUND".equals(secType());
    }

    /** The chart tables of the record: the periods of its chart spec, the default price source, no back-off price. */
    public TicksTables getTicksTables() {
        return new TicksTables(getChartSpec(), null, false);
    }

    /** The group the server shows the contract's sections as (GlobalTrader's single section); null for none. */
    public static final int GROUP_TYPE = 9576;
    /** The sections the server names for the contract, comma separated. */
    public static final int SUBSECTIONS = 9577;
    /** The disclosure text shown with a forecast contract. */
    public static final int DISCLOSURE_INFO = 9578;
    /** How the contract's prices are shown (the server's price mode, a number). */
    public static final int PRICE_MODE = 9579;

    public String groupType() {
        return field(GROUP_TYPE);
    }

    /** The section code names of SUBSECTIONS; null when the server names none. */
    public List<String> subsections() {
        String value = field(SUBSECTIONS);
        return value == null ? null : Arrays.asList(value.split(","));
    }

    public String getDisclosureInfo() {
        return field(DISCLOSURE_INFO);
    }

    public String priceMode() {
        return field(PRICE_MODE);
    }

    /** Whether the contract's expiry date (yyyyMMdd) lies before today; false without one. */
    public boolean isExpired() {
        String expiry = expirationDate();
        if (expiry == null || expiry.length() < 8) {
            return false;
        }
        return expiry.substring(0, 8).compareTo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) < 0;
    }

    /** The pattern quantities of the contract are shown in: crypto to eight decimals, others in whole units. */
    public String getDisplayFormat() {
        return SecurityType.isCryptoType(securityType()) ? "0.########" : "0";
    }

    /** The contract's permission tags (the permission registry's ids); null when the server sent none. */
    public String[] permissionTags() {
        String value = field(RequestConstants.PERMISSION_TAGS);
        return value == null || value.isEmpty() ? null : value.split(",");
    }

    /** The market data bundles the user may subscribe to for the contract, as the upgrade SSO takes them. */
    public String marketDataBundlesSso() {
        return field(RequestConstants.BUNDLES_SSO);
    }

    public String liquidityValue() {
        return field(RequestConstants.LIQUIDITY);
    }

    public String institutionalLiquidityValue() {
        return field(RequestConstants.INSTITUTIONAL_LIQUIDITY);
    }

    /** The exchange's extended description of the contract. */
    public String extendedDescription() {
        return field(RequestConstants.DESCRIPTION);
    }

    /** Whether the user's permissions let the contract be traded. */
    public boolean canTrade() {
        return flag(RequestConstants.CAN_TRADE);
    }

    /** Why the contract's trading is restricted or limited; null when it isn't. */
    public String tradingRestriction() {
        return field(RequestConstants.TRADING_RESTRICTION);
    }

    public String countryCode() {
        return field(RequestConstants.COUNTRY);
    }
}
