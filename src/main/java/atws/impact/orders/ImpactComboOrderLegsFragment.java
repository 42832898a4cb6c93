/*
 * Shows the legs table of a combo order inside the order edit screen, reusing the contract-details
 * legs layout. On each record update the table is shown only when the record has legs. It is
 * filled with the transaction type built from the side of the enclosing order edit fragment, which
 * is looked up once and cached until detach.
 */
package atws.impact.orders;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.impact.contractdetails3.sections.ContractDetailsLegsFragment;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.util.BaseUIUtil;

import control.Record;
import control.TransactionType;

/**
 * Legs table of a combo contract shown on the order edit screen.
 */
public class ImpactComboOrderLegsFragment extends ContractDetailsLegsFragment {

    BaseOrderEditFragment m_orderEitFragment = null;

    @SuppressLint("MissingSuperCall")
    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_3_legs, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cached parent is cleared on detach, so the next update looks up getParentFragment
        // again instead of reusing the old one.
        if (m_orderEitFragment != null) m_orderEitFragment = null;
    }

    @Override
    public void updateUiFromRecordImpl(Record record) {
        boolean isBag = !record.legs().isEmpty();
        BaseUIUtil.setVisible(m_legsView, isBag);
        if (isBag && m_legsView != null) {
            if (m_orderEitFragment == null) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof BaseOrderEditFragment) m_orderEitFragment = (BaseOrderEditFragment) fragment;
            }
            // Legs are drawn only once the parent is a BaseOrderEditFragment, because its side
            // code picks the TransactionType.
            if (m_orderEitFragment != null)
                m_legsView.updateLegs(record, TransactionType.fromCode(m_orderEitFragment.side()));
        }
    }
}
