/*
 * Drives one order-entry screen's exchange with the server. It requests order rules behind a
 * progress state, keeps the latest OrderRulesResponse, fetches algo configs, requests previews and
 * places orders. Rules replies are posted through RulesResponseRunnable into the activity, where
 * RulesResponseHandler merges them into rulesResponse and calls the overridable hooks. Preview
 * replies fill previewData and costReportJson, and submitOrder first saves that cost report over
 * HTTP under a timer, then sends the order on success, failure or timeout. rulesRequestId and
 * previewRequestId hold the requests in flight, so a new rules request or cancelRequests cancels
 * them first, and screen lifecycle calls unsubscribe and resubscribe the order's
 * RulesSubscription.
 */
package atws.shared.activity.orders;

import cb.ResponseMessage;
import commands.BaseCommand;
import orders.OrderStatus2;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.AppInstance;
import atws.shared.orders.OrderStatus;
import atws.shared.util.BaseUIUtil;

import common.LogSink;
import l8.StringUtils;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.Record;
import control.AppController;
import control.TransactionType;

import http.HttpClient;
import http.HttpTask;


import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import messages.InvalidDataException;

import oca.OcaSecondaryOrder;

import orders.AlgoConfigManager;
import orders.AlgoConfigs.AlgoConfig;
import orders.Order;
import orders.OrderListenerAdapter;
import orders.OrderData;
import orders.OrderError;
import orders.OrderMessage;
import orders.OrderRequest;
import orders.OrderRulesCallback;
import orders.OrderRulesRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSubscription;
import orders.RulesInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preview.CostStats;
import preview.OrderPreviewCallback;
import preview.OrderPreviewRequest;
import preview.PreviewMessage;
import preview.PreviewMessage.OrderPreview;

import res.StringIds;

import utils.BaseUtils;
import utils.Logger;
import utils.ResponseCallback;
import utils.Logger2;
import utils.ReportType;
import utils.UrlBuilder;

public abstract class BaseOrderSubscriptionLogic {

    /**
     * Bond flags sent as presets with rules requests when the record is a bond; other security
     * types start with an empty BondFlagsList (see the constructor).
     */
    public static final BondFlagsList defaultConfig = new BondFlagsList(
        RequestConstants.BOND_PRIMARY,
        RequestConstants.BOND_SECONDARY,
        RequestConstants.BOND_EXTENDED,
        RequestConstants.BOND_EXTRA);

    public static final LogSink logger = new Logger("BaseOrderSubscriptionLogic.");

    /**
     * When this report type is enabled, a preview carrying cost report JSON opens an editable
     * dialog before the preview is handled (see PreviewAction).
     */
    public static final ReportType costReportType = new ReportType.NamedReportType("Debug EU Costs report");

    public static AppController appController() {
        return AppController.getInstance();
    }

    /**
     * Start values of this order entry; the view, side, listener, record, price and order flags
     * are all read from it.
     */
    public final OrderEntryManager params;
    public final OrderView view;

    /**
     * Progress state for primary rules requests; secondaryRulesProgress covers secondary ones, and
     * RulesResponseHandler drops a secondary reply once that state is no longer active.
     */
    public final ActivityHolder.LoadingState rulesProgress;

    public final ActivityHolder.LoadingState secondaryRulesProgress;

    /**
     * Current side; a rules reply is applied only if it was requested with this same side, as
     * RulesResponseHandler compares it.
     */
    public char actionChar;
    
    /**
     * Cost report JSON of the last valid preview; submitOrder saves it before placing the order,
     * and sendOrder attaches its data object.
     */
    public JSONObject costReportJson;
    
    /**
     * Records preview, save, failure and timeout events; sendOrder attaches its reportStats()
     * value to the order when that value is set.
     */
    public final CostStats costStats = new CostStats();

    /**
     * Algo configs from the last onCollection reply; a copy-on-write list, so readers can iterate
     * while the callback replaces the contents.
     */
    public final Collection algoConfigs = new CopyOnWriteArrayList<>();

    /**
     * Receives the algo replies requested through CostReportAction; every reply, errors included,
     * completes that action's progress step.
     */
    public final AlgoConfigManager.AlgoParamsCallback algoConfigCallback = new AlgoConfigManager.AlgoParamsCallback()
    {
        public static boolean sameName(AlgoConfig details, AlgoConfig algoConfig)
        {
            return StringUtils.areEqual(details.algoName(), algoConfig.algoName());
        }

        @Override
        public void onCollection(Collection allAlgos)
        {
            view.completeState(costReportAction);
            algoConfigs.clear();
            algoConfigs.addAll(allAlgos);
            onIbAlgoPresetsChanged();
            final LogSink log = logger;
            if (log.extLogEnabled()) {
                log.log("requestAlgoConfigList:");
                for (AlgoConfig algo : (Collection<AlgoConfig>) allAlgos) {
                    logger.log(algo.toString());
                }
            }
        }

        @Override
        public void onParams(final AlgoConfig details)
        {
            logger.log("onIbAlgoDetails:" + details);
            view.completeState(costReportAction);
            // Matches by algo name on a snapshot copy; only the first match gets the details, and
            // a reply naming no known algo only triggers the hook.
            List algoConfigList = BaseUIUtil.filter(new ArrayList<>(algoConfigs), algoConfig -> sameName(details, (AlgoConfig) algoConfig));
            if (!BaseUtils.isEmpty(algoConfigList)) {
                ((AlgoConfig) algoConfigList.get(0)).setDetails(details.details());
            }
            onIbAlgoDetails();
        }

        @Override
        public void onError(String errorMessage)
        {
            view.completeState(costReportAction);
            logger.err("requestAlgoConfigList failed:" + errorMessage);
        }
    };

