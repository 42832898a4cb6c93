package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import orders.DataHolderType;
import orders.Order;
import orders.OrderRulesResponse;

/**
 * An order field of one value (a price): the edit text (valueFieldId) in its row (parent), a decrement and an
 * increment stepper, a rules button and a warning view. The stepper steps the value by the rules (applyRules), the
 * typed text is taken on focus loss (applyTypedValue), and each new value goes to the listener. The row may be
 * missing (the screen does not show the field): the value is then kept without a view.
 */
public abstract class PriceEntryBase {
    private final OrderEntryDataHolder m_dataHolder;
    private final Activity m_activity;
    private final View m_container;
    private final EditText m_field;
    private final View m_warning;
    private final OrderEntryHelper.OrderParamChangeListener m_listener;
    private Object m_value;
    private boolean m_autoMode;
    private boolean m_cleared;
    private Dialog m_picker;

    @SuppressWarnings("unchecked")
    public PriceEntryBase(OrderEntryDataHolder dataHolder, Activity activity, ArrayList fields, View parent, int valueFieldId,
            int stepperFieldId, int decStepperId, int incStepperId, int rulesBtnId, int warningId,
            OrderEntryHelper.OrderParamChangeListener listener) {
        m_dataHolder = dataHolder;
        m_activity = activity;
        m_container = parent;
        m_listener = listener != null ? listener : OrderEntryHelper.OrderParamChangeListener.DEFAULT;
        View field = parent != null ? parent.findViewById(valueFieldId) : null;
        m_field = field instanceof EditText ? (EditText) field : null;
        m_warning = parent != null ? parent.findViewById(warningId) : null;
        if (fields != null) {
            fields.add(this);
        }
        if (parent != null) {
            onClick(parent.findViewById(decStepperId), v -> applyRules(false));
            onClick(parent.findViewById(incStepperId), v -> applyRules(true));
            onClick(parent.findViewById(rulesBtnId), v -> {
                if (isRuleDialogAllowed()) {
                    showRulesDialog(m_activity, v);
                }
            });
        }
        if (m_field != null) {
            m_field.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    applyTypedValue(getFieldText());
                }
            });
        }
    }

    private static void onClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public abstract String formatValue(Object value);

    public abstract Object parseValue(String text);

    /** Steps the value one step up or down. */
    public abstract void applyRules(boolean up);

    /** Takes the text the user typed as the value. */
    public abstract void applyTypedValue(String text);

    /** Clears the value; true when it had one. */
    public boolean resetValue() {
        boolean had = m_value != null;
        setValue(null);
        return had;
    }

    /** Opens the field's dialog (its rules, or a picker) at the anchor; none by default. */
    public void showRulesDialog(Activity activity, View anchor) {
    }

    /** Takes the order rules that the value is stepped and checked with; the data holder's by default. */
    public void setRulesResponse(OrderRulesResponse rulesResponse) {
    }

    /** The order value the field edits; null when it edits none of the order data. */
    public DataHolderType getRuleSet() {
        return null;
    }

    /** The field's title (a string resource); 0 for none. */
    public int getTitleResId() {
        return 0;
    }

    /** Takes the field's value from the order (its price, see getPriceFromOrder). */
    public void applyFromObject(Object order) {
        Object price = order instanceof Order ? getPriceFromOrder((Order) order) : null;
        if (price != null) {
            setValue(price);
        }
    }

    /** The order's value that the field shows; null for none. */
    public Object getPriceFromOrder(Order order) {
        return null;
    }

    /** Takes the field's state (such as its auto mode) from the order data. */
    public void applyHolderState() {
    }

    /** The text the field shows for the value. */
    public String formatDisplay(Object value) {
        return formatValue(value);
    }

    public boolean isInvalidValue(Object value) {
        return !isValidValue(value);
    }

    public boolean isValidValue(Object value) {
        return value != null;
    }

    public Object getValue() {
        return m_value;
    }

    public Object getRawValue() {
        return m_value;
    }

    /** Keeps the value and shows it; the listener is not told. */
    public void setValue(Object value) {
        m_value = value;
        m_cleared = false;
        setFieldText(formatDisplay(value));
        if (m_warning != null) {
            m_warning.setVisibility(isInvalidValue(value) ? View.VISIBLE : View.GONE);
        }
    }

    /** A value the user chose: kept, shown, and given to the listener. */
    public void applyValue(Object value) {
        setValue(value);
        m_listener.onParamChanged(this, value);
    }

    public void setFieldText(String text) {
        if (m_field != null) {
            m_field.setText(text);
        }
    }

    public String getFieldText() {
        return m_field != null ? m_field.getText().toString() : "";
    }

    public EditText getFieldView() {
        return m_field;
    }

    public View getContainer() {
        return m_container;
    }

    public OrderEntryDataHolder getDataHolder() {
        return m_dataHolder;
    }

    /** The order rules the value is stepped and checked with. */
    public OrderRulesResponse getPriceContext() {
        return m_dataHolder != null ? m_dataHolder.orderRules() : null;
    }

    public void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setAutoMode(boolean autoMode) {
        m_autoMode = autoMode;
    }

    public void setEnabled(boolean enabled) {
        if (m_container != null) {
            m_container.setEnabled(enabled);
        }
        if (m_field != null) {
            m_field.setEnabled(enabled);
        }
    }

    /** Whether the rules button opens the rules dialog. */
    public boolean isRuleDialogAllowed() {
        return true;
    }

    /** The field's view in the order screen; 0 when it has none of its own. */
    public int getViewId() {
        return 0;
    }

    /** Brings the field's enabled state up to date with the order data. */
    public void refreshView() {
        updateEnabled();
    }

    /** Enables the field when the order data lets it apply. */
    public void updateEnabled() {
    }

    /** Tells the user that the field needs a price. */
    public void showEmptyPriceMessage() {
    }

    /** Keeps a price typed into the field (while it has focus) without rewriting the field's text. */
    public void setPrice(Double price) {
        m_value = price;
    }

    /** Marks the field as blanked by the user: its value stays, its text is empty. */
    public void markCleared(boolean cleared) {
        m_cleared = cleared;
    }

    /** Shows messages about the field in its warning view. */
    public MessageHolder getMessageHolder() {
        return text -> {
            if (m_warning instanceof TextView) {
                ((TextView) m_warning).setText(text);
            }
            if (m_warning != null) {
                m_warning.setVisibility(View.VISIBLE);
            }
        };
    }

    /** The field's open dialog (see openPicker); null when none is showing. */
    public Dialog currentPicker() {
        return m_picker != null && m_picker.isShowing() ? m_picker : null;
    }

    /** Shows the field's dialog; it is the current one until it is dismissed. */
    public void openPicker(Dialog picker) {
        m_picker = picker;
        picker.setOnDismissListener(d -> m_picker = null);
        picker.show();
    }

    public interface MessageHolder {
        void show(String text);
    }
}
