package atws.activity.contractdetails2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import atws.app.R;
import atws.shared.sectype.ContractDescription2;

import control.Record;

/**
 * A table of label/value rows, one per field, built in the container; update fills the values
 * from the record.
 */
public class MarginFlagsSection {
    private final List<ContractDetailsMarketField> m_fields;
    private final List<TextView> m_values = new ArrayList<>();

    public MarginFlagsSection(ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription,
                              List<ContractDetailsMarketField> fields, ViewGroup container) {
        m_fields = new ArrayList<>(fields);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (ContractDetailsMarketField field : m_fields) {
            View row = inflater.inflate(R.layout.cd_label_value_row, container, false);
            ((TextView) row.findViewById(R.id.label)).setText(field.labelResourceId());
            m_values.add((TextView) row.findViewById(R.id.value));
            container.addView(row);
        }
    }

    /** Fills each row with the field's value of the record. */
    public void update(Record rec, int recordState) {
        for (int i = 0; i < m_fields.size(); i++) {
            m_values.get(i).setText(m_fields.get(i).recordValue(rec));
        }
    }
}
