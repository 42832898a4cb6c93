/*
 * A dialog that edits a number for an order price field, with a text box between "-" and "+"
 * buttons. Each step parses the box through the field, moves it by the step, and writes the result
 * back only when it lies within the limits. OK hands the box's text to field.applyTypedValue only
 * when commitOnOk is set; Cancel just closes.
 */
package pickers;

import android.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.PriceEntryBase;
import atws.shared.ui.component.NumberStepper;

import control.FormattedNumber;
import control.PriceFormatter;

/**
 * Picks a number for an order field: the number is typed or stepped (by the step, with "-" and "+"), and OK gives the
 * text to the field as if it was typed there. Numbers under the minimum (none: zero unless negatives are allowed) or
 * over the maximum are not stepped to.
 */
public class NumberPickerDialog extends AlertDialog {
    private final FormattedNumber m_min;
    private final FormattedNumber m_max;
    private final boolean m_allowNegative;
    private final EditText m_value;

    public NumberPickerDialog(Activity activity, PriceFormatter formatter, FormattedNumber value, FormattedNumber step, FormattedNumber min,
                              PriceEntryBase field, FormattedNumber max, View contentView, View anchor, boolean allowNegative,
                              OrderEntryDataHolder dataHolder, boolean commitOnOk) {
        super(activity);
        m_min = min;
        m_max = max;
        m_allowNegative = allowNegative;
        // With no step, or a step without a value, each press moves by 1.0.
        double stepSize = step != null && step.value() != null ? step.value() : 1.0;
        m_value = new EditText(activity);
        m_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The box starts with the field's own formatting of the value; a null value is passed to
        // formatValue as null.
        m_value.setText(field.formatValue(value != null ? value.value() : null));
        Button down = new Button(activity);
        down.setText("-");
        // Each click rereads the box, so a number the user typed is what gets stepped from.
        down.setOnClickListener(v -> stepTo(NumberStepper.decrement(current(field), formatter, stepSize), field));
        Button up = new Button(activity);
        up.setText("+");
        up.setOnClickListener(v -> stepTo(NumberStepper.increment(current(field), formatter, stepSize), field));
        LinearLayout row = new LinearLayout(activity);
        row.addView(down);
        row.addView(m_value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(up);
        setView(row);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), (d, which) -> {
            // Without commitOnOk, OK only closes the dialog and the field keeps its old value.
            if (commitOnOk) {
                field.applyTypedValue(m_value.getText().toString());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (d, which) -> { });
    }

    private Double current(PriceEntryBase field) {
        Object value = field.parseValue(m_value.getText().toString());
        // Text the field cannot parse to a Double, such as an empty box, counts as 0.0, so
        // stepping then starts from zero.
        return value instanceof Double ? (Double) value : 0.0;
    }

    private void stepTo(FormattedNumber number, PriceEntryBase field) {
        Double value = number.value();
        // The lower limit is the given minimum, else -Double.MAX_VALUE when negatives are allowed,
        // else 0.0. For example, with no minimum, negatives not allowed, and a stepped value of
        // -0.5, the value is below 0.0 and the box is left unchanged.
        double min = m_min != null && m_min.value() != null ? m_min.value() : (m_allowNegative ? -Double.MAX_VALUE : 0.0);
        // A null result, or one outside the limits, leaves the box as it was; the upper limit is
        // checked only when a maximum with a value is given.
        if (value == null || value < min || (m_max != null && m_max.value() != null && value > m_max.value())) {
            return;
        }
        m_value.setText(field.formatValue(value));
    }
}
