/*
 * Defines the typed field keys and tag descriptors of the wire messages as static constants, each
 * registering itself by numeric id in a shared map while the class initializes. FieldKey
 * subclasses turn a field's text into a typed value (parse) and back (format), and read it by id
 * from a MessageBase, ResponseMessage, MessagePacket or MessageBody. Tag and TagType build parsed
 * field objects for contract lists and option-chain messages, and forId and findTag look them up
 * by id. MessageTypeSet and MessageTypeMap tie a tag or a reject text to message type codes, and
 * the two getters read an OrderEntry's id and account.
 */
package db;

import cb.FieldEntry;
import cb.FixTag;
import cb.MessageBase;
import cb.MessageBody;
import cb.MessagePacket;
import cb.ResponseMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import orderdata.OrderEntry;

/**
 * The field ids of the wire messages. Each key knows its numeric tag and how its text value is
 * read and written; a message stores every field as text under the key's tag.
 */
public final class IdGenerator {
    /**
     * The constructors of FieldKey, Tag and TagType fill these maps as the constants below are
     * created. The maps are declared first so they exist when the first constant registers; a
     * later entry with the same id replaces the earlier one.
     */
    private static final Map<Integer, FieldKey> KEYS = new ConcurrentHashMap<>();
    /**
     * Holds only Tags built with register true, and it is what forId searches; its unregistered
     * fallbacks never land here.
     */
    private static final Map<Integer, Tag> TAG_BY_ID = new ConcurrentHashMap<>();
    /**
     * Every TagType, MessageTypeSet included, lands here and findTag returns it; Tag and FieldKey
     * constants are not in it.
     */
    private static final Map<Integer, TagType> TAG_TYPES = new ConcurrentHashMap<>();

