/*
 * Follows one order by id, holding its status subscription, the latest OrderStatus2 received, the
 * algo parameters parsed from it and the OrderStatusCallback to notify. subscribeWithParams
 * cancels any held subscription and opens a new one through AppController.requestExecutions. Each
 * accepted status reply is merged with the fields of the previous order, becomes the current order
 * and is announced through the callback, while a failure or timeout cancels the subscription. The
 * OrderInfo methods and the other getters read the current order through IdGenerator keys.
 * unsubscribeOrder clears the callback first so that later replies are ignored, and leaves no
 * subscription held.
 */
package orders;

import atws.shared.activity.orders.OrderInfo;

import control.AppController;

import db.ByteUtils;
import db.IdGenerator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l8.StringUtils;

import utils.Logger2;
import utils.TextUtils2;

public class OrderSubscription implements OrderInfo {

    /**
     * Replaced when a status reply carries a different ORDER_ID.
     */
    public Long orderId;
    /**
     * Handle returned by requestExecutions and later passed to cancelRequest; null when none is
     * held.
     */
    public String subscription;
    /**
     * Read on every reply; when it is null, the subscription callbacks return without notifying
     * anyone.
     */
    public OrderStatusCallback callback;
    /**
     * Replaced only when a reply's algo attributes parse to a map, so a reply without them keeps
     * the previous parameters.
     */
    public Map algoParams;
    /**
     * Null until the first reply that carries a conid is accepted, unless setOrder sets it.
     */
    public OrderStatus2 order;
    /**
     * Text stored by setPrice and returned by getPriceText when the order has neither a limit nor
     * a stop price.
     */
    public String fallbackType;

    public OrderSubscription(Long orderId_) {
        orderId = orderId_;
    }

    /**
     * True while the status subscription of the order is held (requested and not cancelled).
     */
    public boolean isValid() {
        return subscription != null;
    }

    /**
     * The received order can't be modified: its status says NOT_EDITABLE.
     */
    public boolean isReadOnly() {
        return order != null && Boolean.TRUE.equals(IdGenerator.NOT_EDITABLE.getValue(order));
    }

    public boolean hasOrder() {
        return order != null;
    }

    @Override
    public String getSecType() {
        return IdGenerator.SECURITY_TYPE.getString(order);
    }

    @Override
    public String getAccount() {
        return IdGenerator.ACCOUNT.getString(order);
    }

    @Override
    public String getOrderType() {
        return IdGenerator.TYPE.getString(order);
    }

    @Override
    public String getPriceText() {
        // Tries the limit first, then the stop, then the fallback. Limit "" with stop "12.5" gives
        // "12.5"; with both empty the result is fallbackType.
        String type = getLimitText();
        if (StringUtils.isEmpty(type)) {
            type = getStopPrice();
        }
        return StringUtils.isEmpty(type) ? fallbackType : type;
    }

    @Override
    public void setPrice(String fallbackType) {
        this.fallbackType = fallbackType;
    }

    @Override
    public String getTif() {
        return IdGenerator.TIF.getString(order);
    }

    @Override
    public Number getQuantity() {
        // Uses the filled amount first and the total when nothing is filled. Cum fill 40 gives 40;
        // cum fill 0 with a total of 100 gives 100.
        Number result = getCumFill();
        if (result == null || result.doubleValue() == 0) {
            result = getTotalQuantity();
        }
        return result;
    }

    @Override
    public Long orderId() {
        return orderId;
    }

    public String getOrderJsonPayload() {
        return IdGenerator.ORDER_JSON_PAYLOAD.getString(order);
    }

    public boolean isAllowDuplicateOpposite() {
        return Logger2.toBoolean(IdGenerator.ALLOW_DUPLICATE_OPPOSITE.getValue(order), true);
    }

    public String getLimitText() {
        return IdGenerator.LIMIT.getString(order);
    }

    public String getConidex() {
        return IdGenerator.CONIDEX.getString(order);
    }

    @Override
    public String getSecurity() {
        return getConidex();
    }

    @Override
    public String getOrderRef() {
        return IdGenerator.ORDER_REF.getString(order);
    }

    public String getStopPrice() {
        return IdGenerator.STOP.getString(order);
    }

    public String getOrderStatusDescription() {
        return IdGenerator.ORD_STATUS_DESCRIPTION.getString(order);
    }

    public String getOrderStatus() {
        return IdGenerator.ORD_STATUS.getString(order);
    }

    public Double getDisplay() {
        return Logger2.toDouble(IdGenerator.DISPLAY.getValue(order));
    }

    public Number getSize() {
        // Reads the cash quantity for cash-quantity orders and the plain size otherwise.
        return (isCashQuantity() ? IdGenerator.CASH_QUANTITY : IdGenerator.SIZE).getValue(order);
    }