    /**
     * Progress step for algo requests; its fields carry the parameters of the next algo request.
     */
    public final CostReportAction costReportAction;
    /**
     * Id of the preview request in flight; requestCostReport and
     * CostReportAction.onIbAlgoDetailsFinished also store their request ids here, so
     * cancelRequests and doRequestRules cancel those too.
     */
    public String previewRequestId;
    public RulesSubscription rulesSubscription;
    public BondFlagsList presets;
    public OrderListener listener;
    /**
     * Set when a rules request is sent, and cleared on its error or when RulesResponseHandler
     * runs; while it is set, requestRulesSilently sends nothing unless forced.
     */
    public String rulesRequestId;
    public OrderRulesResponse rulesResponse;
    /**
     * Timer that bounds the cost report save in submitOrder; cancelReportTimeout stops it and
     * clears the field.
     */
    public Timer timeoutTimer;
    /**
     * Order id given to startStatusSubscription; a non-null value marks an existing order, which
     * changes how rule errors are shown and is sent with modification rules requests.
     */
    public Long orderId;

    public SubmitAction submitAction;
    public PreviewAction previewAction;
    /**
     * Last valid preview; while it is set and valid, PreviewAction reuses it instead of asking
     * again, and submitOrder saves its cost report before sending.
     */
    public OrderPreview previewData;

    public BaseOrderSubscriptionLogic(final OrderEntryManager subscriptionParams) {
        params = subscriptionParams;
        view = params.view();
        Character character = params.getSide();
        // When the start values carry no side, the code of the default transaction type is used.
        actionChar = character != null ? character.charValue() : TransactionType.DEFAULT.getCode();
        setListener(params.listener());
        presets = SecurityType.BOND.equals(SecurityType.fromCode(params.record().secType())) ? defaultConfig : new BondFlagsList();
        // Qualified creation: these states are inner classes of the view's type, so each one is
        // bound to this view.
        rulesProgress = view.new OrderStepAction();
        boolean cancellable = view.isCancellable();
        // The runnable given to this state dismisses it and refreshes the view; once it is
        // dismissed, RulesResponseHandler ignores any later secondary reply.
        secondaryRulesProgress = view.new LoadingState(cancellable, new Runnable() {
            @Override
            public void run() {
                BaseOrderSubscriptionLogic.this.secondaryRulesProgress.dismiss();
                view.refreshState();
            }
        });
        submitAction = new SubmitAction();
        previewAction = new PreviewAction();
        costReportAction = new CostReportAction();
    }

    public CostStats costStats()
    {
        return costStats;
    }

    public Collection algoConfigs()
    {
        return algoConfigs;
    }

    public void startStatusSubscription(Long conId, boolean force)
    {
        // Only the first call takes effect; later calls keep the existing subscription and order
        // id.
        if (rulesSubscription == null) {
            orderId = conId;
            rulesSubscription = new RulesSubscription(params.subscriptionKey(), orderId, this::onOrderRulesUpdate);
            // The subscribe call is handed to the activity through runInActivity, using the
            // listener current at that moment.
            view.runInActivity(() -> subscribeRules());
            onOrderRulesSubscribed();
            // An update is requested only while the view is visible; the flag passed is true when
            // the subscription already has an order or force is set.
            if (view.isVisible()) {
                // The non-short-circuit "|" means hasOrder() is evaluated even when force is
                // true.
                final boolean costUpdateNow = rulesSubscription.orderSubscription().hasOrder() | force;
                rulesSubscription.requestUpdate(costUpdateNow);
            }
        }
    }

    public void subscribeRules()
    {
        rulesSubscription.subscribe(listener);
    }

    public String orderWhatIfConId() {
        return params.whatIfConId();
    }

    public void onOrderRulesSubscribed()
    {
    }

    public void onOrderRulesUpdate(final RulesSubscription.RulesUpdate rulesUpdate)
    {
    }

    public OrderRulesResponse rulesResponse() {
        return rulesResponse;
    }

    public void updateViewOnRulesResponse(final OrderRulesResponse response, final char actionChar)
    {
    }

    public void onIbAlgoDetails()
    {
    }

    public void onIbAlgoPresetsChanged()
    {
    }

    public void onRulesReceived(final OrderRulesResponse response)
    {
    }

    // completes the rules progress state once rules are known
    public final void showRulesProgress(final OrderRulesType type)
    {
        final OrderSubscription orderSubscription = getSubscription();
        // Rules count as known when a response is stored or the subscription already has an order;
        // otherwise the progress state is left as it is.
        if (rulesResponse() != null || (orderSubscription != null && orderSubscription.hasOrder())) {
            // Secondary request types complete the secondary state, and every other type completes
            // the primary one.
            if (!OrderRulesType.secondary(type)) {
                view.completeState(rulesProgress);
            } else {
                view.completeState(secondaryRulesProgress);
            }
            view.refreshState();
        }
    }

    public void onRulesRequested()
    {
    }

