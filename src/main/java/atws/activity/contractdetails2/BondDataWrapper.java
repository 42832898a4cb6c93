package atws.activity.contractdetails2;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import atws.activity.contractdetails.BondDataField;

import control.Record;

import l8.StringUtils;

/**
 * Shows a bond's data fields from its record in a text view, on the activity's UI thread: the
 * values that the record holds, one per line; the view is hidden while there is none.
 */
public class BondDataWrapper {
    public enum DataType {
        VALUE_TYPE
    }

    private final Activity m_activity;
    private final View m_view;
    private final List<BondDataField> m_fields;

    public BondDataWrapper(Activity activity, View view, List<BondDataField> fields, DataType type) {
        m_activity = activity;
        m_view = view;
        m_fields = fields;
    }

    public void setRecord(Record record) {
        List<String> values = new ArrayList<>();
        for (BondDataField field : m_fields) {
            String value = record != null ? record.field(field.tag()) : null;
            if (StringUtils.isNotEmpty(value)) {
                values.add(value);
            }
        }
        m_activity.runOnUiThread(() -> {
            if (m_view instanceof TextView) {
                ((TextView) m_view).setText(String.join("\n", values));
            }
            m_view.setVisibility(values.isEmpty() ? View.GONE : View.VISIBLE);
        });
    }
}