    public String getOrderDescription() {
        return IdGenerator.ORDER_DESCRIPTION.getString(order);
    }

    public String getNoteText() {
        return IdGenerator.NOTE_TEXT.getString(order);
    }

    @Override
    public Character side() {
        return IdGenerator.SIDE.getValue(order);
    }

    public Number getTotalQuantity() {
        // Reads total cash size for cash-quantity orders and total size otherwise; getTotalSize
        // below always reads total size.
        return (isCashQuantity() ? IdGenerator.TOTAL_CASH_SIZE : IdGenerator.TOTAL_SIZE).getValue(order);
    }

    public String getLimitPrice() {
        return IdGenerator.LIMIT.getString(order);
    }

    public String getTifDuration() {
        return IdGenerator.TIF_DURATION.getString(order);
    }

    public Boolean isOrderActive() {
        return IdGenerator.ORDER_ACTIVE.getValue(order);
    }

    @Override
    public boolean isCashQuantity() {
        // Any non-null value, zero included, marks the order as cash-quantity.
        return IdGenerator.CASH_QUANTITY.getValue(order) != null;
    }

    public boolean isEventTrading() {
        return Logger2.toBoolean(IdGenerator.IS_EVENT_TRADING.getValue(order), false);
    }

    public String getOrderDescriptionWithContract() {
        return IdGenerator.ORDER_DESCRIPTION_WITH_CONTRACT.getString(order);
    }

    public Boolean isUsePriceManagementAlgoField() {
        return IdGenerator.USE_PRICE_MANAGEMENT_ALGO.getValue(order);
    }

    public Character getAllocationMethodChar() {
        return IdGenerator.ALLOCATION_METHOD.getValue(order);
    }

    public Number getTotalSize() {
        return IdGenerator.TOTAL_SIZE.getValue(order);
    }

    public Integer getAlgoKey() {
        return IdGenerator.ALGO_KEY.getValue(order);
    }

    public Map getAlgoParams() {
        return algoParams;
    }

    public String getAlgoStrategy() {
        return IdGenerator.ALGO_STRATEGY.getString(order);
    }

    public String getAlgoStrategyParams() {
        return IdGenerator.ALGO_STRATEGY_PARAMS.getString(order);
    }

    public final Map parseAlgoAttributes(OrderStatus2 order) {
        String algoAttrs = IdGenerator.ALGO_ATTRIBUTES.getString(order);
        Map result = null;
        if (StringUtils.isNotEmpty(algoAttrs)) {
            String[] params = algoAttrs.split("\u001e");
            if (params.length > 0) {
                result = new LinkedHashMap();
                for (String param : params) {
                    String[] tokens = param.split("\u001d");
                    String value = "";
                    if (tokens.length > 1) {
                        value = tokens[1];
                    }
                    result.put(tokens[0], value);
                }
            }
        }
        return result;
    }

    public Double getAllocationPercentage() {
        return IdGenerator.ALLOCATION_PERCENTAGE.getValue(order);
    }

    public Double getTrailingAmt() {
        return IdGenerator.TRAILING_AMT.getValue(order);
    }

    public String getTrailingAmtUnit() {
        return IdGenerator.TRAILING_AMT_UNIT.getString(order);
    }

    public String getExitStrategyChartDescription() {
        return IdGenerator.EXIT_STRATEGY_CHART_DESCRIPTION.getString(order);
    }

    public boolean isExitStrategyToolAvailable() {
        return Logger2.toBoolean(IdGenerator.EXIT_STRATEGY_TOOL_AVAILABILITY.getValue(order), true);
    }

    public Double getLmtPriceOffset() {
        return IdGenerator.LMT_PRICE_OFFSET.getValue(order);
    }

    public Number getCumFill() {
        return IdGenerator.CUM_FILL.getValue(order);
    }

    public Character getWorkingIndicator() {
        return IdGenerator.WORKING_INDICATOR.getValue(order);
    }

    public String getOrderCurrency() {
        return IdGenerator.ORDER_CURRENCY.getString(order);
    }

    public String getFgColor() {
        return IdGenerator.FG_COLOR.getString(order);
    }

    public String getBgColor() {
        return IdGenerator.BG_COLOR.getString(order);
    }

    public Character getOptionAcct() {
        return IdGenerator.OPTION_ACCT.getValue(order);
    }

    public String getParentOrderId() {
        return IdGenerator.PARENT_ORDER_ID.getString(order);
    }

    public Number getTotalCashSize() {
        return IdGenerator.TOTAL_CASH_SIZE.getValue(order);
    }

    public Boolean isOutsideRth() {
        return IdGenerator.OUTSIDE_RTH.getValue(order);
    }