    /**
     * String keys hand back the field text unchanged, so an empty field reads as "" rather than
     * null.
     */
    public static final StringKey SERVER_NAME = new StringKey(6001, "SERVER_NAME");
    public static final StringKey HASH = new StringKey(6002, "HASH");
    public static final StringKey ACTION = new StringKey(6003, "ACTION");
    public static final StringKey ERROR = new StringKey(6004, "ERROR");
    public static final StringKey WATCHLIST_ID = new StringKey(6005, "WATCHLIST_ID");
    public static final StringKey CONTENT = new StringKey(6006, "CONTENT");
    public static final StringKey PRIMARY_TEXT = new StringKey(6007, "PRIMARY_TEXT");
    public static final StringKey COMPANY_NAME = new StringKey(6008, "COMPANY_NAME");
    public static final StringKey SEC_TYPE = new StringKey(6009, "SEC_TYPE");
    public static final StringKey CRYPTO_PROVIDER = new StringKey(6010, "CRYPTO_PROVIDER");
    public static final StringKey SECONDARY_TEXT = new StringKey(6011, "SECONDARY_TEXT");
    public static final IntKey NUMERIC_VALUE = new IntKey(6012, "NUMERIC_VALUE");
    public static final StringKey SPECIAL_TYPE = new StringKey(6013, "SPECIAL_TYPE");
    public static final StringKey PROD_CODE = new StringKey(6014, "PROD_CODE");
    public static final StringKey TOKEN = new StringKey(6015, "TOKEN");
    public static final StringKey LANGUAGE = new StringKey(6016, "LANGUAGE");
    public static final StringKey DEVICE = new StringKey(6017, "DEVICE");
    public static final StringKey PLATFORM = new StringKey(6018, "PLATFORM");
    public static final StringKey OS = new StringKey(6019, "OS");
    public static final StringKey EXCHANGE = new StringKey(6020, "EXCHANGE");
    public static final StringKey SUBSCRIPTION_TYPE = new StringKey(6021, "SUBSCRIPTION_TYPE");
    public static final StringKey USER_ALIAS = new StringKey(6022, "USER_ALIAS");
    public static final StringKey ORDER_ACTION = new StringKey(6023, "ORDER_ACTION");
    public static final StringKey CONID = new StringKey(6024, "CONID");
    public static final StringKey SECURITY_TYPE = new StringKey(6025, "SECURITY_TYPE");
    public static final StringKey ACCOUNT = new StringKey(6026, "ACCOUNT");
    public static final StringKey TYPE = new StringKey(6027, "TYPE");
    public static final StringKey TIF = new StringKey(6028, "TIF");
    public static final StringKey ORDER_JSON_PAYLOAD = new StringKey(6029, "ORDER_JSON_PAYLOAD");
    public static final StringKey LIMIT = new StringKey(6030, "LIMIT");
    public static final StringKey CONIDEX = new StringKey(6031, "CONIDEX");
    public static final StringKey STOP = new StringKey(6032, "STOP");
    public static final StringKey ORD_STATUS_DESCRIPTION = new StringKey(6033, "ORD_STATUS_DESCRIPTION");
    public static final StringKey ORD_STATUS = new StringKey(6034, "ORD_STATUS");
    public static final StringKey ORDER_DESCRIPTION = new StringKey(6035, "ORDER_DESCRIPTION");
    public static final StringKey NOTE_TEXT = new StringKey(6036, "NOTE_TEXT");
    public static final StringKey TIF_DURATION = new StringKey(6037, "TIF_DURATION");
    public static final StringKey ORDER_DESCRIPTION_WITH_CONTRACT = new StringKey(6038, "ORDER_DESCRIPTION_WITH_CONTRACT");
    public static final StringKey ALGO_STRATEGY = new StringKey(6039, "ALGO_STRATEGY");
    public static final StringKey ALGO_STRATEGY_PARAMS = new StringKey(6040, "ALGO_STRATEGY_PARAMS");
    public static final StringKey ALGO_ATTRIBUTES = new StringKey(6041, "ALGO_ATTRIBUTES");
    public static final StringKey TRAILING_AMT_UNIT = new StringKey(6042, "TRAILING_AMT_UNIT");
    public static final StringKey EXIT_STRATEGY_CHART_DESCRIPTION = new StringKey(6043, "EXIT_STRATEGY_CHART_DESCRIPTION");
    public static final StringKey ORDER_CURRENCY = new StringKey(6044, "ORDER_CURRENCY");
    public static final StringKey FG_COLOR = new StringKey(6045, "FG_COLOR");
    public static final StringKey BG_COLOR = new StringKey(6046, "BG_COLOR");
    public static final StringKey PARENT_ORDER_ID = new StringKey(6047, "PARENT_ORDER_ID");
    public static final StringKey MUNI_COMPLIANCE_STR = new StringKey(6048, "MUNI_COMPLIANCE_STR");
    public static final StringKey SIZE_AND_FILLS = new StringKey(6049, "SIZE_AND_FILLS");
    public static final StringKey START_TIME = new StringKey(6050, "START_TIME");
    public static final StringKey END_TIME = new StringKey(6051, "END_TIME");
    public static final StringKey ORDER_SUBTYPE = new StringKey(6052, "ORDER_SUBTYPE");
    public static final StringKey ORDER_ORIGIN = new StringKey(6053, "ORDER_ORIGIN");
    public static final StringKey OCA_GROUP_ID = new StringKey(6054, "OCA_GROUP_ID");
    public static final StringKey DECISION_MAKER = new StringKey(6055, "DECISION_MAKER");
    public static final StringKey EDITABLE_FIELDS = new StringKey(6056, "EDITABLE_FIELDS");
    /**
     * Flags are written as "1" or "0" and read leniently; see BooleanKey.
     */
    public static final BooleanKey PROD_FLAG = new BooleanKey(6057, "PROD_FLAG");
    public static final BooleanKey MOBILE_FLAG = new BooleanKey(6058, "MOBILE_FLAG");
    public static final BooleanKey FLAGGED = new BooleanKey(6059, "FLAGGED");
    public static final BooleanKey ALLOW_DUPLICATE_OPPOSITE = new BooleanKey(6060, "ALLOW_DUPLICATE_OPPOSITE");
    public static final BooleanKey ORDER_ACTIVE = new BooleanKey(6061, "ORDER_ACTIVE");
    public static final BooleanKey IS_EVENT_TRADING = new BooleanKey(6062, "IS_EVENT_TRADING");
    public static final BooleanKey USE_PRICE_MANAGEMENT_ALGO = new BooleanKey(6063, "USE_PRICE_MANAGEMENT_ALGO");
    public static final BooleanKey EXIT_STRATEGY_TOOL_AVAILABILITY = new BooleanKey(6064, "EXIT_STRATEGY_TOOL_AVAILABILITY");
    public static final BooleanKey OUTSIDE_RTH = new BooleanKey(6065, "OUTSIDE_RTH");
    public static final BooleanKey HAS_MANUAL_ORDER_TIME_UI = new BooleanKey(6066, "HAS_MANUAL_ORDER_TIME_UI");
    public static final BooleanKey NOT_EDITABLE = new BooleanKey(6067, "NOT_EDITABLE");
    public static final BooleanKey CANNOT_CANCEL = new BooleanKey(6068, "CANNOT_CANCEL");
    /**
     * These parse as 64-bit integers, so an id too large for an int still reads.
     */
    public static final LongKey ORDER_ID = new LongKey(6069, "ORDER_ID");
    public static final LongKey UID = new LongKey(6070, "UID");
    public static final LongKey MANUAL_ORDER_TIME = new LongKey(6071, "MANUAL_ORDER_TIME");
    /**
     * Sizes, prices and percentages parse with Double.valueOf and are written through
     * String.valueOf, so a size of 100 goes out as "100.0".
     */
    public static final DoubleKey DISPLAY = new DoubleKey(6072, "DISPLAY");
    public static final DoubleKey CASH_QUANTITY = new DoubleKey(6073, "CASH_QUANTITY");
    public static final DoubleKey SIZE = new DoubleKey(6074, "SIZE");
    public static final DoubleKey TOTAL_CASH_SIZE = new DoubleKey(6075, "TOTAL_CASH_SIZE");
    public static final DoubleKey TOTAL_SIZE = new DoubleKey(6076, "TOTAL_SIZE");
    public static final DoubleKey ALLOCATION_PERCENTAGE = new DoubleKey(6077, "ALLOCATION_PERCENTAGE");
    public static final DoubleKey TRAILING_AMT = new DoubleKey(6078, "TRAILING_AMT");
    public static final DoubleKey LMT_PRICE_OFFSET = new DoubleKey(6079, "LMT_PRICE_OFFSET");
    public static final DoubleKey CUM_FILL = new DoubleKey(6080, "CUM_FILL");
    public static final DoubleKey AVG_FILL_PRICE = new DoubleKey(7147, "AVG_FILL_PRICE");
    public static final DoubleKey OFFSET_AMT = new DoubleKey(6081, "OFFSET_AMT");
    public static final DoubleKey OFFSET_PCT = new DoubleKey(6082, "OFFSET_PCT");
    public static final CharKey SIDE = new CharKey(6083, "SIDE");
    public static final CharKey ALLOCATION_METHOD = new CharKey(6084, "ALLOCATION_METHOD");
    public static final CharKey WORKING_INDICATOR = new CharKey(6085, "WORKING_INDICATOR");
    public static final CharKey OPTION_ACCT = new CharKey(6086, "OPTION_ACCT");
    public static final IntKey ALGO_KEY = new IntKey(6087, "ALGO_KEY");
    /**
     * Raw bytes travel as lowercase hex text; BytesKey does the round trip.
     */
    public static final BytesKey RECONNECT_FLAG = new BytesKey(6088, "RECONNECT_FLAG");
    public static final StringKey MESSAGE_HEADER = new StringKey(6089, "MESSAGE_HEADER");
    /**
     * Values come from nextId, whose counter belongs to this one constant.
     */
    public static final SequenceKey PREVIEW_ID = new SequenceKey(6090, "PREVIEW_ID");
    /**
     * TagType constants register in TAG_TYPES, so findTag resolves these ids; they are not
     * FieldKeys and have no get or value.
     */
    public static final TagType SEC_TYPE_TAG = new TagType(6091, "SEC_TYPE_TAG");
    public static final TagType OPTION_TAG = new TagType(6092, "OPTION_TAG");
    public static final TagType ALLOWED_SYMBOLS_TAG = new TagType(6093, "ALLOWED_SYMBOLS_TAG");
    public static final TagType DEFAULT_EXCHANGE_TAG = new TagType(6094, "DEFAULT_EXCHANGE_TAG");
    public static final TagType EXCHANGE_LIST_TAG = new TagType(6095, "EXCHANGE_LIST_TAG");
    public static final TagType CHAIN_TITLE_TAG = new TagType(6096, "CHAIN_TITLE_TAG");
    public static final TagType MSG_TYPE_TAG = new TagType(6097, "MSG_TYPE_TAG");
    public static final TagType CONTRACT_GROUP_TAG = new TagType(6098, "CONTRACT_GROUP_TAG");
    /**
     * Contract replies: security definitions ("d") and, as CONTRACT_SET_B, security lists ("y");
     * 6099 also starts a contract group in a chain body.
     */
    public static final MessageTypeSet CONTRACT_SET_A = new MessageTypeSet(6105, "CONTRACT_SET_A", "d");
    public static final MessageTypeSet CONTRACT_SET_B = new MessageTypeSet(6099, "CONTRACT_SET_B", "y");
    public static final TagType CHAINS_FIELD_TAG = new TagType(6100, "CHAINS_FIELD_TAG");
    public static final TagType OPTION_TYPE_TAG = new TagType(6101, "OPTION_TYPE_TAG");
    public static final TagType LEG_TYPE_TAG = new TagType(6102, "LEG_TYPE_TAG");
    public static final StringKey GROUP_IDS = new StringKey(6205, "GROUP_IDS");
    /**
     * More TagTypes, found by findTag under their 62xx ids and read through getValue on a FixTag.
     */
    public static final TagType ITEM_EXCHANGE_TAG = new TagType(6201, "ITEM_EXCHANGE_TAG");
    public static final TagType ITEM_LABEL_TAG = new TagType(6202, "ITEM_LABEL_TAG");
    public static final TagType ITEM_FALLBACK_LABEL_TAG = new TagType(6203, "ITEM_FALLBACK_LABEL_TAG");
    public static final TagType ITEM_RESTRICTED_TAG = new TagType(6204, "ITEM_RESTRICTED_TAG");
    /**
     * A Tag, not a TagType: forId(6103) returns it, while findTag(6103) returns null.
     */
    public static final Tag SEC_TYPES = new Tag(6103, "SEC_TYPES");
    public static final StringKey SUB_TYPE = new StringKey(6106, "SUB_TYPE");
    public static final StringKey CONIDEX_OLD = new StringKey(6107, "CONIDEX_OLD");
    public static final StringKey DESCRIPTION = new StringKey(6108, "DESCRIPTION");
    public static final IntKey EXPIRY_TYPE = new IntKey(6109, "EXPIRY_TYPE");
    public static final IntKey EXPIRY_TYPE_NEXT = new IntKey(6110, "EXPIRY_TYPE_NEXT");
    public static final StringKey PRIMARY_EXCHANGES = new StringKey(6111, "PRIMARY_EXCHANGES");
    public static final StringKey SECONDARY_EXCHANGES = new StringKey(6112, "SECONDARY_EXCHANGES");
    /**
     * Reads true only for the accepted true spellings; a missing field gives null, which isSet
     * treats as false.
     */
    public static final BooleanKey SUCCESS = new BooleanKey(6113, "SUCCESS");
    public static final StringKey ERROR_TEXT = new StringKey(6114, "ERROR_TEXT");
    public static final TagType EXCHANGE_TAG = new TagType(6115, "EXCHANGE_TAG");
    public static final TagType EXPIRY_TAG = new TagType(6116, "EXPIRY_TAG");
    public static final TagType LOCAL_SYMBOL_TAG = new TagType(6117, "LOCAL_SYMBOL_TAG");
    public static final TagType CURRENCY_TAG = new TagType(6118, "CURRENCY_TAG");
    public static final TagType MULTIPLIER_TAG = new TagType(6119, "MULTIPLIER_TAG");
    public static final TagType PRIMARY_EXCHANGE_TAG = new TagType(6120, "PRIMARY_EXCHANGE_TAG");
    public static final TagType SEC_ID_TAG = new TagType(6121, "SEC_ID_TAG");
    public static final TagType EXTRA_DATA_TAG = new TagType(6122, "EXTRA_DATA_TAG");
    public static final StringKey ACCOUNT_ID = new StringKey(6123, "ACCOUNT_ID");
    public static final StringKey SEC_ID = new StringKey(6124, "SEC_ID");
    public static final StringKey ORDER_REF = new StringKey(6125, "ORDER_REF");
    public static final StringKey USERS = new StringKey(6126, "USERS");
    public static final StringKey USERNAME = new StringKey(6127, "USERNAME");
    public static final IntKey SEVERITY = new IntKey(6128, "SEVERITY");
    public static final StringKey TAGS = new StringKey(6129, "TAGS");
    /**
     * Time fields hold epoch milliseconds as LongKey text; createTime(null) passes a null text to
     * FieldEntry.
     */
    public static final TimeKey PRIMARY_TIME_TAG = new TimeKey(6132, "PRIMARY_TIME_TAG");
    public static final StringKey SYMBOL = new StringKey(6135, "SYMBOL");
    public static final StringKey DESCRIPTION1 = new StringKey(6136, "DESCRIPTION1");
    public static final StringKey DESCRIPTION2 = new StringKey(6137, "DESCRIPTION2");
    public static final StringKey LISTING_EXCHANGE = new StringKey(6138, "LISTING_EXCHANGE");
    public static final StringKey COMPANY = new StringKey(6139, "COMPANY");
    public static final StringKey AVAIL_CHART_PERIODS = new StringKey(6140, "AVAIL_CHART_PERIODS");
    public static final StringKey CHILDREN_ORDER_IDS = new StringKey(6141, "CHILDREN_ORDER_IDS");
    public static final TimeKey SECONDARY_TIME_TAG = new TimeKey(6133, "SECONDARY_TIME_TAG");
    public static final BooleanKey TIME_SET_FLAG = new BooleanKey(6134, "TIME_SET_FLAG");
    /**
     * Fields of the option chain requests and replies (message "C") and of their legs.
     */
    public static final StringKey REQUEST_MODE = new StringKey(6600, "REQUEST_MODE");
    public static final StringKey SUBSCRIPTION = new StringKey(6601, "SUBSCRIPTION");
    public static final IntKey IS_21 = new IntKey(6602, "IS_21");
    public static final StringKey EXPIRY = new StringKey(6603, "EXPIRY");
    public static final StringKey RIGHT = new StringKey(6604, "RIGHT");
    public static final StringKey STRIKE = new StringKey(6605, "STRIKE");
    public static final StringKey TRADING_CLASS = new StringKey(6606, "TRADING_CLASS");
    public static final StringKey LAST_TRADE_DATE = new StringKey(6607, "LAST_TRADE_DATE");
    public static final StringKey MULTIPLIER = new StringKey(6608, "MULTIPLIER");
    public static final StringKey SEC_TYPE_FILTER = new StringKey(6609, "SEC_TYPE_FILTER");
    public static final StringKey ERROR_MESSAGE = new StringKey(6610, "ERROR_MESSAGE");
    public static final IntKey ERROR_CODE = new IntKey(6611, "ERROR_CODE");
    public static final StringKey REPLY_SEC_TYPE = new StringKey(6612, "REPLY_SEC_TYPE");
    public static final StringKey REPLY_STRIKE = new StringKey(6613, "REPLY_STRIKE");
    public static final StringKey REPLY_CONIDEX = new StringKey(6614, "REPLY_CONIDEX");
    public static final StringKey MONTHS = new StringKey(6615, "MONTHS");
    public static final StringKey REPLY_EXCHANGE = new StringKey(6616, "REPLY_EXCHANGE");
    public static final StringKey REPLY_MULTIPLIER = new StringKey(6617, "REPLY_MULTIPLIER");
    public static final StringKey REPLY_LAST_TRADE_DATE = new StringKey(6618, "REPLY_LAST_TRADE_DATE");
    public static final StringKey SUB = new StringKey(6619, "SUB");
    public static final StringKey USER_LIST_REF = new StringKey(6620, "USER_LIST_REF");
    public static final StringKey TIMEFRAME = new StringKey(6621, "TIMEFRAME");
    public static final StringKey USER_LIST_NAME = new StringKey(6622, "USER_LIST_NAME");
    public static final StringKey SYMBOL_TO_USE = new StringKey(6623, "SYMBOL_TO_USE");
    public static final StringKey MULTIPLIER_TO_USE = new StringKey(6624, "MULTIPLIER_TO_USE");
    public static final StringKey LEG_CONIDEX = new StringKey(6625, "LEG_CONIDEX");
    public static final StringKey LEG_COMPANY_NAME = new StringKey(6626, "LEG_COMPANY_NAME");
    public static final StringKey LEG_MULTIPLIER = new StringKey(6627, "LEG_MULTIPLIER");
    public static final StringKey LAST = new StringKey(6628, "LAST");
    public static final StringKey CHANGE = new StringKey(6629, "CHANGE");
    public static final StringKey BID = new StringKey(6630, "BID");
    public static final StringKey ASK = new StringKey(6631, "ASK");
    public static final StringKey DELTA = new StringKey(6632, "DELTA");
    public static final StringKey GAMMA = new StringKey(6633, "GAMMA");
    public static final StringKey VEGA = new StringKey(6634, "VEGA");
    public static final StringKey THETA = new StringKey(6635, "THETA");
    public static final StringKey BID_SIZE = new StringKey(6636, "BID_SIZE");
    public static final StringKey ASK_SIZE = new StringKey(6637, "ASK_SIZE");
    public static final StringKey MKT_DATA_AVAILABILITY = new StringKey(6638, "MKT_DATA_AVAILABILITY");
    /**
     * The only double among the chain's quote fields; the others, bid, ask and the greeks
     * included, stay as received text.
     */
    public static final DoubleKey IMPLIED_VOLATILITY = new DoubleKey(6639, "IMPLIED_VOLATILITY");
    public static final StringKey TIME_VALUE = new StringKey(6640, "TIME_VALUE");
    public static final StringKey CURRENCY = new StringKey(6641, "CURRENCY");
    /**
     * Reject replies (session "3", business "j") and the error each stands for.
     */
    public static final MessageTypeMap RESPONSE_TAGS = new MessageTypeMap("3", "Request rejected by the server", "j", "Request not supported by the server");
    /**
     * Registered in TAG_BY_ID like SEC_TYPES, so forId(6104) returns this constant.
     */
    public static final Tag COMBO_INFO = new Tag(6104, "COMBO_INFO");

