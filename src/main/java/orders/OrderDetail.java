package orders;

import atws.shared.sectype.ContractId;

import java.util.ArrayList;
import java.util.List;

import utils.DataRecord;

/**
 * One live order as the orders list shows it: the order id and side, the contract's fields, the
 * account, the status, the market data availability and the texts of the list's columns.
 * Several getters have a short form as well (conid(), secType(), ...) for the order actions.
 */
public class OrderDetail implements DataRecord {
    private final Long m_orderId;
    private final Character m_side;
    private final int m_sortKey;
    private final boolean m_marketDataAvailable;
    private final List<String> m_columnTitles;
    private final String m_symbol;
    private final String m_exchange;
    private final String m_secType;
    private final String m_currency;
    private final String m_account;
    private final String m_accountCode;
    private final String m_statusText;
    private final String m_status;
    private final String m_conid;
    private final String m_right;
    private final String m_strike;
    private final String m_multiplier;
    private final String m_tradingClass;
    private final String m_tradingMode;
    private final String m_mktDataAvailability;

    public OrderDetail(Long orderId, Character side, int sortKey, boolean marketDataAvailable, List<String> columnTitles,
            java.util.Map<String, String> values) {
        m_orderId = orderId;
        m_side = side;
        m_sortKey = sortKey;
        m_marketDataAvailable = marketDataAvailable;
        m_columnTitles = columnTitles == null ? new ArrayList<>() : new ArrayList<>(columnTitles);
        m_symbol = values != null ? values.get("symbol") : null;
        m_exchange = values != null ? values.get("exchange") : null;
        m_secType = values != null ? values.get("secType") : null;
        m_currency = values != null ? values.get("currency") : null;
        m_account = values != null ? values.get("account") : null;
        m_accountCode = values != null ? values.get("accountCode") : null;
        m_statusText = values != null ? values.get("statusText") : null;
        m_status = values != null ? values.get("status") : null;
        m_conid = values != null ? values.get("conid") : null;
        m_right = values != null ? values.get("right") : null;
        m_strike = values != null ? values.get("strike") : null;
        m_multiplier = values != null ? values.get("multiplier") : null;
        m_tradingClass = values != null ? values.get("tradingClass") : null;
        m_tradingMode = values != null ? values.get("tradingMode") : null;
        m_mktDataAvailability = values != null ? values.get("mktDataAvailability") : null;
    }

    public Object getOrderId() {
        return m_orderId;
    }

    public Character getOrderSide() {
        return m_side;
    }

    public Character getSideCode() {
        return m_side;
    }

    public int getSortKey() {
        return m_sortKey;
    }

    public Boolean marketDataAvailable() {
        return m_marketDataAvailable;
    }

    /**
     * The text of the given column, or null past the last column.
     */
    public String getLongTitle(int columnIndex) {
        return columnIndex >= 0 && columnIndex < m_columnTitles.size() ? m_columnTitles.get(columnIndex) : null;
    }

    public ContractId getContractId() {
        return m_conid != null ? new ContractId(m_conid) : ContractId.NONE;
    }

    public String getConId() {
        return m_conid;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getExchange() {
        return m_exchange;
    }

    public String getSecType() {
        return m_secType;
    }

    public String getCurrency() {
        return m_currency;
    }

    public String getAccount() {
        return m_account;
    }

    public String getStatusText() {
        return m_statusText;
    }

    public String getRight() {
        return m_right;
    }

    public String getStrike() {
        return m_strike;
    }

    public String getMultiplier() {
        return m_multiplier;
    }

    public String getTradingClass() {
        return m_tradingClass;
    }

    public String getTradingMode() {
        return m_tradingMode;
    }

    public String getMktDataAvailability() {
        return m_mktDataAvailability;
    }

    public String conid() {
        return m_conid;
    }

    public String secType() {
        return m_secType;
    }

    public String exchange() {
        return m_exchange;
    }

    public String currency() {
        return m_currency;
    }

    public String accountCode() {
        return m_accountCode;
    }

    public String status() {
        return m_status;
    }

    public String toShortString() {
        return "OrderDetail[" + m_orderId + " " + m_side + " " + m_symbol + " " + m_status + "]";
    }

    @Override
    public String toString() {
        return toShortString();
    }
}
