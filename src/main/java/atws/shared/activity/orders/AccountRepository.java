/*
 * Runs the server side of an order entry screen: it subscribes the contract's order rules, builds
 * the order with an account chosen from the allowed allocations, tracks the selected account's
 * funds and cycles snapshot and mid-price presets. subscribe starts an order session and, with the
 * mid-price feature on, runs PresetCapRequest first; that step's completion calls subscribeRules.
 * Rules answers reach onRulesReceived, which rebuilds the order and moves the funds listener onto
 * the answer's account data key. cancelRequests undoes these subscriptions on the UI thread, and
 * resetAndResubscribe runs it and then subscribe with inReset set. Results go to view2 and
 * presenter.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AllocationDataHolder;
import account.AllocationMethods;

import android.app.Activity;
import android.widget.Toast;

import app.bridge.ActiveSubscription;
import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.AccountProvider;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.orders.OrderStatus;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.sectype.SecurityType;
import atws.shared.util.BaseUIUtil;

import chart.ChartDataSource;

import contracts.SecType;

import control.AppController;
import control.ClientConfig;
import control.MarketDataAvailability;
import control.OrderEntryTelemetryManager;
import control.Record;
import control.RecordCallback;

import mktdata.BondFlagsList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import messages.HsbcOrderDisclaimer;
import messages.InvalidDataException;
import messages.MessageService;

import atws.shared.dialogs.NavigationHolder;

import orders.AccountDataListener;
import orders.AccountDataSubscription;
import orders.AccountDataUpdate;
import orders.AccountDefaultsCallback;
import orders.AccountRelatedDataManager;
import orders.CancelOrderCallback;
import orders.CancelOrderResult;
import orders.Order;
import orders.OrderCostUtil;
import orders.OrderData;
import orders.OrderError;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSubscription;
import orders.OrderTypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import preview.OrderPreview;
import preview.OrderPreviewCallback;
import preview.OrderPreviewHandler;
import preview.PreviewMessage;

import requests.RulesRequests;

import res.StringIds;

import l8.StringUtils;

import utils.AccountUtils;
import utils.FeaturesHelper;
import utils.Logger2;
import utils.RecordFormatter;
import utils.ResponseCallback;

public class AccountRepository extends AttachOrderHandlerBase {

    /**
     * A customer type in this list makes chooseAccount keep the default account, in the same way
     * exercise and preset orders do.
     */
    public static final List MOBILE_OPTION_ROLL_LIST = Arrays.asList(
            new String[] { "MobileOptionRoll" }
    );

    public final OrderView presenter;
    /**
     * The screen that results are pushed to. setView and setFragmentProvider replace it, and
     * callbacks read it when they fire, so they reach whichever screen is current at that moment.
     */
    public OrderEntryContainer view2;
    public RulesRequests.ParamsRequest paramsRequest;
    /**
     * These three are loading steps. presetCapRequest exists only when the mid-price preset
     * feature was on at construction, which is why subscribe checks it for null.
     */
    public ActivityHolder.LoadingState presetRequest;
    public ActivityHolder.LoadingState presetCapRequest;
    public ActivityHolder.RequestLoadingState priceCapRequest;
    /**
     * Key for the account defaults request; when it is null, subscribeAccountDefaults sends the
     * contract id instead.
     */
    public final String accountKey;
    public String symbolKey;
    /**
     * runWithSubscription binds previewSubscription when the record's market data is snapshot-only
     * (usesPresets), and recordSubscription otherwise.
     */
    public ChartDataSource recordSubscription;
    public ChartDataSource previewSubscription;
    /**
     * Waits for accounts to finish loading before the rules are requested;
     * unsubscribeRulesSubscription stops and clears it.
     */
    public account.ChooserLogic rulesSubscription2;
    public boolean presetChanged;
    public boolean keepPreset;
    public boolean presetDirty;
    /**
     * Makes requestPreview request the rules again while a valid status subscription exists;
     * onOrderRulesUpdate sets it on auto refresh and clears it once the order is done.
     */
    public boolean needsRefresh;
    /**
     * Fires once per expiring snapshot to refresh the snapshot button. It is replaced on each new
     * schedule and cancelled in onActivityStart.
     */
    public Timer snapshotTimer;
    public HsbcOrderDisclaimer hsbcDisclaimer;
    /**
     * Cached mid-price preset; once it is set, requestMidPriceHelp shows the help dialog without
     * asking the server.
     */
    public PriceCapPreset midPricePreset;
    public final OrderTypeToken orderTypeToken;
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Set while a snapshot refresh timer is pending, so scheduleSnapshotRefresh keeps at most one
     * scheduled at a time. The timer task and onActivityStart clear it.
     */
    public final AtomicBoolean snapshotScheduled = new AtomicBoolean(false);
    /**
     * True while resetAndResubscribe runs. resetAndResubscribe2 then skips the price cap preset
     * request, and resetOrderState keeps the snapshot subscription.
     */
    public boolean inReset;
    /**
     * Set while an OCA validation preview is in flight. requestOcaValidation sends only when it
     * flips from false to true, and handleOcaPreviewResult clears it.
     */
    public final AtomicBoolean ocaPreviewPending = new AtomicBoolean(false);
    /**
     * Reports a cancel result. A non-empty server message replaces the loading state; an empty or
     * null one only dismisses the loading indicator. A failure shows the error text.
     */
    public final CancelOrderCallback cancelListener = new CancelOrderCallback() {
        @Override
        public void onCancelled(CancelOrderResult data) {
            String message = data.message();
            String toLog = "requestCancelOrder OK: " + message + ", failureList=" + data.failureList();
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(toLog);
            }
            if (StringUtils.isNotEmpty(message)) {
                presenter.setMessageState(message);
            } else {
                presenter.dismissLoading(null);
            }
        }

        @Override
        public void onFailure(final String error) {
            Logger2.warning("Order cancel failed: " + error);
            presenter.setMessageState(error);
        }
    };
    /**
     * Listener for snapshot record updates; requestPriceCapPreset passes it to subscribeSnapshot.
     */
    public AccountRepository.RecordListener recordListener = new AccountRepository.RecordListener();

    /**
     * The account the funds listener is registered for. subscribeRules and changeAccount set it,
     * and fundsListener uses it to filter updates.
     */
    public account.Account selectedAccount;
    /**
     * Last ids accepted from account defaults; runWithSubscription applies them again to a resumed
     * view.
     */
    public String lastSubscriptionId = null;
    public String lastPresetId = null;
    /**
     * Account data key from the last rules answer. Funds listening is registered under it, and
     * onRulesRequested clears it.
     */
    public String accountDataKey = null;
    /**
     * True once subscribeFundsIfNeeded has run for a selected account, even when no key was yet
     * available to add the listener with.
     */
    public boolean listenerAttached = false;

    /**
     * On error every funds value goes back to empty or null, and the view receives the cleared
     * state.
     */
    public final AccountDataListener fundsListener = new AccountDataListener() {
        @Override
        public void onError(String error) {
            fundsState.setBuyingPower("");
            fundsState.setAvailableFunds("");
            fundsState.setPreset(false);
            fundsState.setConvert(null);
            fundsState.setOtherCurrency(null);
            depositOnCreditHold = "";
            fundsOnHoldInfo = null;
            view2.setBuyingPowerAvailableFunds(fundsState);
            view2.setFundsOnHold(depositOnCreditHold, fundsOnHoldInfo);
        }

        @Override
        public void onData(AccountDataUpdate data) {
            // ignore data of other accounts
            String incomingAccountCode = data.accountCode();
            // Updates without an account code apply to any account. Others apply only when they
            // match the selected account, so late data for a previous account is dropped.
            if (incomingAccountCode == null || selectedAccount != null && StringUtils.areEqual(selectedAccount.accountCode(), incomingAccountCode)) {
                Map<String, String> values = data.values();
                String buyingPower = values != null ? values.get("BuyingPower") : null;
                String availableFunds = values != null ? values.get("AvailableFunds") : null;
                String depositOnHold = values != null ? values.get("DepositOnCreditHold") : null;
                Boolean isPreset = data.isPreset();
                // Each value replaces the stored one only when it is present (non-empty for
                // strings). For example, an update carrying only BuyingPower keeps the last
                // AvailableFunds, on-hold and currency values.
                if (isPreset != null) {
                    fundsState.setPreset(isPreset);
                }
                if (StringUtils.isNotEmpty(buyingPower)) {
                    fundsState.setBuyingPower(buyingPower);
                }
                if (StringUtils.isNotEmpty(availableFunds)) {
                    fundsState.setAvailableFunds(availableFunds);
                }

                account.FundsOnHold result = data.fundsOnHold();
                if (result != null) {
                    fundsOnHoldInfo = result;
                }

                if (StringUtils.isNotEmpty(depositOnHold)) {
                    depositOnCreditHold = depositOnHold;
                }

                final String otherCurrency = data.otherCurrency();
                if (StringUtils.isNotEmpty(otherCurrency)) {
                    fundsState.setOtherCurrency(otherCurrency);
                }

                final Boolean convert = data.convert();
                if (convert != null) {
                    fundsState.setConvert(convert);
                }
                // Both views receive the merged state, not just the fields that changed.
                view2.setFundsOnHold(depositOnCreditHold, fundsOnHoldInfo);
                view2.setBuyingPowerAvailableFunds(fundsState);
            }
        }
    };

    /**
     * Asks for exactly these three fields; fundsListener.onData reads them under the same names.
     */
    public final AccountDataSubscription fundsSubscription = new AccountDataSubscription(
            new HashSet<>(Arrays.asList(new String[] { "BuyingPower", "AvailableFunds", "DepositOnCreditHold" })),
            fundsListener
    );

    /**
     * Starts with the preset flag off. fundsListener fills it, and errors and account changes
     * clear it.
     */
    public final FundsState fundsState = new FundsState(false);
    /**
     * The allocation saved for this contract; a non-empty saved account wins when the order is
     * built from the rules.
     */
    public final AllocationState allocationState = new AllocationState(params.record() != null ? params.record().conidEx() : null);
    /**
     * An empty string, not null, means no deposit on hold; onError and changeAccount reset it to
     * empty.
     */
    public String depositOnCreditHold = "";
    public account.FundsOnHold fundsOnHoldInfo = null;

    /**
     * The presenter and keys come from params, and the presenter is registered with
     * ActiveSubscription here as well as on every subscribeRules.
     */
    public AccountRepository(OrderEntryManager params, OrderEntryContainer view) {
        super(params);

        presenter = params.presenter();
        view2 = view;

        presetRequest = presenter.new CostReportStep();
        paramsRequest = new RulesRequests.ParamsRequest(presenter);
        symbolKey = params.symbolKey();

        // Without this feature presetCapRequest stays null, and subscribe goes straight to
        // subscribeRules.
        if (AppController.getInstance().features().isMidPricePresetEnabled()) {
            presetCapRequest = new PresetCapRequest(this, presenter);
        }
        priceCapRequest = presenter.new RequestLoadingState();
        accountKey = params.accountKey();
        orderTypeToken = params.orderTypeToken();

        ActiveSubscription.register(presenter);
    }

    public FundsState getFundsState() {
        return fundsState;
    }

    public CancelOrderCallback getCancelListener() {
        return cancelListener;
    }

    /**
     * Receives snapshot record updates. The pending flag makes the first update after a snapshot
     * request refresh the snapshot button once.
     */
    public class RecordListener implements RecordCallback {
        public boolean pending;

        /**
         * Marks that the snapshot button is updated on the next record update.
         */
        public void markPending() {
            pending = true;
        }

        @Override
        public void onRecordUpdate(final Record record) {
            // A record that carries a snapshot time schedules the button refresh for when that
            // snapshot expires.
            if (StringUtils.isNotEmpty(record.snapshotTime())) {
                scheduleSnapshotRefresh();
            }

            if (pending) {
                pending = false;
                refreshPreview();
            }

            // The update is forwarded so that the bound preview view shows the new snapshot
            // values.
            if (previewSubscription != null) {
                previewSubscription.onRecordUpdate(record);
            }
        }

        @Override
        public BondFlagsList fields() {
            // All fields are requested until a preview subscription exists to narrow them.
            return previewSubscription == null ? BondFlagsList.ALL : previewSubscription.fields();
        }
    }

    /**
     * True when the record's snapshot validity is greater than the controller's snapshot duration;
     * requestPriceCapPreset subscribes a snapshot only in that case.
     */
    public static boolean isRecordFresh(Record record) {
        return record.snapshotValidity() > appController().snapshotDuration();
    }

    /**
     * Saves the given preset for this contract and side. If building the request fails with a JSON
     * error, nothing is sent; the error is logged and a short request error toast is shown.
     */
    public void sendPriceCapPreset(PriceCapPreset midPricePreset) {
        try {
            PriceCapSavePresetRequest request = new PriceCapSavePresetRequest(midPricePreset, getRecord().conidEx(), getSide());
            AppController.getInstance().sendMessage(request, new PriceCapSavePresetHandler());
        } catch (JSONException e) {
            final String m = "Error creating PriceCapSavePresetRequest: " + e.getMessage();
            Logger2.error(m, e);
            Toast.makeText(NavigationHolder.getAppServices().getApplication(), StringIds.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false and does nothing when the current record is not fresh. Otherwise it marks the
     * listener pending, subscribes a snapshot for the contract and refreshes the snapshot button
     * at once; the pending flag refreshes the button again on the first update.
     */
    public boolean requestPriceCapPreset() {
        final String conId = getRecord().conid();
        if (!isRecordFresh(currentRecord())) {
            return false;
        }
        recordListener.markPending();
        AppController.getInstance().subscribeSnapshot(conId, recordListener, MarketDataAvailability.SNAPSHOT);
        refreshPreview();
        return true;
    }

    /**
     * With a cached preset the dialog shows at once. Otherwise a loading state runs while the
     * preset is fetched, and JSON build errors end in a toast.
     */
    public void requestMidPriceHelp() {
        if (midPricePreset == null) {
            try {
                priceCapRequest.start();
                PriceCapGetPresetRequest request = new PriceCapGetPresetRequest(getRecord().conidEx(), getSide());
                AppController.getInstance().sendMessage(request, new PriceCapGetPresetHandler(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handlePreset((PriceCapPreset) result);
                    }

                    public void handlePreset(final PriceCapPreset preset) {
                        // If the loading state was cancelled, the answer is dropped and no dialog
                        // appears.
                        if (!AccountRepository.priceCapRequestOf(AccountRepository.this).isCancelled()) {
                            presenter.dismissLoading(AccountRepository.priceCapRequestOf(AccountRepository.this));
                            // Storing the preset and showing the dialog are posted as one task, so
                            // the dialog sees the stored preset.
                            AppInstance.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    AccountRepository.setMidPricePreset(AccountRepository.this, preset);
                                    view2.showMidPriceHelpDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failure only ends the loading state. midPricePreset stays null, so the
                        // next call asks the server again.
                        presenter.dismissLoading(AccountRepository.priceCapRequestOf(AccountRepository.this));
                    }
                }));
            } catch (JSONException e) {
                final String m = "Error creating PriceCapGetPresetRequest: " + e.getMessage();
                Logger2.error(m, e);
                Toast.makeText(NavigationHolder.getAppServices().getApplication(), StringIds.request_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            view2.showMidPriceHelpDialog();
        }
    }

    /**
     * Static accessors and setters used by the anonymous callbacks in this class and by
     * PresetCapRequest and PresetCapRunnable.
     */
    public static account.Account selectedAccountOf(AccountRepository accountRepository) {
        return accountRepository.selectedAccount;
    }

    public static account.FundsOnHold fundsOnHoldInfoOf(AccountRepository accountRepository) {
        return accountRepository.fundsOnHoldInfo;
    }

    public static ActivityHolder.LoadingState presetCapRequestOf(AccountRepository accountRepository) {
        return accountRepository.presetCapRequest;
    }

    public static String depositOnCreditHoldOf(AccountRepository accountRepository) {
        return accountRepository.depositOnCreditHold;
    }

    public static ActivityHolder.RequestLoadingState priceCapRequestOf(AccountRepository accountRepository) {
        return accountRepository.priceCapRequest;
    }

    public static FundsState fundsStateOf(AccountRepository accountRepository) {
        return accountRepository.fundsState;
    }

    public static ChartDataSource previewSubscriptionOf(AccountRepository accountRepository) {
        return accountRepository.previewSubscription;
    }

    public static AtomicBoolean snapshotScheduledOf(AccountRepository accountRepository) {
        return accountRepository.snapshotScheduled;
    }

    public static void setFundsOnHoldInfo(AccountRepository accountRepository, account.FundsOnHold result) {
        accountRepository.fundsOnHoldInfo = result;
    }

    public static void setDepositOnCreditHold(AccountRepository accountRepository, String depositOnHold) {
        accountRepository.depositOnCreditHold = depositOnHold;
    }

    public static void setHsbcDisclaimer(AccountRepository accountRepository, HsbcOrderDisclaimer disclaimer) {
        accountRepository.hsbcDisclaimer = disclaimer;
    }

    public static void setLastPresetId(AccountRepository accountRepository, String presetId) {
        accountRepository.lastPresetId = presetId;
    }

    public static void setLastSubscriptionId(AccountRepository accountRepository, String subscriptionId) {
        accountRepository.lastSubscriptionId = subscriptionId;
    }

    public static void setMidPricePreset(AccountRepository accountRepository, PriceCapPreset preset) {
        accountRepository.midPricePreset = preset;
    }

    public static OrderRulesType initialRulesTypeOf(AccountRepository accountRepository) {
        return accountRepository.initialRulesType();
    }

    public static void refreshPreviewOf(AccountRepository accountRepository) {
        accountRepository.refreshPreview();
    }

    public static void subscribeRulesOf(AccountRepository accountRepository) {
        accountRepository.subscribeRules();
    }

    public static void handleOcaPreviewResultOf(AccountRepository accountRepository, PreviewMessage.OrderPreview orderPreview) {
        accountRepository.handleOcaPreviewResult(orderPreview);
    }

    /**
     * Returns the controller's record for this contract id rather than the record returned by
     * getRecord() itself.
     */
    private Record currentRecord() {
        return appController().findRecordByName(getRecord().conid());
    }

    /**
     * Does nothing without a view; otherwise the snapshot button update runs on the UI thread. It
     * refreshes only the snapshot button.
     */
    public final void refreshPreview() {
        if (view2 != null) {
            BaseUIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSnapshotButton();
                }
            });
        }
    }

    public final void handleOcaPreviewResult(final PreviewMessage.OrderPreview data) {
        // The flag is cleared before the view is told, so the view may start another validation
        // from inside its callback.
        ocaPreviewPending.set(false);
        view2.onOCAValidationPreviewResult(data);
    }

    /**
     * compareAndSet runs first, so a call made while a preview is pending sends nothing. An empty
     * result from sendMessage is taken as not sent: the preview callback gets an empty PreviewData
     * and the pending flag is cleared with a null result.
     */
    public void requestOcaValidation(OrderData order) {
        final OrderPreview preview = new OrderPreview();
        order.fillPreview(preview);

        if (ocaPreviewPending.compareAndSet(false, true)
                && StringUtils.isEmpty(AppController.getInstance().sendMessage(preview, new OrderPreviewHandler(new OrderPreviewCallback() {
                    @Override
                    public void onError(String errMsg, OrderError orderError) {
                        presenter.showOrderError(errMsg, orderError);
                        Logger2.warning(String.format("requestOrderPreviewForOCAValidation failed due '%s'", errMsg));
                        // Errors and failures end the validation with a null result, which frees
                        // the pending flag.
                        handleOcaPreviewResult(null);
                    }

                    @Override
                    public void onFail(String message) {
                        onError(message, null);
                    }

                    @Override
                    public void onOrderPreviewData(final PreviewMessage.OrderPreview data) {
                        final List<String> warnings = data.getWarnings();
                        // Warnings are shown only when the list is non-empty; the result is passed
                        // on in either case.
                        if (!warnings.isEmpty()) {
                            presenter.showPreviewWarnings(
                                    warnings,
                                    data.details(),
                                    true
                            );
                        }

                        if (AppController.isVerboseLogging()) {
                            final String m = "requestOrderPreviewForOCAValidation data:" + data;
                            Logger2.log(m, true);
                        }
                        handleOcaPreviewResult(data);
                    }
                })))) {
            listener().onOrderPreviewData(new PreviewMessage.OrderPreview());
            Logger2.log("requestOrderPreviewForOCAValidation failed to send, probably not connected yet.", true);
            handleOcaPreviewResult(null);
        }
    }

    /**
     * Returns the accounts the rules answer allows; processOrderRules2 picks among these.
     */
    public List allocationsFor(OrderRulesResponse response) {
        return allocationsForDefault(response);
    }

    /**
     * Looks up the rules answer's account key in the given provider.
     */
    public static AccountProvider.AccountResult mapResponseToAccount(OrderRulesResponse response, AccountProvider accountProvider) {
        return accountProvider.lookup(AccountUtils.accountKey(response));
    }

    /**
     * Builds the order from the current rules answer. If the allocation saved for this contract
     * resolves to a real account, that account is used. Otherwise chooseAccount picks among the
     * allowed accounts, with the controller's default as the saved default and the provider's
     * match for the rules as the configured default.
     */
    public final void processOrderRules2() {
        final Account original = appController().defaultAccount();
        OrderRulesResponse orderRulesResponse = rulesResponse();
        final account.Account defaultAccount = (account.Account) AccountProvider.current()
                .map((Function<AccountProvider, AccountProvider.AccountResult>) accountProvider ->
                        mapResponseToAccount(orderRulesResponse, accountProvider))
                .map((Function<AccountProvider.AccountResult, account.Account>) AccountProvider.AccountResult::account)
                .orElse(null);
        List allocations = allocationsFor(orderRulesResponse);
        // booleanOr treats an unknown hasAllocation as false, so save stays null unless an
        // allocation is known to exist.
        final RecordFormatter save = Logger2.booleanOr(allocationState.hasAllocation(), false) ? allocationState.allocation() : null;
        final account.Account preferred = save != null ? AllocationDataHolder.findAccount(save.accountId()) : null;
        final account.Account assigned;
        if (Account.isNone(preferred)) {
            assigned = chooseAccount(allocations, original, defaultAccount, isExerciseOrder(),
                    isPresetOrder(), getCustomerType());
        } else {
            assigned = preferred;
        }
        // Logs when the chosen account differs from the controller's default.
        if (!StringUtils.areEqual(original, assigned)) {
            Logger2.log(String.format("OrderSubscriptionLogic.processOrderRules: ignoring default account %s since is of range %s, selecting %s", original,
                    allocations, assigned), true);
        }
        prepareOrder();
        Order.Builder builder = new Order.Builder(
                orderRulesResponse,
                modifyMode,
                getSide(),
                isExerciseOrder(),
                assigned,
                symbolKey
        );
        if (save != null) {
            final String method = save.methodKey();
            // The method is looked up by the first character of its key. An empty key or an
            // unknown character leaves the builder's default method in place.
            final AllocationMethods allocationMethod = StringUtils.isNotEmpty(method) ? AllocationMethods.findByKey(method.charAt(0)) : null;
            if (allocationMethod != null) {
                builder.allocationMethod(allocationMethod);
            }
            Double suggestedAmount = save.amount();
            // An invalid amount is skipped, so the builder keeps its own amount.
            if (!Logger2.isInvalid(suggestedAmount)) {
                builder.allocationAmount(suggestedAmount);
            }
        }
        setOrder(builder.build());
    }

    @Override
    public void rebuildOrder() {
        // Rebuilds from the rules subscription rather than through processOrderRules2, so this
        // path does not choose an account again.
        setOrder(rulesSubscription().buildOrder(rulesResponse()));
    }

    /**
     * Example: the LIMIT token with a valid price gives INITIAL_LIMIT; a missing price or any
     * other token gives INITIAL.
     */
    public final OrderRulesType initialRulesType() {
        // a limit order type with a price asks for the initial limit rules
        boolean limitPrice = !Logger2.isInvalid(getPrice()) && OrderTypeToken.LIMIT.equals(orderTypeToken);
        return limitPrice ? OrderRulesType.INITIAL_LIMIT : OrderRulesType.INITIAL;
    }

    /**
     * Filters the rules answer's allocations through AllocationDataHolder with the filter value
     * passed here; a null answer passes null allocations. allocationsForPreset differs only in
     * that filter value.
     */
    public static List allocationsForDefault(OrderRulesResponse orderRulesResponse) {
        return AllocationDataHolder.filterAccounts(209L, orderRulesResponse != null ? orderRulesResponse.allocations() : null);
    }

    public static List allocationsForPreset(OrderRulesResponse orderRulesResponse) {
        return AllocationDataHolder.filterAccounts(
                2L,
                orderRulesResponse != null ? orderRulesResponse.allocations() : null
        );
    }

    /**
     * Picks allocated account from 3 pieces of data.
     */
    public static account.Account chooseAccount(
            List allocAccounts,
            account.Account savedDefaultAcc,
            account.Account confDefaultAcc,
            boolean isExerciseCase,
            boolean isPresetCase, String customerType) {
        // Example: allowed accounts [A, B], no saved default, stored default id B, so
        // defaultAccount is B. For an exercise order B is kept. For a normal order, a configured
        // default D wins even though D is not in the list. With no configured default, B is kept
        // because it is allowed.
        account.Account defaultAccount = savedDefaultAcc == null ? defaultAccountFor(allocAccounts) : savedDefaultAcc;

        boolean alwaysUseDefault = isExerciseCase || isPresetCase ||
                (StringUtils.isNotEmpty(customerType) && MOBILE_OPTION_ROLL_LIST.contains(customerType));

        final account.Account allocAccount;

        // In the forced case, a saved default outside the allowed list falls back to the stored
        // default or Account.DEFAULT, and any configured default is ignored.
        if (alwaysUseDefault) {
            allocAccount = allocAccounts.contains(defaultAccount) ? defaultAccount : defaultAccountFor(allocAccounts);
        } else if (confDefaultAcc != null) {
            allocAccount = confDefaultAcc;
        } else if (allocAccounts.contains(defaultAccount)) {
            allocAccount = defaultAccount;
        } else {
            allocAccount = defaultAccountFor(allocAccounts);
        }
        return allocAccount;
    }

    /**
     * Returns the account stored as default in user storage when it is among the allowed ones. No
     * storage, an unknown id or an account outside the list gives Account.DEFAULT.
     */
    public static account.Account defaultAccountFor(List allowed) {
        PersistentSettings3 data = UserPersistentStorage.getInstance();
        if (data != null) {
            final account.Account result = AllocationDataHolder.findAccount(data.defaultAccountId());
            if (result != null && allowed.contains(result)) {
                return result;
            }
        }
        return account.Account.DEFAULT;
    }

    /**
     * Only users for whom ClientConfig flags this, and only with a live activity, ask for the
     * disclaimer. The answer is stored and shown on the UI thread; a failure is only logged.
     */
    public void requestHsbcDisclaimer() {
        if (ClientConfig.isHsbcUser()) {
            Activity activity = view2.getActivity();
            if (activity != null) {
                MessageService.instance().requestMessage(activity, "hsbc_disclaimer", null, null, null, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleDisclaimer((HsbcOrderDisclaimer) result);
                    }

                    public void handleDisclaimer(final HsbcOrderDisclaimer disclaimer) {
                        BaseTwsPlatform.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDisclaimer(disclaimer);
                            }
                        });
                    }

                    private void showDisclaimer(HsbcOrderDisclaimer message) {
                        if (Logger2.isTraceEnabled()) {
                            Logger2.trace("Received HSBC Disclaimer: " + message.text());
                        }
                        hsbcDisclaimer = message;
                        view2.showHSBCOrderDisclaimer(message);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Logger2.warning("HSBC Order Disclaimer request fail: " + errMsg);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResume(final BaseFragment2 activity) {
        // The base resume runs only after runWithSubscription has bound the subscription and shown
        // the current data.
        runWithSubscription(new Runnable() {
            @Override
            public void run() {
                superOnSubscribed(activity);
            }
        });
    }

    public final void superOnSubscribed(BaseFragment2 activity) {
        super.onActivityResume(activity);
    }

    /**
     * Binds the preview view for snapshot data, or the record view otherwise, and pushes the
     * current record and funds. It then runs the runnable and applies the last subscription and
     * preset ids, so a resumed screen keeps them. In snapshot mode previewSubscription must
     * already be set.
     */
    public final void runWithSubscription(Runnable runnable) {
        if (usesPresets()) {
            previewSubscription.bind(view2.getPreviewView());
            previewSubscription.onRecordUpdate(currentRecord());
        } else {
            recordSubscription.bind(view2.getRecordView());
            recordSubscription.onRecordUpdate(getRecord());
        }
        view2.setBuyingPowerAvailableFunds(fundsState);
        view2.setFundsOnHold(depositOnCreditHold, fundsOnHoldInfo);
        runnable.run();
        if (lastSubscriptionId != null) {
            view2.setSubscriptionId(lastSubscriptionId);
        }
        if (lastPresetId != null) {
            view2.setPresetId(lastPresetId);
        }
    }

    @Override
    public boolean resubscribeOnFound() {
        return true;
    }

    @Override
    public void onActivityStart(Activity a) {
        // Unbinds both views, stops the snapshot timer and clears the scheduled flag, so that a
        // later record update can schedule a refresh again.
        recordSubscription.bind(null);
        if (previewSubscription != null) {
            previewSubscription.bind(null);
        }
        if (snapshotTimer != null) {
            snapshotTimer.cancel();
        }
        snapshotScheduled.set(false);
        super.onActivityStart(a);
    }

    @Override
    public void onSubmitAction(Long origOrderId, Long parentOrderId, boolean redOut) {
        // needsRefresh is set when the submitted order is not the one already shown, so
        // requestPreview will request fresh rules.
        if (!StringUtils.areEqual(orderId(), origOrderId)) {
            needsRefresh = true;
        }
        // Example: with no current order id, parent 7 and order 8, the status subscription starts
        // on 7. With a current id, or with the parent equal to the order id, it starts on the
        // order id.
        Long status = origOrderId;
        if (orderId() == null && parentOrderId != null && !StringUtils.areEqual(parentOrderId, origOrderId)) {
            Logger2.log("Status Subscription is starting with Parent ID=" + parentOrderId + " instead of Order ID=" + origOrderId, true);
            status = parentOrderId;
        }

        startStatusSubscription(status, redOut);
    }

    @Override
    public void onOrderSubmitResult(Long orderId, Long parentOrderId, String message) {
        super.onOrderSubmitResult(orderId, parentOrderId, message);
        // After the base handling, requestPreview runs in forced mode.
        requestPreview(true);
    }

    /**
     * Requests the rules when there is no rules answer yet, either directly or once accounts
     * finish loading. It then resets the record subscription, subscribes the listener to the rules
     * subscription, and attaches account defaults and funds for the view's selected account.
     */
    public final void subscribeRules() {
        if (rulesResponse() == null) {
            if (!appController().features().isAccountsLoading()) {
                requestRulesIfNeeded(getRecord(), getSide(), initialRulesType());
            } else {
                // Any earlier waiter is stopped first, so only one ChooserLogic waits at a time.
                unsubscribeRulesSubscription();

                (rulesSubscription2 = new account.ChooserLogic("OrderSubscriptionLogic-OrdRules") {
                    private final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    public void onReady() {
                        // request the rules only once
                        if (!started.getAndSet(true)) {
                            requestRulesIfNeeded(getRecord(), getSide(), initialRulesType());
                        }
                    }
                }).start();
            }
        }
        resetAndResubscribe2();
        if (rulesSubscription() != null) {
            rulesSubscription().subscribe(listener());
            // A submitted order that is already done leaves the rules subscription paused, so its
            // cost report is not refreshed.
            boolean skipCostReportRefresh = getOrder() != null && getOrder().isSubmitted() && OrderStatus.orderDone((String) getOrder().status());
            if (!skipCostReportRefresh) {
                rulesSubscription().setPaused(false);
            }
        }
        selectedAccount = view2.getSelectedAccount();
        subscribeAccountDefaults(selectedAccount);
        subscribeFundsIfNeeded();
        final FeaturesHelper fh = FeaturesHelper.instance();
        fh.whenReady(new FeaturesHelper.ReadyListener() {
            @Override
            public void onReady() {
                view2.updateFractionsAd();
            }
        });
        requestHsbcDisclaimer();
        ActiveSubscription.register(presenter);
        Logger2.log("OrderSubscription  subscribed", true);
    }

    /**
     * Always removes the record listener first. In snapshot mode it then asks for a price cap
     * preset snapshot unless a reset is running. Otherwise it adds the listener back, and the
     * record is resubscribed whenever either step changes it.
     */
    public void resetAndResubscribe2() {
        saveRecordWithCap();
        if (usesPresets()) {
            if (!inReset) {
                requestPriceCapPreset();
            }
        } else {
            saveRecordIfChanged();
        }
    }

    public final void subscribeAccountDefaults(account.Account selected) {
        AppController controller = AppController.getInstance();
        String key = accountKey;
        controller.requestAccountDefaults(key == null ? getRecord().conid() : key, selected, new AccountDefaultsCallback() {
            @Override
            public void onFailure(String errMsg) {
                // A failure clears both ids, on the view and in the stored last values.
                view2.setSubscriptionId(null);
                view2.setPresetId(null);
                AccountRepository.setLastSubscriptionId(AccountRepository.this, null);
                AccountRepository.setLastPresetId(AccountRepository.this, null);
            }

            @Override
            public void onDefaults(String subscriptionId, String presetId, String accountCode) {
                account.Account current = AccountRepository.selectedAccountOf(AccountRepository.this);
                String currentCode = current != null ? current.accountCode() : null;
                // Answers naming an account other than the currently selected one are dropped, and
                // empty ids keep the last accepted values.
                if (accountCode == null || StringUtils.areEqual(currentCode, accountCode)) {
                    if (StringUtils.isNotEmpty(subscriptionId)) {
                        view2.setSubscriptionId(subscriptionId);
                        AccountRepository.setLastSubscriptionId(AccountRepository.this, subscriptionId);
                    }
                    if (StringUtils.isNotEmpty(presetId)) {
                        view2.setPresetId(presetId);
                        AccountRepository.setLastPresetId(AccountRepository.this, presetId);
                    }
                }
            }
        });
    }

    /**
     * Snapshot-only market data means presets are used.
     */
    public boolean usesPresets() {
        return isPresetEnabled();
    }

    /**
     * Unless the order is done, requests the rules silently when there is no rules answer yet, or
     * when a valid status subscription exists and needsRefresh is set. needsRefresh is cleared
     * whenever a request is made.
     */
    public final void requestPreview(final boolean forced) {
        if (!isOrderDone2() &&
                (rulesResponse() == null || (isRefreshing2() && needsRefresh))) {
            needsRefresh = false;
            requestRulesSilently(getRecord(), getSide(), initialRulesType(), forced);
        }
    }

    public void resubscribeAccountDefaults() {
        subscribeAccountDefaults(view2.getSelectedAccount());
    }

    public ChartDataSource getPreviewSubscription() {
        return previewSubscription;
    }

    public void setPreviewSubscription(ChartDataSource previewSubscription) {
        this.previewSubscription = previewSubscription;
    }

    public ChartDataSource getRecordSubscription() {
        return recordSubscription;
    }

    public void setRecordSubscription(ChartDataSource recordSubscription) {
        this.recordSubscription = recordSubscription;
    }

    public String getAvailableFundsText() {
        return fundsState.getAvailableFunds();
    }

    public HsbcOrderDisclaimer getHsbcDisclaimer() {
        return hsbcDisclaimer;
    }

    public PriceCapPreset getMidPricePreset() {
        return midPricePreset;
    }

    /**
     * Falls back to the controller's default account while no account is selected.
     */
    public account.Account getSelectedAccountOrDefault() {
        account.Account current = selectedAccount;
        return current == null ? appController().defaultAccount() : current;
    }

    /**
     * Adds the funds listener once an account is selected.
     */
    public void subscribeFundsIfNeeded() {
        if (!listenerAttached && !Account.isNone(selectedAccount)) {
            // Without an account data key no listener is added, but the flag is still set.
            // onRulesReceived later removes the listener and runs this again once a key arrives.
            if (accountDataKey != null) {
                addFundsListener();
            }
            listenerAttached = true;
        }
    }

    public final void addFundsListener() {
        // Registers under the selected account id and the rules' account data key.
        AccountRelatedDataManager.INSTANCE.addListener(selectedAccount != null ? selectedAccount.getId() : null, accountDataKey, fundsSubscription);
    }

    /**
     * Remove from subscription list one related to account
     */
    public void removeFundsListener() {
        if (listenerAttached) {
            AccountRelatedDataManager.INSTANCE.removeListener(selectedAccount != null ? selectedAccount.getId() : null, fundsSubscription);
            listenerAttached = false;
        }
    }

    @Override
    public void cancelRequests() {
        // The reset itself runs on the UI thread.
        BaseUIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetOrderState();
            }
        });
    }

    public final void resetOrderState() {
        view2.collapseOrderPreview();
        // The record subscription is dropped and sent again without this listener. Both preset
        // flags are cleared right after, so a kept preset applies once.
        if (getRecord().removeListener(recordSubscription, true)) {
            AppController.getInstance().resubscribe(getRecord());
        }
        removeFundsListener();
        keepPreset = false;
        presetDirty = false;
        if (rulesSubscription() != null) {
            rulesSubscription().pause();
        }

        unsubscribeRulesSubscription();

        // In snapshot mode the snapshot is unsubscribed unless a reset is running, so
        // resetAndResubscribe keeps it.
        if (usesPresets()) {
            if (!inReset) {
                AppController.getInstance().unsubscribeSnapshot(getRecord().conid());
            }
        }
        // Unlike subscribeAccountDefaults, this calls requestAccountDefaults with a null key and
        // no callback.
        AppController.getInstance().requestAccountDefaults(
                null,
                view2.getSelectedAccount(),
                null);
        // Ends the order session that subscribe started.
        AppController.getInstance().endOrderSession(getRecord().conid());

        Logger2.log("OrderSubscription  unsubscribed", true);
    }

    public final void unsubscribeRulesSubscription() {
        if (rulesSubscription2 != null) {
            rulesSubscription2.stop();
            rulesSubscription2 = null;
        }
    }

    /**
     * Clears the view's ids and asks for the new account's defaults. The funds state is reset and
     * the listener moved only when the settings registry is initialized and the account actually
     * changed; otherwise selectedAccount stays as it was.
     */
    public void changeAccount(final account.Account account) {
        view2.setSubscriptionId("");
        view2.setPresetId("");
        subscribeAccountDefaults(account);
        if (PersistentSettings2.registry.isInitialized() && !StringUtils.areEqual(account, selectedAccount)) {
            removeFundsListener();
            fundsState.setBuyingPower("");
            fundsState.setAvailableFunds("");
            fundsState.setPreset(false);
            fundsState.setConvert(null);
            fundsState.setOtherCurrency(null);
            depositOnCreditHold = "";
            fundsOnHoldInfo = null;
            view2.setBuyingPowerAvailableFunds(fundsState);
            view2.setFundsOnHold(depositOnCreditHold, fundsOnHoldInfo);
            selectedAccount = account;
            subscribeFundsIfNeeded();
        }
        // The chosen account is kept for this contract, so rebuilding the order keeps it.
        if (account != null && StringUtils.isNotEmpty(account.getId())) {
            allocationState.save(new RecordFormatter(account.getId(), null, null));
        }
    }

    public void resetAndResubscribe() {
        // inReset is set for the duration of cancelRequests and subscribe, and cleared afterwards.
        inReset = true;
        cancelRequests();
        subscribe();
        inReset = false;
    }

    /**
     * Starts the order session. With the mid-price feature on and a preset step present, that step
     * runs and its completion (PresetCapRequest.onComplete, then PresetCapRunnable) calls
     * subscribeRules; otherwise subscribeRules runs now.
     */
    public void subscribe() {
        AppController.getInstance().startOrderSession(getRecord().conid());
        if (AppController.getInstance().features().isMidPricePresetEnabled()) {
            ActivityHolder.ProgressTask task = presetCapRequest;
            if (task != null) {
                task.start();
                return;
            }
        }
        subscribeRules();
    }

    /**
     * Removes the record listener and asks for a new snapshot, whatever the value of inReset.
     */
    public void resubscribeSnapshot() {
        saveRecordWithCap();
        requestPriceCapPreset();
    }

    public void refreshView() {
        BaseUIUtil.runOnUiThread(new Runnable() {
            public void run() {
                checkButtons();
            }
        });
    }

    /**
     * The preset's JSON goes under FLDS in the rules request; sendPreset selects the
     * change-and-save rules type over change only.
     */
    public void sendPriceCapSave(PriceCapPreset midPricePreset, boolean sendPreset) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FLDS", PriceCapSavePresetRequest.toJson(midPricePreset));
            requestRulesWithPresets(getRecord(), getSide(), sendPreset ? OrderRulesType.PRICE_CAP_CHANGE_AND_SAVE : OrderRulesType.PRICE_CAP_CHANGE, jsonObject, null);
        } catch (JSONException e) {
            Logger2.error("Error creating PriceCapSavePresetRequest: " + e.getMessage(), e);
            Toast.makeText(NavigationHolder.getAppServices().getApplication(), StringIds.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateSnapshotButton() {
        view2.updateSnapshotButton();
    }

    public final void checkButtons() {
        view2.checkButtons();
    }

    public boolean isRefreshing() {
        return refreshing.get();
    }

    /**
     * Every change also rechecks the buttons on the UI thread.
     */
    public void setRefreshing(boolean result) {
        refreshing.set(result);
        refreshView();
    }

    public boolean isPresetEnabled() {
        return MarketDataAvailability.isSnapshot(getRecord().marketDataAvailability());
    }

    public void setPresetChanged(boolean changed) {
        presetChanged = changed;
    }

    public void setKeepPreset(boolean keep) {
        keepPreset = keep;
    }

    public void setPresetDirty(boolean dirty) {
        presetDirty = dirty;
    }

    public void setView(OrderEntryContainer view) {
        // attachView receives the new view before view2 is replaced.
        attachView(view);
        view2 = view;
    }

    public void onAccountsListChanged() {
        view2.onAccountsListChanged();
    }

    public void resetSliders() {
        view2.resetSliders();
    }

    public void clearFailedOrderState() {
        view2.clearFailedOrderState();
    }

    public void updateBuyingPower() {
        view2.setBuyingPowerAvailableFunds(fundsState);
    }

    public void updateFundsOnHold() {
        view2.setFundsOnHold(depositOnCreditHold, fundsOnHoldInfo);
    }

    public void saveRecordIfChanged() {
        Record record = getRecord();
        // Resubscribes only when addListener reports a change.
        if (record != null && record.addListener(recordSubscription, true)) {
            AppController.getInstance().resubscribe(record);
        }
    }

    public void saveRecordWithCap() {
        Record record = getRecord();
        // Resubscribes only when removeListener reports a change.
        if (record != null && record.removeListener(recordSubscription, true)) {
            AppController.getInstance().resubscribe(record);
        }
    }

    /**
     * Schedules the snapshot button update after the snapshot expires.
     */
    public void scheduleSnapshotRefresh() {
        if (snapshotScheduled.get()) {
            return; // snapshot refresh already scheduled
        }

        // use the up-to-date record
        Record record = currentRecord();
        long timeLeftInMs;
        String simpleSnapshotTime = record.snapshotTime();

        // An absent snapshot time or an expired snapshot waits one full snapshot duration.
        if (simpleSnapshotTime == null || record.snapshotExpired().get()) {
            timeLeftInMs = AppController.getInstance().snapshotDuration();
        } else {
            long snapshotTime = 0;
            try {
                snapshotTime = Long.parseLong(simpleSnapshotTime);
            } catch (NumberFormatException nfe) {
                Logger2.warning("Cannot parse snapshot time: " + simpleSnapshotTime);
            }
            // Example: a snapshot taken 1000 ms ago with a 5000 ms duration leaves 4000 ms, plus
            // 2000 gives 6000. An unparsable time counts as 0, so the sum is far negative and
            // nothing is scheduled.
            timeLeftInMs = (snapshotTime + (AppController.getInstance().snapshotDuration()) - System.currentTimeMillis());
        }
        timeLeftInMs += 2000L; // Wait two seconds after expiration

        // compareAndSet stops a second caller from scheduling between the check above and this
        // point; any previous timer is cancelled before the new one starts.
        if (timeLeftInMs > 0 && snapshotScheduled.compareAndSet(false, true)) {
            if (snapshotTimer != null) {
                snapshotTimer.cancel();
            }
            snapshotTimer = new Timer();
            snapshotTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // The flag is cleared before the refresh so that the next record
                            // update can schedule again.
                            snapshotScheduled.set(false);
                            refreshPreview();
                        }
                    }, timeLeftInMs);
        }
    }

    public void runPresetUpdater() {
        presetRequest.start();
    }

    public void runRuleRequest() {
        paramsRequest.start();
    }

    @Override
    public void onOrderRulesUpdate(RulesSubscription.RulesUpdate rulesUpdate) {
        updateOrderStatusState();
        final boolean isOrderDone = isOrderDone2();
        if (rulesUpdate != null && rulesUpdate.isAutoRefresh() && !isOrderDone) {
            // auto refresh: request the rules again on the next preview
            needsRefresh = true;
        } else if (isOrderDone) {
            needsRefresh = false;
        }

        // No preview is requested while the user is editing.
        if (!view2.isEditing()) {
            requestPreview(false);
        }
    }

    @Override
    public void onRulesReceived(OrderRulesResponse response) {
        final Order order = getOrder();
        // An order that already tracks server status only takes the new rules; any other order is
        // rebuilt, which chooses the account again.
        if (order instanceof Order.StatusState) {
            ((Order.StatusState) order).updateRules(response);
        } else {
            processOrderRules2();
        }

        final String rulesId = response.accountDataKey();
        // A new non-empty account data key moves the funds listener onto it; the same key leaves
        // the listener alone.
        if (StringUtils.isNotEmpty(rulesId) && (StringUtils.isEmpty(accountDataKey) || !StringUtils.areEqual(accountDataKey, rulesId))) {
            accountDataKey = rulesId;
            removeFundsListener();
            subscribeFundsIfNeeded();
        }
        OrderCostUtil cost = response.costInfo();
        // A shown cost report is counted only when it is available and not suppressed; a missing
        // suppressed flag counts as not suppressed.
        if (cost != null && (!Logger2.booleanOr(cost.isSuppressed(), false)) && Logger2.isTrue(cost.isAvailable())) {
            OrderEntryTelemetryManager.INSTANCE.costReportShown();
        }
    }

    /**
     * The order the screen shows is on the server (its status subscription has it): the order
     * becomes a StatusState with the status reported, or takes the new status; the buttons follow.
     */
    public void updateOrderStatusState() {
        final OrderSubscription s = getSubscription();
        // Nothing changes unless a subscription exists that holds an order with a status.
        if (s == null || !s.hasOrder() || s.getOrderStatus() == null) {
            return;
        }
        final Order order = getOrder();
        if (order instanceof Order.StatusState) {
            ((Order.StatusState) order).setStatus(s.getOrderStatus());
        } else {
            // the order the server knows, with its size and limit (a working order the ticket edits)
            setOrder(new Order.StatusState(rulesResponse(), getSide(), getSelectedAccountOrDefault(),
                    order != null ? order.symbolKey() : null, String.valueOf(s.orderId()), s.getOrderStatus())
                    .quantity(s.getTotalQuantity()).orderType(s.getOrderType()).price(BaseUIUtil.parseDouble(s.getLimitPrice())));
        }
        // a done order's screen takes the status too: it hides its buttons (checkOrderIsDone)
        if (OrderStatus.orderDone(s.getOrderStatus())) {
            listener().updateMainOrderFromOrderData();
        }
        refreshView();
    }

    /**
     * Whether the record carries market data: a last, bid or ask price.
     */
    public static boolean hasMarketData(Record record) {
        return record != null && (StringUtils.isNotEmpty(record.last()) || StringUtils.isNotEmpty(record.bid())
                || StringUtils.isNotEmpty(record.ask()));
    }

    /**
     * The server took the order (its status is not failed): its status is tracked from now on,
     * by the parent id when the order has one, and the buttons are checked again.
     */
    public void onOrderPreviewed(Long orderId, Long parentOrderId, boolean redOut) {
        onSubmitAction(orderId, parentOrderId, redOut);
        refreshView();
    }

    public boolean isOcaPreviewPending() {
        return ocaPreviewPending.get();
    }

    public void reportOrderPreview(SecType secType, boolean isPosQuantity, boolean isOrderWithLimitPrice) {
        OrderEntryTelemetryManager.INSTANCE.orderPreviewed(secType, isPosQuantity, isOrderWithLimitPrice, getSide());
    }

    public void reportPreviewToggled(boolean shown) {
        OrderEntryTelemetryManager.INSTANCE.previewToggled(shown);
    }

    @Override
    public void requestCostReport(OrderData order, OrderSubmitCallback callback) {
        super.requestCostReport(order, callback);
        OrderEntryTelemetryManager.INSTANCE.orderRequested(order);
    }

    @Override
    public void onRulesRequested() {
        // Buttons are checked on the UI thread only while an activity exists. The account data key
        // is dropped and funds listening removed until the new rules bring a key.
        presenter.runInUi(new Runnable() {
            @Override
            public void run() {
                if (presenter.activity() != null) {
                    view2.checkButtons();
                }
            }
        });
        accountDataKey = null;
        removeFundsListener();
    }

    /**
     * Done only when the status subscription is valid and its status counts as done.
     */
    public final boolean isOrderDone2() {
        OrderSubscription s = getSubscription();
        return s != null && s.isValid() && OrderStatus.orderDone(s.getOrderStatus());
    }

    /**
     * Only checks that a valid status subscription exists.
     */
    public final boolean isRefreshing2() {
        OrderSubscription s = getSubscription();
        return s != null && s.isValid();
    }

    public void reportLimitTouched(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        OrderEntryTelemetryManager.INSTANCE.inputTouched(OrderEntryTelemetryManager.InputId.Limit, touchedBy);
    }

    public void reportSizeTouched(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        OrderEntryTelemetryManager.INSTANCE.inputTouched(OrderEntryTelemetryManager.InputId.Size, touchedBy);
    }

    public void reportEditStart() {
        OrderEntryTelemetryManager.INSTANCE.editStarted();
    }

    public void reportEditEnd() {
        OrderEntryTelemetryManager.INSTANCE.editEnded();
    }

    /**
     * The regular order screen's order state (OrderSubscription.setOrderState): kept; with refresh
     * the screen's buttons follow it at once.
     */
    public OrderState orderState;
    public OrderEntryTelemetryManager.TouchedBy touchedBy;
    public boolean previewRequired;
    public boolean autoPreview;

    /**
     * Stores the state without rechecking the buttons, unlike setOrderState.
     */
    public void applyOrderState(OrderState state) {
        orderState = state;
    }

    public void setOrderState(OrderState state, boolean refresh) {
        orderState = state;
        if (refresh) {
            refreshView();
        }
    }

    /**
     * The status of the order the screen shows; null while the server has no order for it.
     */
    public OrderStatusInfo getOrderStatus() {
        // A new info object is created on each call while an order id exists.
        return orderId() != null ? new OrderStatusInfo() : null;
    }

    /**
     * The order's status (and its child orders' status) is subscribed from now on.
     */
    public void loadChildOrders(Long orderId, boolean refresh) {
        startStatusSubscription(orderId, refresh);
    }

    /**
     * The contract's kind changed: its rules are asked for again, and, unless algos are blocked
     * or the order is a combo, its algo configs.
     */
    public void loadOrderRecord(SecurityType securityType, boolean combo, boolean blockAlgosOnly) {
        requestInitialRules();
        if (!combo && !blockAlgosOnly) {
            requestAlgoConfigs(getRecord());
        }
    }

    /**
     * A new contract or side for the order: the rules of that kind are asked for.
     */
    public void setOrderParams(Record contract, char side, OrderRulesType rulesType) {
        // params receives the new contract and side before rules are requested for them.
        params.setRecord(contract).setSide(side);
        setActionChar(side);
        requestRulesIfNeeded(contract, side, rulesType);
    }

    /**
     * Sends the order the screen holds (after the cost report of its preview, when there is one,
     * was saved); a problem in the entered values is shown instead.
     */
    public void submitOrder() {
        try {
            submitOrder(listener().createOrderRequest(false, false), params.presenter().getPreviewHolder());
        } catch (InvalidDataException e) {
            presenter.setMessageState(e.getMessage());
        }
    }

    /**
     * A preview counts as pending while its request id is non-empty.
     */
    public boolean isPreviewPending() {
        return StringUtils.isNotEmpty(previewAction.requestId);
    }

    public void setPreviewRequired(boolean required) {
        previewRequired = required;
    }

    public void setAutoPreview(boolean auto) {
        autoPreview = auto;
    }

    /**
     * Warnings not answered yet are dropped.
     */
    public void clearWarnings() {
        // Both the pending queue and the warning state's list are cleared, then the warning state
        // is reset.
        params.presenter().pendingWarnings.clear();
        params.presenter().warningState.warnings.clear();
        params.presenter().warningState.reset();
    }

    public void setTouchedBy(OrderEntryTelemetryManager.TouchedBy by) {
        touchedBy = by;
    }

    /**
     * The user started editing the order (by the given input): reported once per edit.
     */
    public void onTouchedBy(OrderEntryTelemetryManager.TouchedBy by) {
        if (touchedBy == null) {
            reportEditStart();
        }
        touchedBy = by;
    }

    /**
     * The screen's provider (a new fragment) is what the order logic shows to and asks from now on.
     */
    public void setFragmentProvider(OrderEditFragmentProvider provider) {
        // setView makes the provider the screen's view; setListener makes it the listener.
        setView(provider);
        setListener(provider);
    }
}