    private IdGenerator() {
    }

    /**
     * Fields of the dialog requests: the Paxos disclaimer id and the simulated order conditions.
     */
    public enum Kind {
        /**
         * These tags live only in the enum and are in none of the maps, so forId(6130) gives a
         * fresh unregistered Tag and findTag(6130) gives null.
         */
        PAXOS_ID(6130), CONDITIONS_ID(6131);

        private final int m_tag;

        Kind(int tag) {
            m_tag = tag;
        }

        /**
         * The field tag.
         */
        public int value() {
            return m_tag;
        }
    }

    /**
     * The contract field tag with this id; an unknown id gets a plain text tag of its own.
     */
    public static Tag forId(int id) {
        // A known id resolves to its registered constant; for example forId(6103) is SEC_TYPES.
        Tag tag = TAG_BY_ID.get(id);
        // An unknown id such as 7000 gets a new Tag named "7000", built with register false so
        // lookups don't grow TAG_BY_ID; each call returns a distinct object.
        return tag != null ? tag : new Tag(id, String.valueOf(id), false);
    }

    /**
     * The option-chain tag with this id, or null when the id is not one of them.
     */
    public static TagType findTag(int id) {
        // Returns the registered TagType or MessageTypeSet, e.g. findTag(6105) is CONTRACT_SET_A;
        // an id registered only as a Tag or FieldKey gives null.
        return TAG_TYPES.get(id);
    }

