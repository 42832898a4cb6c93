/*
 * Describes one instrument by its ContractId plus optional descriptive strings, and converts it to
 * and from a one-line text, JSON and a Record. encode() joins sixteen fields in a fixed order with
 * the control character U+001F, and the String constructor splits on it and turns empty parts back
 * into null. Equality and hashing use only the ContractId key, so items for the same contract are
 * equal whatever their other fields hold. Builder fills one item field by field, and build() hands
 * out that same object.
 */
package quote;

import atws.shared.sectype.ContractId;

import contracts.ConidEx;

import control.Record;

import ccpcloud.WatchlistStorageMessage;

import settings.PersistableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instrument of a watchlist or a contract choice: its ContractId and the descriptive fields
 * known for it. encode() gives a one-line text that the String constructor reads back.
 */
public class QuoteItem implements PersistableItem {
    /**
     * Written between fields by encode() and looked for by split() when the String constructor
     * reads the text back.
     */
    private static final char SEPARATOR = '\u001F';

    /**
     * Never null: every constructor and setContractId turn a null ContractId into ContractId.NONE,
     * which encode, getConId and contractKey rely on.
     */
    private ContractId m_contractId;
    /**
     * Trading and routing mode are set only through the Builder and are not part of encode(), so
     * an item read back from its text has both null.
     */
    private String m_tradingMode;
    private String m_routingMode;
    private String m_symbol;
    private String m_secType;
    private String m_exchange;
    private String m_currency;
    private String m_underlying;
    private String m_expiry;
    private String m_strike;
    private String m_right;
    private String m_multiplier;
    private String m_description;
    private String m_localSymbol;
    private String m_underlyingConid;
    private String m_companyName;
    private String m_listingExchange;
    private String m_tradingClass;
    /**
     * Starts as CONTRACT and no method here changes it.
     */
    private WatchlistStorageMessage.WatchlistRowType m_rowType = WatchlistStorageMessage.WatchlistRowType.CONTRACT;
    /**
     * -1 until setSortIndex is called; like the row type it is not encoded.
     */
    private int m_sortIndex = -1;

    public QuoteItem(ContractId contractId) {
        m_contractId = contractId != null ? contractId : ContractId.NONE;
    }

    /**
     * The item for a contract given by its conid-exchange key; null gives ContractId.NONE.
     */
    public QuoteItem(ConidEx conidEx) {
        this(conidEx != null ? new ContractId(conidEx.key()) : null);
    }

    /**
     * Reads a text made by encode(); a text without separators is taken as a contract key.
     */
    public QuoteItem(String encoded) {
        // Null is read as an empty text, so split returns a single empty part and the key becomes
        // ContractId.NONE.
        List<String> parts = split(encoded == null ? "" : encoded);
        // A plain key such as "123" with no separators gives one part, so the ContractId is "123"
        // and every descriptive field stays null.
        String key = part(parts, 0);
        m_contractId = key != null ? new ContractId(key) : ContractId.NONE;
        // Indexes 1 to 15 must follow the order encode() writes; extra parts are ignored and
        // missing ones leave their fields null.
        m_symbol = part(parts, 1);
        m_secType = part(parts, 2);
        m_exchange = part(parts, 3);
        m_currency = part(parts, 4);
        m_underlying = part(parts, 5);
        m_expiry = part(parts, 6);
        m_strike = part(parts, 7);
        m_right = part(parts, 8);
        m_multiplier = part(parts, 9);
        m_description = part(parts, 10);
        m_localSymbol = part(parts, 11);
        m_underlyingConid = part(parts, 12);
        m_companyName = part(parts, 13);
        m_listingExchange = part(parts, 14);
        m_tradingClass = part(parts, 15);
    }

    /**
     * Reads "conid" (required) and the optional descriptive fields under their names.
     */
    public static QuoteItem fromJson(JSONObject json) throws JSONException {
        // getString throws JSONException when "conid" is absent, while each optString with a null
        // default leaves an absent field null.
        QuoteItem item = new QuoteItem(new ContractId(json.getString("conid")));
        item.m_symbol = json.optString("symbol", null);
        item.m_secType = json.optString("secType", null);
        item.m_exchange = json.optString("exchange", null);
        item.m_currency = json.optString("currency", null);
        item.m_underlying = json.optString("underlying", null);
        item.m_expiry = json.optString("expiry", null);
        item.m_strike = json.optString("strike", null);
        item.m_right = json.optString("right", null);
        item.m_multiplier = json.optString("multiplier", null);
        item.m_description = json.optString("description", null);
        item.m_localSymbol = json.optString("localSymbol", null);
        item.m_underlyingConid = json.optString("underlyingConid", null);
        item.m_companyName = json.optString("companyName", null);
        item.m_listingExchange = json.optString("listingExchange", null);
        item.m_tradingClass = json.optString("tradingClass", null);
        return item;
    }

