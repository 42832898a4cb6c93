package mta;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import alert.AlertInfo;

import atws.app.R;

import res.ResourceIds2;

/**
 * The MTA alert screen's views: the alert's on/off switch, one row per price condition (the
 * contract and operator, and the price the user edits) and the add-contract button.
 */
public class ByteUtils {
    private final MtaAlertView m_view;
    private MtaAlertController m_controller;

    public ByteUtils(MtaAlertView view) {
        m_view = view;
    }

    private CompoundButton activeSwitch() {
        return (CompoundButton) m_view.requireViewById(R.id.mta_alert_active);
    }

    private ViewGroup rows() {
        return (ViewGroup) m_view.requireViewById(ResourceIds2.alert_contracts);
    }

    /** Whether the alert is switched on. */
    public boolean isEnabled() {
        return activeSwitch().isChecked();
    }

    /**
     * Shows the alert's conditions (none for null). includeMtaState also sets the switch from the
     * alert; else a switch state kept by saveState stays.
     */
    public void fillView(AlertInfo alert, boolean includeMtaState) {
        ViewGroup rows = rows();
        rows.removeAllViews();
        if (alert == null) {
            return;
        }
        Boolean kept = m_controller != null ? m_controller.getStateValue(R.id.mta_alert_active) : null;
        activeSwitch().setChecked(includeMtaState || kept == null ? alert.isActive() : kept);
        for (AlertInfo.Condition c : alert.getConditions()) {
            LinearLayout row = new LinearLayout(rows.getContext());
            TextView label = new TextView(rows.getContext());
            label.setText(c.getDescription() + " " + c.getOperator());
            EditText value = new EditText(rows.getContext());
            value.setText(c.getValue());
            row.addView(label);
            row.addView(value);
            rows.addView(row);
        }
    }

    /** Writes the switch and the edited prices into the alert (its rows in the shown order). */
    public void fillAlert(AlertInfo alert, boolean savingState) {
        alert.setActive(isEnabled());
        ViewGroup rows = rows();
        for (int i = 0; i < rows.getChildCount() && i < alert.getConditions().size(); i++) {
            View value = ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            alert.getConditions().get(i).setValue(((EditText) value).getText().toString());
        }
    }

    /** A contract was added to the edited alert: its rows show. */
    public void onContractAdded() {
        if (m_controller != null) {
            fillView(m_controller.getCurrentAlert(), false);
        }
    }

    /** The add-contract button asks the screen for a contract. */
    public void bind(MtaAlertController controller) {
        m_controller = controller;
        m_view.requireViewById(R.id.mta_add_contract).setOnClickListener(v -> m_view.addContract());
    }

    /** Keeps the switch's state in the controller (the screen may be re-created). */
    public void saveState(MtaAlertController controller) {
        controller.setStateValue(R.id.mta_alert_active, isEnabled());
    }

    public void reset() {
        rows().removeAllViews();
        activeSwitch().setChecked(false);
    }

    public void destroy() {
        View add = m_view.findViewById(R.id.mta_add_contract);
        if (add != null) {
            add.setOnClickListener(null);
        }
        m_controller = null;
    }
}
