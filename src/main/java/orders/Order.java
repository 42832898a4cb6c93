package orders;

import account.AllocationMethods;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An order on the order entry screen. A new order (built by Builder) has no id or status yet;
 * a StatusState is an order the server already knows, with its id and status. An order whose
 * status is final (filled, cancelled, inactive) can no longer be modified or cancelled.
 */
public class Order {
    private static final Set<String> FINAL_STATUSES =
            new HashSet<>(Arrays.asList("Filled", "Cancelled", "Inactive", "ApiCancelled", "Expired"));

    private OrderRulesResponse m_rules;
    private final boolean m_modify;
    private final char m_side;
    private final boolean m_exercise;
    private final Object m_account;
    private final String m_symbolKey;
    private Object m_allocationMethod;
    private Double m_allocationAmount;
    private boolean m_forceSubmit;
    private Double m_limitPriceOffset;
    private Double m_price;

    protected Order(OrderRulesResponse rules, boolean modify, char side, boolean exercise, Object account, String symbolKey) {
        m_rules = rules;
        m_modify = modify;
        m_side = side;
        m_exercise = exercise;
        m_account = account;
        m_symbolKey = symbolKey;
    }

    public OrderRulesResponse rules() {
        return m_rules;
    }

    protected void setRules(OrderRulesResponse rules) {
        m_rules = rules;
    }

    public boolean isModify() {
        return m_modify;
    }

    public char side() {
        return m_side;
    }

    /** The offset of the limit price from the stop price; null when the order has none. */
    public Double getLimitPriceOffset() {
        return m_limitPriceOffset;
    }

    /** The order's price (limit price); null when the order has none. */
    public Double getPrice() {
        return m_price;
    }

    public Object account() {
        return m_account;
    }

    public String symbolKey() {
        return m_symbolKey;
    }

    public Object allocationMethod() {
        return m_allocationMethod;
    }

    /** The percent change of a PctChange allocation; null for other methods. */
    public Double getPctChange() {
        return m_allocationMethod == AllocationMethods.PctChange ? m_allocationAmount : null;
    }

    public Double allocationAmount() {
        return m_allocationAmount;
    }

    public String orderId() {
        return null;
    }

    public String orderIdText() {
        return orderId();
    }

    public String getStatus() {
        return null;
    }

    public Object status() {
        return getStatus();
    }

    public Object statusCode() {
        return getStatus();
    }

    public boolean hasStatus() {
        return getStatus() != null;
    }

    public boolean isSubmitted() {
        return false;
    }

    /**
     * Set when the order has to be sent again without a preview.
     */
    public boolean isForceSubmit() {
        return m_forceSubmit;
    }

    public boolean isModifiable() {
        return isSubmitted() && !isFinal();
    }

    public boolean isCancellable() {
        return isSubmitted() && !isFinal();
    }

    protected boolean isFinal() {
        String status = getStatus();
        return status != null && FINAL_STATUSES.contains(status);
    }

    /**
     * An order that the server knows: its id and status; new rules can be taken without rebuilding.
     */
    public static class StatusState extends Order {
        private final String m_orderId;
        private volatile String m_status;

        public StatusState(OrderRulesResponse rules, char side, Object account, String symbolKey, String orderId, String status) {
            super(rules, true, side, false, account, symbolKey);
            m_orderId = orderId;
            m_status = status;
        }

        public void updateRules(OrderRulesResponse rules) {
            setRules(rules);
        }

        public void setStatus(String status) {
            m_status = status;
        }

        @Override
        public String orderId() {
            return m_orderId;
        }

        @Override
        public String getStatus() {
            return m_status;
        }

        @Override
        public boolean isSubmitted() {
            return true;
        }
    }

    /**
     * Builds a new order from the rules, the side, the account and the contract's key.
     */
    public static class Builder {
        private final Order m_order;

        public Builder(OrderRulesResponse rules, boolean modify, char side, boolean exercise, Object account, String symbolKey) {
            m_order = new Order(rules, modify, side, exercise, account, symbolKey);
        }

        public Builder allocationMethod(Object method) {
            m_order.m_allocationMethod = method;
            return this;
        }

        public Builder allocationAmount(Double amount) {
            m_order.m_allocationAmount = amount;
            return this;
        }

        public Builder price(Double price) {
            m_order.m_price = price;
            return this;
        }

        public Order build() {
            return m_order;
        }
    }

    private Object m_quantity;

    /** The order's size (a number, or its text); null when none is given. */
    public Object getQuantity() {
        return m_quantity;
    }

    public Order quantity(Object quantity) {
        m_quantity = quantity;
        return this;
    }

    public Order price(Double price) {
        m_price = price;
        return this;
    }

    private String m_orderType;

    /** The order type's code ("LMT", ...) of an order the server knows; null for a new order. */
    public String getOrderType() {
        return m_orderType;
    }

    public Order orderType(String orderType) {
        m_orderType = orderType;
        return this;
    }
    private Boolean m_amountMode;
    private Object m_outsideRth;
    private Object m_colorCode;
    private Object m_filled;
    private String m_currency;

    /** Whether the size is an amount of money (cash quantity); null when the order does not say. */
    public Boolean getAmountMode() {
        return m_amountMode;
    }

    public Order amountMode(Boolean amountMode) {
        m_amountMode = amountMode;
        return this;
    }

    /** Whether the order may work outside regular trading hours (a Boolean, or its text); null when not given. */
    public Object getOutsideRth() {
        return m_outsideRth;
    }

    public Order outsideRth(Object outsideRth) {
        m_outsideRth = outsideRth;
        return this;
    }

    /** The colour the user tagged the order with ("#RRGGBB"); null for none. */
    public Object getColorCode() {
        return m_colorCode;
    }

    public Order colorCode(Object colorCode) {
        m_colorCode = colorCode;
        return this;
    }

    /** The size filled so far (a number); null when nothing is known. */
    public Object orderFilled() {
        return m_filled;
    }

    public Order filled(Object filled) {
        m_filled = filled;
        return this;
    }

    /** The currency of a cash quantity; null for the rules' currency. */
    public String currency() {
        return m_currency != null ? m_currency : (m_rules != null ? m_rules.currency() : null);
    }

    public Order currency(String currency) {
        m_currency = currency;
        return this;
    }

    /** The size is an amount of money. */
    public boolean isInCash() {
        return Boolean.TRUE.equals(m_amountMode);
    }
}