    public final void cancelReportTimeout()
    {
        // The field is read once, so the cancel and the clear act on the same timer.
        Timer timer = timeoutTimer;
        if (timer != null)
        {
            timer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Show error message to user.
     */
    public void showRulesErrorMessage(OrderRulesType type, String errorText)
    {
        // A primary request for a new order (no orderId) reports through showError; secondary
        // requests and existing orders only set a message state.
        if (!OrderRulesType.secondary(type) && (orderId == null)) {
            view.showError(errorText);
        } else {
            view.setMessageState(errorText);
        }
    }

    public OrderListener listener()
    {
        return listener;
    }

    public void setListener(OrderListener listener)
    {
        this.listener = listener;
    }

    public boolean needsAlgoConfigs(final OrderRulesResponse response, final OrderRulesType type)
    {
        // Algo configs are fetched only for initial requests whose response offers algos;
        // RulesResponseHandler checks this after each reply it applies.
        return response.hasAlgos() && OrderRulesType.initial(type);
    }

    public void onRulesResponse(final OrderRulesResponse response, final OrderRulesType orderRulesType, final String r2String, final char orderSide, final Record order)
    {
        // The reply is not handled here: it is posted to the app, then run in the activity, where
        // RulesResponseHandler applies it.
        AppInstance.instance().post(new RulesResponseRunnable(this, response, orderRulesType, r2String, orderSide, order));
    }

    public boolean isCloseOrder() {
        // A missing flag in the start values counts as false, here and in the three checks below.
        return BaseUtils.toBoolean(params.closeOrder(), false);
    }

    public boolean isStagedOrder() {
        return BaseUtils.toBoolean(params.stagedOrder(), false);
    }

    public boolean isExerciseOrder() {
        return BaseUtils.toBoolean(params.exerciseOrder(), false);
    }

    public boolean isPresetOrder() {
        return BaseUtils.toBoolean(params.presetOrder(), false);
    }

    public String getCustomerType() {
        return params.customerType();
    }

    /**
     * The values this order entry was started with (contract record, side, price, flags...).
     */
    public OrderEntryManager getOrderInfo() {
        return params;
    }

    /**
     * Whether the order is built as a modification of an existing order; set by prepareOrder.
     */
    public boolean modifyMode;

    /**
     * Called before an order is built from the rules: takes the modification state of the moment.
     */
    public void prepareOrder() {
        // Captured once, so the order is built with the modification state of this moment even if
        // isOrderModification answers differently later.
        modifyMode = isOrderModification();
    }

    /**
     * Whether the record subscription is sent again when the record is found. Off by default.
     */
    public boolean resubscribeOnFound() {
        return false;
    }

    /**
     * Rules request with the progress state shown.
     */
    public void requestInitialRules() {
        requestRules(getRecord(), getSide(), OrderRulesType.INITIAL);
    }

    /**
     * Requests the rules again without the progress state, replacing any request in flight.
     */
    public void reloadRules() {
        // Forced, so an earlier rules request in flight is replaced (doRequestRules cancels it)
        // instead of blocking this one.
        requestRulesSilently(getRecord(), getSide(), OrderRulesType.INITIAL, true);
    }

    /**
     * Rules request without the progress state. Unless forced, nothing is sent while a rules
     * request is already in flight.
     */
    public void requestRulesSilently(final Record order, final char action, final OrderRulesType requestType, final boolean forced) {
        if (!forced && rulesRequestId != null) {
            logger.log("requestRulesSilently: rules request " + rulesRequestId + " still in flight", true);
            return;
        }
        // The true argument only suppresses the progress state; the request type stays as given.
        doRequestRules(order, action, requestType, null, presets, true);
    }

    /**
     * Sends the order as it stands (a what-if order request gives a preview with its costs); the
     * replies go to callback. The request id is kept so cancelRequests cancels it.
     */
    public void requestCostReport(final OrderData order, final OrderSubmitCallback callback) {
        final OrderMessage message = new OrderMessage();
        // The order fills the message as a preview; the replies are adapted to callback through
        // OrderListenerAdapter.
        order.fillPreview(message);
        previewRequestId = appController().sendMessage(message, new OrderListenerAdapter(callback));
    }

    /**
     * Saves the cost report of the last valid preview for record; tag names the report in the
     * log. Without a cost report nothing is sent.
     */
    public void sendCostReport(final Record record, final String tag) {
        final JSONObject report = costReportJson;
        // A null record, or no stored cost report because there is no valid preview yet, ends here
        // with a log line.
        if (record == null || report == null) {
            logger.log("sendCostReport(" + tag + "): no cost report to send", true);
            return;
        }
        // The outcome of the save only updates costStats and the log; nothing is shown on screen.
        CostReportService.requestCostReport(record.secType(), report, ICostReportCallback.CostReportType.SAVE,
            new CostReportSaveCallback(new ResponseCallback() {
                @Override
                public void onFail(String errorMessage)
                {
                    costStats().saveFailed();
                    logger.warning("sendCostReport(" + tag + ") failed: " + errorMessage);
                }

                @Override
                public void onSuccess(Object responseDataObj)
                {
                    costStats().saveSucceeded();
                    logger.log("sendCostReport(" + tag + ") saved", true);
                }
            }));
    }

    /**
     * @return additional flags collection for this OrderSubscription logic
     */
    public final JSONObject buildOrderFields(final OrderRulesType requestType, final JSONObject secondaryReqParams, final boolean hasChainsAndEditable)
    {
        try {
            // Given secondary params are extended in place, so the caller's object gains the FG
            // key as well.
            JSONObject orderFieldsParams = secondaryReqParams != null ? secondaryReqParams : new JSONObject();
            final JSONArray ordFields = new JSONArray();
            // JPS always comes first and the other codes follow in a fixed order; for a secondary
            // request on a close order without a benchmark the array is JPS, CLS, SCN, SBR.
            ordFields.put("JPS");

            if (hasChainsAndEditable) {
                ordFields.put("MOD");
            }

            if (BaseUtils.toBoolean(params.closeOrder(), false)) {
                ordFields.put("CLS");
            }

            if (OrderRulesType.secondary(requestType)) {
                ordFields.put("SCN");
                ordFields.put("SBR");
                
                final OrderRulesResponse response = rulesResponse();
                // BR is added only when the stored rules have cost rules with a benchmark.
                if (response != null && response.costRules() != null && response.costRules().hasBenchmark()) {
                    ordFields.put("BR");
                }
            }
            
            if (BaseUtils.toBoolean(params.ocaOrder(), false)) {
                ordFields.put("OCA");
            }
            
            orderFieldsParams.put("FG", ordFields);
            return orderFieldsParams;
        } catch (JSONException e) {
            logger.err(e.getMessage(), e);
            return null;
        }
    }

    public void processPreview(final OrderPreview preview)
    {
        final List warnings = preview.getWarnings();
        // With any warning, the warnings are shown and the listener gets an empty preview in place
        // of this one; a preview without warnings is passed on as it is.
        if (!warnings.isEmpty()) {
            view.showWarnings(warnings, preview.getError(), false);
            sendEmptyPreview();
        } else {
            listener().onOrderPreviewData(preview);
        }
    }

    public String localOrderId() {
        return listener.localOrderId();
    }

    public RulesSubscription rulesSubscription()
    {
        return rulesSubscription;
    }

    public OrderSubscription getSubscription() {
        final RulesSubscription rzubscription = rulesSubscription();
        // Null while no rules subscription exists.
        return rzubscription != null ? rzubscription.orderSubscription() : null;
    }

    public boolean isOrderModification()
    {
        return false;
    }

    public void updateInitialRulesProgress()
    {
        updateRulesProgress(OrderRulesType.INITIAL);
    }

    public void updateRulesProgress(final OrderRulesType requestType)
    {
        Runnable showRulesLoader = () -> showRulesProgress(requestType);
        AppInstance appInstance = AppInstance.instance();
        // Without an app instance nothing is posted and the progress state is left alone.
        if (appInstance != null) {
            appInstance.post(showRulesLoader);
        }
    }

    public void onActivityStart(final Activity activity)
    {
        // The subscription is dropped here (the screen leaves the foreground) and re-subscribed
        // on resume with the current listener.
        if (rulesSubscription() != null) {
            rulesSubscription().unsubscribe();
        }
    }

    /** The screen stopped; subclasses let go of it here. */
    public void onActivityStop(final Activity activity)
    {
    }

    public void onActivityResume(final Activity activity)
    {
        if (rulesSubscription() != null) {
            rulesSubscription().subscribe(listener);
        }
    }

    public void onActivityResume(BaseFragment2 fragment)
    {
        if (rulesSubscription() != null) {
            rulesSubscription().subscribe(listener);
        }

        // A stored response is marked ON_RESUME and pushed to the view again, so the screen
        // redraws from the rules it already holds.
        OrderRulesResponse response = rulesResponse;
        if (response != null)
        {
            response.applyRulesType(OrderRulesType.ON_RESUME);
            updateViewOnRulesResponse(rulesResponse, actionChar);
        }
    }

    public Record getRecord()
    {
        return params.record();
    }

    public final void requestAlgoConfigs(final Record record)
    {
        // The contract id becomes the request parameter; the reply goes to algoConfigCallback,
        // which refills algoConfigs.
        costReportAction.params = record.getContractId();
        costReportAction.onIbAlgoDetailsFinished();
    }

    public void requestAlgoDetails(final Record record, final String algoName)
    {
        // The action's fields carry the request: the contract id in params, the algo name in conid
        // and the security type in sessionKey.
        costReportAction.params = record.getContractId();
        costReportAction.conid = algoName;
        costReportAction.sessionKey = record.secType();
        costReportAction.updateViewWhenFinished();
    }

    public char getSide()
    {
        return actionChar;
    }

    public void setActionChar(final char orderSide)
    {
        actionChar = orderSide;
    }

    public Long orderId()
    {
        return orderId;
    }

    /**
     * Call in case if you want to show progress dialog for specific order rules request.
     */
    public void startRulesProgress(final OrderRulesType type)
    {
        // Any non-secondary type, initial included, uses the primary state.
        if (!OrderRulesType.secondary(type)) {
            rulesProgress.start();
        } else {
            secondaryRulesProgress.start();
        }
    }

    public void startInitialRulesProgress()
    {
        startRulesProgress(OrderRulesType.INITIAL);
    }

    public void sendEmptyPreview()
    {
        // The listener gets a new empty OrderPreview in place of a real one; this is used after
        // warnings, failures and requests that could not be sent.
        listener().onOrderPreviewData(new OrderPreview());
    }

    public void onSubmitAction(final Long order_id, final Long order_id2, final boolean customReportDialogAllowed)
    {
    }

    public void onOrderSubmitResult(final Long oid, final Long fallbackOid, String errorMessage)
    {
        // The submit step carries both ids and the text; errorMessage is stored as the step's
        // symbol and reaches listener.onOrderSubmitted when the step finishes.
        submitAction.setOrderId(oid);
        submitAction.setFallbackOrderId(fallbackOid);
        submitAction.setSymbol(errorMessage);
        submitAction.start();
    }

    public void showPresetIfNeeded()
    {
        // rulesResponse() must be non-null here; the dialog starts only when the rules info
        // carries a message.
        final RulesInfo rulesInfo = rulesResponse().rulesInfo();
        if (rulesInfo != null && rulesInfo.message() != null) {
            new ErrorDialogAction().start();
        }
    }

    public Double getPrice()
    {
        return params.price();
    }

    public void requestRulesIfNeeded(final Record order, final char action, final OrderRulesType requestType)
    {
        // Rules are requested when there is no subscription yet or when the order is not a
        // modification; a modification with a subscription already in place sends nothing.
        if (rulesSubscription == null || !isOrderModification()) {
            requestRules(order, action, requestType);
        }
    }

    public void requestRules(final Record order, final char action, final OrderRulesType requestType)
    {
        requestRulesWithPresets(order, action, requestType, null, presets);
    }

    public void requestRulesWithProgressOption(final Record order, final char action, final OrderRulesType requestType, boolean secondaryRulesRequest)
    {
        doRequestRules(order, action, requestType, null, presets, secondaryRulesRequest);
    }

    public void requestRulesWithPresets(final Record order, final char action, final OrderRulesType requestType, final JSONObject secondaryRequestParams, final BondFlagsList secondaryPresets)
    {
        doRequestRules(order, action, requestType, secondaryRequestParams, secondaryPresets, false);
    }

    // the progress state is not shown when secondaryRulesRequest is set
    public void doRequestRules(final Record order, final char action, final OrderRulesType requestType, final JSONObject secondaryRequestParams, final BondFlagsList secondaryPresets, final boolean secondaryRulesRequest)
    {
        // A null type sends nothing and leaves the progress state untouched.
        if (requestType == null) {
            logger.err("Order rules request type is null! Cannot request order rules.");
            return;
        }

        // order must be non-null; its conidEx is captured so RulesResponseHandler can compare it
        // with the current record when the reply comes.
        final String conidEx = order.conidEx();

        if (!secondaryRulesRequest) {
            startRulesProgress(requestType);
        }

        // Earlier rules and preview requests are cancelled first, so only this request stays in
        // flight.
        appController().cancelRequest(rulesRequestId);
        appController().cancelRequest(previewRequestId);

        RulesSubscription rulesSubscription = this.rulesSubscription;

        OrderSubscription orderSubscription = null;
        if (rulesSubscription != null) {
            orderSubscription = rulesSubscription.orderSubscription();
        }

        final boolean modification = isOrderModification();
        // True only when modifying an order that the subscription holds and that is not read-only;
        // a read-only existing order gives false, so neither MOD nor an order type is sent.
        boolean hasChainsAndEditable = modification && (orderSubscription != null && orderSubscription.hasOrder() && !orderSubscription.isReadOnly());

        String orderType = null;
        if ((modification && orderSubscription != null && hasChainsAndEditable)) {
            orderType = orderSubscription.getOrderType();
        }

        // A new order sends no order id, even when the orderId field is set.
        Long orderId = null;
        if (modification)
        {
            orderId = orderId();
        }

        logger.log(String.format("Requesting rules for conidEx=%s, ordid=%s, hasStatusAndEditable=%s, orderType=%s", conidEx, orderId, hasChainsAndEditable, orderType), true);
        rulesRequestId = appController().requestOrderRules(
            new OrderRulesRequest(
                conidEx,
                action,
                buildOrderFields(requestType, secondaryRequestParams, hasChainsAndEditable),
                secondaryPresets,
                BaseUtils.toBoolean(params.closeOrder(), false),
                orderId,
                orderType,
                null),
            new OrderRulesCallback() {

                @Override
                public void onRules(final OrderRulesResponse response)
                {
                    onRulesResponse(response, requestType, conidEx, action, order);
                }

                @Override
                public void onError(final String errorText)
                {
                    // Clearing the id lets requestRulesSilently send again; on success
                    // RulesResponseHandler clears it later.
                    rulesRequestId = null;
                    logger.warning("RequestRules FAIL. conidEx=" + conidEx + "; Reason: " + errorText);

                    onRulesRequested();
                    showRulesErrorMessage(requestType, errorText);
                }
            });
    }

    public void requestSecondaryRules(final OrderRulesType requestType, final JSONObject secondaryRequestParams)
    {
        // Both checks log with a new Exception attached and send nothing.
        if (!OrderRulesType.secondary(requestType)) {
            logger.err("OrderSubscription invalid non secondary request type! " + requestType, new Exception());
            return;
        }
        if (secondaryRequestParams == null) {
            logger.err("OrderSubscription null secondary presets JSON! ", new Exception());
            return;
        }
        // Secondary requests take no bond presets; the given JSON carries their parameters and
        // gets FG added.
        requestRulesWithPresets(getRecord(), getSide(), requestType, secondaryRequestParams, null);
    }

    /** The order callbacks of a screen that only provides the order take the listener's place. */
    public void setEditProvider(final OrderEditProvider provider)
    {
        // A provider that already is an OrderListener is used directly; any other provider is
        // wrapped.
        setListener(provider instanceof OrderListener ? (OrderListener) provider : new OrderEntryManager.ProviderListener(provider));
    }

    /** Cancels the loaded order (its status request with the cancel action); its status subscription shows the result. */
    public void cancelOrder()
    {
        // Without a loaded order nothing is sent.
        if (orderId == null) {
            return;
        }
        // A reply needs no handling here; only a failure is logged.
        appController().sendMessage(OrderStatus2.createOrder(orderId, true, System.currentTimeMillis()), new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
            }

            @Override
            public void onFail(String reason) {
                logger.warning("cancelOrder " + orderId + " failed: " + reason);
            }
        });
    }

