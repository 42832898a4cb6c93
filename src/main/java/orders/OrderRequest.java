package orders;

import cb.BaseMessage;

import org.json.JSONObject;

/**
 * An order to submit or preview: the contract and the values set on it. fillPreview puts them on a
 * preview message.
 */
public class OrderRequest extends OrderData {
    public static final int CONID_TAG = 8280;
    public static final int ORDER_ORIGIN_TAG = 8281;
    public static final int COST_STATS_TAG = 8282;
    public static final int COST_REPORT_TAG = 8283;
    public static final int SECONDARY_TAG = 8284;

    private final Long m_conid;
    private String m_orderOrigin;
    private Integer m_costStats;
    private JSONObject m_costReportData;
    private boolean m_secondary;

    public OrderRequest(Long conid) {
        m_conid = conid;
    }

    public Long conid() {
        return m_conid;
    }

    public void setOrderOrigin(String orderOrigin) {
        m_orderOrigin = orderOrigin;
    }

    public String orderOrigin() {
        return m_orderOrigin;
    }

    public void setCostStats(int costStats) {
        m_costStats = costStats;
    }

    public void setCostReportData(JSONObject data) {
        m_costReportData = data;
    }

    public JSONObject costReportData() {
        return m_costReportData;
    }

    public void setSecondary(boolean secondary) {
        m_secondary = secondary;
    }

    public boolean isSecondary() {
        return m_secondary;
    }

    @Override
    public void fillPreview(BaseMessage message) {
        message.addField(CONID_TAG, m_conid == null ? null : m_conid.toString());
        message.addField(ORDER_ORIGIN_TAG, m_orderOrigin);
        message.addField(COST_STATS_TAG, m_costStats == null ? null : m_costStats.toString());
        message.addField(COST_REPORT_TAG, m_costReportData == null ? null : m_costReportData.toString());
        message.addField(SECONDARY_TAG, m_secondary ? "1" : null);
    }

    /**
     * An order of entered values: prices of Double.MAX_VALUE are none; outsideRth null is regular
     * hours only; reduceOnly closes the position. The empty slots and the extra flag are not sent.
     */
    public static atws.impact.orders.ImpactOrderDataHolder.EnteredOrderRequest create(String account, String conidEx, Double quantity,
            Object slot4, Object slot5, Object slot6, OrderTypeToken type, char side, double limitPrice, double auxPrice,
            String localOrderId, Object slot12, String tif, boolean reduceOnly, Boolean outsideRth, Object slot16, Boolean extraFlag,
            boolean inCash) {
        String conid = conidEx == null ? null : new contracts.ConidEx(conidEx).conid();
        return new atws.impact.orders.ImpactOrderDataHolder.EnteredOrderRequest(conid == null ? null : Long.valueOf(conid), conidEx, side,
                type, quantity, !inCash, limitPrice == Double.MAX_VALUE ? null : limitPrice, auxPrice == Double.MAX_VALUE ? null : auxPrice,
                tif, account, null, localOrderId, reduceOnly, null, !Boolean.TRUE.equals(outsideRth));
    }

    /** Sets the account the order is for; a request that carries no account ignores it. */
    public void setAccountId(String account) {
    }

    // ---- values applied to every order of a staged OCA group, and the orders attached to this one

    private String m_field;
    private Character m_tif;
    private Double m_quantity;
    private OrderRequest m_profitTaker;
    private OrderRequest m_stopLoss;

    public void setField(String field) {
        m_field = field;
    }

    public void setTif(Character tif) {
        m_tif = tif;
    }

    public void setQuantity(Double quantity) {
        m_quantity = quantity;
    }

    /** Sets the field value, time in force and quantity together. */
    public void applyValues(String field, Character tif, Double quantity) {
        setField(field);
        setTif(tif);
        setQuantity(quantity);
    }

    /** The attached profit taker; null for none. */
    public OrderRequest profitTakerOrder() {
        return m_profitTaker;
    }

    /** The attached stop loss; null for none. */
    public OrderRequest stopLossOrder() {
        return m_stopLoss;
    }

    /** The order's side ('B' or 'S'); 0 when the request carries none. */
    public char side() {
        return 0;
    }
}
