package atws.shared.activity.orders;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.Account;

import atws.shared.sectype.SecurityType;
import atws.shared.util.Resettable;

import control.Record;

import orders.DataHolderType;
import orders.Order;
import orders.OrderParam;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSideType;
import orders.OrderCostUtil;
import orders.OrderTypeToken;

import res.ResourceIds2;

import utils.Logger2;

/**
 * What the user enters on an order screen: the side, the order type (order param), the quantity,
 * the limit and stop prices, the time in force and the account, together with the order rules
 * they are checked against, the order once submitted and the screen's fields (their dirty flags).
 * The screen (host) reads its values from here and is told when they change.
 */
public abstract class BaseOrderEntryDataHolder implements Resettable {

    /**
     * What the entered values are checked for.
     */
    public enum VerificationType {
        Regular,
        SaveOsaGroup
    }

    /**
     * Names of the fields in the order data (OrderDataParcelable) and in the rules requests.
     */
    public static final String SIDE = "side";
    public static final String ORDER_TYPE = "orderType";
    public static final DataHolderType QUANTITY = new DataHolderType("quantity");
    public static final String LIMIT_PRICE = "limitPrice";
    public static final String STOP_PRICE = "stopPrice";
    public static final String TIF = "tif";
    public static final String QUANTITY_MODE = "quantityMode";
    public static final DataHolderType LIMIT_PRICE_OFFSET = new DataHolderType("limitPriceOffset");
    public static final DataHolderType PRICE_TYPE = new DataHolderType("price");

    private final List<OrderEntryItem> m_items = new ArrayList<>();
    private final OrderConditionsController m_conditions = new OrderConditionsController();
    private final StagedOrdersController m_stagedOrders = new StagedOrdersController();

    protected BaseOrderEditFragment m_host;
    protected char m_side;
    protected Account m_account;
    protected Order m_order;
    protected OrderRulesResponse m_rules;
    protected OrderParam m_orderParam;
    protected Double m_quantity;
    protected Double m_limitPrice;
    protected Double m_stopPrice;
    protected String m_tif;
    protected OrderSideType m_orderSideType = OrderSideType.DEFAULT;
    protected boolean m_quantityMode = true;
    protected boolean m_crossCurrency;
    protected boolean m_initialized;
    protected boolean m_editMode;
    protected boolean m_submitted;
    protected boolean m_done;
    protected boolean m_changed;

    public void setHost(BaseOrderEditFragment host) {
        m_host = host;
    }

    // ---- the screen's fields

    /**
     * The screen's fields (OrderEntryItem), by position.
     */
    public int size() {
        return m_items.size();
    }

    public Object get(int index) {
        return m_items.get(index);
    }

    // ---- state

    public boolean isInitialized() {
        return m_initialized;
    }

    /**
     * Takes the defaults of the rules: the first order type the rules allow, the first time in
     * force, and the side; the entered prices and quantity are cleared.
     */
    public void initFromRules(OrderRulesResponse rules, char side) {
        m_rules = rules;
        m_side = side;
        List<OrderParam> types = rules != null ? rules.orderTypes() : null;
        m_orderParam = types != null && !types.isEmpty() ? types.get(0) : null;
        List<String> tifs = rules != null ? rules.tifTypes() : null;
        m_tif = tifs != null && !tifs.isEmpty() ? tifs.get(0) : null;
        // an order the server knows (a working order edited) keeps its own size (in units unless in cash) and limit
        boolean working = m_order != null && m_order.isSubmitted() && m_order.getQuantity() instanceof Number;
        m_quantity = working ? ((Number) m_order.getQuantity()).doubleValue() : null;
        m_quantityMode = working ? !m_order.isInCash() : m_quantityMode;
        m_limitPrice = working ? m_order.getPrice() : null;
        for (OrderParam type : working && types != null ? types : new ArrayList<OrderParam>()) {
            if (type.orderType().code().equals(m_order.getOrderType())) {
                m_orderParam = type;
            }
        }
        m_stopPrice = null;
        m_changed = false;
        m_initialized = rules != null;
        notifyUpdated();
    }

