package atws.shared.activity.orders;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * An order field whose value is one of a list (items): a label, the value's text and a spinner button that lists the
 * items to choose from. The value comes from the order (applyFromObject) or from the user's choice, which goes to the
 * listener; text is read back with parseValue (emptyValue for empty text).
 */
public abstract class OrderEntryHost {
    private final List m_items;
    private final View m_container;
    private final TextView m_valueView;
    private final OrderEntryHelper.OrderParamChangeListener m_listener;
    private Object m_value;

    public OrderEntryHost(Object host, List items, View baseView, int labelId, int valueId, int spinnerId,
            OrderEntryHelper.OrderParamChangeListener listener) {
        m_items = items;
        m_container = baseView;
        m_listener = listener != null ? listener : OrderEntryHelper.OrderParamChangeListener.DEFAULT;
        View value = baseView != null ? baseView.findViewById(valueId) : null;
        m_valueView = value instanceof TextView ? (TextView) value : null;
        View spinner = baseView != null ? baseView.findViewById(spinnerId) : null;
        if (spinner != null) {
            spinner.setOnClickListener(v -> showChoices(v));
        }
    }

    public String formatValue(Object value) {
        return getItemText(value);
    }

    public Object parseValue(String text) {
        return parseText(text);
    }

    /** The value of empty text. */
    public Object emptyValue(String text) {
        return null;
    }

    /** Takes the field's value from the order. */
    public void applyFromObject(Object order) {
    }

    /** Enables the field when the order data lets it apply. */
    public void updateEnabled() {
    }

    public List getItems() {
        return m_items;
    }

    public Object getValue() {
        return m_value;
    }

    /** Keeps the value and shows it; the listener is not told. */
    public void setValue(Object value) {
        m_value = value;
        if (m_valueView != null) {
            m_valueView.setText(value != null ? formatValue(value) : "");
        }
    }

    /** A value the user chose: kept, shown, and given to the listener. */
    public void applyValue(Object value) {
        setValue(value);
        onValueChanged(value);
        m_listener.onParamChanged(this, value);
    }

    public void setEnabled(boolean enabled) {
        if (m_container != null) {
            m_container.setEnabled(enabled);
        }
        if (m_valueView != null) {
            m_valueView.setEnabled(enabled);
        }
    }

    private void showChoices(View anchor) {
        if (m_items == null || m_items.isEmpty() || m_container != null && !m_container.isEnabled()) {
            return;
        }
        String[] texts = new String[m_items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = formatValue(m_items.get(i));
        }
        new AlertDialog.Builder(anchor.getContext())
                .setItems(texts, (dialog, which) -> applyValue(m_items.get(which)))
                .show();
    }

    /** The layout of the field's inline editor; 0 when it has none. */
    public int getEditorLayoutId() {
        return 0;
    }

    /** Told each value the user chooses, before the listener. */
    public void onValueChanged(Object value) {
    }

    /** The text that shows an item (formatValue's default). */
    public String getItemText(Object item) {
        return String.valueOf(item);
    }

    /** The item of the typed text (parseValue's default); null when no item has it. */
    public Object parseText(String text) {
        if (m_items != null) {
            for (Object item : m_items) {
                if (getItemText(item).equals(text)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** A new item for free text; null when the field takes only its items. */
    public Object createItem(String text) {
        return null;
    }
}
