/*
 * Drives an option chain screen: it requests a chain from AppController, parses the replies and
 * pushes the parsed lists into an OptionChainState and an OptionChainView. resetChain sends the
 * first expiry request, and InitialProcessor turns its reply into expiry, right, strike, exchange
 * and underlying lists before applyExpiries hands them to the UI. Strike and leg requests follow
 * from the row source; the first leg reply also triggers one STOCK leg request that fills the
 * underlying row. Combo completion requests return a BAG contract, which is either dispatched to
 * the subclass or opened in the order editor. Every request id is kept in pendingKeys until
 * unsubscribe cancels them, and the chosen exchange is saved per chain key, in user storage when
 * logged in or in a static in-memory map otherwise.
 */
package atws.shared.activity.combo;

import android.app.Activity;
import android.content.Intent;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.AppInstance;
import atws.shared.persistent.ChainSettingsRowData;
import atws.shared.persistent.DataAvailabilityItem;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.table.TableLayouts;

import options.chain.LegContractDescription;
import options.chain.LegContractsReply;
import options.chain.OptionChainLegData;
import options.chain.OptionChainListener;
import options.chain.OptionChainRequest;
import options.chain.OptionChainSelectedLeg;
import options.chain.OptionChainSelection;

import chainview.OptionChainRowSource;
import chainview.OptionChainState;
import chainview.OptionChainView;

import chart.ChartDataSource;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.OptionRight;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.MarketDataAvailability;
import control.Record;
import control.TransactionType;

import db.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import atws.shared.dialogs.NavigationHolder;
import atws.shared.dialogs.SubscriptionNavigator;

import quote.QuoteItem;

import subscription.ManageDevicesSubscription;
import mktdata.RequestConstants;

import app.contract.select.ContractSelectedParcelable;

import l8.StringUtils;

import utils.ChartPeriodList;
import utils.Logger2;
import utils.StringList;
import utils.TextUtils2;

/**
 * Subclasses receive leg updates through onLegsUpdated and selected contracts through
 * dispatchContracts; all request traffic and view syncing stays here.
 */
public abstract class OptionChainSubscriptionLogic {
    /**
     * Used once by updateSelectedExchange: it is picked as the dropdown value only if
     * comboExpiries contains it, and it is then set back to null.
     */
    public String preferredExchange;
    public final ActivityHolder activityHolder;
    /**
     * Loading indicator: resetChain, completeCombo and completeComboOrder show it, and
     * refreshRunnable hides it.
     */
    private final ActivityHolder.LoadingState dataRequester;
    private final String chainKey;
    private final String exchange;
    public final String secType;
    /**
     * Loaded from storage for the chain key at construction, passed into the expiry request by
     * resetChain, and replaced and persisted by setExchangeFilter.
     */
    public String comboExchange;
    /**
     * Replaced by setChainKey, which moves the primary and secondary listeners onto the new
     * record.
     */
    public Record record;
    /**
     * Builder toggle flag; loadSettings and setExchangeFilter force it to false before they call
     * suspend, so that suspend's condition can hold.
     */
    public boolean subscribed;
    public OptionChainView optionChainView;
    public boolean active = true;
    private final OptionChainSelection selectedLegs = new OptionChainSelection();
    public final List rows = new ArrayList();
    /**
     * Stays null until InitialProcessor parses a reply; loadSettings sets it back to null on
     * reload. While it is null, onResume requests the chain again and tryInitUi does nothing.
     */
    private StringList comboExpiries;
    private String regularExpiry;
    public String failureMessage;
    public OnFailAction failAction;
    private StringList exchangeChoices = new StringList();
    /**
     * loadSettings can set this to null on reload; InitialProcessor replaces it with the parsed
     * exchange descriptions.
     */
    private StringList exchanges = new StringList();
    private StringList comboRights;
    private StringList callStrikes;
    private StringList futUnderlyings;
    public ChartDataSource primaryContract;
    public ChartDataSource secondaryContract;
    public boolean quotesRequested = false;
    /**
     * Always posted through AppInstance.post, never run directly, so hiding the loader and
     * updating the holder happen on that posted path.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            dataRequester.hide();
            activityHolder.update();
        }
    };
    /**
     * Raw list of request ids: sendRequest adds every id, and only unsubscribe cancels them and
     * clears the list.
     */
    public final ArrayList pendingKeys = new ArrayList();
    private final OptionChainState selectionState;
    /**
     * Static and shared by all instances; it holds the exchange per chain key only while the user
     * is not logged in.
     */
    public static final Map localExchanges = new ConcurrentHashMap(100);
    /**
     * Ensures that only the first leg reply after resetChain starts requestInitialLegs; resetChain
     * sets it back to false.
     */
    private boolean legsLoaded;
    public String lastChainKey;
    /**
     * These four request filters are set by loadSettings; strikes and standardDeviation go into
     * the strike request, and timePeriod and tradingClass go into the expiry request.
     */
    public String strikes;
    public String standardDeviation;
    public String timePeriod;
    public String tradingClass;
    public boolean display;
    /**
     * Built lazily by getOptionChainRow and reused afterwards, so its flags reflect the record at
     * first access.
     */
    public OptionChainRow chainRow;

