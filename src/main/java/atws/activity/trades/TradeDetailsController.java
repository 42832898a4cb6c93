/*
 * Keeps the state behind a trade details screen across activity binds and unbinds. subscribe picks
 * the source: a regular trade requested with TRADE_FIELDS, or, once setAggTrade has supplied an
 * aggregated trade, that trade's details from the agg-trade-data service. Results come back
 * through callbacks, are stored in fields and are posted to the bound activity with runOnUiThread.
 * Once a trade is known, subscribeOrder follows its order status through orderListener, while a
 * Record, if set, forwards its changes to the activity. attachActivity replays whatever is already
 * cached, and side requests fetch a CQE explanation or a recurring investment id.
 */
package atws.activity.trades;

import android.app.Activity;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import account.Account;

import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;

import control.AppController;
import control.Record;
import control.RecordListener;

import app.bridge.ActiveSubscription;

import da.CqeExplanation;
import cqe.CqeService;

import mktdata.BondFlagsList;

import ic.Trade;
import ic.TradeCallback;

import java.util.HashMap;
import java.util.Map;

import l8.StringUtils;

import oc.ServiceRegistry;

import orders.OrderStatusCallback;
import orders.OrderSubscription;

import utils.Logger2;
import utils.ResponseCallback;

import ws.services.AggTradeDataService;

public class TradeDetailsController extends ActivityHolder implements RecordListener {

    /**
     * Field list for the regular trade details request; subscribe builds a new BondFlagsList from
     * it and adds the extended field only to that new list.
     */
    public static final BondFlagsList TRADE_FIELDS = new BondFlagsList(
            2, 5, 6, 10, 4, 13, 35, 11, 12, 7, 20, 21, 22, 28, 5, 31, 23, 38, 14, 1,
            39, 40, 17, 0, 44, 46, 48, 47, 49, 50, 24, 57, 58, 18, 59, 41, 64, 9);

    /**
     * Both ids go into requestTradeDetails; execId is also sent as exec_id with the CQE request.
     */
    public final String execId;
    public final String secondaryId;

    public Record record;
    public Trade trade;
    public OrderSubscription order;
    /**
     * Set true by the order failure and timeout callbacks and reset to false on each order status
     * callback; it goes along with every order status shown.
     */
    public boolean ordersUpdated;
    public AggTradeDataService.AggTrade aggTrade;
    public AggTradeDataService.AggTradeDetails aggTradeDetails;
    public CqeExplanation explanation;

    /**
     * Registers with ActiveSubscription at construction; subscribe registers again on each call.
     */
    public TradeDetailsController(String executionId, String secondaryId, BaseSubscription.SubscriptionKey key) {
        super(key);
        this.execId = executionId;
        this.secondaryId = secondaryId;
        ActiveSubscription.register(this);
    }

    public void attachActivity(BaseTradeDetailsActivity activity) {
        // A regular trade takes priority over an aggregated one when both are cached.
        if (trade != null) {
            showTradeOnUi();
        } else if (aggTrade != null) {
            showAggTradeOnUi();
        }
        if (record != null) {
            activity.updateFromRecord(record);
        }
        // Order status is replayed only while connected and once an order subscription exists.
        if (AppController.getInstance().isConnected() && order != null) {
            activity.onOrderStatusUpdate(order, ordersUpdated);
        }
    }

    /**
     * Both trades are cleared after unbinding, so a later attach replays no trade until one is
     * delivered again, and a later subscribe goes back to the regular trade request.
     */
    public void detachActivity(BaseTradeDetailsActivity activity) {
        super.onUnbindActivity(activity);
        trade = null;
        aggTrade = null;
    }

    /**
     * Order failure and timeout both end here through notifyOrderChanged.
     */
    public final void markOrdersUpdated() {
        ordersUpdated = true;
        dispatchOrderStatus();
    }

    public final void dispatchOrderStatus() {
        showOrderStatusOnUi(order, ordersUpdated);
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        // The record is replaced only when it differs; the old one is unsubscribed first so it
        // stops calling onRecordChanged. With no record held yet, the new one is always taken,
        // even if it is null.
        if (this.record == null || !this.record.equals(record)) {
            unsubscribeRecord();
            this.record = record;
            subscribeRecord();
        }
    }

    public CqeExplanation getExplanation() {
        return explanation;
    }

    public OrderSubscription getOrder() {
        return order;
    }

