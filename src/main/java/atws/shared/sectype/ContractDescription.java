package atws.shared.sectype;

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

    public ContractDescription(SecurityType secType, String listingExchange, String currency, String description, String description2) {
        m_secType = secType;
        m_listingExchange = listingExchange;
        m_currency = currency;
        m_description = description;
        m_description2 = description2;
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
