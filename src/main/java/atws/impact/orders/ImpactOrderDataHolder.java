package atws.impact.orders;

import account.Account;

import app.orders.QuantityParam;
import app.orders.editor.OrderEditorContext;

import atws.shared.activity.orders.ActivationGuard;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.CostReportService;
import atws.shared.activity.orders.OrderEditFragmentProvider;
import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.activity.orders.oe2.Oe2OrderType;
import atws.shared.sectype.SecurityType;
import atws.shared.ui.component.TwsSlider;

import contracts.ConidEx;

import control.AppController;
import control.Record;

import db.IdGenerator;

import cb.BaseMessage;

import messages.InvalidDataException;

import orders.AccountOrderItem;
import orders.Order;
import orders.OrderParam;
import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderSideType;
import orders.OrderTypeToken;

/**
 * The order entered on the Impact order screen: the common entry values (BaseOrderEntryDataHolder)
 * plus what this screen adds: the overnight switch, the time in force restored when it is rolled
 * back, the limit price that follows the quote until the user changes the order, and the order
 * request built from it all. The screen is reached through its bridge.
 */
public class ImpactOrderDataHolder extends BaseOrderEntryDataHolder implements OrderEditorContext {

    private final ImpactOrderEditFragmentBridge m_bridge;

    public ImpactOrderDataHolder(ImpactOrderEditFragmentBridge bridge) {
        m_bridge = bridge;
        setHost(bridge.fragment);
    }

    public void setInitialized(boolean initialized) {
        m_initialized = initialized;
    }

    /**
     * Restores the entry modes saved in the screen's edit state (ActivationGuard flags).
     */
    public void applyFlags(int flags) {
        m_quantityMode = (flags & ActivationGuard.FLAG_QUANTITY_MODE) != 0;
        m_crossCurrency = (flags & ActivationGuard.FLAG_CROSS_CURRENCY) != 0;
    }

    public Account account() {
        // Without an account chosen in the ticket, the user's selected account (the bridge's account
        // is this holder's own).
        return m_account != null ? m_account : AppController.getInstance().getSelectedAccount();
    }

    public void setOrder(Order order) {
        applyOrder(order);
        refreshState();
    }

    /**
     * The rules arrived for the side: they are kept, and the first ones give the defaults.
     */
    public void applyOrderRules(OrderRulesResponse rules, char side) {
        if (!m_initialized) {
            initFromRules(rules, side);
        } else {
            m_rules = rules;
            setOrderSide(side);
        }
    }

    /**
     * The screen's decoration follows the chosen order type.
     */
    public void refreshOrderType() {
        OrderTypeToken token = m_orderParam != null ? m_orderParam.orderType() : null;
        Oe2OrderType type = null;
        if (OrderTypeToken.LIMIT.equals(token)) {
            type = Oe2OrderType.LIMIT;
        } else if (OrderTypeToken.MARKET.equals(token)) {
            type = Oe2OrderType.MARKET;
        } else if (OrderTypeToken.STOP.equals(token)) {
            type = Oe2OrderType.STOP;
        }
        if (type != null) {
            m_bridge.refreshOrderTypeDecoration(type);
        }
    }

    public OrderRulesResponse orderRules() {
        return m_rules;
    }

    public OrderParam orderParam() {
        return m_orderParam;
    }

    public Double quantity() {
        return m_quantity;
    }

    public Double orderSize() {
        return m_quantity;
    }

    public void setOrderSize(double size) {
        m_quantity = size;
        m_changed = true;
        notifyUpdated();
    }

    public Double limitPrice() {
        return m_limitPrice;
    }

    public Double stopPrice() {
        return m_stopPrice;
    }

    public SecurityType securityType() {
        Record record = record();
        return record != null ? SecurityType.fromCode(record.secType()) : SecurityType.UNKNOWN;
    }

    /**
     * Event (forecast) contracts are traded with their own buttons.
     */
    public boolean isForecastContract() {
        return securityType() == SecurityType.EVENT_CONTRACT;
    }

