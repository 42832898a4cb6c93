/*
 * Drives an exit strategy, a profit-taker limit order and a stop-loss stop order, either for an
 * existing order (non-zero orderId) or for an open position (orderId zero, described by the inner
 * PositionOrderInfo). onSubscribe requests primary order rules, onOrderRulesReceived routes
 * incoming rules, and primary rules trigger a request for secondary rules whose arrival
 * initialises both attachments. syncAll2 then pushes the attachments and the current order to the
 * chart controller, requests hit probabilities for the attachment prices and notifies the
 * activity. primaryRules, secondaryRules, currentOrder and m_orderInfo are shared across these
 * callbacks, and chart calls need uiHelper to have been set by getOrderDialogContext first.
 * submitOrder rebuilds the parent request and attaches one child order per enabled attachment.
 */
package atws.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import atws.activity.orders.orderconditions.OrderConditionsMessage;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.orders.OrderAttachment;
import atws.shared.activity.orders.OrderEditProvider;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderEntryManager;
import atws.shared.activity.orders.OrderInfo;
import atws.shared.activity.orders.OrderRulesSubscriber;
import atws.shared.activity.orders.OrderSubscriptionLogic;
import atws.shared.chart.OrderChartController;
import atws.shared.orders.OrderStatus;

import app.bridge.ActiveSubscription;

import chart.ChartDataSource;

import com.google.gson.GsonBuilder;

import control.AppController;
import control.FormattedNumber;
import control.PriceFormatter;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import orders.OrderCostUtil;
import orders.OrderPreset;
import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSideType;
import orders.OrderSubscription;
import orders.OrderTypeToken;

import portfolio.PortfolioPosition;

import preview.OrderPreview;

import pricing.PriceProbability;
import probability.PriceProbabilityCallback;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;
import utils.NumberUtils;

public class ExitStrategySubscription extends OrderSubscriptionLogic implements OrderRulesSubscriber {
    /**
     * Order reference stamped on each exit child order in createExitOrder and returned by
     * PositionOrderInfo.getOrderRef.
     */
    private static final String POSITION_EXIT_ORDER_REF = "mexit";
    /**
     * Zero means the strategy is built for a position rather than an existing order; the
     * constructor and onOrderRulesLoaded branch on this.
     */
    public final long orderId;
    public final ExitStrategyEditor editor;
    public final Record m_record;
    /**
     * Set only by getOrderDialogContext; getChartController dereferences it, so that call must
     * have happened before any chart update.
     */
    public ActivityBase uiHelper;
    /**
     * For a position this starts as a PositionOrderInfo; the first order data update replaces it
     * with the editor's order subscription.
     */
    public OrderInfo m_orderInfo;
    /**
     * Null until the first order data update; checkOrderFilled, syncAll2 and buildOrderRequest all
     * read it.
     */
    public OrderSubscription currentOrder;

    public final OrderAttachment profitTakerAttachment;
    public final OrderAttachment stopLossAttachment;
    /**
     * Status seen by the previous checkOrderFilled call, so the filled message shows on the
     * transition into filled rather than on every update.
     */
    public String m_lastOrderStatus;
    /**
     * Timestamp used for the previous exit order reference, compared against the next one in
     * createExitOrder.
     */
    public long m_lastOrderTimestamp;
    /**
     * Secondary rules seed the attachment prices; primary rules supply the price formatter and the
     * chart's order rules.
     */
    public OrderRulesResponse secondaryRules;
    public OrderRulesResponse primaryRules;
    public final ActivityHolder.ChangeTracker changeTracker;
    public final ActivityHolder.MessageDisplay messageDisplay;
    public final String m_positionKey;

    public ExitStrategySubscription(long orderId, char orderSide, Record record, String positionKey) {
        super(ActiveSubscription.EXIT_STRATEGY);
        changeTracker = new ActivityHolder.ChangeTracker();
        messageDisplay = new ActivityHolder.MessageDisplay();

        profitTakerAttachment = new OrderAttachment(true);
        stopLossAttachment = new OrderAttachment(false);
        m_record = record;
        this.orderId = orderId;
        m_positionKey = positionKey;
        // For an existing order m_orderInfo stays null until order data arrives.
        if (this.orderId == 0) {
            m_orderInfo = new PositionOrderInfo(orderSide);
        }
        OrderEditProvider orderEditProvider = createOrderCallbacks();
        OrderEntryManager manager = new OrderEntryManager(this, this, orderEditProvider);
        manager.setRecord(m_record).setSide(orderSide);
        editor = new ExitStrategyEditor(this, manager);
        // Only an existing order has a status to subscribe to; a position gets its data through
        // the record.
        if (this.orderId != 0) {
            editor.startStatusSubscription(this.orderId, false);
        }
        ActiveSubscription.register(this);
    }