    /**
     * InitialProcessor picks OPEN_SETTINGS for error code 1 and CLOSE_SCREEN for any other code;
     * every other processor uses NOTHING. While a value is set, onResume will not request the
     * chain again.
     */
    public enum OnFailAction {
        NOTHING, CLOSE_SCREEN, OPEN_SETTINGS
    }

    /**
     * Called by StockLegDetailsProcessor with the reason "onLegDetailsResponse" after every stock
     * leg reply, whether or not that reply held any contracts.
     */
    public abstract void onLegsUpdated(String reason);

    /**
     * Receives either one BAG contract from submitComboOrder or one contract per selected leg from
     * addToWatchlist.
     */
    public abstract void dispatchContracts(ContractSelectedParcelable[] contracts);

    public OptionChainSubscriptionLogic(ActivityHolder activityHolder, OptionChainView optionChainView, String chainKey, String exchange, String secType, Record record) {
        this.activityHolder = activityHolder;
        this.optionChainView = optionChainView;
        // LoadingState is an inner class of ActivityHolder, so it is created through the holder
        // instance.
        this.dataRequester = activityHolder.new LoadingState(true, null);
        this.chainKey = chainKey;
        this.exchange = exchange;
        this.record = record;
        // The exchange is read before secType is assigned; loadExchange uses only the key and the
        // login state.
        this.comboExchange = loadExchange(chainKey);
        this.secType = secType;
        selectionState = new OptionChainState();
        lastChainKey = chainKey;
        final SubscriptionNavigator navigationHolder = NavigationHolder.getSubscriptionNavigation();
        navigationHolder.addSubscription(activityHolder);
        // force is true, so the filters are filled in but the reload teardown is skipped, since
        // nothing has been loaded yet.
        loadSettings(true);
    }

    /**
     * With no activity attached, nothing changes and the current flag is returned. Otherwise the
     * new flag goes to the state, the selection and the view; switching off also lets updateView
     * choose which view call to make based on the selection.
     */
    public boolean setSubscribed(boolean subscribed) {
        if (activityHolder.activity() == null) {
            return this.subscribed;
        }

        this.subscribed = subscribed;
        selectionState.a(this.subscribed);
        selectedLegs.onBuilderToggled(this.subscribed);
        optionChainView.w(this.subscribed);
        if (this.subscribed) {
            optionChainView.f();
            optionChainView.p();
        } else {
            optionChainView.j();
            updateView();
        }
        return this.subscribed;
    }

    /**
     * The second argument to the primary addListener tells the record whether a secondary listener
     * is also being attached. The holder is registered with the subscription navigator again, as
     * the constructor already did.
     */
    public void subscribe() {
        if (primaryContract != null) {
            record.addListener(primaryContract, secondaryContract != null);
        }
        if (secondaryContract != null) {
            record.addListener(secondaryContract);
        }
        final SubscriptionNavigator navigationHolder = NavigationHolder.getSubscriptionNavigation();
        navigationHolder.addSubscription(activityHolder);
        if (activityHolder.activity() != null) {
            optionChainView.e();
        }
        Logger2.log("OptionChain subscribed", true);
    }

    /**
     * Acts only when legs are selected and the builder is off; it passes the off flag to the
     * state, selection and view, and touches the view only when an activity exists.
     */
    public void suspend() {
        if (!selectedLegs.isEmpty() && !subscribed) {
            selectionState.a(subscribed);
            selectedLegs.onBuilderToggled(subscribed);
            if (activityHolder.activity() != null) {
                optionChainView.w(subscribed);
            }
            selectionState.d().s();
        }
    }

    /**
     * Cancels each outstanding request id before clearing the list, then detaches the record
     * listeners. failAction is cleared so that a later onResume, if comboExpiries is still null,
     * sends the chain request again.
     */
    public void unsubscribe() {
        final AppController appController = AppController.getInstance();
        for (String key : (ArrayList<String>) pendingKeys) {
            appController.cancelRequest(key);
        }
        pendingKeys.clear();
        if (primaryContract != null) {
            record.removeListener(primaryContract, secondaryContract != null);
        }
        if (secondaryContract != null) {
            record.removeListener(secondaryContract);
        }
        selectionState.p();
        failAction = null;
        Logger2.log("OptionChain unsubscribed", true);
    }

    public void setActive(boolean active){
        this.active = active;
    }

