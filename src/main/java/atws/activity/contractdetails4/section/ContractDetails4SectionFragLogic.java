package atws.activity.contractdetails4.section;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.contract.select.ContractSelectedParcelable;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.SubscriptionRegistry;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import control.AppController;
import control.Record;

/**
 * What a contract details (version 4) fragment knows from its arguments: the contract, the section it shows (the
 * screen and its tabs stand for MAIN_CONTAINER and TAB_CONTAINER), the registry its subscription goes to (the
 * nearest SubscriptionRegistry among the fragment and its parents) and the suffix that keeps its subscription key
 * apart from the same fragment class on other sections, contracts and carousel pages.
 */
public class ContractDetails4SectionFragLogic {
    private final Bundle m_args;
    private Fragment m_fragment;
    private View m_view;
    private final ContractDetails4SectionDescriptor m_section;
    private final ContractDetailsData m_data;

    public ContractDetails4SectionFragLogic(Bundle args, Fragment fragment) {
        m_args = args != null ? args : new Bundle();
        m_fragment = fragment;
        String section = m_args.getString(ContractDetails4SectionDescriptor.SECTION_KEY);
        m_section = section != null ? ContractDetails4SectionDescriptor.valueOf(section)
                : m_args.containsKey("tab_key") ? ContractDetails4SectionDescriptor.TAB_CONTAINER : ContractDetails4SectionDescriptor.MAIN_CONTAINER;
        m_data = readData(m_args);
    }

    /**
     * The contract: the section's data, or the conidEx and the picked contract's security type of a page.
     */
    private static ContractDetailsData readData(Bundle args) {
        Parcelable stored = args.getParcelable(ContractDetailsData.DATA_KEY);
        if (stored instanceof ContractDetailsData) {
            return (ContractDetailsData) stored;
        }
        String conidEx = args.getString("atws.activity.conidExchange");
        String secType = stored instanceof ContractSelectedParcelable ? ((ContractSelectedParcelable) stored).getSecTypeCode() : null;
        if (conidEx == null) {
            throw new IllegalArgumentException("No contract in the arguments: " + args.keySet());
        }
        if (secType == null) {
            secType = AppController.getInstance().getRecord(conidEx).secType();
        }
        return new ContractDetailsData(conidEx, secType);
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    public Record record() {
        return m_data.record();
    }

    public ContractDetails4SectionDescriptor sectionDescriptor() {
        return m_section;
    }

    /**
     * The registry of the screen's section subscriptions: the fragment itself or its nearest parent that is one;
     * null when there is none.
     */
    public SubscriptionRegistry subscriptionManager() {
        for (Fragment f = m_fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof SubscriptionRegistry) {
                return (SubscriptionRegistry) f;
            }
        }
        return null;
    }

    /** The place of the section's subscription in the registry. */
    public int registrationKey() {
        return m_section.ordinal();
    }

    /** Keeps the subscription key apart: section, contract and carousel page. */
    public String keySuffix() {
        return m_section.name() + "_" + m_data.getConid().key() + "_" + m_args.getInt("atws.activity.contractdetails4.carousel_idx", 0);
    }

    /** The section's view was created: the logic keeps it while it lives. */
    public void onViewCreated(View view) {
        m_view = view;
    }

    public void onDestroyView() {
        m_view = null;
    }

    /** The fragment is gone: the logic lets it go; it has no registry from now on. */
    public void onDestroy() {
        m_view = null;
        m_fragment = null;
    }

    /** The key of the section's contract (its conidEx). */
    public String contractKey() {
        return m_data.getConid().key();
    }
}