    /** Forgets the rules: the requests are cancelled. */
    public void clear()
    {
        cancelRequests();
        // After this, showRulesProgress sees no stored rules until a new reply is applied.
        rulesResponse = null;
    }

    /** Holds back the updates of the order's status (rules) subscription. */
    public void disableUpdates()
    {
        if (rulesSubscription() != null) {
            rulesSubscription().pause();
        }
    }

    public void cancelRequests()
    {
        final AppController appController = appController();
        appController.cancelRequest(rulesRequestId);
        appController.cancelRequest(previewRequestId);

        rulesRequestId = null;
        previewRequestId = null;

        // This also clears the preview step's own request id, so a new preview can start.
        previewAction.cancelPreview();
    }

    public final void sendOrder(final OrderRequest orderRequest, final OrderSubmitCallback callback) {
        // The save timer is stopped first, so it cannot fire once the order is on its way.
        cancelReportTimeout();
        int costReportStats = costStats.reportStats();
        // Stats are attached only when they hold a set value.
        if (!StringUtils.isUnset(costReportStats)) {
            orderRequest.setCostStats(costReportStats);
            logger.log(" reporting costReportStats:" + costStats , true);
        }
        JSONObject costReport = costReportJson;
        // A report set on the view takes the place of the preview's report.
        if (view.costReportOverride() != null) {
            costReport = view.costReportOverride();
        }
        if (costReport != null) {
            JSONObject data;
            try {
                // Only the data object of the report goes with the order; a report without it
                // attaches null.
                data = costReport.getJSONObject("data");
            } catch (JSONException ignore) {
                logger.err(ignore);
                data = null;
            }
            orderRequest.setCostReportData(data);
        }
        String transactionId = appController().placeOrder(
            orderRequest,
            callback);
        view.setTransactionId(transactionId);
    }

