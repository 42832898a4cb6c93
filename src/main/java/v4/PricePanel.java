package v4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import control.Record;

/**
 * The price panel of the Impact order screen: the underlying, last, bid and ask of the record, and
 * the snapshot time with a tap target for a new snapshot when the data is snapshot-only. In order
 * status mode the panel shows the prices only.
 */
public class PricePanel {
    private final boolean m_statusMode;
    private final TextView m_underlying;
    private final TextView m_prices;
    private final TextView m_snapshot;

    public PricePanel(boolean statusMode, Activity activity, ViewGroup container) {
        m_statusMode = statusMode;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        m_underlying = new TextView(activity);
        m_prices = new TextView(activity);
        m_snapshot = new TextView(activity);
        m_snapshot.setVisibility(View.GONE);
        root.addView(m_underlying);
        root.addView(m_prices);
        root.addView(m_snapshot);
        container.addView(root);
    }

    public void setUnderlying(String underlying) {
        m_underlying.setText(underlying);
    }

    public void setSnapshotClickListener(View.OnClickListener listener) {
        m_snapshot.setOnClickListener(listener);
    }

    public void updateFromRecord(Record record) {
        if (record == null) {
            return;
        }
        m_prices.setText(text(record.last()) + "   " + text(record.bid()) + " / " + text(record.ask()));
    }

    /**
     * Shows the prices and the time of a snapshot record (not in order status mode).
     */
    public void updateSnapshot(Record record) {
        updateFromRecord(record);
        if (record != null && !m_statusMode && record.snapshotTime() != null) {
            m_snapshot.setText(record.snapshotTime());
            m_snapshot.setVisibility(View.VISIBLE);
        }
    }

    private static String text(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }

    /**
     * Creates the panel in the given container.
     */
    public static final class Factory {
        private Factory() {
        }

        public static PricePanel create(boolean orderStatusMode, Activity activity, ViewGroup container) {
            return new PricePanel(orderStatusMode, activity, container);
        }
    }
}
