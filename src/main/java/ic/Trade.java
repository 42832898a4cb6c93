package ic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One trade (an execution) as the server sent it: its fields by data field id, the ids that the
 * trade columns name in getColumnIds (1 symbol, 2 side, 4 time, 5 quantity, 6 average price,
 * 10 exchange, 11 commission, 14 local symbol ...).
 */
public class Trade {
    public static final int SYMBOL = 1;
    public static final int SIDE = 2;
    public static final int TIME = 4;
    public static final int QUANTITY = 5;
    public static final int AVG_PRICE = 6;
    public static final int EXCHANGE = 10;
    public static final int COMMISSION = 11;
    public static final int LOCAL_SYMBOL = 14;
    public static final int SEC_TYPE = 15;
    public static final int UNDERLYING = 16;
    public static final int CONTRACT_DESCRIPTION = 17;
    public static final int ADDITIONAL_INFO = 19;
    public static final int DESCRIPTION = 20;
    public static final int ORDER_KEY = 21;
    public static final int ALT_QUANTITY = 22;
    public static final int LIQUIDATION = 23;
    public static final int NET_AMOUNT = 7;
    public static final int CURRENCY = 12;
    public static final int LISTING_EXCHANGE = 18;
    public static final int EXTENDED_EXCHANGE = 24;
    public static final int EXTERNAL_POSITION = 25;
    public static final int ALTERNATE_DESCRIPTION = 27;
    public static final int PENDING = 28;
    public static final int ALTERNATE_ORDER_TYPE = 30;
    public static final int COMMISSION_MARKER = 31;
    public static final int PRICE = 37;
    public static final int ORDER_TYPE_TEXT = 39;
    public static final int REALIZED_PNL = 41;
    public static final int SHORT_ORDER_DESCRIPTION = 63;
    public static final int CONID_EXCHANGE = 0;
    public static final int ACCOUNT = 9;
    public static final int TRADE_EXCHANGE = 13;
    public static final int ORDER_ID = 35;
    public static final int TRADE_ID = 40;
    public static final int CQE_KEY = 44;
    public static final int DISPLAY_NAME = 46;
    public static final int EXEC_ID = 38;
    public static final int EXCHANGE_ORDER_ID = 47;
    public static final int VAT = 48;
    public static final int TOTAL_TO_PAY = 49;
    public static final int TRANSACTION_FEES = 50;
    public static final int RECURRING_INVESTMENT = 57;
    public static final int REGULATORY_FEE = 58;
    public static final int CONTRACT_CLARIFICATION = 59;
    public static final int COMPANY_NAME = 64;

    private final Map<Integer, String> m_fields;

    public Trade(Map<Integer, String> fields) {
        m_fields = Collections.unmodifiableMap(new HashMap<>(fields));
    }

    /** The text of the field with the data field id, or null when the trade has none. */
    public String getColumnText(int fieldId) {
        return m_fields.get(fieldId);
    }

    public String getSymbol() {
        return getColumnText(SYMBOL);
    }

    /** The side code ('B' buy, 'S' sell ...), or null. */
    public Character getSide() {
        String side = getColumnText(SIDE);
        return side == null || side.isEmpty() ? null : side.charAt(0);
    }

    /** The side code ('B' buy, 'S' sell ...); '?' when the trade has none. */
    public char getSideCode() {
        Character side = getSide();
        return side != null ? side : '?';
    }

    /** The time of the trade in GMT, as the server sends it: "yyyyMMdd-HH:mm:ss" (utils.DateUtils reads it). */
    public String getTradeTime() {
        return getColumnText(TIME);
    }

    public String getQuantity() {
        return getColumnText(QUANTITY);
    }

    /** The quantity in another unit (the cash amount of an investment action), or null. */
    public String getAltQuantity() {
        return getColumnText(ALT_QUANTITY);
    }

    public String getAvgPrice() {
        return getColumnText(AVG_PRICE);
    }

    public String getExchange() {
        return getColumnText(EXCHANGE);
    }