    public void destroy() {
        editor.cancelRequests();
    }

    public String getPositionKeyText() {
        return m_positionKey;
    }

    public void setChartDataSource(ChartDataSource cds) {
        editor.setSubscription(cds);
    }

    /**
     * Gate for the filled message, so it only appears once both rule sets have loaded.
     */
    public boolean hasBothRules() {
        return primaryRules != null && secondaryRules != null;
    }

    /** The subscription's helper (the editor's base) is the chart's, as getOrderDialogContext makes it. */
    @Override
    public ActivityHelper createActivityHelper() {
        return getOrderDialogContext();
    }

    /**
     * Each call creates a new chart subscription helper and replaces uiHelper, so
     * getChartController then returns the new helper's controller.
     */
    @Override
    public ActivityHelper getOrderDialogContext() {
        uiHelper = new ExitStrategyChartSubscription(this);
        return uiHelper;
    }

    /**
     * Adds a child order to the parent request for each enabled attachment; a disabled attachment
     * adds nothing.
     */
    public final void attachExitOrders(OrderRequest parentRequest) {
        if (profitTakerAttachment.isEnabled()) {
            createProfitTakerOrder(parentRequest);
        }
        if (stopLossAttachment.isEnabled()) {
            createStopLossOrder(parentRequest);
        }
    }

    /**
     * Shows the filled message only when both rule sets are loaded, the status differs from the
     * last one seen and the new one is filled; e.g. submitted then filled shows it once and a
     * repeated filled does not. The status is stored even when rules are missing.
     */
    public final void checkOrderFilled() {
        if (currentOrder != null) {
            String newStatus = currentOrder.getOrderStatus();
            if (hasBothRules() && !StringUtils.areEqual(m_lastOrderStatus, newStatus) && OrderStatus.FILLED.getId().equals(newStatus)) {
                messageDisplay.show(StringResources.getString(atws.app.R.string.ORDER_HAS_BEEN_FILLED), Toast.LENGTH_LONG);
            }
            m_lastOrderStatus = newStatus;
        }
    }

    /**
     * Copies the parent's contract, side, quantity, display size, time in force, outside-hours
     * flag, account and duplicate flag into a child of the given type and prices.
     */
    public final void createExitOrder(OrderRequest parentRequest, double stopPrice, OrderTypeToken orderType, double limitPrice) {
        String orderSide = OrderSideType.DEFAULT.code();
        Boolean isPreToggle = false;
        char tif = OrderEntryDataHolder.toTifChar(parentRequest.timeInForce());
        Boolean outsideRth = parentRequest.outsideRth();
        String account = parentRequest.account();
        boolean allowDupOrders = parentRequest.allowDuplicateOrders();
        // A new parent has no id yet, so no parent id is set; an existing parent is linked by
        // order id, falling back to its order reference.
        String parentOrderId = parentRequest.isNewOrder()
                ? null
                : parentRequest.orderId() != null ? parentRequest.orderId().toString() : parentRequest.orderReference();
        long ts = System.currentTimeMillis();
        // keeps the order ref unique when two orders are created within the same millisecond
        if (ts == m_lastOrderTimestamp) {
            // e.g. two calls that both read 1000 ms get references 1000 and 1001.
            ts++;
        }
        String orderRef = Long.toString(ts);
        m_lastOrderTimestamp = ts;
        OrderRequest orderRequest = OrderRequest.createAttachedOrder(parentRequest.conid(), parentRequest.secType(), parentRequest.side(),
                parentRequest.quantity(), parentRequest.displaySize(),
                null, orderType, tif, limitPrice, stopPrice, orderRef,
                parentOrderId, orderSide, isPreToggle, isPreToggle, account, outsideRth, allowDupOrders);


        // Manual order time is copied only when the parent says whether it was selected.
        Boolean manualTimeSelected = parentRequest.manualTimeSelected();
        if (manualTimeSelected != null) {
            Long manualTime = parentRequest.manualTime();
            orderRequest.setManualTimeSelected(manualTimeSelected);
            orderRequest.setManualTime(manualTime);
        }
        orderRequest.setOrderRef(POSITION_EXIT_ORDER_REF);
        parentRequest.addAttachedOrder(orderRequest);
    }

