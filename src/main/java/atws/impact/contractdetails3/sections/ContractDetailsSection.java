/*
 * Defines what a contract-details section must provide: a subscription, a name and a config. It
 * also offers optional hooks for record updates, visibility, account changes, market-data flags
 * and web messages, which default to no-ops, null or true. Two static helpers build the section's
 * outer layout from its config: one inflates a separator wrapper and one applies the config's
 * margins.
 */
package atws.impact.contractdetails3.sections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrderViewUtil;

import control.Record;

import mktdata.BondFlagsList;

import utils.LayoutParamsHolder;

import v3.SectionContainer;

import account.Account;

public interface ContractDetailsSection {

    BaseSubscription getSubscription();

    String sectionName();

    ContractDetails3SectionConfig sectionData();

    default Record record() {
        return null;
    }

    default void updateUiFromRecord(Record rec) {
    }

    default void updateFromUnderlyingRecordUi(Record rec) {
    }

    default boolean canBeVisible() {
        return true;
    }

    void setContainer(SectionContainer v3SectionContainer);

    default void onAccountChanged(Account account) {
    }

    default BondFlagsList mktDataFlags() {
        return null;
    }

    default BondFlagsList underlyingMktDataFlags() {
        return null;
    }

    /**
     * Returns null when the config is null or asks for no bottom separator; callers then use their
     * own container instead of a wrapper.
     */
    static ViewGroup createSectionWrapper(ContractDetails3SectionConfig sectionConfig, LayoutInflater inflater, ViewGroup rootWebViewContainer) {
        ViewGroup wrapper = null;
        if (sectionConfig != null) {
            if (sectionConfig.isNeedsBottomSeparator()) {
                int wrapperId = R.layout.contract_details_3_section_wrapper;
                // Inflated with attachToRoot false, so the caller decides where the wrapper is
                // attached.
                wrapper = (ViewGroup) inflater.inflate(wrapperId, rootWebViewContainer, false);
                // This branch runs only when the separator flag is true, so the divider always
                // ends up visible here.
                BaseUIUtil.setVisible(wrapper.findViewById(R.id.bottom_divider), sectionConfig.isNeedsBottomSeparator());
            }
        }
        return wrapper;
    }

    static void applyMargins(View webViewContainer, ContractDetails3SectionConfig sectionConfig) {
        if (sectionConfig != null) {
            // Applies the config's side margins plus its top margin; nothing changes when the
            // config is null.
            OrderViewUtil.setMargins(webViewContainer, sectionConfig.getSideMargins(), new LayoutParamsHolder(sectionConfig.getTopMargin(), -1));
        }
    }

    default void sendMessageToWebApp(String data) {
    }
}