    /**
     * Uses only the last selected leg. A leg with no strike is sent as STOCK, and any other leg
     * uses the chain's secType. An empty selection only logs a warning.
     */
    public void viewQuoteDetails() {
        if (getSelectedLegsList().isEmpty()) {
            Logger2.warning("'viewQuoteDetails' failed since no selected legs.");
        } else {
            final List legs = getSelectedLegsList().getLegs();
            final OptionChainSelectedLeg lastSelectedLeg = (OptionChainSelectedLeg) legs.get(legs.size() - 1);
            final SecurityType securityType = lastSelectedLeg.getLegData().isStrikeMissing() ? SecurityType.STOCK : SecurityType.fromCode(secType);
            final ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(lastSelectedLeg.getLegData().getLegConidex())).exchange(exchange).secType(securityType.getCode()).build());
            final Activity activity = activityHolder.activity();
            if (activity != null) {
                final Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
                intent.putExtra("atws.contractdetails.data", contract);
                activity.startActivity(intent);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public String getChainKey() {
        return chainKey;
    }

    /**
     * Stores the message and action for the getters, then posts refreshRunnable so the loader is
     * hidden and the holder is redrawn.
     */
    private void setFailure(String message, OnFailAction failAction) {
        failureMessage = message;
        this.failAction = failAction;
        if (activityHolder.activity() != null) {
            optionChainView.c();
        }
        AppInstance.post(refreshRunnable);
    }

    /**
     * The reply goes to CompleteComboProcessor, which builds a BAG contract and passes it to
     * dispatchContracts.
     */
    public void completeCombo() {
        final OptionChainRequest request = OptionChainRequest.forUnderlying(selectedLegs.buildComboText(), buildContractList(Collections.emptyList()));
        dataRequester.show();
        sendRequest(request, new OptionChainSubscriptionLogic.CompleteComboProcessor());
    }

    /**
     * isOnChart is true when a market data type exists and is either not real-time or the session
     * is not live. With real-time data in live mode it is true only when the persisted
     * availability for the record's secType and exchange is allowed. With a null type it stays
     * false.
     */
    public OptionChainRow getOptionChainRow() {
        if (chainRow == null) {
            chainRow = new OptionChainRow(null);
            boolean isOnChart = false;
            final String mtype = record.getMarketDataType();
            // Example: delayed data gives isOnChart true at once; real-time data in live mode
            // falls through to the availability lookup.
            if (mtype != null && (!MarketDataAvailability.isRealTime(mtype) || !NavigationHolder.getSessionController().isLiveMode())) {
                isOnChart = true;
            } else if (mtype != null) {
                final String secType = record.secType();
                final String exchange = record.exchange();
                if (StringUtils.isNotEmpty(secType) && StringUtils.isNotEmpty(exchange)) {
                    final DataAvailabilityItem availabilityItem = NavigationHolder.getPersistenceHelper().findAvailability(secType, exchange);
                    isOnChart = availabilityItem != null && availabilityItem.isAllowed();
                }
            }
            // The same flag is applied to both sides: true for calls, false for puts.
            applyRowFlags(true, isOnChart);
            applyRowFlags(false, isOnChart);
        }

        return chainRow;
    }

    public ChartDataSource getPrimaryContract() {
        return primaryContract;
    }

    public void setPrimaryContract(ChartDataSource primaryContract) {
        this.primaryContract = primaryContract;
    }

    /**
     * The chain key is always set on the given side; bid, ask and last are copied from the record
     * only when applyEntry is true.
     */
    private void applyRowFlags(boolean isCall, boolean applyEntry) {
        chainRow.z0(chainKey, isCall);
        if (applyEntry) {
            chainRow.s0(record.bid(), isCall);
            chainRow.q0(record.ask(), isCall);
            chainRow.y0(record.last(), isCall);
        }

    }

    /**
     * When logged in, reads the "exch" entry from the per-key settings map, or returns null if
     * there is no storage. When logged out, reads the static map.
     */
    private String loadExchange(String key){
        if(AppController.getInstance().getAuthStateInstance().isLoggedIn()) {
            final PersistentSettings3 p = UserPersistentStorage.getInstance();
            if(p != null){
                final Map map = p.getMapFor(key);
                return (String) map.get("exch");
            }
        } else {
            return (String) localExchanges.get(key);
        }
        return null;
    }

    /**
     * Mirrors loadExchange: when logged in, writes "exch" into the per-key map and saves it back;
     * when logged out, writes to the static map.
     */
    private void storeExchange(String key, String value) {
        if(AppController.getInstance().getAuthStateInstance().isLoggedIn()){
            final PersistentSettings3 p = UserPersistentStorage.getInstance();
            if(p != null){
                final Map map = p.getMapFor(key);
                map.put("exch", value);
                p.setCustomSettings(key, map);
            }
        } else {
            localExchanges.put(key, value);
        }
    }

    /**
     * The state always receives the expiries and underlyings; the UI is built only while an
     * activity is attached.
     */
    private void applyExpiries() {
        selectionState.g(comboExpiries, futUnderlyings);
        if (activityHolder.activity() != null) {
            tryInitUi();
        }
    }

    /**
     * Returns false until expiries have arrived or while no activity exists. Otherwise it pushes
     * the exchange choices and the parsed lists to the view, then selects the dropdown entry.
     */
    private boolean tryInitUi() {
        final Activity activity = activityHolder.activity();
        if (comboExpiries == null || activity == null) {
            return false;
        } else {
            optionChainView.b(exchangeChoices);
            optionChainView.h(comboExpiries, comboRights, callStrikes, exchanges);
            updateSelectedExchange();
            return true;
        }
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * True only when secType maps to OPTIONS or STOCK; any other code, such as BAG, gives false.
     */
    private boolean isStockOrFuture() {
        return SecurityType.fromCode(secType) == SecurityType.OPTIONS || SecurityType.fromCode(secType) == SecurityType.STOCK;
    }

    public boolean isQuotesActive() {
        // Both conditions are needed: quotesRequested is set only by enableQuotes, which itself
        // checks isStockOrFuture.
        return quotesRequested && isStockOrFuture();
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public OptionChainSubscriptionLogic.OnFailAction getFailAction() {
        return failAction;
    }

    public OptionChainSelection getSelectedLegsList() {
        return selectedLegs;
    }

    /**
     * desc3 and desc2 fill the third and fourth derivative arguments; the contract uses the
     * chain's exchange and the BAG type.
     */
    private void submitComboOrder(String conid, String desc2, String desc3) {
        final ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(conid)).exchange(exchange).secType(SecurityType.BAG.getCode()).derivative(null, null, desc3, desc2).build());
        dispatchContracts(new ContractSelectedParcelable[]{contract});
    }

    /**
     * Compares the selection with the effective current value: when comboExchange is empty and
     * choices exist, the first choice counts as current. Example: comboExchange null, choices
     * [first, second]; picking first returns false, and picking second tears down the selection,
     * sends a new expiry request and persists second.
     */
    public boolean setExchangeFilter(String selectedExchange) {
        final String current = comboExchange;
        final boolean isDropDown = StringUtils.isEmpty(current) && !exchangeChoices.isEmpty();
        final String dropDownValue = isDropDown ? exchangeChoices.get(0) : current;
        final boolean changed = !StringUtils.equals(dropDownValue, selectedExchange);
        if (changed) {
            // subscribed is cleared before suspend so suspend's check for "not subscribed" passes.
            subscribed = false;
            suspend();
            selectionState.b();
            // Assigned before resetChain because the expiry request reads comboExchange.
            comboExchange = selectedExchange;
            resetChain();
            storeExchange(chainKey, selectedExchange);
        }

        return changed;
    }

    /**
     * toggleLeg reports whether the selection changed; a changed leg with no strike also notifies
     * the state. The view is refreshed only when the selection flips between empty and non-empty.
     */
    public boolean updateSelection(OptionChainLegData legData, OptionRight optionRight, String expiry, boolean clear) {
        boolean wasEmpty = selectedLegs.isEmpty();
        boolean changed = selectedLegs.toggleLeg(legData, optionRight, expiry, subscribed, clear);
        if (changed && legData.isStrikeMissing()) {
            selectionState.j();
        }
        if (selectedLegs.isEmpty() != wasEmpty) {
            updateView();
        }
        return changed;
    }

    /**
     * Strikes, standard deviation and display come from the shared yield map; time period and
     * trading class come from the per-chain map. Stored ids are translated to server values when
     * ChainSettingsRowData knows them, and kept as they are when it does not.
     */
    public void loadSettings(boolean force) {
        boolean reload = false;
        final PersistentSettings3 p = UserPersistentStorage.getInstance();
        if (p != null) {
            final Map yieldMap = p.getYieldMap();
            final Map map = p.getMapFor(chainKey);
            String newStrikes = (String) yieldMap.get("STRIKES");
            if (StringUtils.isNotEmpty(newStrikes)) {
                ChainSettingsRowData data = ChainSettingsRowData.findById("STRIKES", newStrikes);
                if (data != null) {
                    newStrikes = data.serverValue();
                }
            } else {
                // An empty stored value is treated as null, so "" and a missing entry compare as
                // the same unset filter.
                newStrikes = null;
            }
            String newDeviation = (String) yieldMap.get("STANDARD_DEVIATION");
            if (StringUtils.isNotEmpty(newDeviation)) {
                ChainSettingsRowData data = ChainSettingsRowData.findById("STANDARD_DEVIATION", newDeviation);
                if (data != null) {
                    newDeviation = data.serverValue();
                }
            } else {
                newDeviation = null;
            }
            final String newPeriod = (String) map.get("TIME_PERIOD");
            final String newClass = (String) map.get("TRADING_CLASS");
            final String newVisibility = (String) yieldMap.get("DISPLAY");
            // Any changed request filter forces the chain to be requested again
            if ((strikes != null && newStrikes == null) || (newStrikes != null && !newStrikes.equals(strikes))) {
                strikes = newStrikes;
                reload = true;
            }
            if ((standardDeviation != null && newDeviation == null) || (newDeviation != null && !newDeviation.equals(standardDeviation))) {
                standardDeviation = newDeviation;
                reload = true;
            }
            if ((timePeriod != null && newPeriod == null) || (newPeriod != null && !newPeriod.equals(timePeriod))) {
                timePeriod = newPeriod;
                reload = true;
            }
            if ((tradingClass != null && newClass == null) || (newClass != null && !newClass.equals(tradingClass))) {
                tradingClass = newClass;
                reload = true;
            }
            // Display never triggers a reload. A missing entry parses as false, so an unset value
            // turns display off.
            if ((display && newVisibility == null) || (newVisibility != null && Boolean.parseBoolean(newVisibility) != display)) {
                display = Boolean.parseBoolean(newVisibility);
            }
            // The teardown clears comboExpiries, so the next onResume, if failAction is null,
            // calls resetChain with the new filters. Constructor calls pass force and skip it.
            if (reload && !force) {
                subscribed = false;
                suspend();
                selectionState.b();
                optionChainView.g();
                comboExpiries = null;
                exchanges = null;
            }
        }
    }

    /**
     * Side defaults to 'B'; only a SELL leg sends its own code. Size is always 0, and the contract
     * is built the same way as in viewQuoteDetails.
     */
    public void order() {
        if (getSelectedLegsList().isEmpty()) {
            Logger2.warning("'order' failed since no selected legs.");
        } else {
            final List legs = getSelectedLegsList().getLegs();
            final OptionChainSelectedLeg lastSelectedLeg = (OptionChainSelectedLeg) legs.get(legs.size() - 1);
            final SecurityType securityType = lastSelectedLeg.getLegData().isStrikeMissing() ? SecurityType.STOCK : SecurityType.fromCode(secType);
            final ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(lastSelectedLeg.getLegData().getLegConidex())).exchange(exchange).secType(securityType.getCode()).build());
            final Activity activity = activityHolder.activity();
            if (activity != null) {
                char side = 'B';
                final TransactionType transactionType = lastSelectedLeg.getLegData().getSelectedSide();
                if (TransactionType.SELL.equals(transactionType)) {
                    side = transactionType.getCode();
                }
                final Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getOrderEditActivityClass());
                intent.putExtra("atws.contractdetails.data", contract);
                intent.putExtra("atws.act.contractdetails.orderSize", 0);
                intent.putExtra("atws.act.contractdetails.orderSide", side);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Same request as completeCombo, but CompleteComboOrderProcessor opens the order editor
     * instead of dispatching.
     */
    public void completeComboOrder() {
        final OptionChainRequest request = OptionChainRequest.forUnderlying(selectedLegs.buildComboText(), buildContractList(Collections.emptyList()));
        dataRequester.show();
        sendRequest(request, new OptionChainSubscriptionLogic.CompleteComboOrderProcessor());
    }

    public OptionChainState getStrikeState() {
        return selectionState;
    }

    /**
     * Expects both contracts to be set, since they are dereferenced without null checks.
     */
    public void onDestroy(Activity activity) {
        primaryContract.bind(null);
        secondaryContract.bind(null);
        selectionState.o();
    }

    /**
     * With no expiries and no pending failure, the chain is requested again. With expiries already
     * held, the state and UI are rebuilt on the UI thread. Binding then connects both contracts to
     * view parts and feeds them the current record.
     */
    public void onResume(Activity activity) {
        if (comboExpiries == null) {
            if (failAction == null) {
                resetChain();
            }
        } else {
            final Activity currentActivity = activityHolder.activity();
            if (currentActivity == null) {
                // This return also skips binding the contracts below.
                return;
            }
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The expiries are handed to the state again only when it reports it does
                        // not already hold them.
                        if (!selectionState.h()) {
                            selectionState.g(comboExpiries, futUnderlyings);
                        }

                        if (tryInitUi()) {
                            optionChainView.a();
                        }
                    } catch (Exception uise) {
                        Logger2.err("initUi error: " + uise, uise);
                    }

                }
            });
        }
        primaryContract.bind(optionChainView.o());
        primaryContract.onRecordChanged(record);
        secondaryContract.bind(optionChainView.i());
        secondaryContract.onRecordChanged(record);
    }

    /**
     * Starts from the standard option chain fields and appends the extras; a null or empty extras
     * list adds nothing.
     */
    public static ManageDevicesSubscription buildContractList(List sub) {
        List chartLines = new ArrayList(TableLayouts.optionChainFields());
        if (!Logger2.isEmpty(sub)) {
            chartLines.addAll(sub);
        }

        return new ManageDevicesSubscription(chartLines);
    }

    public ChartDataSource getSecondaryContract() {
        return secondaryContract;
    }

    public void setSecondaryContract(ChartDataSource secondaryContract) {
        this.secondaryContract = secondaryContract;
    }

    /**
     * A null key or the current key does nothing. Otherwise listeners are detached from the old
     * record, the record is looked up by name and the listeners are reattached in the same order
     * as in subscribe.
     */
    public void setChainKey(String chainKey) {
        if (chainKey != null && !chainKey.equals(lastChainKey)) {
            if (this.primaryContract != null) {
                this.record.removeListener(this.primaryContract, this.secondaryContract != null);
            }

            if (this.secondaryContract != null) {
                this.record.removeListener(this.secondaryContract);
            }

            this.record = AppController.getInstance().findRecordByName(chainKey);
            if (this.primaryContract != null) {
                this.record.addListener(this.primaryContract, this.secondaryContract != null);
            }

            if (this.secondaryContract != null) {
                this.record.addListener(this.secondaryContract);
            }
            this.lastChainKey = chainKey;
        }

    }

    /**
     * The id is stored before the request is sent, so unsubscribe can cancel it even if no reply
     * has come back yet.
     */
    private void sendRequest(OptionChainRequest req, OptionChainListener listener) {
        final String id = req.requestId();
        pendingKeys.add(id);
        AppController.getInstance().requestOptionChain(req, listener);
    }

    /**
     * Two separate requests, calls first and then puts, each with its own processor that holds the
     * same rows and expiries.
     */
    public void requestLegDetails(OptionChainRowSource rows, ChartPeriodList expiries) {
        requestLegs(rows, expiries, OptionRight.CALL);
        requestLegs(rows, expiries, OptionRight.PUT);
    }

    private void requestLegs(OptionChainRowSource rows, ChartPeriodList expiries, OptionRight right) {
        final ManageDevicesSubscription contracts = buildContractList(Arrays.asList(RequestConstants.E0));
        // The strategy name comes from InitialProcessor's reply, so this expects the chain to be
        // loaded first.
        final OptionChainRequest request = OptionChainRequest.forLegs(selectedLegs.getStrategyName(), secType, null, contracts, null, rows.l(), right, expiries);
        sendRequest(request, new OptionChainSubscriptionLogic.LegDetailsProcessor(rows, expiries));
    }

    private void requestInitialLegs() {
        final ManageDevicesSubscription contracts = buildContractList(Arrays.asList(RequestConstants.E0));
        // Requests STOCK legs with no rows, right or expiries; only LegDetailsProcessor calls it,
        // once per chain load.
        final OptionChainRequest request = OptionChainRequest.forLegs(selectedLegs.getStrategyName(), SecurityType.STOCK.getCode(), null, contracts, null, null, null, null);
        sendRequest(request, new OptionChainSubscriptionLogic.StockLegDetailsProcessor());
    }

    public void requestStrikes(OptionChainRowSource rows) {
        final ManageDevicesSubscription contracts = new ManageDevicesSubscription(Arrays.asList(RequestConstants.d));
        // Carries the strikes and standard deviation filters resolved by loadSettings.
        final OptionChainRequest request = OptionChainRequest.forStrike(selectedLegs.getStrategyName(), secType, null, rows.l(), contracts, null, strikes, standardDeviation);
        sendRequest(request, new OptionChainSubscriptionLogic.StrikesProcessor(rows));
    }

    public void removeRefresh() {
        AppInstance.post(refreshRunnable);
    }

    /**
     * With no activity, the task runs at once on the calling thread instead of being queued to the
     * UI thread.
     */
    private void runOnUi(Runnable task) {
        final Activity activity = activityHolder.activity();
        if (activity == null) {
            task.run();
        } else {
            activity.runOnUiThread(task);
        }
    }

    public String getSecType() {
        return secType;
    }

    /**
     * For any other security type, quotes are switched off rather than left unchanged.
     */
    private void enableQuotes() {
        if (isStockOrFuture()) {
            quotesRequested = true;
            optionChainView.r();
        } else {
            disableQuotes();
        }
    }

    private void disableQuotes() {
        quotesRequested = false;
        selectionState.e();
    }

    /**
     * Builds one contract per selected leg using the chain's secType and no exchange, then
     * dispatches them all in one call.
     */
    public void addToWatchlist() {
        if (getSelectedLegsList().isEmpty()) {
            Logger2.warning("'addToWatchlist' failed since no selected legs.");
        } else {
            final List spec = getSelectedLegsList().getLegs();
            final ContractSelectedParcelable[] contracts = new ContractSelectedParcelable[spec.size()];

            for (int i = 0; i < spec.size(); ++i) {
                final OptionChainSelectedLeg leg = (OptionChainSelectedLeg) spec.get(i);
                contracts[i] = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(leg.getLegData().getLegConidex())).secType(secType).build());
            }
            dispatchContracts(contracts);
        }
    }

    /**
     * Expects comboExpiries to be non-null; tryInitUi checks this before calling.
     */
    private void updateSelectedExchange() {
        if (activityHolder.activity() == null) {
            return;
        }
        final String dropdown = comboExpiries.contains(preferredExchange) ? preferredExchange : regularExpiry;
        preferredExchange = null;
        optionChainView.q(dropdown);
        optionChainView.m().e();
        selectionState.d().s();
    }

    public void setView(OptionChainView optionChainView) {
        this.optionChainView = optionChainView;
    }

    /**
     * Returns true only when the value actually changes; a null value clears any earlier
     * preference.
     */
    public boolean setPreferredExchange(String exchange) {
        if (!StringUtils.equals(preferredExchange, exchange)) {
            preferredExchange = exchange;
            return true;
        }
        return false;
    }

    /**
     * A non-empty selection with the builder off gets one view call; every other case gets the
     * other.
     */
    private void updateView() {
        if (activityHolder.activity() == null) {
            return;
        }
        if (!selectedLegs.isEmpty() && !subscribed) {
            optionChainView.s();
        } else {
            optionChainView.f();
        }
    }

    public boolean isDisplay() {
        return display;
    }

    /*
    ================== PENDING TASK PROCESSORS ==================
     */

    private void resetChain() {
        // legsLoaded is reset so the first leg reply of the new chain sends the stock request
        // again. The expiry request carries comboExchange, timePeriod and tradingClass, and the
        // loader is shown after it is sent.
        legsLoaded = false;
        selectionState.e();
        final InitialProcessor listener = new OptionChainSubscriptionLogic.InitialProcessor();
        final ManageDevicesSubscription list = new ManageDevicesSubscription(Arrays.asList(RequestConstants.d));
        final OptionChainRequest req = OptionChainRequest.forExpiry(chainKey, secType, null, list, null, comboExchange, timePeriod, tradingClass);
        sendRequest(req, listener);
        dataRequester.show();
    }

    /**
     * Opens the order editor for the returned combo: BAG type, listing exchange set to the chain's
     * exchange, buy side, size 0.
     */
    private final class CompleteComboOrderProcessor extends OptionChainListener {
        private CompleteComboOrderProcessor() {
        }

        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.warning("CompleteComboOrderProcessor() string=" + errorMessage);
            AppInstance.post(refreshRunnable);
            // setFailure posts refreshRunnable as well, so on error it is posted twice.
            setFailure(errorMessage, OnFailAction.NOTHING);
        }

        @Override
        public void onCompanyNameReply(final String conid, String desc2, final String desc3, final String desc4, String desc5, String comboMultiplier) {
            Logger2.debug("CompleteComboProcessor.onValidCombo:desc3=" + desc3 + ",desc4=" + desc4 + ",comboMultiplier=" + comboMultiplier);
            AppInstance.post(refreshRunnable);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    final ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(conid)).exchange(exchange).secType(SecurityType.BAG.getCode()).listingExchange(exchange).derivative(null, desc3, desc4, null).build());
                    final Activity activity = activityHolder.activity();
                    if (activity != null) {
                        final Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getOrderEditActivityClass());
                        intent.putExtra("atws.contractdetails.data", contract);
                        intent.putExtra("atws.act.contractdetails.orderSize", 0);
                        intent.putExtra("atws.act.contractdetails.orderSide", 'B');
                        activity.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Holds the rows and the requested list so that an error can be applied to the matching rows
     * only.
     */
    private final class LegDetailsProcessor extends OptionChainListener {
        private final OptionChainRowSource rowSource;
        private final ChartPeriodList conids;

        public LegDetailsProcessor(OptionChainRowSource rows, ChartPeriodList ids) {
            this.rowSource = rows;
            this.conids = ids;
        }

        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.warning("LegDetailsProcessor.fail() string=" + errorMessage);
            // Every row whose I0 value is in the requested list gets p0; rows that were not part
            // of this request are left alone.
            final List rows = rowSource.u();
            final Iterator iterator = rows.iterator();

            while (iterator.hasNext()) {
                OptionChainRow row = (OptionChainRow) iterator.next();
                if (conids.contains(row.I0())) {
                    row.p0();
                }
            }
            setFailure(errorMessage, OnFailAction.NOTHING);
        }

        @Override
        public void onLegContractsReply(String comboKey, String expiries, String callStrikes, final String right, final LegContractsReply contracts) {
            Logger2.log("LegDetailsProcessor.onLegDetailsResponse() comboKey=" + comboKey + ", expiries=" + expiries + ", callStrikes=" + callStrikes + ", right=" + right + ", simpleContracts=" + contracts);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The right string decides whether contracts go to the call or put side.
                    rowSource.r(OptionRight.isCall(right), contracts.getContracts());
                }
            });
            // The flag is set before the request is sent, so the second side's reply does not
            // trigger another stock request.
            if (!legsLoaded) {
                legsLoaded = true;
                requestInitialLegs();
            }

        }
    }

    /**
     * Applies the strike lists on the UI thread and then calls setChainKey with the source's key,
     * which may swap the record and its listeners.
     */
    private final class StrikesProcessor extends OptionChainListener {
        private OptionChainRowSource rowSource;

        public StrikesProcessor(OptionChainRowSource source) {
            this.rowSource = source;
        }

        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.warning("StrikesProcessor.fail() string=" + errorMessage);
            setFailure(errorMessage, OnFailAction.NOTHING);
        }

        @Override
        public void onChainReply(final String comboKey, String expiries, String rights, final String callStrikes, final String putStrikes, final String atmStrike, String desc1, String desc2) {
            Logger2.log("StrikesProcessor.onStrikesResponse() comboKey=" + comboKey + ", expiries=" + expiries + ", rights=" + rights + ", callStrikes=" + callStrikes + ", putStrikes=" + putStrikes + ", atmStrike=" + atmStrike + ", desc1=" + desc1 + ", desc2=" + desc2);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    rowSource.m(comboKey, callStrikes, putStrikes, atmStrike);
                    setChainKey(rowSource.q());
                }
            });
        }
    }

    /**
     * Fills the underlying row for both sides from the STOCK leg reply; an error only turns quotes
     * off.
     */
    private final class StockLegDetailsProcessor extends OptionChainListener {
        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.log("StockLegDetailsProcessor.fail() string=" + errorMessage);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    disableQuotes();
                }
            });
        }

        @Override
        public void onLegContractsReply(String comboKey, String expiries, String callStrikes, String right, final LegContractsReply contracts) {
            // Runs on the reply's thread, not through runOnUi.
            enableQuotes();
            Logger2.log("StockLegDetailsProcessor.onLegDetailsResponse() comboKey=" + comboKey + ", expiries=" + expiries + ", callStrikes=" + callStrikes + ", right=" + right + ", simpleContracts=" + contracts);
            if (!contracts.isEmpty()) {
                final LegContractDescription stockLeg = pickStockLeg(contracts.getContracts());
                final OptionChainRow row = getOptionChainRow();
                OptionChainRowSource.n(row, stockLeg, true);
                OptionChainRowSource.n(row, stockLeg, false);
            }

            onLegsUpdated("onLegDetailsResponse");
        }

        /**
         * Expects a non-empty list, which the caller checks. With more than one entry, the first
         * whose conidex equals chainKey wins, and otherwise the first entry is used. Example:
         * three legs where only the second matches gives the second.
         */
        private LegContractDescription pickStockLeg(ChartPeriodList array) {
            final LegContractDescription firstStockLeg = (LegContractDescription) array.get(0);
            if (array.size() > 1) {
                for (int i = 0; i < array.size(); i++) {
                    final LegContractDescription stockLeg = (LegContractDescription) array.get(i);
                    if (Logger2.stringsEqual(stockLeg.getLegConidex(), chainKey)) {
                        if (Logger2.isDebugEnabled()) {
                            Logger2.log(String.format("OptionChainSubscriptionLogic.StockLegDetailsProcessor: received more that one STK legs %s, using %s based on original conidex", array, stockLeg.getLegConidex()));
                        }

                        return stockLeg;
                    }
                }
                return firstStockLeg;
            } else {
                return firstStockLeg;
            }
        }
    }

    /**
     * On success, the BAG contract is built and dispatched on the UI thread through
     * submitComboOrder.
     */
    private final class CompleteComboProcessor extends OptionChainListener {
        private CompleteComboProcessor() {
        }

        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.warning("CompleteComboProcessor() string=" + errorMessage);
            AppInstance.post(refreshRunnable);
            setFailure(errorMessage, OnFailAction.NOTHING);
        }

        @Override
        public void onCompanyNameReply(final String conid, final String desc2, final String desc3, String desc4, String desc5, String comboMultiplier) {
            Logger2.debug("CompleteComboProcessor.onValidCombo: desc3=" + desc3 + ", desc4=" + desc4 + ", comboMultiplier=" + comboMultiplier);
            AppInstance.post(refreshRunnable);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    submitComboOrder(conid, desc2, desc3);
                }
            });
        }
    }

    /**
     * Handles the expiry request sent by resetChain and fills every list that tryInitUi later
     * pushes to the view.
     */
    private final class InitialProcessor extends OptionChainListener {
        private InitialProcessor() {
        }

        @Override
        public void onError(final String errorMessage, int code) {
            Logger2.warning("InitialProcessor.fail() string=" + errorMessage);
            // Example: code 1 gives OPEN_SETTINGS; 0 or any other code gives CLOSE_SCREEN, which
            // also blocks onResume from requesting again.
            final OnFailAction action = code == 1 ? OptionChainSubscriptionLogic.OnFailAction.OPEN_SETTINGS : OptionChainSubscriptionLogic.OnFailAction.CLOSE_SCREEN;
            setFailure(errorMessage, action);
        }

        @Override
        public void onChainReply(final String comboKey, String expiries, String rights, String strikes, final String regularExpiry, String exchgs, String exchDescr, String underlyings) {
            AppInstance.post(refreshRunnable);
            Logger2.log("InitialProcessor.onInitialResponse() comboKey=" + comboKey + ", expiries=" + expiries + ", regularExpiry=" + regularExpiry + ", exchangeChoices=" + exchgs + ", futUnderlyings=" + underlyings);
            // Later strike and leg requests reuse this strategy name.
            selectedLegs.setStrategyName(comboKey);
            OptionChainSubscriptionLogic.this.comboExpiries = new StringList(TextUtils2.split(expiries, AppController.getInstance().getAuthStateInstance().isLoggedIn() ? "\u001e" : ";"));
            comboRights = rights != null ? new StringList(TextUtils2.split(rights, "\u001e")) : null;
            callStrikes = strikes != null ? new StringList(TextUtils2.split(strikes, "\u001e")) : null;
            OptionChainSubscriptionLogic.this.regularExpiry = regularExpiry;
            // Exchange choices always split on ";", and a null value becomes an empty list so
            // setExchangeFilter can still test it.
            exchangeChoices = new StringList(TextUtils2.split(StringUtils.notNull(exchgs), ";"));
            exchanges = new StringList(TextUtils2.split(exchDescr, AppController.getInstance().getAuthStateInstance().isLoggedIn() ? "\u001e" : ";"));
            futUnderlyings = underlyings != null ? new StringList(TextUtils2.split(underlyings, "\u001e")) : null;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        applyExpiries();
                    } catch (Exception e) {
                        Logger2.err("initExpiries error: " + e, e);
                    }
                }
            });
        }
    }
}
