package orders;

import atws.shared.sectype.ContractId;

import ids.OrderKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.DataRecord;

/**
 * One live order as the orders list shows it: the order id and side, the contract's fields, the
 * account, the status, the market data availability and the texts of the list's columns.
 * Several getters have a short form as well (conid(), secType(), ...) for the order actions.
 */
public class OrderDetail implements DataRecord {
    private Object m_orderId;
    private Character m_side;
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
    private final Map<String, String> m_values;

    public OrderDetail(Long orderId, Character side, int sortKey, boolean marketDataAvailable, List<String> columnTitles,
            Map<String, String> values) {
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
        m_values = values != null ? new HashMap<>(values) : new HashMap<>();
    }

    /**
     * An order that the client builds (an attached order): its key stands for the id until the
     * server gives one; price, type and side are set on it.
     */
    public OrderDetail(OrderKey key) {
        this(null, null, 0, false, null, null);
        m_orderId = key.toString();
    }

    public void setOrderId(String orderId) {
        m_orderId = orderId;
    }

    public void setSide(char side) {
        m_side = side;
    }

    /** The limit price as text (see getPrice); null for none. */
    public String getLimitPrice() {
        return m_values.get("price");
    }

    public void setLimitPrice(String price) {
        m_values.put("price", price);
    }

    public void setOrderType(String orderType) {
        m_values.put("orderType", orderType);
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

    /** The ordered quantity. */
    public String getQuantity() {
        return m_values.get("quantity");
    }

    /** The cash quantity of an order given as an amount of money, or null. */
    public String getCashQuantity() {
        return m_values.get("cashQuantity");
    }

    /** The filled quantity, or null. */
    public String getFilled() {
        return m_values.get("filled");
    }

    /** The size text of the order: filled / total, as the orders list shows it. */
    public String getSize() {
        String quantity = getQuantity();
        return m_values.containsKey("size") || quantity == null ? m_values.get("size")
                : (m_values.containsKey("filled") ? m_values.get("filled") : "0") + "/" + quantity;
    }

    /** A conditional order whose trigger fired ("1"). */
    public boolean isFired() {
        return "1".equals(m_values.get("fired"));
    }

    /** An order whose margin and commission impact was only previewed ("1"). */
    public boolean isWhatIf() {
        return "1".equals(m_values.get("whatIf"));
    }

    /** The average price of the filled part, or null. */
    public String getFillPrice() {
        return m_values.get("fillPrice");
    }

    /** The last price of the order's contract, or null. */
    public String getLastPrice() {
        return m_values.get("lastPrice");
    }

    /** The direction of the last price change: 1 up, -1 down, 0 none. */
    public int getLastPriceTick() {
        String tick = m_values.get("lastPriceTick");
        try {
            return tick == null ? 0 : Integer.signum(Integer.parseInt(tick.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOrderType() {
        return m_values.get("orderType");
    }

    /** The server's description of the order type, or null. */
    public String getOrderTypeDescription() {
        return m_values.get("orderTypeDescription");
    }

    public String getDescription() {
        return m_values.get("description");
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

    /** When the order was placed: "yyMMddHHmmss" GMT, or null. */
    public String getOrderTime() {
        return m_values.get("orderTime");
    }

    /** Whether the order's position is held outside the account ("1"). */
    public boolean hasExternalPosition() {
        return "1".equals(m_values.get("externalPosition"));
    }

    /** The order's limit price; null for an order without one. */
    public Number getPrice() {
        String price = m_values.get("price");
        try {
            return price == null || price.trim().isEmpty() ? null : Double.valueOf(price.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The symbol an exchange order buys, or null. */
    public String getTargetSymbol() {
        return m_values.get("targetSymbol");
    }

    /** The time in force (DAY, GTC, ...), or null. */
    public String getTimeInForce() {
        return m_values.get("timeInForce");
    }

    /** An order of several parts, a combination or a bracket ("1"). */
    public boolean isComplex() {
        return "1".equals(m_values.get("complex"));
    }

    /** The description of a combination order's legs, or null. */
    public String getLegsDescription() {
        return m_values.get("legsDescription");
    }

    /** Whether the server flags the order's type as supported here ("supportedByFlag" = "1" or "true"). */
    public boolean isSupportedByFlag() {
        String value = m_values.get("supportedByFlag");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
