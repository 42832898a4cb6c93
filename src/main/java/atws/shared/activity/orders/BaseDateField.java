package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * An order date-time field: the text of the label view (date_label in date_layout) in the format
 * yyyyMMdd-HH:mm:ss. commitValue takes the text as the field's time and tells the listener; the
 * text is editable only when the order allows a manual order time.
 */
public abstract class BaseDateField {
    public static final String FORMAT = "yyyyMMdd-HH:mm:ss";

    private final TextView m_text;
    private final OrderEntryHelper.OrderParamChangeListener m_listener;
    private Calendar m_value;

    public BaseDateField(OrderEntryDataSource dataSource, Activity activity, View view, int layoutId, int labelId,
            OrderEntryHelper.OrderParamChangeListener listener) {
        m_listener = listener;
        View layout = view.findViewById(layoutId);
        m_text = (TextView) (layout != null ? layout : view).findViewById(labelId);
        m_text.setEnabled(dataSource.isManualOrderTimeSupported());
    }

    public abstract int getInputType();

    /** The text that stands for the field's value. */
    public abstract String toKey();

    /** The value the text stands for, or null. */
    public abstract Calendar fromKey(String text);

    /**
     * Starts the field from the text given, or from the current time when there is none (or it
     * does not parse).
     */
    public void setInitialValue(String text) {
        Calendar value = text == null ? null : parseDate(text);
        setDateText(format(value != null ? value : Calendar.getInstance()));
        commitValue();
    }

    public String getDateText() {
        return m_text.getText().toString();
    }

    public void setDateText(String text) {
        m_text.setText(text);
    }

    /** The date-time of the text, or null when it does not parse. */
    public Calendar parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(text.trim()));
            return c;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Takes the value of the text typed (toKey/fromKey) and tells the listener. */
    public void commitValue() {
        m_value = fromKey(toKey());
        m_listener.onParamChanged(this, m_value);
    }

    /** The committed time in milliseconds, or null. */
    public Long getTime() {
        commitValue();
        return m_value == null ? null : m_value.getTimeInMillis();
    }

    /** The committed time as text, or the text as typed when it does not parse. */
    public String getTimeString() {
        Calendar value = fromKey(toKey());
        return value == null ? getDateText() : format(value);
    }

    private static String format(Calendar value) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(value.getTime());
    }
}
