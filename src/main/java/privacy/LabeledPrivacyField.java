package privacy;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.component.PrivacyDisplayMode;

/**
 * A labelled row of a private value: the row view (looked up by id) holds a label (R.id.label) and
 * a value (R.id.value); an empty value shows the given placeholder.
 */
public class LabeledPrivacyField extends PrivacyField {
    private final View m_row;
    private final String m_emptyValue;

    public LabeledPrivacyField(View container, int rowId, int labelRes, PrivacyDisplayMode mode, String emptyValue) {
        super(rowOf(container, rowId), R.id.value, mode);
        m_row = rowOf(container, rowId);
        m_emptyValue = emptyValue;
        TextView label = m_row.findViewById(R.id.label);
        if (label != null) {
            label.setText(labelRes);
        }
    }

    private static View rowOf(View container, int rowId) {
        View row = container.findViewById(rowId);
        return row != null ? row : container;
    }

    @Override
    public View container() {
        return m_row;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value == null || value.length() == 0 ? m_emptyValue : value);
    }

    /** Marks the row as one that opens something when tapped. */
    public void markClickable() {
        m_row.setClickable(true);
        TextView label = m_row.findViewById(R.id.label);
        if (label != null) {
            label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