    /** The commission, or null when the trade gives none (or no number). */
    public Double getCommission() {
        String commission = getColumnText(COMMISSION);
        try {
            return commission == null || commission.isEmpty() ? null : Double.valueOf(commission.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getLocalSymbol() {
        return getColumnText(LOCAL_SYMBOL);
    }

    public String getSecType() {
        return getColumnText(SEC_TYPE);
    }

    public String getUnderlying() {
        return getColumnText(UNDERLYING);
    }

    public String getContractDescription() {
        return getColumnText(CONTRACT_DESCRIPTION);
    }

    public String getAdditionalInfo() {
        return getColumnText(ADDITIONAL_INFO);
    }

    public String getDescription() {
        return getColumnText(DESCRIPTION);
    }

    /** The key of the order that the trade filled. */
    public String getOrderKey() {
        return getColumnText(ORDER_KEY);
    }

    /** A trade made by a liquidation is flagged ("1"): its row shows a warning. */
    public boolean hasAlert() {
        return "1".equals(getColumnText(LIQUIDATION));
    }

    public String currency() {
        return getColumnText(CURRENCY);
    }

    /** The net amount of the trade (quantity times price, with the commission). */
    public String netAmount() {
        return getColumnText(NET_AMOUNT);
    }

    public String listingExchange() {
        return getColumnText(LISTING_EXCHANGE);
    }

    /** The exchange the order was routed to when it is not the listing one. */
    public String extendedExchange() {
        return getColumnText(EXTENDED_EXCHANGE);
    }

    /** The text of a position held outside the account, or null. */
    public String externalPosition() {
        return getColumnText(EXTERNAL_POSITION);
    }

    public String alternateDescription() {
        return getColumnText(ALTERNATE_DESCRIPTION);
    }

    /** A trade not yet confirmed by the exchange ("1"). */
    public boolean isPending() {
        return "1".equals(getColumnText(PENDING));
    }

    public String orderTypeText() {
        return getColumnText(ORDER_TYPE_TEXT);
    }

    /** The order type text used for the sides that name their order type differently (investment actions). */
    public String alternateOrderType() {
        return getColumnText(ALTERNATE_ORDER_TYPE);
    }

    /** The price of the trade, or null. */
    public String price() {
        return getColumnText(PRICE);
    }

    public String shortOrderDescription() {
        return getColumnText(SHORT_ORDER_DESCRIPTION);
    }

    /** The commission includes a part still to be confirmed ("1"): the column marks it. */
    public boolean hasCommissionMarker() {
        return "1".equals(getColumnText(COMMISSION_MARKER));
    }

    /** The realized P&L of the trade, or null when it has none. */
    public Double realizedPnl() {
        String pnl = getColumnText(REALIZED_PNL);
        try {
            return pnl == null || pnl.isEmpty() ? null : Double.valueOf(pnl.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The conidEx of the traded contract ("265598@SMART"). */
    public String getConidExchange() {
        return getColumnText(CONID_EXCHANGE);
    }

    public String getAccount() {
        return getColumnText(ACCOUNT);
    }

    /** The exchange the trade was made on. */
    public String getTradeExchange() {
        return getColumnText(TRADE_EXCHANGE);
    }

    /** The id of the order the trade filled, or null. */
    public Long getOrderId() {
        String id = getColumnText(ORDER_ID);
        try {
            return id == null || id.isEmpty() ? null : Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getTradeId() {
        return getColumnText(TRADE_ID);
    }

    /** The key of the trade for the CQE explanation service. */
    public String getCqeKey() {
        return getColumnText(CQE_KEY);
    }

    /** The name of the contract as shown to the user (its description when it has none). */
    public String getDisplayName() {
        String name = getColumnText(DISPLAY_NAME);
        return name != null ? name : getContractDescription();
    }

    public String getPrice() {
        return price();
    }

    public String getCurrency() {
        return currency();
    }

    public String getName() {
        return getDisplayName();
    }

    /** The execution id the exchange gave the trade. */
    public String getExecId() {
        return getColumnText(EXEC_ID);
    }

    public String getExchangeOrderId() {
        return getColumnText(EXCHANGE_ORDER_ID);
    }

    /** The value added tax on the trade, or null. */
    public String getVat() {
        return getColumnText(VAT);
    }

    public String getTotalToPay() {
        return getColumnText(TOTAL_TO_PAY);
    }

    public String getTransactionFees() {
        return getColumnText(TRANSACTION_FEES);
    }

    /** A trade placed by a recurring investment ("1"). */
    public boolean isRecurringInvestment() {
        return "1".equals(getColumnText(RECURRING_INVESTMENT));
    }

    /** The commission is a regulatory fee ("1"): its row is named so. */
    public boolean isRegulatoryFee() {
        return "1".equals(getColumnText(REGULATORY_FEE));
    }

    /** The key of the contract clarification to show for the trade, or null. */
    public String getContractClarification() {
        return getColumnText(CONTRACT_CLARIFICATION);
    }

    public String getCompanyName() {
        return getColumnText(COMPANY_NAME);
    }

    /** The name of the contract's record: its conidEx. */
    public String getRecordName() {
        return getConidExchange();
    }

    /** The conid of the traded contract (the conidEx without its exchange), or null. */
    public String getContractId() {
        String conidEx = getConidExchange();
        return conidEx == null ? null : conidEx.split("@")[0];
    }

    @Override
    public String toString() {
        return "Trade" + m_fields;
    }
}