    /**
     * The screen edits an existing order.
     */
    public void initEditMode() {
        m_editMode = true;
    }

    public void setOrderSide(char side) {
        if (side == 'B' || side == 'S') {
            m_side = side;
        }
    }

    public char side() {
        return m_side;
    }

    public OrderSideType getOrderSideType() {
        return m_orderSideType;
    }

    /**
     * Applies the defaults of the order (its rules, side and account). With force set the entered
     * values are replaced by the rules' defaults; otherwise only values not entered yet are.
     */
    public void applyDefaults(Order order, boolean force, OrderRulesType rulesType) {
        if (order == null) {
            return;
        }
        m_order = order;
        if (order.account() instanceof Account) {
            m_account = (Account) order.account();
        }
        OrderRulesResponse rules = order.rules();
        if (rules != null && (force || !m_initialized)) {
            char side = order.side() != 0 ? order.side() : m_side;
            initFromRules(rules, side);
        } else {
            notifyUpdated();
        }
        Logger2.log("order defaults applied, rules type " + rulesType, true);
    }

    /**
     * The order as submitted (its status and id) replaces the one entered.
     */
    public void applyOrder(Order order) {
        m_order = order;
        if (order != null && order.account() instanceof Account) {
            m_account = (Account) order.account();
        }
    }

    public void refreshState() {
        m_done = m_order != null && isDoneStatus(m_order.getStatus());
    }

    public void markDone() {
        m_done = true;
    }

    public void setSubmitted(boolean submitted) {
        m_submitted = submitted;
        if (submitted) {
            m_changed = false;
        }
    }

    public boolean isOrderSubmitted() {
        return m_submitted;
    }

    /**
     * Whether the user entered something not submitted yet.
     */
    public boolean hasUnsavedChanges() {
        return m_changed && !m_submitted;
    }

    /**
     * The screen resumed: it shows the values again.
     */
    public void onResume() {
        notifyUpdated();
    }

    /**
     * The screen shows the values again.
     */
    public void notifyUpdated() {
        BaseOrderEditFragment host = m_host;
        if (host != null) {
            host.checkButtons();
        }
    }

    public Account getAccount() {
        return m_account;
    }

    public boolean isQuantityMode() {
        return m_quantityMode;
    }

    public boolean isCrossCurrency() {
        return m_crossCurrency;
    }

    public OrderRulesResponse orderRules() {
        return m_rules;
    }

    public OrderParam orderParam() {
        return m_orderParam;
    }

    /**
     * Whether the screen lets the user switch this order to the overnight session.
     */
    public boolean allowOvernightTradingSwitch() {
        return m_host != null && m_host.allowOvernightTradingSwitch();
    }

    public boolean isOvernightEnabled() {
        return m_rules != null && m_rules.isOvernightEligible();
    }

    /**
     * Whether the order must be previewed before it can be transmitted: the rules ask for a cost
     * report (cost info available and not suppressed).
     */
    public boolean isForcePreview() {
        return m_rules != null && m_rules.costInfo() != null && Boolean.TRUE.equals(m_rules.costInfo().isAvailable())
                && !Boolean.TRUE.equals(m_rules.costInfo().isSuppressed());
    }

    /**
     * The scroll view of the order screen's content; null when it has none.
     */
    public NestedScrollView scrollView() {
        View content = m_host != null ? m_host.getView() : null;
        return content != null ? findScrollView(content) : null;
    }

    public OrderConditionsController getConditionsController() {
        return m_conditions;
    }

    public StagedOrdersController getStagedOrders() {
        return m_stagedOrders;
    }

    // ---- checks

