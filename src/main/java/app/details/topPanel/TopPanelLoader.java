package app.details.topPanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.contractdetails.ContractDetailsUtils2;
import atws.shared.util.BaseUIUtil;

import control.Record;

/**
 * The expanded part of the top panel: load shows the contract's market state (halted, frozen,
 * delayed) and, when it can't be traded, the reasons, in the panel's bottom container; the panel
 * stays busy (expanded) until release takes them away again.
 */
public class TopPanelLoader {
    private final ViewGroup m_container;
    private final View m_toggle;
    private TextView m_details;

    public TopPanelLoader(ViewGroup container, View toggle) {
        m_container = container;
        m_toggle = toggle;
    }

    public void load(Record record) {
        StringBuilder text = new StringBuilder(m_container.getContext().getString(
                BaseUIUtil.getStatusDescription(BaseUIUtil.getStatusType(record, record.exchange(), false))));
        if (ContractDetailsUtils2.isTradingIneligible(record)) {
            text.append('\n').append(ContractDetailsUtils2.formatReasons(record.getTradingIneligibilityReasons()));
        }
        if (m_details == null) {
            m_details = new TextView(m_container.getContext());
            m_container.addView(m_details);
        }
        m_details.setText(text);
        m_toggle.setSelected(true);
    }

    public boolean isBusy() {
        return m_details != null;
    }

    public void release() {
        if (m_details != null) {
            m_container.removeView(m_details);
            m_details = null;
        }
        m_toggle.setSelected(false);
    }
}
