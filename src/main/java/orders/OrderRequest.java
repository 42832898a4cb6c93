package orders;

import atws.impact.orders.ImpactOrderDataHolder;

import cb.BaseMessage;
import cb.MessageBase;

import contracts.ConidEx;

import db.IdGenerator;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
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
        if (m_conidEx != null) {
            fillOrder(message);
            message.addField(ATTACHED_ORDERS_TAG, attachedOrdersJson());
        }
    }

    /**
     * An order of entered values: prices of Double.MAX_VALUE are none; outsideRth null is regular
     * hours only; reduceOnly closes the position. The empty slots and the extra flag are not sent.
     */
    public static ImpactOrderDataHolder.EnteredOrderRequest create(String account, String conidEx, Double quantity,
            Object slot4, Object slot5, Object slot6, OrderTypeToken type, char side, double limitPrice, double auxPrice,
            String localOrderId, Object slot12, String tif, boolean reduceOnly, Boolean outsideRth, Object slot16, Boolean extraFlag,
            boolean inCash) {
        String conid = conidEx == null ? null : new ConidEx(conidEx).conid();
        return new ImpactOrderDataHolder.EnteredOrderRequest(conid == null ? null : Long.valueOf(conid), conidEx, side,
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
        return m_side == null ? 0 : m_side;
    }

    // ---- an order with all its values (the exit strategy's parent order and its attached exit orders)

    /** The tag of the attached orders: a JSON array of the attached orders' fields by tag. */
    public static final int ATTACHED_ORDERS_TAG = 8294;
    public static final int ALLOW_DUPLICATES_TAG = 8295;
    public static final int CREATE_OCA_LINKED_TAG = 8296;

    private String m_account;
    private String m_conidEx;
    private String m_secType;
    private Character m_side;
    private Double m_displaySize;
    private String m_orderType;
    private Double m_limitPrice;
    private Double m_stopPrice;
    private Double m_offsetAmount;
    private Double m_offsetPercent;
    private Double m_trailingAmount;
    private String m_sideType;
    private Long m_orderId;
    private Boolean m_outsideRth;
    private Character m_openClose;
    private String m_price;
    private Double m_auxPrice;
    private String m_trailingLimitAmount;
    private String m_displayName;
    private boolean m_cashQuantity;
    private boolean m_whatIf;
    private boolean m_allowDuplicates;
    private String m_parentOrderId;
    private String m_orderRef;
    private Boolean m_manualTimeSelected;
    private Long m_manualTime;
    private String m_exchange;
    private String m_strategy;
    private boolean m_createOcaLinkedOrders;
    private String m_conditions;

    /**
     * An order of the given values (nulls are none); orderId is the order it modifies, null for a new one. The slots are
     * not sent.
     */
    public OrderRequest(String account, String conidEx, Character side, Double quantity, Double displaySize, String orderType,
            Double limitPrice, Double stopPrice, Double offsetAmount, Double offsetPercent, Double trailingAmount, String sideType,
            Object slot13, Object slot14, Long orderId, Boolean outsideRth, Character openClose, String price, Object slot19,
            Boolean slot20, Double auxPrice, String trailingLimitAmount, String displayName, Boolean cashQuantity, boolean whatIf) {
        this(conidEx == null ? null : Long.valueOf(new ConidEx(conidEx).conid()));
        m_account = account;
        m_conidEx = conidEx;
        m_side = side;
        m_quantity = quantity;
        m_displaySize = displaySize;
        m_orderType = orderType;
        m_limitPrice = limitPrice;
        m_stopPrice = stopPrice;
        m_offsetAmount = offsetAmount;
        m_offsetPercent = offsetPercent;
        m_trailingAmount = trailingAmount;
        m_sideType = sideType;
        m_orderId = orderId;
        m_outsideRth = outsideRth;
        m_openClose = openClose;
        m_price = price;
        m_auxPrice = auxPrice;
        m_trailingLimitAmount = trailingLimitAmount;
        m_displayName = displayName;
        m_cashQuantity = Boolean.TRUE.equals(cashQuantity);
        m_whatIf = whatIf;
    }

    /**
     * An order attached to a parent (its profit taker or stop loss): prices of 0 are none; parentOrderId is the
     * parent's id, null while the parent is new. The slots are not sent.
     */
    public static OrderRequest createAttachedOrder(Long conid, String secType, char side, Double quantity, Double displaySize,
            Object slot6, OrderTypeToken type, char tif, double limitPrice, double stopPrice, String orderRef, String parentOrderId,
            String sideType, Boolean slot14, Boolean slot15, String account, Boolean outsideRth, boolean allowDuplicates) {
        OrderRequest order = new OrderRequest(account, conid == null ? null : conid.toString(), side, quantity, displaySize,
                type.code(), limitPrice == 0 ? null : limitPrice, stopPrice == 0 ? null : stopPrice, null, null, null, sideType,
                null, null, null, outsideRth, null, null, null, null, null, null, null, false, false);
        order.m_secType = secType;
        order.m_tif = tif == 0 ? null : tif;
        order.m_orderRef = orderRef;
        order.m_parentOrderId = parentOrderId;
        order.m_allowDuplicates = allowDuplicates;
        return order;
    }

    /** Attaches the exit order: a stop order is the stop loss, any other the profit taker. */
    public void addAttachedOrder(OrderRequest order) {
        if (OrderTypeToken.STOP.code().equals(order.m_orderType)) {
            m_stopLoss = order;
        } else {
            m_profitTaker = order;
        }
    }

    public Character timeInForce() {
        return m_tif;
    }

    public Boolean outsideRth() {
        return m_outsideRth;
    }

    public String account() {
        return m_account;
    }

    public boolean allowDuplicateOrders() {
        return m_allowDuplicates;
    }

    public boolean isNewOrder() {
        return m_orderId == null;
    }

    public Long orderId() {
        return m_orderId;
    }

    public String orderReference() {
        return m_orderRef;
    }

    public String secType() {
        return m_secType;
    }

    public Double quantity() {
        return m_quantity;
    }

    public Double displaySize() {
        return m_displaySize;
    }

    public Boolean manualTimeSelected() {
        return m_manualTimeSelected;
    }

    public Long manualTime() {
        return m_manualTime;
    }

    public void setManualTimeSelected(Boolean selected) {
        m_manualTimeSelected = selected;
    }

    public void setManualTime(Long time) {
        m_manualTime = time;
    }

    public void setOrderRef(String orderRef) {
        m_orderRef = orderRef;
    }

    public void setExchange(String exchange) {
        m_exchange = exchange;
    }

    public void setStrategy(String strategy) {
        m_strategy = strategy;
    }

    /** Whether the other orders of the position are cancelled once this one fills (one cancels all). */
    public void setCreateOcaLinkedOrders(boolean create) {
        m_createOcaLinkedOrders = create;
    }

    /** The order's conditions as JSON. */
    public void setConditions(String conditions) {
        m_conditions = conditions;
    }

    /** Puts the values of an order with all its values on the message, by the order status tags (db.IdGenerator). */
    private void fillOrder(MessageBase message) {
        message.setField(IdGenerator.CONIDEX.id(), m_conidEx);
        message.setField(IdGenerator.SEC_TYPE.id(), m_secType);
        message.add(IdGenerator.ACCOUNT.createField(m_account));
        message.add(IdGenerator.SIDE.createField(m_side));
        message.add(IdGenerator.TYPE.createField(m_orderType));
        message.add((m_cashQuantity ? IdGenerator.TOTAL_CASH_SIZE : IdGenerator.TOTAL_SIZE).createField(m_quantity));
        message.add(IdGenerator.DISPLAY.createField(m_displaySize));
        message.add(IdGenerator.LIMIT.createField(m_limitPrice == null ? m_price : m_limitPrice.toString()));
        message.add(IdGenerator.STOP.createField(m_stopPrice == null ? null : m_stopPrice.toString()));
        message.add(IdGenerator.OFFSET_AMT.createField(m_offsetAmount));
        message.add(IdGenerator.OFFSET_PCT.createField(m_offsetPercent));
        message.add(IdGenerator.TRAILING_AMT.createField(m_trailingAmount));
        message.add(IdGenerator.TIF.createField(m_tif == null ? null : m_tif.toString()));
        message.add(IdGenerator.ORDER_ID.createLongField(m_orderId));
        message.add(IdGenerator.OUTSIDE_RTH.createField(m_outsideRth));
        message.add(IdGenerator.OPEN_CLOSE.createField(m_openClose == null ? null : m_openClose.toString()));
        message.add(IdGenerator.AUX_PRICE.createField(m_auxPrice));
        message.add(IdGenerator.TRAILING_LMT_AMT.createField(m_trailingLimitAmount));
        message.add(IdGenerator.ORDER_DISPLAY_NAME.createField(m_displayName));
        message.add(IdGenerator.WHAT_IF.createField(m_whatIf ? Boolean.TRUE : null));
        message.add(IdGenerator.PARENT_ORDER_ID.createField(m_parentOrderId));
        message.add(IdGenerator.ORDER_REF.createField(m_orderRef));
        message.add(IdGenerator.HAS_MANUAL_ORDER_TIME_UI.createField(m_manualTimeSelected));
        message.add(IdGenerator.MANUAL_ORDER_TIME.createField(m_manualTime));
        message.add(IdGenerator.EXCHANGE.createField(m_exchange));
        message.add(IdGenerator.ALGO_STRATEGY.createField(m_strategy));
        message.add(IdGenerator.CONDITIONS_JSON.createField(m_conditions));
        message.setField(ALLOW_DUPLICATES_TAG, m_allowDuplicates ? "1" : null);
        message.setField(CREATE_OCA_LINKED_TAG, m_createOcaLinkedOrders ? "1" : null);
    }

    /** The attached orders as a JSON array of their fields by tag; null for none. */
    private String attachedOrdersJson() {
        JSONArray list = new JSONArray();
        for (OrderRequest order : new OrderRequest[] {m_profitTaker, m_stopLoss}) {
            if (order != null) {
                MessageBase fields = new MessageBase("O");
                order.fillOrder(fields);
                JSONObject json = new JSONObject();
                for (Map.Entry<Integer, String> field : fields.fields().entrySet()) {
                    try {
                        json.put(field.getKey().toString(), field.getValue());
                    } catch (JSONException e) {
                        // a string field always goes in
                    }
                }
                list.put(json);
            }
        }
        return list.length() == 0 ? null : list.toString();
    }
}