    /**
     * An existing order can be modified while it is not done and the server allows it.
     */
    public boolean canModify() {
        return m_order != null && m_order.isModifiable() && !m_done;
    }

    public boolean hasChanges() {
        return m_changed;
    }

    /**
     * The order's cancel was sent and not confirmed yet (its status says so).
     */
    public boolean isCancelRequested() {
        String status = m_order != null ? m_order.getStatus() : null;
        return status != null && status.toLowerCase().startsWith("pendingcancel");
    }

    /**
     * The time in force kept when the overnight switch changed it, to go back to.
     */
    public void setTif(AccountOrderItem tif) {
        if (tif != null && tif.orderTypes() != null && !tif.orderTypes().isEmpty()) {
            m_tif = tif.orderTypes().get(0).code();
        }
        notifyUpdated();
    }

    /**
     * Overnight trading makes the side an overnight buy or sell.
     */
    public void setOvernightTrading(boolean overnight) {
        if (!overnight) {
            m_orderSideType = OrderSideType.DEFAULT;
        } else {
            m_orderSideType = m_side == 'S' ? OrderSideType.OVERNIGHT_SELL : OrderSideType.OVERNIGHT_BUY;
        }
        m_changed = true;
        notifyUpdated();
    }

    /**
     * A new quote: until the user changed the order, a limit order's price follows the side's
     * quote (the ask to buy, the bid to sell).
     */
    public void updateFromRecord() {
        Record record = record();
        if (record == null || m_changed || m_orderParam == null || !OrderTypeToken.LIMIT.equals(m_orderParam.orderType())) {
            return;
        }
        Double price = CostReportService.resolveSidePrice(record, m_side, m_rules);
        if (isPrice(price)) {
            m_limitPrice = price;
            notifyUpdated();
        }
    }

    /**
     * The values shown changed: the panels are drawn again.
     */
    public void refreshPanels() {
        notifyUpdated();
    }

    /**
     * Takes the rules' defaults again unless the user changed something.
     */
    public void updateDefaults() {
        if (!m_changed && m_rules != null) {
            initFromRules(m_rules, m_side);
        }
    }

    /**
     * The bottom panel (its buttons) follows the entered values.
     */
    public void updateBottomPanel() {
        m_bridge.checkButtons();
    }

    /**
     * The transmit slider can be used when the entered order passes the checks.
     */
    public void bindTransmitSlider(TwsSlider slider) {
        if (slider != null) {
            slider.setEnabled(validationMessage().length() == 0);
        }
    }

    /**
     * What keeps the order from being sent; empty when nothing does.
     */
    public CharSequence validationMessage() {
        String message = getVerificationMessage(VerificationType.Regular);
        return message != null ? message : "";
    }

    /**
     * The order request of the entered values for the contract, with the order's id (a
     * modification) or the local id (a new order), closing a position or not, in a partition.
     */
    public OrderRequest createOrderRequest(String conidExchange, Long orderId, String localOrderId, Boolean closePosition,
            String partitionId) throws InvalidDataException {
        String problem = getVerificationMessage(VerificationType.Regular);
        if (problem != null) {
            throw new InvalidDataException(problem);
        }
        ConidEx conidEx = conidExchange != null ? new ConidEx(conidExchange) : null;
        if (conidEx == null || conidEx.conid() == null) {
            throw new InvalidDataException("No contract.");
        }
        Long conid;
        try {
            conid = Long.valueOf(conidEx.conid());
        } catch (NumberFormatException e) {
            throw new InvalidDataException("Bad contract id " + conidEx);
        }
        Account account = account();
        return new EnteredOrderRequest(conid, conidEx.key(), m_side, m_orderParam.orderType(), m_quantity, m_quantityMode,
                m_limitPrice, m_stopPrice, m_tif, account != null ? account.accountCode() : null, orderId, localOrderId,
                closePosition, partitionId, m_orderSideType == OrderSideType.DEFAULT && !m_extended);
    }

