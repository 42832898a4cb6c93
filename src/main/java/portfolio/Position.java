package portfolio;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.ContractRecord;
import control.Record;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mktdata.RequestConstants;

import utils.DataRecord;

/**
 * A position of the portfolio: the contract it is in (all fields as the server sends them), its
 * underlying for derivatives, and the chart periods the contract offers; its values (quantity,
 * prices, market value, P&L) by their field tags (mktdata.RequestConstants), as the portfolio
 * stream sends them. A position shown from a market-data record takes its values from the record.
 */
public class Position implements DataRecord {
    private final String m_conid;
    private final String m_symbol;
    private final String m_secType;
    private final String m_exchange;
    private final String m_currency;
    private final String m_expiry;
    private final String m_strike;
    private final String m_right;
    private final String m_multiplier;
    private final String m_description;
    private final String m_companyName;
    private final String m_listingExchange;
    private final String m_tradingClass;
    private final String m_displaySymbol;
    private final Position m_underlying;
    private final String m_chartPeriods;
    private final Map<Integer, String> m_values = new ConcurrentHashMap<>();
    private Record m_record;
    private String m_primaryAccountId;
    private String m_secondaryAccountId;

    public Position(String conid, String symbol, String secType, String exchange, String currency, String expiry, String strike, String right, String multiplier, String description, String companyName, String listingExchange, String tradingClass, String displaySymbol,
            Position underlying, String chartPeriods) {
        m_conid = conid;
        m_symbol = symbol;
        m_secType = secType;
        m_exchange = exchange;
        m_currency = currency;
        m_expiry = expiry;
        m_strike = strike;
        m_right = right;
        m_multiplier = multiplier;
        m_description = description;
        m_companyName = companyName;
        m_listingExchange = listingExchange;
        m_tradingClass = tradingClass;
        m_displaySymbol = displaySymbol;
        m_underlying = underlying;
        m_chartPeriods = chartPeriods;
    }

    public String getConid() {
        return m_conid;
    }

    public String getSymbol() {
        return m_symbol;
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

    public String getCompanyName() {
        return m_companyName;
    }

    public String getListingExchange() {
        return m_listingExchange;
    }

    public String getTradingClass() {
        return m_tradingClass;
    }

    public String getDisplaySymbol() {
        return m_displaySymbol;
    }

    public boolean hasUnderlying() {
        return m_underlying != null;
    }

    public Position getUnderlying() {
        return m_underlying;
    }

    /**
     * The chart periods of the contract, comma-separated.
     */
    public String chartPeriods() {
        return m_chartPeriods;
    }

    @Override
    public String toString() {
        return "Position[" + m_conid + " " + m_symbol + " " + m_secType + "]";
    }

    /** Keeps the value of the field (a RequestConstants tag); null removes it. */
    public void setValue(int tag, String value) {
        if (value == null) {
            m_values.remove(tag);
        } else {
            m_values.put(tag, value);
        }
    }

    /** The value of the field; null when the stream sent none. */
    public String getValue(int tag) {
        return m_values.get(tag);
    }

    public String getLastPrice() {
        return getValue(RequestConstants.LAST_PRICE);
    }

    /** Whether the last price went up (1), down (-1) or stayed (0) since the previous update. */
    public int getPriceDirection() {
        String d = getValue(RequestConstants.PRICE_DIRECTION);
        try {
            return d == null ? 0 : Integer.signum(Integer.parseInt(d.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The quantity held. */
    public String getQuantity() {
        return getValue(RequestConstants.POSITION);
    }

    public String getMarketValue() {
        return getValue(RequestConstants.MARKET_VALUE);
    }

    public String getDailyPnl() {
        return getValue(RequestConstants.DAILY_PNL);
    }

    public String getUnrealizedPnl() {
        return getValue(RequestConstants.UNREALIZED_PNL);
    }

    public String getDelta() {
        return getValue(RequestConstants.DELTA);
    }

    public String getGamma() {
        return getValue(RequestConstants.GAMMA);
    }

    public String getTheta() {
        return getValue(RequestConstants.THETA);
    }

    public String getVega() {
        return getValue(RequestConstants.VEGA);
    }

    public String getHigh() {
        return getValue(RequestConstants.HIGH);
    }

    public String getLow() {
        return getValue(RequestConstants.LOW);
    }

    public String getOpen() {
        return getValue(RequestConstants.OPEN);
    }

    public String getLastNbbo() {
        return getValue(RequestConstants.LAST_NBBO);
    }

    public String getNbboExchange() {
        return getValue(RequestConstants.NBBO_EXCHANGE);
    }

    public String getInTheMoney() {
        return getValue(RequestConstants.IN_THE_MONEY);
    }

    public String getDividendDate() {
        return getValue(RequestConstants.DIVIDEND_DATE);
    }

    public String getDividendYield() {
        return getValue(RequestConstants.DIVIDEND_YIELD);
    }

    public String getOptimalAction() {
        return getValue(RequestConstants.OPTIMAL_ACTION);
    }

    public String getMarketDataAvailability() {
        return getValue(RequestConstants.MARKET_DATA_AVAILABILITY);
    }

    /** Whether the position is shown from a market-data record (getRecord) rather than its own values. */
    public boolean isRecordBased() {
        return m_record != null;
    }

    public Record getRecord() {
        return m_record;
    }

    public void setRecord(Record record) {
        m_record = record;
    }

    /** The contract's id with its details (a combination's legs). */
    public ContractId getDetails() {
        return new ContractId(m_conid == null ? "" : m_conid);
    }

    /** The account the position is in (the server's value); null when the reply gave none. */
    public String getAccountId() {
        return getValue(RequestConstants.ACCOUNT);
    }

    /** The account whose portfolio was asked for, and its alias: stand-ins for a missing account id. */
    public void setAccountIds(String primary, String secondary) {
        m_primaryAccountId = primary;
        m_secondaryAccountId = secondary;
    }

    public String getPrimaryAccountId() {
        return m_primaryAccountId;
    }

    public String getSecondaryAccountId() {
        return m_secondaryAccountId;
    }

    /** The local symbol: the trading class, for a derivative that has one. */
    public String getLocalSymbol() {
        return m_tradingClass;
    }

    /** A position closed today: its quantity is zero. */
    public boolean isInactive() {
        return "0".equals(getQuantity());
    }

    /** A position the app writes itself (e.g. the cash balance): it has no contract. */
    public boolean isWritable() {
        return m_conid == null;
    }

    /** A position of a contract that can be traded: known contract and type. */
    public boolean isTradable() {
        return m_conid != null && !SecurityType.isUnknownCode(m_secType);
    }

    /** A position whose values have not come yet. */
    public boolean isPending() {
        return getQuantity() == null;
    }

    /** The position's own long title of the column with the tag; positions have none (the record's applies). */
    public String getLongTitle(int tag) {
        return null;
    }

    /** The market-data record of the position's contract; null when the position is not record based. */
    public ContractRecord getContractRecord() {
        return m_record;
    }
}