    /**
     * A typed field key. A missing field reads as null; a field that does not parse reads as null
     * too.
     */
    public abstract static class FieldKey<T> {
        private final int m_id;
        private final String m_name;

        protected FieldKey(int id, String name) {
            m_id = id;
            m_name = name;
            KEYS.put(id, this);
        }

        public int id() {
            return m_id;
        }

        public int getId() {
            return m_id;
        }

        public String getName() {
            return m_name;
        }

        /** The tag of the field, as a list asks for it. */
        public String getRequiredTag() {
            // The id as decimal text; SYMBOL gives "6135".
            return String.valueOf(m_id);
        }

        /**
         * The typed value of a text, or null for a null, empty or malformed text.
         */
        public abstract T parse(String text);

        /**
         * The text form of a value.
         */
        public String format(T value) {
            // String.valueOf gives Long 5 as "5" and Double 5 as "5.0"; BooleanKey and BytesKey
            // override this. A null value stays null.
            return value == null ? null : String.valueOf(value);
        }

        public T get(MessageBase message) {
            // Hands the raw text from MessageBase.getText to parse, so for the numeric keys an
            // absent field and a malformed one both end as null.
            return message == null ? null : parse(message.getText(m_id));
        }

        public T getValue(MessageBase message) {
            return get(message);
        }