    /**
     * What is missing or wrong in the entered values (null when they can be sent): an account, an
     * order type, a positive quantity within the rules' size increment and limit, and the prices
     * the order type needs.
     */
    public String getVerificationMessage(VerificationType type) {
        if (m_orderParam == null) {
            return "Choose an order type.";
        }
        if (m_quantity == null || !(m_quantity > 0) || m_quantity.isInfinite()) {
            return "Enter a quantity.";
        }
        if (m_rules != null && m_rules.violatesSizeIncrement(m_quantity)) {
            return "The quantity does not match the size increment of " + m_rules.sizeIncrement() + ".";
        }
        if (m_rules != null && m_rules.exceedsQuantityLimit(m_quantity)) {
            return "The quantity exceeds the limit of " + m_rules.limitQuantity() + ".";
        }
        OrderTypeToken token = m_orderParam.orderType();
        if (OrderTypeToken.LIMIT.equals(token) && !isPrice(m_limitPrice)) {
            return "Enter a limit price.";
        }
        if (OrderTypeToken.STOP.equals(token) && !isPrice(m_stopPrice)) {
            return "Enter a stop price.";
        }
        if (m_account == null && m_host != null) {
            return "Choose an account.";
        }
        return null;
    }

    // ---- data out

    /**
     * The entered values as order data; null to transmit when they do not pass the checks.
     */
    public OrderDataParcelable buildOrderData(OrderDataParcelable.ParcelableContext context) {
        if (context == OrderDataParcelable.ParcelableContext.TRANSMIT && getVerificationMessage(VerificationType.Regular) != null) {
            return null;
        }
        OrderDataParcelable data = new OrderDataParcelable(values());
        if (m_account != null) {
            data.setAccountCode(m_account.accountCode());
        }
        return data;
    }

    /**
     * Restores the entered values saved with buildOrderData.
     */
    public void restoreFromParcelable(OrderDataParcelable data) {
        if (data == null) {
            return;
        }
        String side = data.getField(SIDE);
        if (side != null && !side.isEmpty()) {
            m_side = side.charAt(0);
        }
        String type = data.getField(ORDER_TYPE);
        if (type != null && m_rules != null) {
            for (OrderParam param : m_rules.orderTypes()) {
                if (param.orderType() != null && type.equals(param.orderType().code())) {
                    m_orderParam = param;
                }
            }
        }
        m_quantity = parse(data.getField(QUANTITY.toString()));
        m_limitPrice = parse(data.getField(LIMIT_PRICE));
        m_stopPrice = parse(data.getField(STOP_PRICE));
        String tif = data.getField(TIF);
        if (tif != null) {
            m_tif = tif;
        }
        String mode = data.getField(QUANTITY_MODE);
        if (mode != null) {
            m_quantityMode = Boolean.parseBoolean(mode);
        }
        m_initialized = true;
        m_changed = true;
        notifyUpdated();
    }

