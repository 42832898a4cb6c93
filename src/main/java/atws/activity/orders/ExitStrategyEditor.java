/*
 * Order-rules logic for an exit strategy screen owned by an ExitStrategySubscription host. A
 * ChartDataSource receives record updates, both from listening on the record and from a snapshot
 * feed through recordListener. The subscribed flag is position mode: when it is set, a snapshot of
 * the record is requested and the effective record becomes the position record looked up by key in
 * AppController. Secondary ATTACH_BRACKET rules are requested either from an existing order
 * subscription or from the current position. onActivityStart and onActivityStop bind and unbind
 * the data source, and refreshSubscription and cancelRequests register and release the listener,
 * the snapshot and the rules subscription as a matching pair.
 */
package atws.activity.orders;

import android.app.Activity;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.orders.BaseOrderSubscriptionLogic;
import atws.shared.activity.orders.OrderAttachment;
import atws.shared.activity.orders.OrderEditProvider;
import atws.shared.activity.orders.OrderEntryManager;
import atws.shared.activity.orders.RulesSubscription;

import chart.ChartDataSource;

import l8.StringUtils;

import control.AppController;
import control.MarketDataAvailability;
import control.PriceFormatter;
import control.Record;
import control.RecordListener;

import java.util.concurrent.atomic.AtomicBoolean;

import orders.OrderRulesRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSideType;
import orders.OrderSubscription;
import orders.OrderTypeToken;

import utils.Logger2;
import utils.NumberUtils;

public class ExitStrategyEditor extends BaseOrderSubscriptionLogic {

    /**
     * Set through setSubscription; most methods below use it without a null check, so it must be
     * set before the lifecycle calls. Only recordListener tolerates null.
     */
    public ChartDataSource subscription;

    public final ExitStrategySubscription host;
    /**
     * Limits requestSecondaryRulesForPosition to one request. It is set only after a request has
     * gone out, so an early return leaves it false and a later call can retry.
     */
    public final AtomicBoolean secondaryRulesRequested = new AtomicBoolean();
    /**
     * Position mode: when true, the effective record is the position record and a snapshot
     * subscription is held for the record key.
     */
    public boolean subscribed;
    /**
     * Looked up by record key, eagerly if position mode starts on, otherwise on first use.
     */
    public Record positionRecord;
    /**
     * Passed to requestSnapshot, so snapshot updates reach the chart data source once one is set.
     */
    public final RecordListener recordListener = new RecordListener() {
        @Override
        public void onRecordChanged(Record cr) {
            if (subscription != null) {
                subscription.onRecordChanged(cr);
            }
        }
    };
    public final OrderEditProvider activityHost;
    public final BaseActivityHost subscriptionHost;

    public ExitStrategyEditor(ExitStrategySubscription a_host, OrderEntryManager a_mgr) {
        super(a_mgr);
        host = a_host;
        Record cr = a_mgr.record();
        // Position mode starts on when the record's market data flags are unknown indicative, and
        // the position record is then fetched right away.
        subscribed = MarketDataAvailability.isUnknownIndicative(cr.mktDataFlags());
        if (subscribed) {
            positionRecord = AppController.getInstance().findRecordByName(getRecordKey());
        }
        activityHost = a_mgr.getEditProvider();
        // Same object as host, typed as BaseActivityHost so that its helper can be reached.
        subscriptionHost = host;

        final ActivityBase base = getSubscriptionBase();
        // The record is bound to the host's chart helper, cast to ActivityBase.
        base.setRecord(cr.conidExchange(), cr);
    }

    public ActivityBase getSubscriptionBase() {
        return (ActivityBase) subscriptionHost.getHelper();
    }

    public final String getRecordKey() {
        return getRecord().key();
    }

    public Record getEffectiveRecord() {
        return subscribed ? getPositionRecord() : getRecord();
    }

    public final Record getPositionRecord() {
        // Caches the first non-null result; a null lookup is repeated on the next call.
        if (positionRecord == null) {
            positionRecord = AppController.getInstance().findRecordByName(getRecordKey());
        }
        return positionRecord;
    }

    public ChartDataSource getChartDataSource() {
        return subscription;
    }

    public void setSubscription(ChartDataSource a_subscription) {
        subscription = a_subscription;
    }