    public boolean hasTradeDetails() {
        // Details count as available when the chosen trade has a conid-exchange key and the record
        // has a real description; an empty description or "-" counts as missing and sends
        // openInstrumentDetails to the toast.
        if (trade != null && trade.getConidExchange() != null && record != null && StringUtils.isNotEmpty(record.description())
                && !"-".equals(record.description())) {
            return true;
        } else if (aggTrade != null && aggTrade.getConidExchange() != null && record != null && StringUtils.isNotEmpty(record.description())
                && !"-".equals(record.description())) {
            return true;
        }
        return false;
    }

    public boolean isOrdersUpdated() {
        return ordersUpdated;
    }

    public final Map buildAccountParams(Account account) {
        // Parameters for the CQE request: the selected account's id and this execution id.
        Map params = new HashMap();
        params.put("account_id", account.getAccountId());
        params.put("exec_id", execId);
        return params;
    }

    public final void showOrderStatusOnUi(final OrderSubscription order, final boolean updated) {
        final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
        // Nothing is posted without a bound activity or without an order.
        if (activity != null && order != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOrderStatus(activity, order, updated);
                }
            });
        }
    }

    public final void showTradeOnUi() {
        // The trade is captured before posting, so the runnable shows the value at call time even
        // if detachActivity clears the field before it runs.
        final Trade tmpTrade = trade;
        final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTradeDetails(activity, tmpTrade);
                }
            });
        }
    }

    public void showAggTradeOnUi() {
        // Both values are captured at call time for the same reason as in showTradeOnUi; the
        // details may be null, as on the error path in subscribe.
        final AggTradeDataService.AggTrade tmpTrade = aggTrade;
        final AggTradeDataService.AggTradeDetails tmpDetails = aggTradeDetails;
        final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAggTradeDetails(activity, tmpTrade, tmpDetails);
                }
            });
        }
    }

    public final void subscribeRecord() {
        if (record != null) {
            record.addListener(this);
        }
    }

    public final void unsubscribeRecord() {
        if (record != null) {
            record.removeListener(this);
        }
    }

    @Override
    public void onBindActivity(Activity activity) {
        attachActivity((BaseTradeDetailsActivity) activity);
    }

    @Override
    public void onUnbindActivity(Activity activity) {
        detachActivity((BaseTradeDetailsActivity) activity);
    }

    @Override
    public void subscribe() {
        // Three states: with no aggregated trade, request the regular trade, whose result reaches
        // setTrade; with an aggregated trade but no details, fetch its details first; with both
        // present, go straight to the order subscription.
        if (aggTrade == null) {
            AppController controller = AppController.getInstance();
            BondFlagsList fields = new BondFlagsList(TRADE_FIELDS);
            if (AppController.getInstance().getAuthStateInstance().isExtendedFieldsEnabled()) {
                // The extra field is added only when the auth state enables extended fields.
                fields.add(34);
            }
            controller.requestTradeDetails(execId, secondaryId, fields, new TradeDetailsCallback(this));
        } else if (aggTradeDetails == null) {
            AggTradeDataService service = (AggTradeDataService) ServiceRegistry.getService("agg-trade-data");
            service.requestAggTradeDetails(aggTrade.getTradeId(),
                    AggTradeDataService.AggTradeDetailsFields.allFields(), new AggTradeDataService.AggTradeDetailsCallback() {
                @Override
                public void onError(String error, String additionalErrorText) {
                    // On error the aggregated trade is still shown with null details, and no order
                    // subscription is started.
                    showAggTradeOnUi();
                }

                @Override
                public void onDetails(String details, AggTradeDataService.AggTradeDetails tradeWithDetails) {
                    // The details are stored before showing, since showAggTradeOnUi reads the
                    // field; the order subscription follows.
                    setAggTradeDetails(TradeDetailsController.this, tradeWithDetails);
                    showAggTradeOnUi();
                    ensureOrderSubscribed(TradeDetailsController.this);
                }
            });
        } else {
            subscribeOrder();
        }
        // Registration and record listening happen in every branch, after the request has been
        // started.
        ActiveSubscription.register(this);
        subscribeRecord();
    }

    @Override
    public void onRecordChanged(Record rec) {
            // Changes are forwarded only while an activity is bound; otherwise they are dropped,
            // and attachActivity later replays the current record.
            BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
            if (activity != null) {
                activity.updateFromRecord(rec);
            }
    }

    public void openInstrumentDetails() {
        final BaseActivity activity = (BaseTradeDetailsActivity) activity();
        String contractKey = null;
        String orderDest = null;
        String tradeExchange = null;
        // Keys come from the regular trade when present, else from the aggregated trade; with
        // neither, hasTradeDetails is false and the toast is shown.
        if (trade != null) {
            contractKey = trade.getConidExchange();
            orderDest = trade.getExchange();
            tradeExchange = trade.getTradeExchange();
        } else if (aggTrade != null) {
            contractKey = aggTrade.getConidExchange();
            orderDest = aggTrade.getExchange();
            tradeExchange = aggTrade.getTradeExchange().toString();
        }
        if (activity != null) {
            if (hasTradeDetails()) {
                ContractId contractId = new ContractId(contractKey);
                String exchange = tradeExchange;
                String desPrimaryExch = orderDest;
                // An OVERNIGHT order destination replaces the exchange part of the contract key
                // while keeping the conid, so the contract opens under OVERNIGHT instead of the
                // exchange in the trade's own key.
                if ("OVERNIGHT".equals(desPrimaryExch)) {
                    contractId = new ContractId(contractId.getConId(), desPrimaryExch);
                }
                final String conidExchange = contractId.getKey();
                final String bestExchange = exchange;
                // The trade details screen is finished once navigation to the contract has been
                // started.
                new ContractDetailsNavigator().openContractThen(new ActivityHolder.DefaultLoadingState(), activity, conidExchange, null, null);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.INSTRUMENT_DETAILS_MISSING, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void requestExplanation(final Activity activity) {
        Account account = AppController.getInstance().getSelectedAccount();
        // Without a selected account or a regular trade nothing is requested, so an aggregated
        // trade on its own never reaches the CQE call.
        if (account == null || trade == null) {
            Logger2.logError("Cqe param account is null", true);
            return;
        }
        CqeService cqeService = CqeService.instance();
        // The explain_liquidation_trades request carries the account params and the trade's CQE
        // key.
        cqeService.request(activity, "explain_liquidation_trades", buildAccountParams(account), null, trade.getCqeKey(), new ResponseCallback() {
            @Override
            public void onError(String error) {
                Logger2.error("CQE request fail: " + error);
                final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onCqeFailed();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Object object) {
                handleExplanation((CqeExplanation) object);
            }

            public void handleExplanation(CqeExplanation explanation) {
                // The explanation is stored on the controller first, so getExplanation and the UI
                // callback read the same value.
                setExplanation(TradeDetailsController.this, explanation);
                final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showExplanation(activity);
                        }
                    });
                }
            }

            public final void showExplanation(BaseTradeDetailsActivity activity) {
                activity.onCqeSucceeded(getExplanationFrom(TradeDetailsController.this));
            }
        });
    }

    @Override
    public void unsubscribe() {
        // The order is cleared after unsubscribing, so a later subscribeOrder creates a fresh
        // subscription.
        unsubscribeRecord();
        if (order != null) {
            order.unsubscribeOrder();
            order = null;
        }
    }

    public final void subscribeOrder() {
        // Only one order subscription is held at a time; the aggregated trade's order id wins over
        // the regular trade's, and with no order id nothing is subscribed.
        if (order == null) {
            Long orderId = null;
            if (aggTrade != null) {
                orderId = aggTrade.getOrderId();
            } else if (trade != null) {
                orderId = trade.getOrderId();
            }

            if (orderId != null) {
                OrderSubscription newOrder = new OrderSubscription(orderId);
                // The new order is shown with the current updated flag before it is subscribed,
                // and it is stored in the field only after subscribing.
                showOrderStatusOnUi(newOrder, ordersUpdated);
                newOrder.subscribeWithParams(orderListener, false, 30000L);
                order = newOrder;
            }
        }
    }

    @Override
    public BondFlagsList flags() {
        return ContractDetailsNavigator.buildFieldSet();
    }

    /**
     * A normal status resets the updated flag to false and pushes the order again; failure and
     * timeout set it to true and push it; plain updates are ignored.
     */
    public final OrderStatusCallback orderListener = new OrderStatusCallback() {

        @Override
        public void onOrderStatus() {
            setOrdersUpdated(TradeDetailsController.this, false);
            refreshOrderStatus(TradeDetailsController.this);
        }

        @Override
        public void onFail(String error) {
            notifyOrderChanged(TradeDetailsController.this);
        }

        @Override
        public void onTimeout() {
            notifyOrderChanged(TradeDetailsController.this);
        }

        @Override
        public void onUpdate(Map map, Long totalUnauthenticatedSize, Long totalAuthenticatedSize,
                       String companyName, String cqeFirm) {
            // Do nothing.
        }
    };

    public void setTrade(Trade trade) {
        // Store, show, then subscribe, so subscribeOrder can read this trade's order id; if an
        // aggregated trade is also held, its order id is used instead.
        this.trade = trade;
        showTradeOnUi();
        subscribeOrder();
    }

    public void requestRecurringInvestmentId() {
        final BaseTradeDetailsActivity activity = (BaseTradeDetailsActivity) activity();
        if (activity != null) {
            final RecurringInvestmentManager rec = RecurringInvestmentManager.getInstance();
            // Uses the aggregated trade's id when present, else the regular trade's.
            rec.requestRecurringInvestmentId(activity, aggTrade != null ? aggTrade.getTradeId() : trade.getTradeId(), new ResponseCallback() {

                @Override
                public void onSuccess(Object data) {
                    handleRecurringInvestmentId((Integer) data);
                }

                public void handleRecurringInvestmentId(final Integer id) {
                    // A null id leaves the screen unchanged.
                    if (id != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRecurringInvestment(activity, id);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // Errors are only logged.
                    logger().err("Recurring Investment ID request failed: " + error);
                }

                public final void showRecurringInvestment(final BaseTradeDetailsActivity activity, Integer recurringInvestmentId) {
                    // The trades are read again from the controller when the runnable runs, so a
                    // detach in between, which clears both, skips opening; the aggregated trade's
                    // display name wins over the regular one.
                    if (getAggTradeFrom(TradeDetailsController.this) != null ||
                            getTradeFrom(TradeDetailsController.this) != null) {
                        RecurringInvestmentManager.openRecurringInvestment(activity, recurringInvestmentId,
                                getAggTradeFrom(TradeDetailsController.this) != null ? getAggTradeFrom(TradeDetailsController.this).getDisplayName() : getTradeFrom(TradeDetailsController.this).getDisplayName());
                    }
                }
            });
        }
    }

    /**
     * The static helpers below give the anonymous callbacks direct access to the controller's
     * fields and UI calls.
     */
    public static void showTradeDetails(final BaseTradeDetailsActivity activity, Trade tmpTrade) {
        activity.onTradeDetails(tmpTrade);
    }

    public static void ensureOrderSubscribed(TradeDetailsController tradeDetailsController) {
        tradeDetailsController.subscribeOrder();
    }

    public static void setAggTradeDetails(TradeDetailsController tradeDetailsController, AggTradeDataService.AggTradeDetails tradeWithDetails) {
        tradeDetailsController.aggTradeDetails = tradeWithDetails;
    }

    public static void notifyOrderChanged(TradeDetailsController tradeDetailsController) {
        tradeDetailsController.markOrdersUpdated();
    }

    public static void refreshOrderStatus(TradeDetailsController tradeDetailsController) {
        tradeDetailsController.dispatchOrderStatus();
    }

    public static void setExplanation(TradeDetailsController tradeDetailsController, CqeExplanation explanation) {
        tradeDetailsController.explanation = explanation;
    }

    public static Trade getTradeFrom(TradeDetailsController tradeDetailsController) {
        return tradeDetailsController.trade;
    }

    public static CqeExplanation getExplanationFrom(TradeDetailsController tradeDetailsController) {
        return tradeDetailsController.explanation;
    }

    public static void setOrdersUpdated(TradeDetailsController tradeDetailsController, boolean updated) {
        tradeDetailsController.ordersUpdated = updated;
    }

    public static void showOrderStatus(BaseTradeDetailsActivity activity, OrderSubscription order, boolean updated) {
        activity.onOrderStatusUpdate(order, updated);
    }

    public static void showAggTradeDetails(final BaseTradeDetailsActivity activity, AggTradeDataService.AggTrade tmpTrade, AggTradeDataService.AggTradeDetails tmpDetails) {
        activity.onTradeDetails(tmpTrade, tmpDetails);
    }

    public static AggTradeDataService.AggTrade getAggTradeFrom(TradeDetailsController tradeDetailsController) {
        return tradeDetailsController.aggTrade;
    }

    /**
     * Result handler for requestTradeDetails, holding the controller as its owner.
     */
    public static class TradeDetailsCallback implements TradeCallback {

        public TradeDetailsController owner;

        public TradeDetailsCallback(TradeDetailsController owner) {
            this.owner = owner;
        }

        @Override
        public void onTrade(Trade trade) {
            owner.setTrade(trade);
        }

        @Override
        public void onError(String text) {
            // Errors are only logged, so the screen keeps whatever trade it had and no order
            // subscription starts from this request.
            Logger2.error("TradeDetailsProcessor fail: " + text);
        }
    }

    public void setAggTrade(AggTradeDataService.AggTrade trade) {
        // Only the first aggregated trade is taken; later calls are ignored.
        if (this.aggTrade == null) {
            this.aggTrade = trade;
            // While subscribed, resubscribing moves subscribe onto the aggregated-trade branch;
            // unsubscribe also drops any order subscription, so it is recreated from the
            // aggregated trade's order id once its details arrive.
            if (subscribed()) {
                unsubscribe();
                subscribe();
            }
        }
    }
}