    public void submitOrder(final OrderRequest orderRequest, final OrderSubmitCallback submitCallback) {
        // Without a preview or its cost report the order goes straight out; otherwise the report
        // is saved first and the order is sent when the save succeeds, fails or times out.
        if (previewData == null || costReportJson == null) {
            sendOrder(orderRequest, submitCallback);
            return;
        }
        cancelReportTimeout();
        // Success, failure and timeout all end in sendOrder on the UI thread, differing only in
        // the costStats event they record.
        final ICostReportCallback callback = new CostReportSaveCallback(new ResponseCallback() {
                @Override
                public void onFail(String errorMessage)
                {
                    BaseUIUtil.runOnUiThread(() -> onSaveFailed(orderRequest, submitCallback));
                }

                @Override
                public void onSuccess(Object responseDataObj)
                {
                    onResponse((String) responseDataObj);
                }

                public void onResponse(String data) {
                    BaseUIUtil.runOnUiThread(() -> onSaved(orderRequest, submitCallback));
                }

                public final void onSaved(OrderRequest oDest, OrderSubmitCallback oSback) {
                    costStats().saveSucceeded();
                    sendOrder(oDest, oSback);
                }

                public final void onSaveFailed(OrderRequest oDest, OrderSubmitCallback oSback) {
                    costStats().saveFailed();
                    sendOrder(oDest, oSback);
                }
            }
        );
        timeoutTimer = new Timer();
        // The preview's timeout in seconds, 2 when missing, capped at 10: a value of 30 gives
        // 10000 ms, and a missing value gives 2000 ms.
        int timeoutSec = Math.min(BaseUtils.toInt(previewData.timeoutSec(), 2), 10);
        final int timeoutMs = timeoutSec * 1000;
        timeoutTimer.schedule(
            new TimerTask() {
                // Runs on the UI thread; the error goes through the same callback as an HTTP
                // failure, whose processed flag lets only the first outcome send the order.
                public final void onTimeout(ICostReportCallback callback, int timeoutMs) {
                    costStats().saveTimedOut();
                    cancelReportTimeout();
                    callback.onError(String.format("Cost report timeout(%s ms)", timeoutMs));
                }

                @Override
                public void run() {
                    BaseUIUtil.runOnUiThread(() -> onTimeout(callback, timeoutMs));
                }
            } ,
            timeoutMs
        );
        // The save is requested only after the timer is running, so a service that never calls
        // back still ends in the timeout.
        CostReportService.requestCostReport(getRecord().secType(), costReportJson, ICostReportCallback.CostReportType.SAVE, callback);
    }