    /**
     * The params of a secondary rules request: the entered values (under "FLDS") when
     * applyCurrentParameters is set, the request type in any case.
     */
    public JSONObject buildSecondaryRulesJson(OrderRulesType type, boolean applyCurrentParameters) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", String.valueOf(type));
            if (applyCurrentParameters) {
                JSONObject fields = new JSONObject();
                for (Map.Entry<String, String> e : values().entrySet()) {
                    fields.put(e.getKey(), e.getValue());
                }
                json.put("FLDS", fields);
            }
            return json;
        } catch (JSONException e) {
            Logger2.error("secondary rules json: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Forgets the entered values and the order; the screen's fields stay.
     */
    @Override
    public void reset() {
        m_order = null;
        m_orderParam = null;
        m_quantity = null;
        m_limitPrice = null;
        m_stopPrice = null;
        m_tif = null;
        m_orderSideType = OrderSideType.DEFAULT;
        m_initialized = false;
        m_submitted = false;
        m_done = false;
        m_changed = false;
        m_conditions.removeConditions();
        m_stagedOrders.clearStagedOrders();
    }

    protected Map<String, String> values() {
        Map<String, String> values = new LinkedHashMap<>();
        if (m_side != 0) {
            values.put(SIDE, String.valueOf(m_side));
        }
        if (m_orderParam != null && m_orderParam.orderType() != null) {
            values.put(ORDER_TYPE, m_orderParam.orderType().code());
        }
        putNumber(values, QUANTITY.toString(), m_quantity);
        putNumber(values, LIMIT_PRICE, m_limitPrice);
        putNumber(values, STOP_PRICE, m_stopPrice);
        if (m_tif != null) {
            values.put(TIF, m_tif);
        }
        values.put(QUANTITY_MODE, String.valueOf(m_quantityMode));
        return values;
    }

    public Record record() {
        return m_host != null ? m_host.record() : null;
    }

    protected static boolean isPrice(Double price) {
        return price != null && !price.isNaN() && !price.isInfinite() && price != Double.MAX_VALUE && price > 0;
    }

    private static boolean isDoneStatus(String status) {
        return status != null && ("Filled".equalsIgnoreCase(status) || "Cancelled".equalsIgnoreCase(status)
                || "Inactive".equalsIgnoreCase(status));
    }

    private static NestedScrollView findScrollView(View view) {
        if (view instanceof NestedScrollView) {
            return (NestedScrollView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NestedScrollView found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void putNumber(Map<String, String> values, String name, Double value) {
        if (value != null) {
            values.put(name, value.toString());
        }
    }

    private static Double parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the order type takes a price (limit or stop). */
    public boolean isPriceApplicable() {
        OrderTypeToken token = m_orderParam != null ? m_orderParam.orderType() : null;
        return OrderTypeToken.LIMIT.equals(token) || OrderTypeToken.STOP.equals(token);
    }

    /** A done order (filled, cancelled) can no longer be edited. */
    public boolean isReadOnly() {
        return m_done;
    }

    /** The cost info of the order rules; null before the rules arrive. */
    public OrderCostUtil orderCostUtil() {
        return m_rules != null ? m_rules.costInfo() : null;
    }

    /** Whether the rules list accounts the order may be allocated to. */
    public boolean hasAllocations() {
        return m_rules != null && !m_rules.allocations().isEmpty();
    }

    /** The allocation method of the order; null for none. */
    public Object allocationMethod() {
        return m_order != null ? m_order.allocationMethod() : null;
    }

    /** The order screen that the order is entered on. */
    public BaseOrderEditFragment host() {
        return m_host;
    }

    /** The market hours the order may work in (oe2.MarketHours). */
    public static final DataHolderType MARKET_HOURS_DATA = new DataHolderType("marketHours");

    /** The kinds of input controls of the order fields. */
    public enum ControlType {
        QUANTITY
    }

    // ---- one-cancels-another staging (OneCancelsAnotherController)

    private boolean m_ocaAvailable;

    /** The security type of the order's contract; null before the screen has its record. */
    public SecurityType secType() {
        Record record = m_host != null ? m_host.getRecordOrSnapshot() : null;
        return record != null ? record.getSecType() : null;
    }

    /** Whether the screen enters a new order (not an existing one). */
    public boolean isNewOrder() {
        return !m_editMode;
    }

    /** Whether the screen's layout holds no OCA section. */
    public boolean isOcaHidden() {
        View content = m_host != null ? m_host.getView() : null;
        return content == null || content.findViewById(ResourceIds2.ocaSection) == null;
    }

    /** Whether the order may be staged in an OCA group; the screen's buttons follow it. */
    public void setOcaAvailable(boolean available) {
        if (m_ocaAvailable != available) {
            m_ocaAvailable = available;
            notifyUpdated();
        }
    }

    /** Orders are added to the OCA group only while this order is not submitted. */
    public boolean isAddRowDisabled() {
        return m_submitted || m_done;
    }

    /** Whether the quantity is entered as an amount of money (not shares). */
    public boolean isCurrencyQuantity() {
        return !m_quantityMode;
    }

    /** The order screen's provider (its side of the order entry); null when the holder has none. */
    public OrderEditFragmentProvider orderEditHost() {
        return null;
    }
}