    public void requestSecondaryRules(OrderSubscription sos, OrderRulesResponse rules) {
        Logger2.log("requestSecondaryRules orderStatusRecord=" + sos, true);
        PriceFormatter hlpr = rules.priceFormatter();

        final OrderRulesType rulesType = OrderRulesType.ATTACH_BRACKET;
        // STOP orders carry their price in the stop price field and all other types in the price
        // text, e.g. a STOP order sends getStopPrice() as the price.
        final boolean useAuxPrice = OrderTypeToken.byCode(sos.getOrderType()) == OrderTypeToken.STOP;

        // A cash-quantity order sends its quantity in the cash slot and null in the share slot,
        // and the reverse otherwise; the secondary price fills two price slots.
        requestSecondaryRules(rulesType, OrderRulesRequest.create(hlpr, rulesType, false, !sos.isCashQuantity() ? sos.getQuantity() : null, sos.isCashQuantity() ? sos.getQuantity() : null, sos.getTif(), OrderTypeToken.byCode(sos.getOrderType()).code(),
                        hlpr.parseDouble(useAuxPrice ? sos.getStopPrice() : sos.getPriceText()), hlpr.parseDouble(sos.secondaryPrice()), hlpr.parseDouble(sos.secondaryPrice()), sos.getTrailingAmt(), sos.trailingPercent(), OrderSideType.DEFAULT.code(),
                        false, sos.tradingSession(), null, null, null));
    }

    public void requestSecondaryRulesForPosition(OrderRulesResponse rules) {
        if (rules == null || secondaryRulesRequested.get()) {
            return;
        }
        PriceFormatter hlpr = rules.priceFormatter();

        final OrderRulesType rulesType = OrderRulesType.ATTACH_BRACKET;
        final Record record = getRecord();
        // A short position is sent as its absolute size (-100 gives 100), and a null position is
        // sent as 0.
        final Double quantity = NumberUtils.toDouble(record.position());
        final String limitPrice = OrderAttachment.priceFromRecord(record, rules);

        // With no price derivable from the record no request is sent and the flag stays false.
        if (StringUtils.isEmpty(limitPrice)) {
            return;
        }

        Logger2.log("requestSecondaryRules for position", true);
        requestSecondaryRules(rulesType, OrderRulesRequest.create(hlpr, rulesType, false, quantity == null ? 0 : Math.abs(quantity), null, null,
                        OrderTypeToken.LIMIT.code(), limitPrice, null, null, null, null,
                        OrderSideType.DEFAULT.code(), false, null, null, null, null));
        secondaryRulesRequested.set(true);
    }

    public void subscribeToRecord() {
        // Requests a snapshot with PRIMARY availability; the activity's snapshot button is
        // refreshed only if an activity is present, and it is cast to ExitStrategyActivity.
        AppController.getInstance().requestSnapshot(getRecordKey(), recordListener, MarketDataAvailability.PRIMARY);
        final Activity activity = activityHost.getActivity();
        if (activity != null) {
            ((ExitStrategyActivity) activity).updateSnapshotButton();
        }
    }

    public void enablePositionMode() {
        // Only the first call switches mode: it fetches the position record, pushes it to the
        // chart data source at once, then starts the snapshot.
        if (!subscribed) {
            subscribed = true;

            positionRecord = AppController.getInstance().findRecordByName(getRecordKey());
            subscription.onRecordChanged(positionRecord);
            subscribeToRecord();
        }
    }

    public void refreshSubscription() {
        // The chart data source listens on the record; the snapshot is added only in position
        // mode, and the rules subscription is re-subscribed with this logic's listener.
        getRecord().addListener(subscription);
        if (subscribed) {
            subscribeToRecord();
        }
        RulesSubscription sub = rulesSubscription();
        if (sub != null) {
            sub.subscribe(listener());
        }
    }

    public void requestInitialRules2() {
        requestRulesIfNeeded(getRecord(), getSide(), OrderRulesType.INITIAL);
    }

    public boolean isInitialRulesReady(OrderRulesResponse rules, OrderRulesType rulesType) {
        return false;  // Always request initial rules
    }

    @Override
    public void updateViewOnRulesResponse(OrderRulesResponse rules, char validateActionChar) {
        // Rules responses are handed to the host instead of updating a view here.
        host.onOrderRulesReceived(rules);
    }

    @Override
    public void onActivityStop(Activity a_activity) {
        super.onActivityStop(a_activity);
        // Unbinds so that the data source holds no stopped activity.
        subscription.bind(null);
    }

    @Override
    public void onActivityStart(Activity a_activity) {
        super.onActivityStart(a_activity);
        subscription.bind((ExitStrategyActivity) a_activity);
        // An activity is attached (the screen shows): it gets the record as it stands.
        if (subscriptionHost.activity() != null) {
            final ExitStrategyActivity activity = (ExitStrategyActivity) a_activity;
            if (subscribed) {
                activity.updateSnapshotButton();
            }
            // In position mode this pushes the position record, otherwise the contract record, so
            // the screen starts from current data.
            subscription.onRecordChanged(getEffectiveRecord());
        }
    }

    @Override
    public void cancelRequests() {
        // Undoes refreshSubscription: the snapshot is dropped only in position mode, matching the
        // condition used to start it, and the base requests are cancelled last.
        getRecord().removeListener(subscription, true);
        if (subscribed) {
            AppController.getInstance().unsubscribeSnapshot(getRecordKey());
        }
        RulesSubscription sub = rulesSubscription();
        if (sub != null) {
            sub.unsubscribe();
        }
        super.cancelRequests();
    }

}