    /**
     * GET task with the given headers and no body.
     */
    public static class CostSaveOrderHttpTask extends HttpTask {
        public CostSaveOrderHttpTask(HttpClient httpClient, String url, Map headerParams) {
            super(httpClient, url, null, "GET", headerParams, null);
        }

        @Override
        public String taskName() {
            return "CostSaveOrderHttpTask";
        }
    }

    /**
     * Bridges the HTTP reply to a ResponseCallback; processed lets only the first failure or
     * success through, and later ones are logged and dropped.
     */
    public static class RestCostSaveCallback implements ResponseCallback {
        public final JSONObject requestJson;
        public final ResponseCallback callback;
        public final AtomicBoolean processed = new AtomicBoolean(false);
        public final long startTime = System.currentTimeMillis();

        public RestCostSaveCallback(JSONObject params, ResponseCallback cb) {
            requestJson = params;
            callback = cb;
        }

        @Override
        public void onFail(String errorMessage) {
            logElapsed();
            if (!processed.getAndSet(true)) {
                callback.onFail(errorMessage);
            } else {
                logger.warning("CostSaveOrderRestCallback ignored fail since already processed");
            }
            // The failure is logged with the request JSON, passed through CostReportService's log
            // helper, even when the failure itself was dropped.
            logger.err(String.format("CostSaveOrderRestCallback failed:'%s',\n %s",
                errorMessage,
                CostReportService.obfuscateJsonForLog(requestJson.toString())));
        }

        @Override
        public void onSuccess(Object responseData)
        {
            // The reply is expected as a byte array; it is decoded with the platform default
            // charset and delivered on the UI thread.
            onBytes((byte[]) responseData);
        }

        public void onBytes(byte[] data)
        {
            logElapsed();
            final String response = new String(data, java.nio.charset.Charset.defaultCharset());
            BaseUIUtil.runOnUiThread(() -> onResponse(response));
        }

        public final void logElapsed() {
            final long now = System.currentTimeMillis();
            final long interval = now - startTime;
            logger.log(String.format("CostSaveOrderRestCallback spent %s ms", interval), true);
        }

        public final void deliverSuccess(String response) {
            // getAndSet makes the check and the marking one step, so a timeout and a reply cannot
            // both pass.
            if (!processed.getAndSet(true)) {
                callback.onSuccess(response);
            } else {
                logger.warning("CostSaveOrderRestCallback ignored succeeded response since already processed");
            }
        }

        private void onResponse(String response)
        {
            deliverSuccess(response);
            logger.log("CostSaveOrderRestCallback succeeded:" + CostReportService.obfuscateJsonForLog(response), true);
        }
    }

    public static class CostReportSaveCallback implements ICostReportCallback
    {
        public final ResponseCallback responseCallback;
        public RestCostSaveCallback restCallback;

        public CostReportSaveCallback(ResponseCallback callback)
        {
            responseCallback = callback;
        }

