/*
 * Holds one contract of a search result. The sec type, exchange, currency and descriptions are
 * fixed at construction, while conid, symbol and market data availability are set only by the
 * message constructor. That constructor reads each field from the MessageBody by its IdGenerator
 * tag and turns the sec type code through SecurityType.fromCode. A contract built from plain
 * values keeps conid 0 and a null symbol and availability.
 */
package atws.shared.sectype;

import cb.MessageBody;

import db.IdGenerator;

/**
 * One contract of a search result as the server describes it: its sec type, listing exchange,
 * currency and its two description lines.
 */
public class ContractDescription {
    private final SecurityType m_secType;
    private final String m_listingExchange;
    private final String m_currency;
    private final String m_description;
    private final String m_description2;
    private long m_conid;
    private String m_symbol;
    private String m_marketDataAvailability;

    public ContractDescription(SecurityType secType, String listingExchange, String currency, String description, String description2) {
        m_secType = secType;
        m_listingExchange = listingExchange;
        m_currency = currency;
        m_description = description;
        m_description2 = description2;
    }

    /**
     * The contract as a received message (or one group of it) describes it.
     */
    public ContractDescription(MessageBody data) {
        this(SecurityType.fromCode(IdGenerator.SEC_TYPE.text(data)), IdGenerator.LISTING_EXCHANGE.text(data), IdGenerator.CURRENCY.text(data),
             IdGenerator.DESCRIPTION1.text(data), IdGenerator.DESCRIPTION2.text(data));
        String conid = IdGenerator.CONID.text(data);
        // An absent conid leaves 0. The text is trimmed before parsing, so " 12345 " gives 12345,
        // while non-numeric text throws NumberFormatException.
        m_conid = conid != null ? Long.parseLong(conid.trim()) : 0;
        m_symbol = IdGenerator.SYMBOL.text(data);
        m_marketDataAvailability = IdGenerator.MKT_DATA_AVAILABILITY.text(data);
    }

    public long getConid() {
        return m_conid;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getMarketDataAvailability() {
        return m_marketDataAvailability;
    }

    public SecurityType getSecType() {
        return m_secType;
    }

    public String getListingExchange() {
        return m_listingExchange;
    }

    public String getCurrency() {
        return m_currency;
    }

    public String getDescription() {
        return m_description;
    }

    public String getDescription2() {
        return m_description2;
    }
}