        public T getValue(ResponseMessage message) {
            // Same parsing, but the text comes from ResponseMessage.getString.
            return message == null ? null : parse(message.getString(m_id));
        }

        public String getString(MessageBase message) {
            // The raw text without parse, so "abc" under a LongKey comes back as "abc", not null.
            return message == null ? null : message.getText(m_id);
        }

        public String getString(ResponseMessage message) {
            return message == null ? null : message.getString(m_id);
        }

        /**
         * The typed value of this field in a received packet.
         */
        public T readValue(MessagePacket packet) {
            return packet == null ? null : parse(packet.getString(m_id));
        }

        public FieldEntry createField(T value) {
            // Formats the value into a FieldEntry under this key's id; under a BooleanKey, true
            // becomes "1".
            return new FieldEntry(m_id, format(value));
        }

        /**
         * The field with this value.
         */
        public FieldEntry of(T value) {
            return createField(value);
        }

        /**
         * The field with this text as it is.
         */
        public FieldEntry create(String text) {
            // Skips format, so the text goes in exactly as given, even one that parse would
            // reject.
            return new FieldEntry(m_id, text);
        }

        /**
         * The typed value of this field in a received body; null when absent or malformed.
         */
        public T value(MessageBody body) {
            // For example, an IntKey field "7" gives 7, and an absent field gives null.
            return body == null ? null : parse(body.getString(m_id));
        }

