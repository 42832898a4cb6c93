package atws.shared.activity.orders;

import orders.OrderRulesResponse;

/**
 * Shared parts of the order entry fields, and the base of an order parameter panel: the panel keeps the pending
 * value, its dirty/valid/enabled state and the listener told of changes; its controller (createController) shows it.
 */
public abstract class OrderEntryHelper {
    protected OrderEntryHelper(ParamEditorHost host) {
        m_priceHandler = createController(host);
    }

    /**
     * Told when an order field commits a new value.
     */
    public interface OrderParamChangeListener {
        /** A listener that ignores the changes (a field used outside an order ticket). */
        OrderParamChangeListener DEFAULT = (field, value) -> { };

        void onParamChanged(Object field, Object value);
    }

    /** The typed text without spaces and digit grouping; "" for null. */
    public static String normalizeInput(CharSequence text) {
        return text == null ? "" : text.toString().trim().replace(",", "").replace(" ", "");
    }

    private final OrderController m_priceHandler;
    private OrderParamChangeListener m_listener;
    private boolean m_dirty;
    private boolean m_valid = true;
    private boolean m_enabled = true;

    /** Builds the widget side of the panel in the host. */
    public abstract OrderController createController(ParamEditorHost host);

    public abstract void applyOrder(Object order);

    public abstract Object parseValue(String text);

    public abstract String formatValue(Object value);

    public abstract boolean isVisible();

    public abstract void setVisible(boolean visible);

    public abstract void resetHandler();

    public abstract OrderRulesResponse getOrderRules();

    public abstract void setOrderRules(OrderRulesResponse rules);

    public abstract Object getOrderObject();

    public abstract void setPendingOrder(Object value);

    /** The currency the panel's values are in: the order rules' currency. */
    public String getOrderCurrency() {
        return getOrderRules().currency();
    }

    public OrderController getPriceHandler() {
        return m_priceHandler;
    }

    public OrderParamChangeListener getListener() {
        return m_listener;
    }

    public void setListener(OrderParamChangeListener listener) {
        m_listener = listener;
    }

    public boolean isDirty() {
        return m_dirty;
    }

    public void setDirty(boolean dirty) {
        m_dirty = dirty;
    }

    public boolean isValid() {
        return m_valid;
    }

    public void setValid(boolean valid) {
        m_valid = valid;
    }

    /** A value is valid when there is one. */
    public boolean isValueValid(Object value) {
        return value != null;
    }

    /** Whether the order's rules let the user set this parameter. */
    public boolean isAllowed() {
        return true;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setEnabledState(boolean enabled) {
        m_enabled = enabled;
    }

    /** Checks the panel's state again (validity). */
    public void refreshState() {
    }

    /** Shows the panel while it is allowed. */
    public void refreshVisibility() {
        setVisible(isAllowed());
    }

    /** Back to no value, clean, and the widget reset. */
    public void reset() {
        setPendingOrder(null);
        setDirty(false);
        resetHandler();
    }
}
