package bottomsheet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;

import control.Record;

import jaltavio.rows.LiveOrderRow;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

/**
 * The bottom sheet of the Impact contract details screen: the contract's symbol and position (from its record), sliding
 * over the screen (its BottomSheetBehavior's state, 4 = collapsed) above the screen's ad; a tap on one of its order rows
 * goes to the row listener.
 */
public class BottomSheetViewHolder {
    private static final BondFlagsList FLAGS = new BondFlagsList(RequestConstants.POSITION, RequestConstants.MARKET_VALUE);

    private View m_sheet;
    private View m_adView;
    private BottomSheetBehavior<View> m_behavior;
    private BottomSheetRowListener m_rowListener;

    public BottomSheetViewHolder(View sheet, View adView) {
        m_sheet = sheet;
        m_adView = adView;
        if (sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            m_behavior = BottomSheetBehavior.from(sheet);
        }
    }

    public BondFlagsList mktDataFlags() {
        return new BondFlagsList(FLAGS);
    }

    /** The sheet shows nothing of the underlying. */
    public BondFlagsList underlyingMktDataFlags() {
        return new BondFlagsList();
    }

    public void setRowListener(BottomSheetRowListener rowListener) {
        m_rowListener = rowListener;
    }

    public BottomSheetRowListener rowListener() {
        return m_rowListener;
    }

    public void bind(Fragment host, ContractDetailsData data) {
        ((TextView) m_sheet.findViewById(R.id.bottom_sheet_title)).setText(data.symbol());
    }

    /** The record changed: the position line shows its position and market value, or hides without a position. */
    public void updateFromRecord(Record record) {
        TextView position = m_sheet.findViewById(R.id.bottom_sheet_position);
        String pos = record.position();
        boolean has = pos != null && !pos.isEmpty();
        position.setVisibility(has ? View.VISIBLE : View.GONE);
        if (has) {
            String value = record.field(RequestConstants.MARKET_VALUE);
            position.setText(value != null ? pos + " \u2022 " + value : pos);
        }
    }

    /** The order of the tapped row: its details in a dialog over the screen. */
    public void showOrderDetails(FragmentManager fragmentManager, LiveOrderRow row) {
        new AlertDialog.Builder(m_sheet.getContext()).setTitle(row.getSymbol()).setMessage(row.getRowText()).show();
    }

    public int state() {
        return m_behavior != null ? m_behavior.getState() : BottomSheetBehavior.STATE_COLLAPSED;
    }

    public int collapsedHeight() {
        return m_behavior != null ? m_behavior.getPeekHeight() : m_sheet.getHeight();
    }

    /** Back to collapsed after the screen was re-created. */
    public void restoreState() {
        if (m_behavior != null) {
            m_behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void destroy() {
        m_rowListener = null;
        m_behavior = null;
        m_adView = null;
    }
}
