package h6;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderEntryHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * An order dialog's input field: the value's text is the view of hintViewId in the field's view (its hint shows
 * while it is empty). Typing ends when the field loses the focus or the user presses done: onTextEntered reads the
 * text (parseText) and setValue keeps the value, shows it (formatForDisplay) and reports it (onValueChanged, then
 * the listener). toKey/fromKey turn the value into text and back.
 */
public abstract class BaseField<T> {
    private final OrderEntryHelper.OrderParamChangeListener m_listener;
    private final TextView m_valueView;
    private T m_value;

    public BaseField(ViewGroup parentView, OrderEntryDataHolder dataHolder, Activity activity, List textWatchers, View view,
            int layoutViewId, int labelViewId, int hintViewId, int valuePredefListId, int flagImageResId, int percentViewResId,
            OrderEntryHelper.OrderParamChangeListener listener) {
        m_listener = listener != null ? listener : OrderEntryHelper.OrderParamChangeListener.DEFAULT;
        View value = view != null ? view.findViewById(hintViewId) : null;
        m_valueView = value instanceof TextView ? (TextView) value : null;
        if (m_valueView == null) {
            return;
        }
        if (getInputType() != 0) {
            m_valueView.setInputType(getInputType());
        }
        if (textWatchers != null) {
            for (Object watcher : textWatchers) {
                m_valueView.addTextChangedListener((TextWatcher) watcher);
            }
        }
        m_valueView.setOnEditorActionListener((v, actionId, event) -> {
            onTextEntered(v.getText().toString());
            return false;
        });
        m_valueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                m_valueView.setText(formatForDisplay(m_value));
            } else {
                onTextEntered(m_valueView.getText().toString());
            }
        });
    }

    public abstract int getInputType();

    /** The text that stands for the field's value. */
    public abstract String toKey();

    /** The value the text stands for. */
    public abstract T fromKey(String text);

    /** The value of the text the user typed. */
    public abstract T parseText(String text);

    /** The layout of the field's inline editor; 0 when it has none. */
    public int getEditorLayoutId() {
        return 0;
    }

    /** Told each value the field takes, before the listener. */
    public void onValueChanged(Object value) {
    }

    /** The user finished typing text. */
    public void onTextEntered(String text) {
        setValue(parseText(text));
    }

    public String formatForDisplay(Object value) {
        return value == null ? "" : value.toString();
    }

    public TextView getValueView() {
        return m_valueView;
    }

    /** The field's value: the value last set. */
    public T getValue() {
        return m_value;
    }

    /** The value last set; null before any. */
    public T getLastValue() {
        return m_value;
    }

    /** Keeps the value, shows it and reports it. */
    public void setValue(T value) {
        m_value = value;
        if (m_valueView != null) {
            m_valueView.setText(formatForDisplay(value));
        }
        onValueChanged(value);
        m_listener.onParamChanged(this, value);
    }

    /** The number as plain decimal text without trailing zeros ("" for null), as parseText reads it back. */
    public static String formatDecimal(Double value) {
        return value == null ? "" : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
