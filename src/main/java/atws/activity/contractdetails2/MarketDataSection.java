/*
 * Builds the market data section: a header row that shows one top field with colors based on
 * record state, and, when expanded, a MarginFlagsSection table of the remaining fields. The
 * security type decides the fields: initSecType lets selectFlags pick the field lists, build the
 * collapsed and expanded request flags and create the row and table, then enables the flags
 * controller. If the type is unknown at construction, onRecordUpdate later looks the record up by
 * conidEx and either sets expandability at once or registers a listener that waits for the type.
 * destroy removes that listener.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import java.util.ArrayList;
import java.util.List;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;

class MarketDataSection extends BaseCdSectionWrapper {

    private static PersistentSettings persistentSection = PersistentSettings.MARKET_DATA_SECTION;
    private MarginFlagsSection marketFieldsTable;
    private MarketDataRow marketFieldRow;
    /**
     * The fields shown in the header row; only the first one is displayed.
     */
    private List<ContractDetailsMarketField> topFlagFields;
    private List<ContractDetailsMarketField> flagsFields;
    /**
     * flagsFields minus the top fields, so the table does not repeat the value shown in the
     * header.
     */
    private List<ContractDetailsMarketField> flagsFieldsNoTop;
    /**
     * The request flags while expanded (all fields); flagsTop holds those used while collapsed
     * (top fields only).
     */
    private BondFlagsList flagsMain;
    private BondFlagsList flagsTop;
    /**
     * The type last applied by initSecType; it stops a second initialization with the same type.
     */
    private SecurityType productType;
    /**
     * The record looked up by conidEx while the type is unknown. It is kept so destroy can detach
     * the listener from it.
     */
    private Record subscribedRecord;
    private RecordListener listener;

    protected MarketDataSection(ViewGroup root, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription) {
        super(persistentSection.key(), root, callbacks, contractDescription, R.layout.contract_details_section_mkt_data, persistentSection.titleResId());
        // This local shadows the field. Initialization is deferred to record updates when the type
        // is still unknown here.
        SecurityType productType = SecurityType.fromCode(callbacks.record().secType());
        if (!SecurityType.isUnknownType(productType)) {
            initSecType(productType);
        }
    }

    @Override
    protected void onRecordUpdate(Record rec) {
        final String recStatus = rec.status();
        // The numeric state drives the header colors in MarketDataRow.applyColors.
        final int recordState = BaseUIUtil.recordState(rec, recStatus, false);
        if (isInitialized()) {
            if (marketFieldRow != null) {
                marketFieldRow.updateValues(rec, recordState);
            }
            // The table is updated only while expanded, which matches sectionFlags requesting the
            // full field set only then.
            if (isExpanded() && marketFieldsTable != null) {
                marketFieldsTable.update(rec, recordState);
            }
        } else {
            final String conidEx = rec.conidEx();
            // The null check makes the conidEx lookup happen only once per section.
            if (StringUtils.isNotEmpty(conidEx) && subscribedRecord == null) {
                subscribedRecord = AppController.getInstance().getOrCreateRecord(new ContractId(conidEx));
                SecurityType secType = SecurityType.fromCode(subscribedRecord.secType());
                // With a type still unknown, a listener waits for it; a known type makes the
                // section expandable unless it is FOREX.
                if (secType == SecurityType.UNKNOWN) {
                    listener = new RecordUpdateListener();
                    subscribedRecord.addListener(listener);
                } else {
                    setExpandable(secType != SecurityType.FOREX);
                }
            }
        }
    }

    @Override
    void initSecType(SecurityType productType) {
        // Ensure not to initialize twice with the same product type
        if (!productType.equals(this.productType)) {
            super.initSecType(productType);

            this.productType = productType;
            selectFlags();
            final FlagsController flagsController = flagsController();
            flagsController.setSecType(this.productType);
            flagsController.setEnabled(true);
            // CFD sections stay collapsed-only.
            setExpandable(this.productType != SecurityType.CFD);
        }
    }

    /**
     * For CFD, CFD_DATA is added, so both the collapsed and the expanded requests carry it.
     */
    private BondFlagsList buildFlags(List<ContractDetailsMarketField> flagsFields) {
        final BondFlagsList main = ContractDetailsMarketField.createFlagsList(flagsFields);
        if (productType == SecurityType.CFD) {
            main.add(RequestConstants.CFD_DATA);
        }
        return main;
    }

    /**
     * Several types share lists; FUTURES_OPTIONS and BAG, for example, both use FOP_BAG_FLAGS. Any
     * type not listed gets empty lists and a hidden row, so the header row has no field and shows
     * "". Each call builds a new row and table, replacing the earlier ones.
     */
    protected void selectFlags() {
        if (productType.equals(SecurityType.STOCK)) {
            flagsFields = ContractDetailsMarketField.STK_FLAGS;
            topFlagFields = ContractDetailsMarketField.STK_CFD_TOP_FLAG;
        } else if (productType.equals(SecurityType.CFD)) {
            flagsFields = ContractDetailsMarketField.CFD_FLAGS;
            topFlagFields = ContractDetailsMarketField.STK_CFD_TOP_FLAG;
        } else if (productType.equals(SecurityType.FUTURES)) {
            flagsFields = ContractDetailsMarketField.FUT_FLAGS;
            topFlagFields = ContractDetailsMarketField.FUT_TOP_FLAG;
        } else if (productType.equals(SecurityType.FUTURES_OPTIONS) || productType.equals(SecurityType.BAG)) {
            flagsFields = ContractDetailsMarketField.FOP_BAG_FLAGS;
            topFlagFields = ContractDetailsMarketField.OPT_FOP_BAG_TOP_FLAG;
        } else if (productType.equals(SecurityType.OPTIONS)) {
            flagsFields = ContractDetailsMarketField.OPT;
            topFlagFields = ContractDetailsMarketField.OPT_FOP_BAG_TOP_FLAG;
        } else if (productType.equals(SecurityType.INDEX)) {
            flagsFields = ContractDetailsMarketField.IND_FLAGS;
            topFlagFields = ContractDetailsMarketField.IND_TOP_FLAG;
        } else if (productType.equals(SecurityType.WARRANT) || productType.equals(SecurityType.INDEX_OPTION)) {
            flagsFields = ContractDetailsMarketField.WAR_IOPT_FLAGS;
            topFlagFields = ContractDetailsMarketField.WAR_IOPT_TOP_FLAG;
        } else if (productType.equals(SecurityType.FOREX) || productType.equals(SecurityType.COMMODITY)) {
            flagsFields = ContractDetailsMarketField.CASH_CMDY_FLAGS;
            topFlagFields = ContractDetailsMarketField.CASH_CMDY_TOP_FLAG;
        } else {
            flagsFields = new ArrayList<ContractDetailsMarketField>();
            topFlagFields = new ArrayList<ContractDetailsMarketField>();
            // Make the section invisible
            rowView().setVisibility(View.GONE);
        }

        // Create separate list to create marketfields table without duplicate entries
        flagsFieldsNoTop = new ArrayList<ContractDetailsMarketField>(flagsFields);
        // removeAll drops every occurrence of each top field, not only the first.
        flagsFieldsNoTop.removeAll(topFlagFields);

        flagsMain = buildFlags(flagsFields);
        flagsTop = buildFlags(topFlagFields);

        marketFieldRow = new MarketDataRow(rowView(), topFlagFields);
        // create the table for mkt rows
        marketFieldsTable = new MarginFlagsSection(callbacks(), contractDescription(), flagsFieldsNoTop, tableContainer());
    }

    @Override
    public void destroy() {
        // The listener exists only when the type was unknown at lookup, so both references are
        // checked before removing it.
        if (subscribedRecord != null && listener != null) {
            subscribedRecord.removeListener(listener);
        }
        super.destroy();
    }

    public BondFlagsList sectionFlags() {
        // Collapsed sections ask only for the top fields; expanding switches the request to the
        // full set.
        return isExpanded() ? flagsMain : flagsTop;
    }

    @Override
    public View createSectionView(String title) {
        View view = super.createSectionView(title);
        ViewGroup headerViewContainer = (ViewGroup) view.findViewById(R.id.sectionTitleExtraContainer);
        LayoutInflater.from(view.getContext()).inflate(R.layout.contract_details_section_mkt_data_value, headerViewContainer);
        return view;
    }

    public void onDataReady(Object dataObject) {
    }

    public void onViewCreated() {
        // The row starts hidden.
        BaseUIUtil.setVisible(rowView(), false);
    }

    /**
     * Holds the header row's single value. Label and value stay hidden until a non-empty value
     * arrives, and the colors are resolved once from the theme.
     */
    private static class MarketDataRow {

        private final TextView valueView;
        private final TextView labelView;
        private final int delayedBackground;
        private final int haltedBackground;
        private final int primaryText;
        private final int haltedForeground;
        private final int frozenForeground;
        private ContractDetailsMarketField field;

        private MarketDataRow(View rowView, List<ContractDetailsMarketField> flagsFieldMain) {
            this.valueView = (TextView) rowView.findViewById(R.id.value);
            this.labelView = (TextView) rowView.findViewById(R.id.label);
            // With an empty field list, field stays null, the label keeps its layout text, and
            // every update shows "".
            if (flagsFieldMain.size() > 0) {
                field = flagsFieldMain.get(0);
                labelView.setText(field.labelResourceId());
            }
            valueView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            Context ctx = rowView.getContext();
            haltedBackground = BaseUIUtil.getColorFromAttr(ctx, R.attr.halted_bg);
            delayedBackground = BaseUIUtil.getColorFromAttr(ctx, R.attr.delayed_bg);
            primaryText = BaseUIUtil.getColorFromAttr(ctx, R.attr.primary_text);
            haltedForeground = BaseUIUtil.getColorFromAttr(ctx, R.attr.halted_fg);
            frozenForeground = BaseUIUtil.getColorFromAttr(ctx, R.attr.frozen_fg);
        }

        private void applyColors(TextView textView, int recordState) {
            // State 1 takes delayedBackground; state 5 takes the halted colors unless the
            // hideHalted setting is on; state 6 takes the frozen text color. For example, state 5
            // with hideHalted false gives haltedBackground and haltedForeground, and state 1 gives
            // delayedBackground with primaryText.
            boolean isHalted = recordState == 5 && !AppController.getInstance().settings().hideHalted();
            textView.setBackgroundColor(recordState == 1 ? delayedBackground : (isHalted ? haltedBackground : StringResources.getColor(R.color.transparent_black)));
            textView.setTextColor(isHalted ? haltedForeground : (recordState == 6 ? frozenForeground : primaryText));
        }

        private void updateValues(Record rec, int recordState) {
            String value = field != null ? field.recordValue(rec) : "";
            // Once shown, the views stay visible even if a later value is empty; the text is set
            // either way.
            if (StringUtils.isNotEmpty(value)) {
                valueView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
            }

            valueView.setText(value);
            applyColors(valueView, recordState);
        }
    }

    /**
     * Listens only for SEC_TYPE. On the first known type it unregisters itself, and for any
     * non-FOREX type it makes the section expandable through runOnUiThread, because that change
     * touches views.
     */
    private class RecordUpdateListener implements RecordListener {

        @Override
        public BondFlagsList flags() {
            return new BondFlagsList(RequestConstants.SEC_TYPE);
        }

        @Override
        public void onRecordChanged(Record rec) {
            Object productCode = rec.secType();
            if (productCode != null) {
                SecurityType secType = SecurityType.fromCode(rec.secType());
                if (secType != SecurityType.UNKNOWN) {
                    rec.removeListener(RecordUpdateListener.this);
                    if (secType != SecurityType.FOREX) {
                        Activity curActivity = callbacks().activity();
                        // If the host has no activity any more, the UI change is skipped.
                        if (curActivity != null) {
                            curActivity.runOnUiThread(() -> refreshUi());
                        }
                    }
                }
            }
        }

        private void refreshUi() {
            setExpandable(true);
        }
    }
}