    // ---- the editor context of the ticket's parameter panels (app.orders)

    private boolean m_extended;
    private Oe2EditorType m_editorType;
    private QuantityParam m_quantityPanel;

    /** The quantity panel follows the amount mode. */
    public void setQuantityPanel(QuantityParam panel) {
        m_quantityPanel = panel;
    }

    @Override
    public boolean isOvernight() {
        return m_orderSideType != OrderSideType.DEFAULT;
    }

    @Override
    public void setOvernight(boolean value) {
        setOvernightTrading(value);
    }

    @Override
    public boolean isValid() {
        return getVerificationMessage(VerificationType.Regular) == null;
    }

    /** The order may work outside regular trading hours. */
    @Override
    public boolean isExtended() {
        return m_extended;
    }

    @Override
    public void setExtended(boolean value) {
        m_extended = value;
        m_changed = true;
        notifyUpdated();
    }

    @Override
    public boolean isSubmitting() {
        return m_submitted && !m_done;
    }

    @Override
    public void applyEditorMode(boolean from, Oe2EditorType editorType) {
        m_editorType = from ? editorType : null;
    }

    @Override
    public OrderRulesResponse getOrderRules() {
        return m_rules;
    }

    @Override
    public void setEditorType(Oe2EditorType editorType) {
        m_editorType = editorType;
    }

    @Override
    public void switchEditorType(Oe2EditorType editorType) {
        m_editorType = m_editorType == editorType ? null : editorType;
    }

    @Override
    public boolean isRegular() {
        return !isOvernight() && !m_extended;
    }

    @Override
    public Order.StatusState getOrderSide() {
        return m_order instanceof Order.StatusState ? (Order.StatusState) m_order : null;
    }

    @Override
    public boolean isNewOrder() {
        return !m_editMode;
    }

    @Override
    public boolean isCloseSide() {
        return false;
    }

    @Override
    public boolean isClosePosition() {
        return false;
    }

    /**
     * An amount of money at the market: the ticket's market orders are entered in money until the user switches
     * them to units.
     */
    @Override
    public boolean isMarketOrder() {
        return m_orderParam != null && OrderTypeToken.MARKET.equals(m_orderParam.orderType()) && isAmountMode();
    }

    @Override
    public boolean isLimitOrder() {
        return m_orderParam != null && OrderTypeToken.LIMIT.equals(m_orderParam.orderType());
    }

    /** The limit price; for an order without one, the side's quote (the ask to buy, the bid to sell). */
    @Override
    public Double getLimitPrice() {
        Record record = record();
        return isPrice(m_limitPrice) || record == null ? m_limitPrice : CostReportService.resolveSidePrice(record, m_side, m_rules);
    }

    @Override
    public OrderParam getOrderParameters() {
        return m_orderParam;
    }

    @Override
    public Record record() {
        return super.record();
    }

    @Override
    public Record getRecordOrSnapshot() {
        return record();
    }

    @Override
    public OrderTypeToken getOrderType() {
        return m_orderParam != null ? m_orderParam.orderType() : null;
    }

