package atws.activity.contractdetails.quoteinfopermission;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import atws.app.R;

import control.Record;

import mktdata.RequestConstants;

/**
 * The bar that tells whether the quotes shown are live, delayed or need a market data
 * permission: it shows the market data availability of the record.
 */
public class QuoteInfoPermissionBarLogic {
    /** Where the bar shows: the order entry screen. */
    public static final int ORDER_ENTRY = 1;
    /** Where the bar shows: the contract details screen. */
    public static final int CONTRACT_DETAILS = 2;

    /**
     * The market data fields the bar needs.
     */
    public static final List<Integer> FLAGS = Arrays.asList(RequestConstants.MARKET_DATA_AVAILABILITY);

    private final View m_root;
    private final int m_place;

    public QuoteInfoPermissionBarLogic(View root, Record record, int place) {
        m_root = root;
        m_place = place;
        updateFromRecord(record);
    }

    public int place() {
        return m_place;
    }

    /**
     * Shows the record's market data availability (hidden when it has none).
     */
    public void updateFromRecord(Record record) {
        View bar = m_root != null ? m_root.findViewById(R.id.quote_info_and_permission_bar_holder) : null;
        if (bar == null) {
            return;
        }
        String availability = record != null ? record.marketDataAvailability() : null;
        bar.setVisibility(availability != null && !availability.isEmpty() ? View.VISIBLE : View.GONE);
        if (bar instanceof TextView) {
            ((TextView) bar).setText(availability);
        }
    }
}