    public String secondaryPrice() {
        return IdGenerator.SECONDARY_PRICE.getString(order);
    }

    public String trailingPercent() {
        return IdGenerator.TRAILING_PCT.getString(order);
    }

    public String tradingSession() {
        return IdGenerator.TRADING_SESSION.getString(order);
    }

    /** 'O' opens, 'C' closes a position; null when the order has none. */
    public Character openClose() {
        String value = IdGenerator.OPEN_CLOSE.getString(order);
        return value == null || value.isEmpty() ? null : value.charAt(0);
    }

    public Double auxiliaryPrice() {
        return IdGenerator.AUX_PRICE.getValue(order);
    }

    public String trailingLimitAmount() {
        return IdGenerator.TRAILING_LMT_AMT.getString(order);
    }

    public String displayName() {
        return IdGenerator.ORDER_DISPLAY_NAME.getString(order);
    }

    /** Whether the order is a preview (what-if) order. */
    public boolean isPreview() {
        return Boolean.TRUE.equals(IdGenerator.WHAT_IF.getValue(order));
    }

    public String exchange() {
        return IdGenerator.EXCHANGE.getString(order);
    }

    /** The order's conditions as the order conditions JSON (atws.activity.orders.orderconditions.OrderConditionsMessage). */
    public String conditionsJson() {
        return IdGenerator.CONDITIONS_JSON.getString(order);
    }

    public String getMuniComplianceStr() {
        return IdGenerator.MUNI_COMPLIANCE_STR.getString(order);
    }

    public String getSizeAndFills() {
        return IdGenerator.SIZE_AND_FILLS.getString(order);
    }

    public String getStartTime() {
        return IdGenerator.START_TIME.getString(order);
    }

    public String getEndTime() {
        return IdGenerator.END_TIME.getString(order);
    }

    public String getOrderSubtype() {
        return IdGenerator.ORDER_SUBTYPE.getString(order);
    }

    public Double getOffsetAmt() {
        return IdGenerator.OFFSET_AMT.getValue(order);
    }

    public Double getOffsetPct() {
        return IdGenerator.OFFSET_PCT.getValue(order);
    }

    public String getOrderOrigin() {
        return IdGenerator.ORDER_ORIGIN.getString(order);
    }

    public Long getManualOrderTime() {
        return IdGenerator.MANUAL_ORDER_TIME.getValue(order);
    }

    public String getOcaGroupId() {
        // Unlike the other getters, this one checks for a missing order itself and returns null.
        return order == null ? null : IdGenerator.OCA_GROUP_ID.getString(order);
    }

    public Boolean hasManualOrderTimeUi() {
        return IdGenerator.HAS_MANUAL_ORDER_TIME_UI.getValue(order);
    }

    public Boolean isNotEditable() {
        return IdGenerator.NOT_EDITABLE.getValue(order);
    }

    public Boolean isCannotCancel() {
        return IdGenerator.CANNOT_CANCEL.getValue(order);
    }

    public String getDecisionMaker() {
        return IdGenerator.DECISION_MAKER.getString(order);
    }

    public String getEditableFields() {
        return IdGenerator.EDITABLE_FIELDS.getString(order);
    }

    public double getSizeWithFills() {
        // Missing values count as zero: size 60 with cum fill 40 gives 100, and size 60 with no
        // fills gives 60.
        Number sizeN = getSize();
        Number cumFillN = getCumFill();
        double result = 0d;
        if (sizeN != null) {
            result += sizeN.doubleValue();
        }
        if (cumFillN != null) {
            result += cumFillN.doubleValue();
        }
        return result;
    }

    public final void requestOrderStatus(Long orderId, boolean trigger, long timeout, SubscriptionCallback callback) {
        // Cancelling first means this object holds at most one status request. subscribeWithParams
        // passes includeExpired and startTime into the trigger and timeout parameters.
        unsubscribe();
        subscription = AppController.getInstance().requestExecutions(orderId, trigger, timeout, callback);
    }

    public final void updateAlgoParams(OrderStatus2 order) {
        Map params = parseAlgoAttributes(order);
        // A null parse result keeps the previous parameters.
        if (params != null) {
            algoParams = params;
        }
    }

    public void unsubscribe() {
        // A second call does nothing, because the handle is cleared after cancelling.
        if (subscription != null) {
            AppController.getInstance().cancelRequest(subscription);
            subscription = null;
        }
    }

    public void subscribe(OrderStatusCallback callback) {
        // Includes expired orders and passes -1 as the start time.
        subscribeWithParams(callback, true, -1);
    }