        /**
         * The text of this field in a received body, or null.
         */
        public String text(MessageBody body) {
            return body == null ? null : body.getString(m_id);
        }

        public boolean isPresent(MessageBody body) {
            // Checks presence only: a present but malformed field counts as present here, though
            // value returns null for it.
            return body != null && body.hasField(m_id);
        }

        /**
         * Appends this field, "tag=value" followed by the field separator, to a message being built.
         */
        public void append(StringBuffer message, String value) {
            // The value passes through MessagePacket.escape before the separator is added; the id
            // is written as decimal digits, giving for example 6135=value followed by the
            // separator.
            message.append(m_id).append('=').append(MessagePacket.escape(value)).append(MessagePacket.SEPARATOR);
        }

        @Override
        public String toString() {
            return m_name + "(" + m_id + ")";
        }
    }

    public static class StringKey extends FieldKey<String> {
        public StringKey(int id, String name) {
            super(id, name);
        }

        @Override
        public String parse(String text) {
            // No conversion: null and "" are returned as they came.
            return text;
        }
    }

    /**
     * A flag: "1", "Y" or "true" (any case) is true, "0", "N" or "false" is false.
     */
    public static class BooleanKey extends FieldKey<Boolean> {
        public BooleanKey(int id, String name) {
            super(id, name);
        }

        @Override
        public Boolean parse(String text) {
            if (text == null) {
                return null;
            }
            // Trimmed first, so " Y " counts as true.
            String t = text.trim();
            // Only "1" must match exactly; Y and true ignore case, so "TRUE" and "y" also read
            // true.
            if ("1".equals(t) || "Y".equalsIgnoreCase(t) || "true".equalsIgnoreCase(t)) {
                return Boolean.TRUE;
            }
            if ("0".equals(t) || "N".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t)) {
                return Boolean.FALSE;
            }
            // Anything else, e.g. "yes" or "2", is neither and reads as null.
            return null;
        }

        @Override
        public String format(Boolean value) {
            // Always writes the form "1"/"0", none of the other spellings that parse accepts.
            return value == null ? null : (value ? "1" : "0");
        }

        public FieldEntry createFlag(boolean value) {
            // Takes a primitive, so the field text is always "1" or "0" and never null.
            return createField(value);
        }

