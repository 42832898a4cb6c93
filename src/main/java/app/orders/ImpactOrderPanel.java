package app.orders;

import atws.activity.base.BaseFragment2;
import atws.impact.options.details.ImpactOptPerfDetailFragment;
import atws.impact.orders.ImpactOrderEditFragmentBridge;
import atws.shared.activity.orders.AccountRepository;
import atws.shared.activity.orders.BaseOrderSubscriptionLogic;
import atws.shared.activity.orders.OrderEntryManager;
import atws.shared.sectype.SecurityType;

import control.MarketDataAvailability;
import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import chart.ChartDataSource;

import java.util.Arrays;
import java.util.List;

import l8.StringUtils;

import orders.OrderRulesResponse;

import utils.Logger2;

public class ImpactOrderPanel extends AccountRepository {
    public Record record;
    public final ChartDataSource lookupCallback = new ChartDataSource() {
        @Override
        public BondFlagsList getFlags() {
            // The flag list stays empty unless the order is an underlying listing whose security
            // type the option performance detail allows. A null listing flag counts as false.
            BondFlagsList flags = new BondFlagsList();
            if (Logger2.booleanOrDefault(getOrderInfo().isUnderlyingListing(), false) &&
                    ImpactOptPerfDetailFragment.allowForSecType(SecurityType.fromCode(getOrderInfo().getSecurityType()))) {
                flags.addAll(Arrays.asList(
                        RequestConstants.LAST,
                        RequestConstants.CLOSE_YIELD,
                        RequestConstants.LAST_YIELD
                ));
            }
            return flags;
        }
    };

    public ImpactOrderPanel(OrderEntryManager orderEntryManager, ImpactOrderEditFragmentBridge view2) {
        super(orderEntryManager, view2);
    }

    @Override
    public void onActivityResume(BaseFragment2 fragment) {
        // The record and underlying are bound to the callback before the base resume runs.
        updateRecordState();
        super.onActivityResume(fragment);
    }

    @Override
    public List allocationsFor(OrderRulesResponse rules) {
        return AccountRepository.allocationsForDefault(rules);
    }

    @Override
    public void saveRecordIfChanged() {
        super.saveRecordIfChanged();
        // The record is looked up by key only while none is held. An empty key leaves it null, and
        // no listener is added.
        if (record == null && StringUtils.isNotEmpty(getOrderInfo().getRecordKey())) {
            record = BaseOrderSubscriptionLogic.appController().findRecord(getOrderInfo().getRecordKey());
        }
        if (record != null) {
            record.addListener(lookupCallback);
        }
    }

    @Override
    public boolean usesPresets() {
        return MarketDataAvailability.isFreeOrIndicative(getOrderInfo().getMarketDataType());
    }

    @Override
    public void saveRecordWithCap() {
        if (record != null) {
            // The listener is removed before the base save runs.
            record.removeListener(lookupCallback);
        }
        super.saveRecordWithCap();
    }

    public final void updateRecordState() {
        lookupCallback.setUnderlying(view2.getUnderlyingRecordListenable());
        if (record != null) {
            lookupCallback.setRecord(record);
        }
    }

    public Record getRecord() {
        return record;
    }

    public void loadRecord(String recordKey) {
        // Once a record is held, later keys are ignored.
        if (record != null) {
            return;
        }
        record = BaseOrderSubscriptionLogic.appController().findRecord(recordKey);
        // The listener is attached only while the presenter is live. saveRecordIfChanged attaches
        // it for any record it holds.
        if (presenter.isLive()) {
            record.addListener(lookupCallback);
        }
    }

}