    /**
     * The item for a record: its ContractId and descriptive fields.
     */
    public static QuoteItem fromRecord(Record record) {
        // A null record gives ContractId.NONE, and updateRecord then returns at once, leaving
        // every descriptive field null.
        QuoteItem item = new QuoteItem(record != null ? record.getContractId() : null);
        item.updateRecord(record);
        return item;
    }

    /**
     * The stored form of the item (encode; read back by the String constructor).
     */
    @Override
    public String serialize() {
        return encode();
    }

    public String encode() {
        // Always sixteen parts with fifteen separators; null is written as an empty part, so null
        // and "" both read back as null. Key "K" with symbol "ABC" and nothing else gives "K",
        // sep, "ABC", then fourteen more separators.
        List<String> parts = new ArrayList<>();
        parts.add(m_contractId.getKey());
        parts.add(m_symbol);
        parts.add(m_secType);
        parts.add(m_exchange);
        parts.add(m_currency);
        parts.add(m_underlying);
        parts.add(m_expiry);
        parts.add(m_strike);
        parts.add(m_right);
        parts.add(m_multiplier);
        parts.add(m_description);
        parts.add(m_localSymbol);
        parts.add(m_underlyingConid);
        parts.add(m_companyName);
        parts.add(m_listingExchange);
        parts.add(m_tradingClass);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            String p = parts.get(i);
            sb.append(p == null ? "" : p);
        }
        return sb.toString();
    }

    public ContractId getContractId() {
        return m_contractId;
    }

    public int getConId() {
        return m_contractId.getConId();
    }

    /**
     * The key that tells contracts apart (the ContractId key).
     */
    public String contractKey() {
        return m_contractId.getKey();
    }

    public String getKey() {
        return contractKey();
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public void setCurrency(String currency) {
        m_currency = currency;
    }

    public void setSecTypeCode(String secType) {
        m_secType = secType;
    }

    public void setExchange(String exchange) {
        m_exchange = exchange;
    }

    /**
     * Takes the descriptive fields the record has.
     */
    public void updateRecord(Record record) {
        if (record == null) {
            return;
        }
        // Each of these eight fields is overwritten with the record's value even when that value
        // is null; expiry, strike, multiplier, underlying, description and the others keep what
        // they had.
        m_symbol = record.symbol();
        m_secType = record.secType();
        m_exchange = record.exchange();
        m_currency = record.currency();
        m_right = record.getRight();
        m_tradingClass = record.getTradingClass();
        m_localSymbol = record.getLocalSymbol();
        m_companyName = record.getCompanyName();
    }

    public String getTradingMode() {
        return m_tradingMode;
    }

    /**
     * Whether the item trades in the overnight session: its trading mode or its contract id (the
     * listing) is the overnight one.
     */
    public OvernightTrading overnightTrading() {
        // The mode test ignores case, so "overnight" counts; either that or an overnight
        // ContractId marks the item as overnight.
        return new OvernightTrading("OVERNIGHT".equalsIgnoreCase(m_tradingMode) || m_contractId.isOvernight());
    }

    public String symbol() {
        return m_symbol;
    }

    public String getSymbol() {
        return m_symbol;
    }

    /**
     * The symbol shown for the contract: its symbol, else its local symbol.
     */
    public String getDisplaySymbol() {
        // An empty or null symbol falls back to the local symbol, which may itself be null.
        return m_symbol != null && !m_symbol.isEmpty() ? m_symbol : m_localSymbol;
    }

    /**
     * The kind of the watchlist row the item stands for (a contract unless the list says otherwise).
     */
    public WatchlistStorageMessage.WatchlistRowType rowType() {
        return m_rowType;
    }

    /**
     * The item's place in the page's current sort; -1 when the page is not sorted.
     */
    public int getSortIndex() {
        return m_sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        m_sortIndex = sortIndex;
    }

    public String getSecType() {
        return m_secType;
    }

    public String getExchange() {
        return m_exchange;
    }

    public String getCurrency() {
        return m_currency;
    }

    public String getExpiry() {
        return m_expiry;
    }

    public String getStrike() {
        return m_strike;
    }

    public String getRight() {
        return m_right;
    }

    public String getMultiplier() {
        return m_multiplier;
    }

    public String getDescription() {
        return m_description;
    }

    public String getLocalSymbol() {
        return m_localSymbol;
    }

    public String getCompanyName() {
        return m_companyName;
    }

    public String getListingExchange() {
        return m_listingExchange;
    }

    public String getTradingClass() {
        return m_tradingClass;
    }

    public String getUnderlying() {
        return m_underlying;
    }

    public String getUnderlyingConid() {
        return m_underlyingConid;
    }

    /**
     * Items are equal when they name the same contract (the ContractId key).
     */
    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two items whose keys are both null compare equal instead of
        // throwing.
        return o instanceof QuoteItem && Objects.equals(contractKey(), ((QuoteItem) o).contractKey());
    }

    @Override
    public int hashCode() {
        // Hashes the same key equals() compares, so equal items land in the same hash bucket.
        return Objects.hashCode(contractKey());
    }

    @Override
    public String toString() {
        return "QuoteItem[" + contractKey() + (m_symbol != null ? " " + m_symbol : "") + "]";
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // The loop runs one past the last character so the text after the final separator is added
        // too; "A", sep, sep, "B" gives ["A", "", "B"].
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == SEPARATOR) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        return parts;
    }

    private static String text(Object value) {
        // Null stays null; anything else goes through String.valueOf, so a Double 150.5 becomes
        // "150.5".
        return value == null ? null : String.valueOf(value);
    }

    private static String part(List<String> parts, int i) {
        // An index past the end or an empty part both give null, which is how a short or blank
        // field decodes.
        return i < parts.size() && !parts.get(i).isEmpty() ? parts.get(i) : null;
    }

    /**
     * Builds a QuoteItem field by field.
     */
    public static class Builder {
        /**
         * The builder changes this one instance in place, and build() returns it, so builder calls
         * made after build() still change the returned item.
         */
        private final QuoteItem m_item;

        public Builder(ContractId contractId) {
            m_item = new QuoteItem(contractId);
        }

        /**
         * Takes every descriptive field of other; the ContractId stays this builder's.
         */
        public Builder copyFrom(QuoteItem other) {
            // Also takes the trading and routing modes, but not the row type or sort index; a null
            // other leaves the item unchanged.
            if (other != null) {
                m_item.m_symbol = other.m_symbol;
                m_item.m_secType = other.m_secType;
                m_item.m_exchange = other.m_exchange;
                m_item.m_currency = other.m_currency;
                m_item.m_underlying = other.m_underlying;
                m_item.m_expiry = other.m_expiry;
                m_item.m_strike = other.m_strike;
                m_item.m_right = other.m_right;
                m_item.m_multiplier = other.m_multiplier;
                m_item.m_description = other.m_description;
                m_item.m_localSymbol = other.m_localSymbol;
                m_item.m_underlyingConid = other.m_underlyingConid;
                m_item.m_companyName = other.m_companyName;
                m_item.m_listingExchange = other.m_listingExchange;
                m_item.m_tradingClass = other.m_tradingClass;
                m_item.m_tradingMode = other.m_tradingMode;
                m_item.m_routingMode = other.m_routingMode;
            }
            return this;
        }

        /**
         * Sets expiry, strike, right and multiplier together; any argument passed as null clears
         * that field.
         */
        public Builder derivative(Object expiry, Object strike, Object right, Object multiplier) {
            m_item.m_expiry = text(expiry);
            m_item.m_strike = text(strike);
            m_item.m_right = text(right);
            m_item.m_multiplier = text(multiplier);
            return this;
        }

        public Builder symbol(Object value) {
            m_item.m_symbol = text(value);
            return this;
        }

        public Builder secType(Object value) {
            m_item.m_secType = text(value);
            return this;
        }

        public Builder exchange(Object value) {
            m_item.m_exchange = text(value);
            return this;
        }

        public Builder currency(Object value) {
            m_item.m_currency = text(value);
            return this;
        }

        public Builder underlying(Object value) {
            m_item.m_underlying = text(value);
            return this;
        }

        public Builder description(Object value) {
            m_item.m_description = text(value);
            return this;
        }

        public Builder localSymbol(Object value) {
            m_item.m_localSymbol = text(value);
            return this;
        }

        public Builder underlyingConid(Object value) {
            m_item.m_underlyingConid = text(value);
            return this;
        }

        public Builder companyName(Object value) {
            m_item.m_companyName = text(value);
            return this;
        }

        public Builder listingExchange(Object value) {
            m_item.m_listingExchange = text(value);
            return this;
        }

        public Builder tradingClass(Object value) {
            m_item.m_tradingClass = text(value);
            return this;
        }

        /**
         * The set-prefixed methods below do the same as their plain-named counterparts.
         */
        public Builder setSymbol(Object value) {
            return symbol(value);
        }

        public Builder setExchange(Object value) {
            return exchange(value);
        }

        public Builder setCurrency(Object value) {
            return currency(value);
        }

        public Builder setLocalSymbol(Object value) {
            return localSymbol(value);
        }

        /**
         * Unlike derivative(), this leaves the expiry as it was and sets the trading class
         * instead.
         */
        public Builder setOptionDetails(Object strike, Object right, Object multiplier, Object tradingClass) {
            m_item.m_strike = text(strike);
            m_item.m_right = text(right);
            m_item.m_multiplier = text(multiplier);
            m_item.m_tradingClass = text(tradingClass);
            return this;
        }

        public Builder setTradingMode(Object value) {
            m_item.m_tradingMode = text(value);
            return this;
        }

        /**
         * The exchange the orders of the item are routed to (e.g. "OVERNIGHT"); null for the default.
         */
        public Builder setRoutingMode(Object value) {
            m_item.m_routingMode = text(value);
            return this;
        }

        public Builder setContractId(ContractId contractId) {
            // A null ContractId becomes ContractId.NONE, keeping the field non-null for encode and
            // equals.
            m_item.m_contractId = contractId != null ? contractId : ContractId.NONE;
            return this;
        }

        public QuoteItem build() {
            return m_item;
        }
    }
}