        /**
         * Sends the save as a GET to costUrl with the query, URL-encoded as UTF-8, in the q
         * parameter; if encoding fails, the URL goes without q.
         */
        @Override
        public void onReady(JSONObject params, String query, String costUrl)
        {
            final HttpClient httpClient = HttpClient.getInstance();
            final Map<String,String> headerParams = new HashMap<>();
            headerParams.put("Accept","application/json");
            headerParams.put("Content-Type","application/json");
            headerParams.put("User-Agent","Mozilla/5.0");
            final StringBuilder fullUrl = new StringBuilder(costUrl);
            try {
                UrlBuilder.appendParam(fullUrl, "q", URLEncoder.encode(query, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                logger.err(e);
            }
            logger.log("->EuCostSaveOrderHttpTask->" + fullUrl);
            // A new HTTP callback replaces the old one, but a settled outcome carries over: if the
            // old callback was already processed, for example by a timeout, this reply is dropped
            // too.
            final RestCostSaveCallback earlier = restCallback;
            restCallback = new RestCostSaveCallback(params, responseCallback);
            if (earlier != null && earlier.processed.get()) {
                restCallback.processed.set(true);
            }
            httpClient.execute(
                new CostSaveOrderHttpTask(httpClient, fullUrl.toString(), headerParams),
                restCallback);
        }

        @Override
        public void onError(String errorMessage)
        {
            // Before onReady there is no HTTP callback yet, so one is made to pass the failure on once.
            RestCostSaveCallback cb = restCallback;
            if (cb == null) {
                cb = new RestCostSaveCallback(new JSONObject(), responseCallback);
                restCallback = cb;
            }
            // This goes through the processed check, so an error that comes after the outcome is
            // settled is only logged.
            cb.onFail(errorMessage);
            logger.warning("cost_report_save failed:" + errorMessage);
        }
    }

    /**
     * Dialog for a rules info message; it cannot be cancelled, and its only button finishes the
     * activity.
     */
    public class ErrorDialogAction extends ActivityHolder.AlertStep {

        public ErrorDialogAction() {
            view.super();
        }

        @Override
        public Dialog createDialog() {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(listener().getActivity());
            // rulesResponse is read again when the dialog is created, so the message is the one
            // current then; with no response the dialog shows no message.
            final RulesInfo rulesInfo = rulesResponse() != null ? rulesResponse().rulesInfo() : null;
            if (rulesInfo != null) {
                builder.setMessage(rulesInfo.message());
            }
            builder.setPositiveButton(StringIds.OK, (dialog, which) -> onOk(dialog, which));
            builder.setCancelable(false);
            return builder.create();
        }

        public final void onOk(DialogInterface dialog, int which) {
            listener().getActivity().finish();
            dismiss();
        }
    }

    /**
     * Progress step around algo requests; algoConfigCallback completes it on every reply.
     */
    public class CostReportAction extends ActivityHolder.OrderStepAction {
        public String conid;
        public ContractId params;
        public String sessionKey;

        public CostReportAction() {
            view.super();
        }

        public void updateViewWhenFinished() {
            start();
            AlgoConfigManager.instance().requestAlgoDetails(params, sessionKey, conid, algoConfigCallback);
        }

        public final void onIbAlgoDetailsFinished() {
            start();
            // The algo request id is stored as previewRequestId, so it is cancelled along with
            // preview requests.
            previewRequestId = AlgoConfigManager.instance().requestAlgoConfigs(params, algoConfigCallback);
        }
    }

    /**
     * Step started by onOrderSubmitResult, carrying the ids and text it was given.
     */
    public class SubmitAction extends ActivityHolder.DialogStep {
        public Long orderId;
        public Long fallbackOrderId;
        public String symbol;

        public SubmitAction() {
            view.super(false);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onFinished() {
            // Without an activity nothing is reported to the listener.
            Activity activity = view.activity();
            if (activity != null) {
                Long currentId = BaseOrderSubscriptionLogic.this.orderId();
                // The logic's own order id wins; the submitted id is used only when none is
                // loaded.
                Long oId = currentId == null ? orderId : currentId;
                listener.onOrderSubmitted(activity, oId, symbol);
                // When the subscription holds the order, the step completes; otherwise the initial
                // rules progress state starts.
                if (rulesSubscription() != null && rulesSubscription().orderSubscription().hasOrder()) {
                    view.completeState(this);
                } else {
                    startInitialRulesProgress();
                }
            }
        }

        @Override
        public void perform() {
            // The hook gets both ids, and true allows it a report dialog.
            onSubmitAction(orderId, fallbackOrderId, true);
            // The submit is done: onFinished hands the placed order to the screen.
            finish();
        }

        public final void setSymbol(String s) {
            symbol = s;
        }

        public final void setOrderId(Long oid) {
            orderId = oid;
        }

        public final void setFallbackOrderId(Long oid) {
            fallbackOrderId = oid;
        }
    }

    public void clearPreview() {
        previewData = null;
    }

    public void requestPreviewIfNeeded(Order order)
    {
        Object status;
        // Status is read only from an order that has one.
        if (order != null && order.hasStatus()) {
            status = order.status();
        } else {
            status = null;
        }
        // Skipped for an order with no id text whose status is missing or done, so a new order
        // without status is not previewed, while a null order or one with id text is.
        if (order != null && !StringUtils.isNotEmpty(order.orderIdText()) && (status == null || OrderStatus.orderDone(status.toString()))) {
            logger.log(String.format("ignored to request Order preview since order status is '%s'"
                , status), true);
        } else {
            previewAction.start();
        }
    }

    public class PreviewAction extends ActivityHolder.DialogStep {
        /**
         * Guards requestId, which marks a preview request in flight and is cleared by a handled
         * reply, an error, a failed send or a cancel.
         */
        public final Object lock = new Object();
        public String requestId;

        public PreviewAction() {
            view.super(true);
        }

        /**
         * A parse failure shows a toast and leaves the preview's JSON unchanged.
         */
        public static void applyEditedReport(OrderPreview preview, EditText et, Context context, DialogInterface dialog, int which) {
            try {
                preview.setJson(new JSONObject(et.getText().toString().trim()));
            } catch (JSONException e) {
                Toast.makeText(context, "Report was not updated. Can't parse JSON", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void perform() {
            synchronized (lock) {
                // Only one preview request at a time; a start while one is in flight is dropped.
                if (!StringUtils.isEmpty(requestId)) {
                    logger.log(String.format("OrderPreview request was ignored since previews [%s] already in progress."
                        , requestId), true);
                    return;
                }
            }
            OrderPreview alreadyRequestedPreview = previewData;
            // A valid stored preview is handed out again without a request; clearPreview forces a
            // new request.
            if (alreadyRequestedPreview != null && alreadyRequestedPreview.isValid()) {
                logger.log("OrderPreview is not requested because it's already present in subscription. Initializing preview with existing response.");
                listener().onOrderPreviewData(alreadyRequestedPreview);
                return;
            }
            final OrderRequest orderRequest;
            try {
                // The request is marked secondary when OCA secondary orders exist and this screen
                // is not itself one of them.
                final boolean secondary = !OcaSecondaryOrder.instance().orders().isEmpty() && !listener().isOCASecondaryOrder();
                orderRequest = listener().createOrderRequest(true, secondary);
                if (secondary) {
                    orderRequest.setSecondary(true);
                }
            } catch (InvalidDataException e) {
                view.setMessageState(e.getMessage());
                listener().onOrderPreviewData(new OrderPreview());
                logger.err(String.format("OrderPreview request failed due '%s'", e.getMessage()), e);
                return;
            }
            final PreviewMessage message = new PreviewMessage();
            orderRequest.fillPreview(message);
            // Stored before sending so cancelPreview can reach the request; it is cleared again
            // below if the request was not sent.
            requestId = message.requestId();

            // An empty returned id counts as not sent.
            final boolean sent = !StringUtils.isEmpty(appController().requestOrderPreview(message, new OrderPreviewRequest(new OrderPreviewCallback() {

                @Override
                public void onError(final String errorText, OrderError orderError)
                {
                    view.showPreviewError(errorText, orderError, true);
                    synchronized (lock) {
                        requestId = null;
                    }
                    logger.err(String.format("OrderPreview request failed due '%s'", errorText));
                }

                @Override
                public void onFail(final String errorText)
                {
                    // A failure is handled as an error without an OrderError, and the listener
                    // then also gets an empty preview.
                    onError(errorText, (OrderError) null);
                    sendEmptyPreview();
                }

                @Override
                public void onOrderPreviewData(final OrderPreview preview)
                {
                    // A valid preview is stored right away, and handlePreview stores it again
                    // after the optional dialog, re-reading its JSON after any edit.
                    if (preview.isValid()) {
                        previewData = preview;
                        costReportJson = preview.getJson();
                        costStats().previewReceived();
                    }
                    if (AppController.isLogEnabled()) {
                        logger.log("OrderPreview data:" + preview, true);
                    }
                    final JSONObject costReport = preview.getJson();
                    // With costReportType enabled, the JSON is shown for editing first, and
                    // handlePreview runs when that dialog is dismissed.
                    if (costReport != null && costReportType.isEnabled()) {
                        postCostReportDialog(preview, costReport);
                    } else {
                        handlePreview(preview);
                    }
                }
            })));

            if (!sent) {
                synchronized (lock) {
                    requestId = null;
                }
                listener().onOrderPreviewData(new OrderPreview());
                logger.log("OrderPreview request failed to send, probably not connected yet.", true);
            }
        }

        public final void postCostReportDialog(OrderPreview preview, JSONObject costReport) {
            BaseUIUtil.runOnUiThread(() -> showCostReportDialog(costReport, preview));
        }

        public final void handlePreview(OrderPreview preview) {
            if (preview.isValid()) {
                previewData = preview;
                costReportJson = preview.getJson();
            }
            if (AppController.isLogEnabled()) {
                logger.log("OrderPreview data:" + preview, true);
            }
            processPreview(preview);
            // The id is cleared last, so a new preview can start only after this one is handled.
            synchronized (lock) {
                requestId = null;
            }
        }

        public final void onCostReportDialogDismissed(OrderPreview preview, DialogInterface dialog) {
            handlePreview(preview);
        }

        // lets the cost report JSON be edited before it is used
        public final void showCostReportDialog(JSONObject costReport, OrderPreview preview) {
            // OK applies the edited text before the dialog closes; any dismissal, with or without
            // edits, then hands the preview on.
            final Context context = listener().getActivity();
            final EditText et = new EditText(context);
            et.setText(costReport.toString());
            new AlertDialog.Builder(context)
                .setView(et)
                .setTitle("EU Cost Report JSON")
                .setMessage("This JSON will be sent to external service to get PDF")
                .setPositiveButton("OK", (dialog, which) -> applyEditedReport(preview, et, context, dialog, which))
                .setOnDismissListener(dialog -> onCostReportDialogDismissed(preview, dialog)).create().show();
        }

        public void cancelPreview() {
            synchronized (lock) {
                // A request in flight is cancelled through the app controller; the id is cleared
                // in any case.
                if (StringUtils.isNotEmpty(requestId)) {
                    appController().cancelRequest(requestId);
                }
                requestId = null;
            }
        }

    }

    /** Hands the order's preview data to the screen; a headless preview routes it its own way. */
    public void applyPreviewData(preview.OrderPreview.OrderPreviewData previewData) {
        listener().onOrderPreviewData(previewData);
    }

    /** Previews the entered order when there is one (a headless preview holds only its data). */
    public void requestPreviewIfNeeded(OrderDataParcelable orderData) {
        // Null order data starts nothing.
        if (orderData != null) {
            previewAction.start();
        }
    }
}
