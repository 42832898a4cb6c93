package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.util.BaseUIUtil;
import control.Record;
import l8.StringUtils;

/**
 * The header above the price-select chart: the contract's symbol and last price from its record; a
 * tap runs the given action (a snapshot request, or the record's screen). The snapshot sign shows
 * while the contract's market data is only available as snapshots.
 */
public class OrderHeaderAdapter {
    private final Activity m_activity;
    private final View m_header;
    private final TextView m_symbol;
    private final TextView m_last;
    private final View m_snapshot;
    private boolean m_showSnapshot;
    private Record m_record;

    public OrderHeaderAdapter(Activity activity, View header, View.OnClickListener clickListener, boolean showSnapshot, Record record) {
        m_activity = activity;
        m_header = header;
        m_symbol = header.findViewById(R.id.order_header_symbol);
        m_last = header.findViewById(R.id.order_header_last);
        m_snapshot = header.findViewById(R.id.order_header_snapshot);
        m_showSnapshot = showSnapshot;
        m_record = record;
        header.setOnClickListener(clickListener);
        refresh();
    }

    public void setAlpha(float alpha) {
        m_header.setAlpha(alpha);
    }

    public void showSnapshot() {
        m_showSnapshot = true;
        refresh();
    }

    public void updateRecord(Record record) {
        m_record = record;
        refresh();
    }

    /** Shows the record's symbol and last price. */
    public void refresh() {
        Record record = m_record;
        if (record != null) {
            m_symbol.setText(StringUtils.nullToEmpty(record.symbol()));
            m_last.setText(StringUtils.nullToEmpty(record.last()));
        }
        BaseUIUtil.setVisible(m_snapshot, m_showSnapshot);
    }
}
