package app.orders;

import atws.activity.base.BaseFragment2;
import atws.impact.options.details.ImpactOptPerfDetailFragment;
import atws.impact.orders.ImpactOrderEditFragment;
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
        public BondFlagsList flags() {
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

    public ImpactOrderPanel(OrderEntryManager orderEntryManager, ImpactOrderEditFragmentBridge fragmentBridge) {
        super(orderEntryManager, fragmentBridge);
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
            record = BaseOrderSubscriptionLogic.appController().findRecordByName(getOrderInfo().getRecordKey());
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
            lookupCallback.onRecordUpdate(record);
        }
    }

    /**
     * Pauses the rules subscription while the order screen is not shown.
     */
    public void pause() {
        if (rulesSubscription() != null) {
            rulesSubscription().pause();
        }
    }

    /**
     * Ready once the rules are known and an order is built from them, while no refresh, OCA
     * validation or finished order is in the way.
     */
    public boolean isReadyToSubmit() {
        return rulesResponse() != null && getOrder() != null && !isRefreshing() && !isOcaPreviewPending()
                && !isOrderDone();
    }

    /**
     * Forgets the entered values: the preview and its cost report are dropped, the sliders reset
     * and the order is built again from the rules when they are known.
     */
    public void clearOrderFields() {
        clearPreview();
        costReportJson = null;
        resetSliders();
        if (rulesResponse() != null) {
            processOrderRules2();
        }
    }

    /**
     * Shows the order's current state again: the progress states and the buttons.
     */
    public void updateOrderState() {
        view.refreshState();
        refreshView();
    }

    /**
     * Forgets a failed submit: no order is pending any more and no cost report save is timed.
     */
    public void resetFailure() {
        cancelReportTimeout();
        m_context.setPendingOrder(null);
    }

    /**
     * A restored fragment is shown what the panel already knows: the rules, the funds and the
     * HSBC disclaimer. The view must already be the restored fragment's.
     */
    public void restoreFragment(ImpactOrderEditFragment fragment) {
        OrderRulesResponse rules = rulesResponse();
        if (rules != null && fragment.getActivity() != null) {
            updateViewOnRulesResponse(rules, getSide());
        }
        updateBuyingPower();
        updateFundsOnHold();
        if (hsbcDisclaimer != null) {
            view2.showHSBCOrderDisclaimer(hsbcDisclaimer);
        }
    }

    /**
     * The screen stopped: the snapshot refresh timer and the funds listener go.
     */
    public void onStop() {
        if (snapshotTimer != null) {
            snapshotTimer.cancel();
            snapshotTimer = null;
        }
        snapshotScheduled.set(false);
        removeFundsListener();
    }

    public void loadRecord(String recordKey) {
        // Once a record is held, later keys are ignored.
        if (record != null) {
            return;
        }
        record = BaseOrderSubscriptionLogic.appController().findRecordByName(recordKey);
        // The listener is attached only while the presenter is live. saveRecordIfChanged attaches
        // it for any record it holds.
        if (record != null && presenter.isLive()) {
            record.addListener(lookupCallback);
        }
    }

}
