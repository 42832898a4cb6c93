/*
 * Wraps the margin section of contract details. The section is shown only when the record carries
 * at least one initial or maintenance margin value. While the section is expanded, each record
 * update passes the record and a computed flags state to a MarginFlagsSection. initSecType does
 * the type-dependent setup once per distinct type: it builds the flags list and
 * MarginFlagsSection, then pushes the type to the flags controller. createSectionView adds a
 * margin header with a help link to the section title.
 */
package atws.activity.contractdetails2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.SecurityType;

import control.Record;

import mktdata.BondFlagsList;

import l8.StringUtils;

import java.util.ArrayList;

/**
 * Margin section tab contract details
 */
public class ContractDetailsMarginSection extends BaseCdSectionWrapper {

    /**
     * Shared by every instance; supplies both the key and the title resource passed to the base
     * constructor.
     */
    public static PersistentSettings sectionSettings = PersistentSettings.MARGIN_SECTION;
    /**
     * Null until initSecType assigns it; the constructor's local variable of the same name does
     * not set it.
     */
    public SecurityType contractType;
    /**
     * Null until rebuildMarginFlags runs; sectionFlags returns it as is, so it can be null for an
     * unknown type.
     */
    public BondFlagsList flagsList = null;

    public MarginFlagsSection marginFlagsSection;

    public ContractDetailsMarginSection(ViewGroup parentContainer,
                                        ContractDetailsCallbacks callback,
                                        ContractDescription2 contractDescription) {

        super(sectionSettings.key(), parentContainer, callback, contractDescription,
                R.layout.contract_details_section_combo_margin,
                sectionSettings.titleResId());

        // For an unknown type, contractType and marginFlagsSection stay null until initSecType
        // is called. onRecordUpdate checks for that.
        SecurityType contractType = SecurityType.fromCode(callback.record().secType());
        if (!SecurityType.isUnknownType(contractType)) {
            initSecType(contractType);
        }
    }

    @Override
    protected void onRecordUpdate(Record rec) {
        // Visibility is recomputed on every update, even while collapsed, so the section appears
        // as soon as any margin value arrives.
        setSectionVisible(hasMarginData(rec));
        // Flags are refreshed only when expanded and after initSecType has built the flags
        // section.
        if (isExpanded() && marginFlagsSection != null) {
            final String conId = rec.conid();
            final boolean dialogMode = false;

            // The state is computed in non-dialog mode, matching the inline section rather than a
            // dialog.
            int flagsState = BaseUIUtil.marginFlagsState(rec, conId, dialogMode);
            marginFlagsSection.update(rec, flagsState);
        }
    }

    @Override
    public void initSecType(SecurityType securityType) {
        // On the first call the field is still null, so any type passes; repeating the current
        // type skips the rebuild and the controller request.
        if(!securityType.equals(this.contractType)){
            super.initSecType(securityType);
            // The field must be set before rebuildMarginFlags, which reads contractType to pick
            // the flags list.
            this.contractType = securityType;
            rebuildMarginFlags();
            final FlagsController bitsController = flagsController();

            // in order to update flags configuration
            bitsController.setSecType(this.contractType);
            // The controller is told the new type first, so the update it requests uses the new
            // flags configuration.
            bitsController.requestUpdate(true);
        }
    }

    /**
     * Margin section hides its title view
     */
    @Override
    public void hideSection() {
        // Only the title is hidden; the content container keeps its visibility.
        BaseUIUtil.setVisible(titleView(), false);
    }

    @Override
    public void onDataReady(Object data) {
        // we don't have any new data for margin section
    }

    /**
     * True if any one of the six margin fields (initial or maintenance, long, short or combined)
     * has a non-empty value in the record.
     */
    public final boolean hasMarginData(Record rec) {
        return StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_INITIAL_LONG.recordValue(rec)) ||
                StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_INITIAL_SHORT.recordValue(rec)) ||
                StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_INITIAL.recordValue(rec)) ||
                StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_MAINTENANCE_LONG.recordValue(rec)) ||
                StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_MAINTENANCE_SHORT.recordValue(rec)) ||
                StringUtils.isNotEmpty(ContractDetailsMarketField.MARGIN_MAINTENANCE.recordValue(rec));
    }

    public void rebuildMarginFlags() {

        // Only combo (BAG) contracts get the MARGIN_FLAGS list; every other type gets an empty
        // list and has its title hidden.
        if (contractType.equals(SecurityType.BAG)) {
            this.flagsList = ContractDetailsMarketField.createFlagsList(ContractDetailsMarketField.MARGIN_FLAGS);

        } else {
            this.flagsList = ContractDetailsMarketField.createFlagsList(new ArrayList<>());
            titleView().setVisibility(View.GONE);
        }

        final ViewGroup containerLayout = contentContainer();
        // Each rebuild replaces the previous flags section with a new one bound to the same
        // content container.
        this.marginFlagsSection = new MarginFlagsSection(
                callbacks(),
                contractDescription(),
                ContractDetailsMarketField.MARGIN_FLAGS,
                containerLayout);

        // The separator and margins header inside the content layout are hidden for every type.
        View sectionSeparator = containerLayout.findViewById(R.id.separator);
        sectionSeparator.setVisibility(View.GONE);

        View margins_header_container = containerLayout.findViewById(R.id.margins_header_container);
        margins_header_container.setVisibility(View.GONE);
    }

    @Override
    public BondFlagsList sectionFlags() {
        return flagsList;
    }

    @Override
    public View createSectionView(String sectionTag) {
        final View sectionView = super.createSectionView(sectionTag);

        final ViewGroup sectionTitleExtraContainer =
                (ViewGroup) sectionView.findViewById(R.id.sectionTitleExtraContainer);

        final LayoutInflater layoutInf = LayoutInflater.from(sectionView.getContext());

        // Inflating with a root attaches the header to the title's extra container, so no explicit
        // addView is needed.
        layoutInf.inflate(
                R.layout.contract_details_section_combo_margin_header,
                sectionTitleExtraContainer);

        final View infoSign = sectionTitleExtraContainer.findViewById(R.id.infoSign);
        // The help link is bound to the info icon that comes from the header just inflated.
        EventTracker.bindHelpLink(infoSign, "android_margin_info");


        return sectionView;
    }
}