        /**
         * True only when the field is there and reads as true.
         */
        public boolean isSet(MessageBody body) {
            // A missing, malformed or false field all give false.
            return Boolean.TRUE.equals(value(body));
        }
    }

    public static class LongKey extends FieldKey<Long> {
        public LongKey(int id, String name) {
            super(id, name);
        }

        @Override
        public Long parse(String text) {
            // Blank text counts as absent.
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            try {
                // Accepts an optional sign; "12.5", or a number beyond the long range, throws and
                // reads as null.
                return Long.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public FieldEntry createLongField(Long value) {
            return createField(value);
        }
    }

    /**
     * A time in milliseconds since the epoch.
     */
    public static class TimeKey extends LongKey {
        public TimeKey(int id, String name) {
            super(id, name);
        }

        public FieldEntry createTime(Long millis) {
            return createField(millis);
        }
    }

    public static class IntKey extends FieldKey<Integer> {
        public IntKey(int id, String name) {
            super(id, name);
        }

        @Override
        public Integer parse(String text) {
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            try {
                // A value outside the int range, e.g. "3000000000", throws here and reads as null,
                // though a LongKey would accept it.
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static class DoubleKey extends FieldKey<Double> {
        public DoubleKey(int id, String name) {
            super(id, name);
        }

        @Override
        public Double parse(String text) {
            if (text == null || text.trim().isEmpty()) {
                return null;
            }
            try {
                // Double.valueOf also takes forms such as "1e3" (1000.0) and "NaN".
                return Double.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * A one-letter code (side, allocation method, indicators).
     */
    public static class CharKey extends FieldKey<Character> {
        public CharKey(int id, String name) {
            super(id, name);
        }

        @Override
        public Character parse(String text) {
            // Not trimmed, unlike the numeric keys: " B" reads as a space, and "BUY" reads as 'B'.
            return text == null || text.isEmpty() ? null : text.charAt(0);
        }
    }

    /**
     * Raw bytes, written as two hex digits per byte.
     */
    public static class BytesKey extends FieldKey<byte[]> {
        public BytesKey(int id, String name) {
            super(id, name);
        }

        @Override
        public byte[] parse(String text) {
            // An odd length can't be pairs of hex digits; an empty text passes this check and
            // gives an empty array.
            if (text == null || text.length() % 2 != 0) {
                return null;
            }
            byte[] result = new byte[text.length() / 2];
            try {
                for (int i = 0; i < result.length; i++) {
                    // Each pair is read in base 16 and narrowed to a byte, so "ff" becomes -1 and
                    // "0a" becomes 10.
                    result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
                }
            } catch (NumberFormatException e) {
                // One bad pair such as "zz" discards the whole value.
                return null;
            }
            return result;
        }

        @Override
        public String format(byte[] value) {
            if (value == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder(value.length * 2);
            for (byte b : value) {
                // Masking with 0xF after the shift keeps negative bytes right (-1 gives "ff");
                // Character.forDigit writes lowercase, so {10, -1} formats as "0aff", which parse
                // reads back.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        }

        public FieldEntry createBytes(byte[] value) {
            return createField(value);
        }
    }

    /**
     * A request id field whose values come from a counter.
     */
    public static class SequenceKey extends StringKey {
        /**
         * One counter per SequenceKey instance, shared by prefixed and unprefixed calls.
         */
        private final AtomicLong m_counter = new AtomicLong();

        public SequenceKey(int id, String name) {
            super(id, name);
        }

        /**
         * The next id; with prefixed set it starts with the key name, so it can't clash with ids of
         * other sequences.
         */
        public String nextId(boolean prefixed) {
            // Starts at 1 and is atomic, so concurrent callers each get a distinct number.
            long next = m_counter.incrementAndGet();
            // For PREVIEW_ID, a first call gives "PREVIEW_ID-1", and an unprefixed second call
            // gives "2".
            return prefixed ? getName() + "-" + next : String.valueOf(next);
        }
    }

    /**
     * A contract field tag of the contract lists; its value parses to a text field.
     */
    public static class Tag {
        private final int m_id;
        private final String m_name;

        public Tag(int id, String name) {
            this(id, name, true);
        }

        /**
         * Package-private; register false leaves TAG_BY_ID untouched, which forId's fallback
         * relies on.
         */
        Tag(int id, String name, boolean register) {
            m_id = id;
            m_name = name;
            if (register) {
                TAG_BY_ID.put(id, this);
            }
        }

        public int getId() {
            return m_id;
        }

        public int id() {
            return m_id;
        }

        public Field parse(String text) {
            // Each call builds a new text field under this tag's id, keeping the text as given.
            return new StringField(m_id, text);
        }

        @Override
        public String toString() {
            return m_name + "(" + m_id + ")";
        }
    }

    /**
     * A tag of the option-chain and contract-group messages. Parsed values are kept in order on a
     * FixTag; getValue finds the first one with this tag.
     */
    public static class TagType {
        private final int m_id;
        private final String m_name;

        public TagType(int id, String name) {
            m_id = id;
            m_name = name;
            // Registration happens in the constructor, so subclasses such as MessageTypeSet are
            // registered too.
            TAG_TYPES.put(id, this);
        }

        /** The tag of the field, as a list asks for it. */
        public String getRequiredTag() {
            return String.valueOf(m_id);
        }

        public int getId() {
            return m_id;
        }

        public int id() {
            return m_id;
        }

        public FieldValue toValue(String text) {
            // Wraps the text in a FieldValue that carries this tag, as the ordered values of a
            // FixTag hold them.
            return new StringValue(m_id, text);
        }

        public FieldValue parse(String text) {
            return toValue(text);
        }

        /**
         * The value holding a message type.
         */
        public FieldValue fromType(String msgType) {
            return toValue(msgType);
        }

        /**
         * Appends "tag=value" and the field separator to a message being built.
         */
        public void write(StringBuffer out, String value) {
            // Writes the same form as FieldKey.append, so both kinds of descriptor build the same
            // field text.
            out.append(m_id).append('=').append(MessagePacket.escape(value)).append(MessagePacket.SEPARATOR);
        }

        /**
         * The text of the first value with this tag, else the message field with this tag, else null.
         */
        public String getValue(FixTag tag) {
            if (tag == null) {
                return null;
            }
            // Values are searched in stored order and the first with this id wins, so a tag
            // repeated in a body gives its first occurrence; entries that are not FieldValues are
            // skipped.
            for (Object o : tag.getValues()) {
                if (o instanceof FieldValue && ((FieldValue) o).getTag() == m_id) {
                    return ((FieldValue) o).getText();
                }
            }
            // Reached only when no parsed value matched; the FixTag's own field text is the
            // fallback.
            return tag.getText(m_id);
        }

        @Override
        public String toString() {
            return m_name + "(" + m_id + ")";
        }
    }

    /**
     * A tag that also names a set of message types.
     */
    public static class MessageTypeSet extends TagType {
        private final Set<String> m_types;

        public MessageTypeSet(int id, String name, String... types) {
            super(id, name);
            // Copied into a HashSet, so duplicates collapse; lookups are exact and case-sensitive.
            m_types = new HashSet<>(Arrays.asList(types));
        }

        public boolean contains(String msgType) {
            return msgType != null && m_types.contains(msgType);
        }
    }

    /**
     * Message types, each with the text it stands for (given as type, text pairs).
     */
    public static class MessageTypeMap {
        /**
         * ConcurrentHashMap rejects null keys and values, so a null in the pairs fails the
         * constructor, and contains and get check for null before they look up.
         */
        private final Map<String, String> m_texts = new ConcurrentHashMap<>();

        public MessageTypeMap(String... typesAndTexts) {
            // The condition i + 1 < length stops at the last full pair: a trailing unpaired type
            // is dropped, and a repeated type keeps its later text.
            for (int i = 0; i + 1 < typesAndTexts.length; i += 2) {
                m_texts.put(typesAndTexts[i], typesAndTexts[i + 1]);
            }
        }

        public boolean contains(String msgType) {
            return msgType != null && m_texts.containsKey(msgType);
        }

        public String get(String msgType) {
            // For example, RESPONSE_TAGS.get("3") gives "Request rejected by the server", and an
            // unknown type gives null.
            return msgType == null ? null : m_texts.get(msgType);
        }
    }

    /** The text shown right after a bond's symbol in its title (e.g. its coupon and maturity). */
    public static final StringKey TITLE_SUFFIX = new StringKey(6642, "TITLE_SUFFIX");

    // an order's fields that its exit orders and its rules request repeat
    public static final StringKey SECONDARY_PRICE = new StringKey(6643, "SECONDARY_PRICE");
    public static final StringKey TRAILING_PCT = new StringKey(6644, "TRAILING_PCT");
    public static final StringKey TRADING_SESSION = new StringKey(6645, "TRADING_SESSION");
    public static final StringKey OPEN_CLOSE = new StringKey(6646, "OPEN_CLOSE");
    /**
     * Among these order fields only AUX_PRICE parses to a double and WHAT_IF to a flag; the rest
     * stay as received text.
     */
    public static final DoubleKey AUX_PRICE = new DoubleKey(6647, "AUX_PRICE");
    public static final StringKey TRAILING_LMT_AMT = new StringKey(6648, "TRAILING_LMT_AMT");
    public static final StringKey ORDER_DISPLAY_NAME = new StringKey(6649, "ORDER_DISPLAY_NAME");
    public static final BooleanKey WHAT_IF = new BooleanKey(6650, "WHAT_IF");
    public static final StringKey CONDITIONS_JSON = new StringKey(6651, "CONDITIONS_JSON");

    /** Reads one value of an orders list entry. */
    public interface Getter<T, R> {
        /**
         * Takes one list entry and returns one of its values as the accessor gives it.
         */
        R extract(T item);
    }

    /**
     * Method references that adapt OrderEntry's accessors to Getter, so a caller can pass the read
     * of an order's id or account as a value.
     */
    public static final Getter<OrderEntry, Long> orderIdGetter = OrderEntry::getOrderId;
    public static final Getter<OrderEntry, String> accountGetter = OrderEntry::getAccount;
}