    @Override
    public String orderOrigin() {
        return null;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public boolean isAllowed() {
        return m_initialized;
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public SecurityType getPriceRules() {
        return securityType();
    }

    @Override
    public void resetForm() {
        reset();
    }

    @Override
    public CryptoDisplayRule getDisplayRule() {
        return null;
    }

    /** The ticket's amounts are money (the quantity mode off). */
    @Override
    public boolean isAmountMode() {
        return !m_quantityMode;
    }

    /** The order as entered (the order the server knows, for an existing one): its size, amount mode and hours. */
    public Order enteredOrder() {
        Order order = m_order != null ? m_order : new Order.Builder(m_rules, m_editMode, m_side, false, account(), null).build();
        return order.quantity(m_quantity).amountMode(isAmountMode()).outsideRth(m_extended);
    }

    /** Switches between money and units: the quantity panel converts the entered size. */
    @Override
    public void setAmountMode(boolean amountMode) {
        if (m_quantityMode != amountMode) {
            return;
        }
        m_quantityMode = !amountMode;
        if (m_quantityPanel != null) {
            m_quantityPanel.applyAmountMode(amountMode);
        }
        notifyUpdated();
    }

    /**
     * An order request that carries the entered order on the wire (the order fields of
     * db.IdGenerator) besides the request's own fields.
     */
    public static class EnteredOrderRequest extends OrderRequest {
        /**
         * Tags of the order request's own fields (next to OrderRequest's 8280-8284).
         */
        static final int LOCAL_ORDER_ID_TAG = 8290;
        static final int CLOSE_POSITION_TAG = 8291;
        static final int PARTITION_ID_TAG = 8292;
        static final int TARGET_CONIDEX_TAG = 8293;

        private final String m_conidEx;
        private final char m_side;
        private final OrderTypeToken m_type;
        private final Double m_quantity;
        private final boolean m_byQuantity;
        private final Double m_limitPrice;
        private final Double m_stopPrice;
        private final String m_tif;
        private String m_account;
        private Long m_orderId;
        private String m_targetConidEx;
        private final String m_localOrderId;
        private final Boolean m_closePosition;
        private final String m_partitionId;
        private final boolean m_regularHours;

        @Override
        public char side() {
            return m_side;
        }

        public EnteredOrderRequest(Long conid, String conidEx, char side, OrderTypeToken type, Double quantity, boolean byQuantity,
                Double limitPrice, Double stopPrice, String tif, String account, Long orderId, String localOrderId,
                Boolean closePosition, String partitionId, boolean regularHours) {
            super(conid);
            m_conidEx = conidEx;
            m_side = side;
            m_type = type;
            m_quantity = quantity;
            m_byQuantity = byQuantity;
            m_limitPrice = limitPrice;
            m_stopPrice = stopPrice;
            m_tif = tif;
            m_account = account;
            m_orderId = orderId;
            m_localOrderId = localOrderId;
            m_closePosition = closePosition;
            m_partitionId = partitionId;
            m_regularHours = regularHours;
        }

        @Override
        public void fillPreview(BaseMessage message) {
            super.fillPreview(message);
            message.addField(IdGenerator.CONIDEX.createField(m_conidEx));
            message.addField(IdGenerator.SIDE.createField(m_side));
            message.addField(IdGenerator.TYPE.createField(m_type != null ? m_type.code() : null));
            message.addField((m_byQuantity ? IdGenerator.TOTAL_SIZE : IdGenerator.TOTAL_CASH_SIZE).createField(m_quantity));
            if (m_limitPrice != null) {
                message.addField(IdGenerator.LIMIT.createField(m_limitPrice.toString()));
            }
            if (m_stopPrice != null) {
                message.addField(IdGenerator.STOP.createField(m_stopPrice.toString()));
            }
            message.addField(IdGenerator.TIF.createField(m_tif));
            message.addField(IdGenerator.ACCOUNT.createField(m_account));
            if (m_orderId != null) {
                message.addField(IdGenerator.ORDER_ID.createLongField(m_orderId));
            }
            message.addField(IdGenerator.OUTSIDE_RTH.createField(!m_regularHours));
            message.addField(LOCAL_ORDER_ID_TAG, m_localOrderId);
            message.addField(CLOSE_POSITION_TAG, Boolean.TRUE.equals(m_closePosition) ? "1" : null);
            message.addField(PARTITION_ID_TAG, m_partitionId);
            message.addField(TARGET_CONIDEX_TAG, m_targetConidEx);
        }

        public void setOrderId(Integer orderId) {
            m_orderId = orderId == null ? null : orderId.longValue();
        }

        public void setAccountId(String account) {
            m_account = account;
        }

        /** The contract a swap order swaps the position into. */
        public void setTargetConidEx(String targetConidEx) {
            m_targetConidEx = targetConidEx;
        }
    }

    @Override
    public OrderEditFragmentProvider orderEditHost() {
        return m_bridge;
    }
}
