package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import orders.OrderRulesType;

/**
 * The base of the order ticket's attach controls (attached profit taker / stop loss, OCA): a row
 * (parent view) holding a value that the user's changes report to the ticket's change listener.
 * The screen (ctx) and the ticket's list field (orderEntryHost) are not kept by the base.
 */
public abstract class AttachController extends OrderParamItem {
    private final View m_parent;
    private final OrderEntryHelper.OrderParamChangeListener m_changeListener;
    private Object m_value;

    public AttachController(View parent, Activity ctx, OrderEntryHelper.OrderParamChangeListener changeListener, OrderEntryHost orderEntryHost) {
        m_parent = parent;
        m_changeListener = changeListener != null ? changeListener : OrderEntryHelper.OrderParamChangeListener.DEFAULT;
    }

    /** Whether the order rules of the given kind of request concern this control. */
    public abstract boolean isRulesTypeApplicable(OrderRulesType type);

    public abstract String formatValue(Object value);

    /** Whether an order is attached through this control. */
    public abstract boolean hasAttachedOrder();

    /** The ticket bound an order (fieldData); subclasses read their value from it. */
    public void onOrderBound(Object fieldData) {
    }

    /** The ticket entered (true) or left editing mode. */
    public void onEditingChanged(boolean inEdit) {
    }

    /** Shows the value again. */
    public void refreshView() {
    }

    /** Whether the control applies at all; narrowed by subclasses. */
    public boolean isSupported() {
        return true;
    }

    public void setViewEnabled(boolean enabled) {
        m_parent.setEnabled(enabled);
    }

    public Object getRawValue() {
        return m_value;
    }

    public Object getValue() {
        return m_value;
    }

    public void setValue(Object value) {
        m_value = value;
    }

    public OrderEntryHelper.OrderParamChangeListener getChangeListener() {
        return m_changeListener;
    }
}