    /**
     * Callbacks for the order-entry manager and editor: getActivity returns the bound activity,
     * submission and order data updates act, failures are logged, and the other callbacks do
     * nothing or return null.
     */
    public final OrderEditProvider createOrderCallbacks() {
        return new OrderEditProvider() {
            @Override
            public Activity getActivity() {
                return activity();
            }

            @Override
            public void onOrderPreviewData(OrderPreview.OrderPreviewData previewData) {
            }

            @Override
            public View findViewById(int viewId) {
                return null;
            }

            @Override
            public void processOrderRules(OrderRulesResponse orderRulesResponse, char action) {
            }

            @Override
            public void onOrderSubmitted(Activity activity, Long presetId, String presetName) {
                // Submission is forwarded only when the activity is an ExitStrategyActivity.
                if (activity instanceof ExitStrategyActivity) {
                    ((ExitStrategyActivity) activity).onOrderSubmitted();
                }
            }

            @Override
            public void updateMainOrderFromOrderData() {
                // On the first update the editor's subscription becomes both the current order and
                // the order info; later updates only refresh the chart, the activity and the fill
                // check.
                OrderSubscription orderSub = editor.getSubscription();
                if (currentOrder == null) {
                    currentOrder = orderSub;
                    m_orderInfo = orderSub;
                    // Without primary rules the secondary request is skipped here;
                    // onOrderRulesLoaded issues it later because currentOrder is now set.
                    if (primaryRules != null) {
                        editor.requestSecondaryRules(orderSub, primaryRules);
                    } else {
                        Logger2.err("orderRules not yet loaded - skipped requestSecondaryRules");
                    }
                    // If secondary rules already arrived, the attachments are re-initialised
                    // against the new order info.
                    if (secondaryRules != null) {
                        applyRulesAndRefresh(secondaryRules);
                    }
                }
                getChartController().setOrder(currentOrder);
                // The cast assumes the bound activity is an ExitStrategyActivity; activity() can
                // be null when none is bound.
                ExitStrategyActivity activity = (ExitStrategyActivity) activity();
                if (activity != null) {
                    activity.onParentOrderUpdated();
                }
                checkOrderFilled();
            }

            @Override
            public void orderRequestFailed(String reason) {
                Logger2.err("orderRequestFailed reason=" + reason);
            }

            @Override
            public OrderRequest createOrderRequest(boolean stageForTransmit, boolean show_conditions_dialog) {
                return null;
            }
        };
    }

    /**
     * Returns null when getExitPrice yields null for both attachments; otherwise both extras are
     * put, and one of them may be null.
     */
    public Intent buildResultIntent() {
        Double profitTakerPrice = getExitPrice(true);
        Double stopLossPrice = getExitPrice(false);
        Intent resultIntent = null;
        if (profitTakerPrice != null || stopLossPrice != null) {
            resultIntent = new Intent();
            resultIntent.putExtra("atws.activity.exit.strategy.profit.taker.price", profitTakerPrice);
            resultIntent.putExtra("atws.activity.exit.strategy.stop.loss.price", stopLossPrice);
        }
        return resultIntent;
    }

    public final void createStopLossOrder(OrderRequest parentRequest) {
        // A stop-loss child is a stop order at the attachment price with a zero limit price.
        createExitOrder(parentRequest, computeExitPrice(stopLossAttachment), OrderTypeToken.STOP, 0);
    }

    public final void createProfitTakerOrder(OrderRequest parentRequest) {
        // A profit-taker child is a limit order at the attachment price with a zero stop price.
        double limitPrice = computeExitPrice(profitTakerAttachment);
        createExitOrder(parentRequest, 0, OrderTypeToken.LIMIT, limitPrice);
    }

    // returns true when the attachment price got defined from the secondary rules
    public final boolean updateParams(OrderAttachment info) {
        // Only an attachment without a price is initialised, and only once secondary rules exist;
        // the result is true when init then gave it a price, so a price already set is never
        // replaced here.
        boolean hasBothRules = StringUtils.isEmpty(info.price()) && secondaryRules != null;
        if (hasBothRules) {
            info.init(secondaryRules, m_record, m_orderInfo);
            hasBothRules = !StringUtils.isEmpty(info.price());
        }
        return hasBothRules;
    }

    public OrderInfo getOrderInfo() {
        return m_orderInfo;
    }

    public void cancelOrder() {
        editor.cancelOrder();
    }

    public OrderAttachment getParams(boolean isProfitTaker) {
        return isProfitTaker ? profitTakerAttachment : stopLossAttachment;
    }

    public ChartDataSource getOrderState() {
        return editor.getChartDataSource();
    }

    public ActivityBase getUiHelper() {
        return uiHelper;
    }

    public OrderChartController getChartController() {
        return uiHelper.chartController();
    }

    public OrderSubscription getCurrentOrderInstance() {
        return currentOrder;
    }