    public void subscribeWithParams(final OrderStatusCallback callback, boolean includeExpired, long startTime) {
        // Set before the request goes out, so replies that arrive at once find it.
        this.callback = callback;
        requestOrderStatus(orderId, includeExpired, startTime, new SubscriptionCallback() {

            @Override
            public Long orderId() {
                return orderId;
            }

            @Override
            public void onOrderStatus(OrderStatus2 response) {
                // Read afresh on each reply, so clearing the field through unsubscribeOrder stops
                // delivery even though this callback object stays registered.
                OrderStatusCallback callback = OrderSubscription.this.callback;
                if (callback == null) {
                    return;
                }
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TextUtils2.concat("requestOrderStatus.OK: ", response));
                }
                // There are three cases. With a current order, a non-cancel update is completed
                // from that order's fields. With a current order, a cancel reply is taken as it
                // is. With no order yet, a reply without a conid is ignored.
                boolean isCancelResponse = order != null && response.isCancelAction();
                if (order != null && !response.isCancelAction()) {
                    for (ByteUtils field : (List<ByteUtils>) order.getFields()) {
                        if (response.getField(field.getKeyId()) == null) {
                            // keep fields of the current order that the update does not carry
                            response.addField(field);
                        }
                    }
                } else if (!isCancelResponse && !response.hasConid()) {
                    return;
                }
                Long responseId = IdGenerator.ORDER_ID.getValue(response);
                // Follows the id the reply reports, so later orderId() calls and re-subscriptions
                // use the new id.
                if (responseId != null && !StringUtils.areEqual(orderId, responseId)) {
                    Logger2.warning("onOrderStatus: orderId changed " + orderId + " -> " + responseId);
                    orderId = responseId;
                }
                // The algo parameters and the order are updated before notifying, so the callback
                // reads the merged state.
                updateAlgoParams(response);
                order = response;
                callback.onOrderStatus();
            }

            @Override
            public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
                // Field updates go straight to the callback and leave the stored order untouched.
                OrderStatusCallback callback = OrderSubscription.this.callback;
                if (callback != null) {
                    callback.onUpdate(fields, contractId, orderId, symbol, securityType);
                }
            }

            @Override
            public void onFail(String err) {
                // The subscription is released before the callback check, so it is dropped even
                // after the callback was cleared.
                unsubscribe();
                OrderStatusCallback callback = OrderSubscription.this.callback;
                if (callback == null) {
                    return;
                }
                Logger2.err("requestOrderStatus.fail: " + err);
                callback.onFail(err);
            }

            @Override
            public void onTimeout() {
                // As in onFail, the subscription is dropped whether or not a callback is still
                // set.
                unsubscribe();
                OrderStatusCallback callback = OrderSubscription.this.callback;
                if (callback == null) {
                    return;
                }
                callback.onTimeout();
            }
        });
    }

    public void unsubscribeOrder() {
        // Cleared first, so replies from the old subscription and from the request below reach
        // nobody.
        callback = null;
        // requestOrderStatus cancels the current subscription and then sends a request with a null
        // order id.
        requestOrderStatus(null, true, -1, new SubscriptionCallback() {

            @Override
            public Long orderId() {
                // Reports the stored id even though the request was sent with null.
                return OrderSubscription.this.orderId;
            }

            @Override
            public void onOrderStatus(OrderStatus2 response) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(TextUtils2.concat("requestOrderStatus.unsubscribe.OK: ", response));
                }
            }

            @Override
            public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
                OrderStatusCallback callback = OrderSubscription.this.callback;
                if (callback != null) {
                    callback.onUpdate(fields, contractId, orderId, symbol, securityType);
                }
            }

            @Override
            public void onFail(String err) {
                unsubscribe();
                // Empty error texts are not logged.
                if (StringUtils.isNotEmpty(err)) {
                    Logger2.err("requestOrderStatus.unsubscribe.fail: " + err);
                }
            }

            @Override
            public void onTimeout() {
                unsubscribe();
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug("Fail on timeout on unsubscribe");
                }
            }
        });
        // Cancels the null-id request just made, so the object ends with no subscription and
        // isValid returns false.
        unsubscribe();
    }

    public static void updateOrder(OrderSubscription sub, OrderStatus2 newOrder) {
        // Only refreshes algoParams from newOrder; the stored order is not replaced.
        sub.updateAlgoParams(newOrder);
    }

    public static OrderStatusCallback getCallback(OrderSubscription sub) {
        return sub.callback;
    }

    public static void setOrderId(OrderSubscription sub, Long orderId) {
        sub.orderId = orderId;
    }

    public static Long getOrderId(OrderSubscription sub) {
        return sub.orderId;
    }

    public static void setOrder(OrderSubscription sub, OrderStatus2 newOrder) {
        // Replaces the order without merging fields or refreshing algoParams, unlike a status
        // reply.
        sub.order = newOrder;
    }

    public static OrderStatus2 getOrder(OrderSubscription sub) {
        return sub.order;
    }
}
