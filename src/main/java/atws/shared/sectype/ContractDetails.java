/*
 * Holds the descriptive fields of one contract, each of them volatile. fromMessage fills most of
 * them from a lookup reply's string tags and copies the symbol as the underlying. Setters later
 * replace single fields: underlying, listing exchange, company name and the flag. The getters only
 * return the stored references, and nothing is checked or derived.
 */
package atws.shared.sectype;

import cb.ResponseMessage;

/**
 * The descriptive data of a contract: symbol and type, underlying, exchanges, company and
 * classification. Filled from a contract lookup reply (fromMessage, the record field tags) or field
 * by field from market data updates (control.AccountState).
 */
public class ContractDetails {
    /**
     * Tags of the lookup reply, one for each string field that fromMessage fills from it.
     */
    public static final int SYMBOL_TAG = 9500;
    public static final int SEC_TYPE_TAG = 9501;
    public static final int CURRENCY_TAG = 9502;
    public static final int LISTING_EXCHANGE_TAG = 9508;
    public static final int TRADING_CLASS_TAG = 9511;
    public static final int LOCAL_SYMBOL_TAG = 9512;
    public static final int COMPANY_TAG = 9513;
    public static final int CATEGORY_TAG = 9514;

    /**
     * Volatile makes each field's latest write visible to readers on other threads. Several
     * getters called in turn may still mix values from different updates.
     */
    private volatile String m_symbol;
    private volatile String m_secType;
    private volatile String m_currency;
    private volatile String m_underlying;
    private volatile String m_listingExchange;
    private volatile String m_tradingClass;
    private volatile String m_localSymbol;
    private volatile String m_companyName;
    private volatile String m_category;
    private volatile String m_subCategory;
    private volatile String m_industry;
    private volatile String m_note;
    private volatile String m_status;
    /**
     * False until setFlagged is called, including on objects built by fromMessage.
     */
    private volatile boolean m_flagged;

    public ContractDetails() {
    }

    /** The details of a contract lookup reply; the underlying is the symbol the reply names. */
    public static ContractDetails fromMessage(ResponseMessage message) {
        ContractDetails d = new ContractDetails();
        d.m_symbol = message.getString(SYMBOL_TAG);
        d.m_secType = message.getString(SEC_TYPE_TAG);
        d.m_currency = message.getString(CURRENCY_TAG);
        // Set from the symbol's reference rather than a reply tag, so it matches getSymbol until
        // setUnderlying replaces it.
        d.m_underlying = d.m_symbol;
        d.m_listingExchange = message.getString(LISTING_EXCHANGE_TAG);
        d.m_tradingClass = message.getString(TRADING_CLASS_TAG);
        d.m_localSymbol = message.getString(LOCAL_SYMBOL_TAG);
        d.m_companyName = message.getString(COMPANY_TAG);
        // Sub-category, industry, note and status are not read from the reply, so they stay null
        // on objects built here.
        d.m_category = message.getString(CATEGORY_TAG);
        return d;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getSecType() {
        return m_secType;
    }

    public String getCurrency() {
        return m_currency;
    }

    public String getLocalSymbol() {
        return m_localSymbol;
    }

    public String getUnderlying() {
        return m_underlying;
    }

    public void setUnderlying(String underlying) {
        m_underlying = underlying;
    }

    public String getListingExchange() {
        return m_listingExchange;
    }

    public void setListingExchange(String exchange) {
        m_listingExchange = exchange;
    }

    /** The company name as last set (market data updates compare against it). */
    public String getCompanyNameHolder() {
        return m_companyName;
    }

    public void setCompanyName(String name) {
        m_companyName = name;
    }

    public boolean isFlagged() {
        return m_flagged;
    }

    public void setFlagged(boolean flagged) {
        m_flagged = flagged;
    }

    public String getTradingClass() {
        return m_tradingClass;
    }

    public String getCategory() {
        return m_category;
    }

    public String getSubCategory() {
        return m_subCategory;
    }

    public String getIndustry() {
        return m_industry;
    }

    public String getNote() {
        return m_note;
    }

    public String getStatus() {
        return m_status;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a contract with no listing exchange shows as
        // "ContractDetails[IBM STK null]".
        return "ContractDetails[" + m_symbol + " " + m_secType + " " + m_listingExchange + "]";
    }
}