    /**
     * Needs primaryRules to be loaded; the attachment's price text is parsed with their formatter.
     */
    public final double computeExitPrice(OrderAttachment attachment) {
        String exitPriceStr = attachment.price();
        return primaryRules.priceFormatter().parsePriceValue(exitPriceStr);
    }

    /**
     * Unlike computeExitPrice this yields null when the attachment is disabled or primary rules
     * are missing.
     */
    public final Double getExitPrice(boolean isProfitTaker) {
        Double value = null;
        OrderAttachment attachment = getParams(isProfitTaker);
        if (attachment.isEnabled() && primaryRules != null) {
            value = primaryRules.priceFormatter().parseDouble(attachment.price());
        }
        return value;
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onOrderPreviewed(Long presetIfId, Long requesteOrderId, boolean defaultPresetChanged) {

    }

    public Record getEditorRecord() {
        return editor.getRecord();
    }

    @Override
    public boolean shouldRequestCqe() {
        return false;
    }

    public ExitStrategyEditor getControllerInstance() {
        return editor;
    }

    /**
     * Re-initialises both attachments from the given rules, the record and the current order info,
     * then resyncs the chart and activity and re-checks the fill.
     */
    public final void applyRulesAndRefresh(OrderRulesResponse rules) {
        profitTakerAttachment.init(rules, m_record, m_orderInfo);
        stopLossAttachment.init(rules, m_record, m_orderInfo);
        syncAll2();
        checkOrderFilled();
    }

    @Override
    public Record getRecord() {
        return m_record;
    }

    public final void updateChartRules() {
        getChartController().setOrderRules(primaryRules);
    }

    /**
     * Stores primary rules and hands them to the chart; secondary rules are then requested for the
     * current order or, with no order data yet and orderId zero, for the position. An existing
     * order without data yet waits for updateMainOrderFromOrderData.
     */
    public final void onOrderRulesLoaded(OrderRulesResponse rules) {
        Logger2.log("onOrdersRulesLoaded: " + rules, true);
        primaryRules = rules;
        updateChartRules();
        if (secondaryRules == null) {
            if (currentOrder != null) {
                getControllerInstance().requestSecondaryRules(currentOrder, rules);
            } else if (orderId == 0) {
                getControllerInstance().requestSecondaryRulesForPosition(rules);
            }
        } else {
            Logger2.log(" have secondary orderRules - subscribe secondary OrderRules skipped", true);
            // The secondary rules already came, so the attachments are re-initialised with the
            // secondary rules instead of a new request.
            applyRulesAndRefresh(secondaryRules);
        }
    }

    /**
     * Runs as a posted task after a record update: announces probabilities the chart already has,
     * fills empty attachment prices from secondary rules and, for a position, tracks market price
     * changes.
     */
    private void onRecordChanged() {
        if (getChartController().hasPriceProbability()) {
            ExitStrategyActivity activity = (ExitStrategyActivity) activity();
            if (activity != null) {
                activity.onPriceProbabilityLoaded();
            }
        }
        boolean definedProfitTakerPrice = updateParams(profitTakerAttachment);
        boolean definedStopLossPrice = updateParams(stopLossAttachment);
        boolean priceChanged = false;
        if (m_orderInfo instanceof PositionOrderInfo) {
            PositionOrderInfo positionInfo = (PositionOrderInfo) m_orderInfo;
            String positionPrice = positionInfo.getPositionPrice();
            // e.g. with a market price of 10.00 then 10.05, the first pass sets both current and
            // initial price to 10.00 and the second moves only the current price.
            if (!StringUtils.areEqual(positionInfo.currentPrice(), positionPrice)) {
                positionInfo.updateLastPrice(positionPrice);
                // A price change counts when both attachments already have prices, or whenever
                // secondary rules exist, in which case both attachments are re-initialised from
                // the new price.
                if (!StringUtils.isEmpty(profitTakerAttachment.price()) && !StringUtils.isEmpty(stopLossAttachment.price())) {
                    priceChanged = true;
                }
                if (secondaryRules != null) {
                    Logger2.log("position price " + positionPrice + " changed/comes with delay, re-run to define InitialPrice", true);
                    profitTakerAttachment.init(secondaryRules, m_record, m_orderInfo);
                    stopLossAttachment.init(secondaryRules, m_record, m_orderInfo);
                    priceChanged = true;
                }
            }
        }
        // The chart and activity are resynced only when a price was defined or changed.
        if (definedProfitTakerPrice || definedStopLossPrice || priceChanged) {
            Logger2.log("onRecordChanged definedProfitTakerPrice=" + definedProfitTakerPrice + "; definedStopLossPrice=" + definedStopLossPrice + "  =>  syncAll()",
                    true);
            syncAll2();
        }
    }

    /**
     * The record change is processed on a posted task, and position secondary rules are requested
     * with the current primary rules as well.
     */
    public void scheduleRecordUpdate() {
        postTask(this::onRecordChanged);
        getControllerInstance().requestSecondaryRulesForPosition(primaryRules);
    }

    public void onOrderRulesReceived(OrderRulesResponse actualRules) {
        // Secondary rules go to onSecondaryOrderRulesLoaded; any other rules type is treated as
        // primary.
        if (OrderRulesType.secondary(actualRules.getRulesType())) {
            onSecondaryOrderRulesLoaded(actualRules);
        } else {
            onOrderRulesLoaded(actualRules);
        }
    }

    public final void onSecondaryOrderRulesLoaded(OrderRulesResponse rules) {
        Logger2.log("onSecondaryOrderRulesLoaded: " + rules, true);
        secondaryRules = rules;
        // The default preset's profit-taker and stop-loss prices are only checked and logged; the
        // attachments take their values from the rules in applyRulesAndRefresh.
        OrderCostUtil costUtil = rules.getPresetsInfo();
        OrderPreset defaultOrderPreset = costUtil == null ? null : costUtil.orderPreset();
        OrderPreset profitTakerPreset = defaultOrderPreset == null ? null : defaultOrderPreset.profitTaker();
        OrderPreset stopLossPreset = defaultOrderPreset == null ? null : defaultOrderPreset.stopLoss();
        if (profitTakerPreset != null && stopLossPreset != null) {
            Double profitTakerLimitPrice = profitTakerPreset.limitPrice();
            Double stopLossStopPrice = stopLossPreset.stopPrice();
            Logger2.log(" profitTakerLimitPrice=" + profitTakerLimitPrice + "; stopLossStopPrice=" + stopLossStopPrice, true);
            if (PriceFormatter.isInvalid(profitTakerLimitPrice) ||
                    PriceFormatter.isInvalid(stopLossStopPrice)) {
                Logger2.err("invalid profitTakerLimitPrice=" + profitTakerLimitPrice + " or stopLossStopPrice=" + stopLossStopPrice + " comes in defaultOrderPreset of SecondaryRules");
            }
        } else {
            Logger2.err("no profitTaker or stopLoss comes in defaultOrderPreset of SecondaryRules");
        }
        applyRulesAndRefresh(rules);
    }

    @Override
    public void clearFailedOrderState() {
        // do not need to do anything
    }

    public void attachActivity(ExitStrategyActivity activity) {
        // The editor learns of the activity before the base class binds it.
        editor.onActivityStart(activity);
        super.onBindActivity(activity);
    }

    public void startActivityLoad(ExitStrategyActivity activity) {
        // Fresh callbacks are given to the editor before it resumes, then the activity is told the
        // parent order has loaded.
        OrderEditProvider orderEditProvider = createOrderCallbacks();
        super.onActivityLoad(activity);
        editor.setEditProvider(orderEditProvider);
        editor.onActivityResume(activity);
        activity.onParentOrderLoaded();
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        editor.refreshSubscription();
        // After a resubscribe, cached primary rules are replayed instead of requested again.
        if (primaryRules == null) {
            editor.requestInitialRules();
        } else {
            onOrderRulesLoaded(primaryRules);
        }
    }

    @Override
    public void onUnsubscribe() {
        // Editor requests are cancelled before the base class unsubscribes.
        editor.cancelRequests();
        super.onUnsubscribe();
    }

    public OrderRulesResponse getOrderRules() {
        return primaryRules;
    }

    public OrderAttachment getProfitTakerInfo() {
        return profitTakerAttachment;
    }

    /**
     * Requests hit probabilities for attachment prices that have none yet, only when primary rules
     * are loaded and the record reports an estimated price range as true.
     */
    public void requestPriceProbabilityIfNeeded() {
        if (primaryRules == null) {
            Logger2.err("ignore requestProbabilityIfNeeded - no orderRules");
            return;
        }
        Boolean estimatedPriceRangeAvailable = m_record.estimatedPriceRangeAvailable();
        if (!StringUtils.areEqual(estimatedPriceRangeAvailable, Boolean.TRUE)) {
            Logger2.log("requestProbabilityIfNeeded ignored: estimatedPriceRangeAvailable=" + estimatedPriceRangeAvailable + " for serverId=" + m_record.conidEx(), true);
        } else {
            PriceProbability profitProb = profitTakerAttachment.getAttachCallback();
            PriceProbability stopProb = stopLossAttachment.getAttachCallback();
            PriceFormatter priceFormatter = primaryRules.priceFormatter();
            // Prices are listed profit taker first, then stop loss, skipping any attachment that
            // already has a probability; the response is matched back in the same order, so with
            // only the stop loss missing the list holds one price and index 0 goes to the stop
            // loss.
            List<String> prices = new ArrayList<>();
            if (profitProb == null) {
                prices.add(Double.toString(priceFormatter.parsePriceValue(profitTakerAttachment.price())));
            }
            if (stopProb == null) {
                prices.add(Double.toString(priceFormatter.parsePriceValue(stopLossAttachment.price())));
            }
            if (!prices.isEmpty()) {
                final String serverId = m_record.conidEx();
                long now = System.currentTimeMillis();
                // The request deadline is now plus the chart controller's probability timeout.
                final long timeout = now + OrderChartController.PROBABILITY_REQUEST_TIMEOUT;
                AppController.getInstance().requestPriceProbabilities(new PriceProbabilityCallback() {
                                                   @Override
                                                   public void onFailure(String reason) {
                                                       Logger2.err("IPriceProbabilityProcessor.fail: reason=" + reason);
                                                   }

                                                   @Override
                                                   public void onProbabilities(List<PriceProbability> probabilities) {
                                                       if (!probabilities.isEmpty()) {
                                                           int index = 0;
                                                           // The null checks use the probabilities captured
                                                           // when the request was sent, so the assignment order
                                                           // matches the price list.
                                                           if (profitProb == null) {
                                                               index = assignProbability(probabilities, index, profitTakerAttachment);
                                                           }
                                                           if (stopProb == null) {
                                                               assignProbability(probabilities, index, stopLossAttachment);
                                                           }
                                                           ExitStrategyActivity activity = (ExitStrategyActivity) activity();
                                                           if (activity != null) {
                                                               activity.onPriceProbabilityLoaded();
                                                           }
                                                       } else {
                                                           Logger2.err("IPriceProbabilityProcessor.onProbabilities: no probabilities comes from server");
                                                       }
                                                   }

                                                   // assigns the probability at the given index and returns the next index
                                                   public final int assignProbability(List<PriceProbability> probabilities, int index, OrderAttachment params) {
                                                       // A missing or null entry is logged and skipped, but
                                                       // the index still advances so the next attachment
                                                       // keeps its position.
                                                       if (index < probabilities.size()) {
                                                           PriceProbability prob = probabilities.get(index);
                                                           if (prob != null) {
                                                               params.setAttachCallback(prob);
                                                           } else {
                                                               Logger2.err("Null(-> not parcelable) probability arrived from server for index = " + index);
                                                           }
                                                       } else {
                                                           Logger2.err("no price probability comes from server for index=" + index);
                                                       }
                                                       index++;
                                                       return index;
                                                   }


                                               }, serverId, timeout, prices
                );
            }
        }
    }


    public void clearOrderEntry() {
        editor.clear();
    }

    @Override
    public void onPreviewCompleted(Long presetOrderId, Long requestedOrderId, String result) {
        // A finished preview resets the change tracker.
        changeTracker.reset();
    }

    public void disableUpdates() {
        editor.disableUpdates();
    }

    public OrderAttachment getStopLossInfo() {
        return stopLossAttachment;
    }

    /**
     * Ignored while logged out; otherwise builds the parent request with its exit children and
     * places it with progress shown.
     */
    public void submitOrder() {
        if (!AppController.getInstance().isLoggedIn()) {
            Logger2.warning("submit ignored - not logged in");
        } else {
            // PositionOrderInfo returns a null order id, so the partial-fill check applies only to
            // existing orders; e.g. a submitted order with a cumulative fill of 5 is blocked with
            // a message.
            if (getOrderInfo().orderId() != null) {
                OrderSubscription order = getCurrentOrderInstance();
                Number cumFill = order.getCumFill();
                if (StringUtils.areEqual(order.getOrderStatus(), OrderStatus.SUBMITTED.getId()) && cumFill != null && cumFill.doubleValue() > 0.0) {
                    setMessageState(StringResources.getString(atws.app.R.string.ORDER_HAS_PARTIALLY_FILLED_MSG));
                    return;
                }
            }
            OrderRequest orderRequest = buildOrderRequest();
            if (orderRequest != null) {
                startProgress();
                AppController.getInstance().placeOrder(orderRequest, getPreviewHolder());
            } else {
                Logger2.warning("submit ignored - null orderRequest");
            }
        }
    }

    /**
     * Collects both attachments via addTo and hands them with the order info to the chart; nothing
     * happens before order info exists.
     */
    public void updateOrderParams() {
        if (m_orderInfo != null) {
            ArrayList<OrderAttachment> attachmentList = new ArrayList<>();
            profitTakerAttachment.addTo(attachmentList);
            stopLossAttachment.addTo(attachmentList);
            getChartController().setAttachments(attachmentList, m_orderInfo);
        }
    }

    public void onMessage(String reason) {
        showHourglassMessage(reason);
    }

    @Override
    public void onBindActivity(Activity activity) {
        // The base lifecycle calls are routed to the typed versions; the cast assumes an
        // ExitStrategyActivity.
        attachActivity((ExitStrategyActivity) activity);
    }

    @Override
    public void onActivityLoad(Activity activity) {
        startActivityLoad((ExitStrategyActivity) activity);
    }

    /**
     * Central refresh after rules or prices change: chart attachments and order first, then the
     * probability request, then the activity on its UI thread.
     */
    public final void syncAll2() {
        updateOrderParams();
        getChartController().setOrder(currentOrder);
        requestPriceProbabilityIfNeeded();
        ExitStrategyActivity activity = (ExitStrategyActivity) activity();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.onParentOrderLoaded());
        }
    }

    /**
     * Rebuilds the parent order from the current order subscription and the order info, and
     * attaches the exit orders; returns null when the quantity is unknown.
     */
    private OrderRequest buildOrderRequest() {
        String conId = m_record.conidEx();
        OrderSubscription order = getCurrentOrderInstance();
        OrderInfo orderInfo = getOrderInfo();
        Long orderId = orderInfo.orderId();
        boolean allOtherOrdersWillBeCanceled = false;
        // A position request, or an order that is already filled or cancelled, is sent with
        // OCA-linked orders requested.
        if (orderId == null) {
            Logger2.log("createOrderRequest for position", true);
            allOtherOrdersWillBeCanceled = true;
        } else {
            String orderState = order.getOrderStatus();
            if (StringUtils.areEqual(orderState, OrderStatus.FILLED.getId()) ||
                    StringUtils.areEqual(orderState, OrderStatus.CANCELLED.getId())) {
                allOtherOrdersWillBeCanceled = true;
                Logger2.log("createOrderRequest createOcaLinkedOrders: order status=" + orderState + "; cumFill=" + order.getCumFill(), true);
            }
        }

        // When no order data has arrived, each order-derived field is null and preview is off.
        String price = order == null ? null : order.getPriceText();
        String account = orderInfo.getAccount();
        OrderTypeToken orderTypeToken = OrderTypeToken.byCode(orderInfo.getOrderType());
        String orderType = orderTypeToken.code();
        String orderSide = StringUtils.nullToEmpty(orderInfo.orderSideType());

        // Needs primary rules for parsing the limit and stop prices.
        PriceFormatter priceFormatter = primaryRules.priceFormatter();

        Character orderSideType = orderInfo.side();
        Number orderSize_ = orderInfo.getQuantity();
        // Without a quantity no request is built, and submitOrder logs the null result.
        if (orderSize_ == null) {
            Logger2.err("createOrderRequest error: unknown size");
            return null;
        } else {
            Double orderSize = orderSize_.doubleValue();
            Double displaySize = order == null ? null : order.getDisplay();
            Double limitPrice = priceFormatter.parseDouble(order == null ? null : order.getLimitPrice());
            Double stopPrice = priceFormatter.parseDouble(order == null ? null : order.getStopPrice());
            Double offset_amount = order == null ? null : order.getOffsetAmt();
            Double offset_percent = order == null ? null : order.getOffsetPct();
            Double trailingStopAmount = order == null ? null : order.getTrailingAmt();

            Boolean outsideRth = order == null ? null : order.isOutsideRth();

            Character openClose = order == null ? null : order.openClose();
            Double auxiliaryPrice = order == null ? null : order.auxiliaryPrice();
            String trailingLimitAmount = order == null ? null : order.trailingLimitAmount();
            String displayName = order == null ? null : order.displayName();
            Boolean cashQty = order == null ? null : order.isCashQuantity();
            boolean doPreview = order == null ? false : order.isPreview();

            OrderRequest orderRequest = new OrderRequest(account, conId, orderSideType, orderSize, displaySize, orderType, limitPrice, stopPrice, offset_amount, offset_percent, trailingStopAmount,
                    orderSide, null, null, orderId, outsideRth, openClose, price, null, Boolean.FALSE, auxiliaryPrice, trailingLimitAmount,
                    displayName, cashQty, doPreview);
            Boolean manualTimeSelected = order == null ? null : order.hasManualOrderTimeUi();
            if (manualTimeSelected != null) {
                Long manualTime = order.getManualOrderTime();
                orderRequest.setManualTimeSelected(manualTimeSelected);
                orderRequest.setManualTime(manualTime);
            }
            orderRequest.setExchange(order == null ? null : order.exchange());
            orderRequest.setStrategy(order == null ? null : order.getAlgoStrategy());
            orderRequest.setOrderRef(order == null ? null : order.getOrderRef());
            orderRequest.setOrderOrigin(order == null ? null : order.getOrderOrigin());
            boolean allOcaLinkedOrders = allOtherOrdersWillBeCanceled;
            orderRequest.setCreateOcaLinkedOrders(allOcaLinkedOrders);
            String conditionJsonView = order == null ? null : order.conditionsJson();

            // Conditions are parsed from the order's JSON and only the conditions part is
            // re-serialised, skipped when its item list is empty.
            if (StringUtils.isNotEmpty(conditionJsonView)) {
                OrderConditionsMessage conditionsData = new GsonBuilder().create().fromJson(conditionJsonView, OrderConditionsMessage.class);
                if (conditionsData != null && !Logger2.isEmpty(conditionsData.conditions().items())) {
                    orderRequest.setConditions(new GsonBuilder().create().toJson(conditionsData.conditions()));
                }
            }
            attachExitOrders(orderRequest);
            return orderRequest;
        }
    }


    @Override
    public String loggerName() {
        return "ExitStrategySubscription";
    }

    /**
     * Order info for exiting a position: quantity is the absolute position size, the type is
     * limit, the account is the selected one, and the price fields follow the position's market
     * price.
     */
    public class PositionOrderInfo implements OrderInfo {
        public String initialPrice;
        public String currentPrice;
        public final char orderSide;

        public PositionOrderInfo(char orderSide) {
            this.orderSide = orderSide;
        }

        @Override
        public Long orderId() {
            return null; // no order for position
        }

        public String symbol() {
            return m_record.symbol();
        }

        /**
         * Uses the keyed position's market price, or the record's last price when no key is set,
         * and formats it with the primary rules when it parses as a number.
         */
        public String getPositionPrice() {
            PortfolioPosition position;
            String marketPrice;
            if (StringUtils.isNotEmpty(m_positionKey)) {
                position = m_record.positions().findPosition(m_positionKey);
                marketPrice = position != null ? position.marketPrice() : null;
            } else {
                marketPrice = m_record.getLastPrice();
            }
            if (StringUtils.isNotEmpty(marketPrice) && primaryRules != null) {
                PriceFormatter priceFormatter = primaryRules.priceFormatter();
                try {
                    double value = Double.parseDouble(marketPrice);
                    marketPrice = priceFormatter.format(value).toString();
                } catch (NumberFormatException e) {
                    // keep the unformatted price
                }
            }
            return marketPrice;
        }

        @Override
        public String getAccount() {
            return AppController.getInstance().getSelectedAccount().getCode();
        }

        public boolean isPreview() {
            return false;
        }

        /**
         * The first price seen becomes the initial price and is kept; later calls only move the
         * current price.
         */
        public void updateLastPrice(String marketPrice) {
            currentPrice = marketPrice;
            if (initialPrice == null) {
                initialPrice = currentPrice;
            }
        }

        @Override
        public String getOrderType() {
            return OrderTypeToken.LIMIT.code();
        }

        @Override
        public Character side() {
            return orderSide;
        }

        @Override
        public Number getQuantity() {
            // The absolute value lets a short position, e.g. -100, exit a quantity of 100; an
            // unparsable position gives null, which stops buildOrderRequest.
            Double position = NumberUtils.toDouble(m_record.position());
            return position == null ? null : Math.abs(position);
        }

        public String orderSideType() {
            return OrderSideType.DEFAULT.code();
        }

        public String currentPrice() {
            return currentPrice;
        }

        public String initialPrice() {
            return initialPrice;
        }


        public void setInitialPrice(String price) {
            initialPrice = price;
        }

        @Override
        public String getSecType() {
            return m_record.secType();
        }

        @Override
        public void setPrice(String price) {
            currentPrice = price;
        }

        @Override
        public String getPriceText() {
            return currentPrice;
        }

        @Override
        public String getTif() {
            return null;
        }

        @Override
        public boolean isCashQuantity() {
            return false;
        }

        @Override
        public String getSecurity() {
            return m_record.conidEx();
        }

        @Override
        public String getOrderRef() {
            return POSITION_EXIT_ORDER_REF;
        }
    }
}
