/*
 * Keeps the state of a contract-search screen across activity instances, acting as the
 * SearchManager's listener. startSearch records the query and request id of each type-ahead or
 * traditional search. onSearchResults and onSymbolEntered turn replies into the result fields, and
 * TypeGroupLoadedState or TypeGroupLoadFailedState pushes them to the attached
 * BaseQueryContractActivity. A pick goes through onContractSelected or onItemsSelected into the
 * exit states, or through onQuickAddToWatchlist into ContractSelectedHandler, which opens the
 * options dialog, option chain, future spread, combo web app or another contract-select screen.
 * The inner states and the outer class share the public fields and reach the screen through
 * activity(), so searchText must be set before replies arrive; result-list updates are skipped for
 * replies whose query differs from it.
 */
package atws.activity.selectcontract;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import atws.activity.combo.OptionChainActivity;
import atws.activity.combo.webapp.WebAppComboActivity;
import atws.activity.futurespread.FutureSpreadActivity;
import atws.impact.promo.ImpactPromoWebAppType;
import atws.impact.search.RecentSearches;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AppInstance;
import atws.shared.options.OptionsRequest;
import atws.shared.options.OptionsUtils;
import atws.shared.persistent.PersistentSettings2.PersistentSettingsRegistry;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.util.ActivityResults;

import cb.Message;

import chart.ChartDataSource;

import contract.ChainContract;
import contract.ContractMessage;
import contract.ContractSelector;

import app.contract.select.ContractSelectedParcelable;
import app.contract.select.ContractSelectorListener;
import app.contract.select.SearchManager;

import control.AppController;
import control.ControlState;
import control.MarketDataAvailability;
import control.Record;

import details.ContractDetails;

import atws.shared.sectype.BaseContractRequest2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.ContractMessageAdapter;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.SecurityType;
import instrument.TypeGroupData;

import atws.shared.dialogs.ActivityCallback;
import atws.shared.dialogs.NavigationHolder;

import app.orders.ui2.ImpactPromoManager;

import capabilities.ImpactActivityCallback;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import org.json.JSONObject;

import subscriptions.SubscriptionStack;

import l8.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import utils.FeaturesHelper;

/**
 * Registers itself with the SearchManager it creates, so search replies, picks and watchlist
 * requests come back to the overridden callbacks below; the promo and capability callbacks come in
 * through the other two interfaces.
 */
public class QueryContractSubscription extends ActivityHolder implements ContractSelectorListener, ActivityCallback, ImpactActivityCallback {

    /**
     * Started for traditional searches, derivative re-picks, cleared searches and record fetches,
     * and set as the state on subscribe.
     */
    public final LoadingState loadingState = new LoadingState(true, null);
    /**
     * Holds the timeout runnable of a record fetch, queued as a pending task of a loading state.
     */
    public final PendingRunnableQueue pendingQueue = new PendingRunnableQueue();
    public final TypeAheadLoadingState typeAheadLoadingState = new TypeAheadLoadingState();
    public final TypeGroupLoadedState typeGroupLoadedState = new TypeGroupLoadedState();
    public final TypeGroupLoadFailedState typeGroupLoadFailedState = new TypeGroupLoadFailedState();
    /**
     * Started by onQuickAddToWatchlist; it routes the selected group to the screen that fits its
     * security type.
     */
    public final OrderStepAction contractSelectedState = new ContractSelectedHandler();
    /**
     * Runs the exit for a single pick from onContractSelected, and again when options capabilities
     * arrive.
     */
    public final ExitContractState exitContractState = new ExitContractState();
    /**
     * Runs the exit for a multi-item pick from onItemsSelected.
     */
    public final ExitContractsState exitContractsState = new ExitContractsState();
    public final OpenBookTraderState openBookTraderState = new OpenBookTraderState();

    /**
     * Built with this instance as its listener, so it must exist before any search is started.
     */
    public final SearchManager searchManager = new SearchManager(this);
    /**
     * Non-header items of the last traditional reply, or null when that reply had none or a
     * type-ahead reply replaced the lists.
     */
    public List typeGroups;
    public String searchText;
    public ContractMessage.SearchType searchType;
    /**
     * The contract picked before selectDerivative; its secType, kind, qualifier, ratio and side
     * guide the re-pick in onSearchResults.
     */
    public ChainContract sourceContract;
    /**
     * The group of that contract; only reply groups with the same conid are searched for a
     * re-pick.
     */
    public OptionChainList sourceGroup;
    /**
     * True from selectDerivative until the first reply or symbol report, which then handles the
     * re-pick instead of a plain result list.
     */
    public boolean awaitingFirstResults;
    /**
     * Set once another screen has been launched; while set, attachActivity ignores new activities.
     */
    public boolean activityLaunched;
    /**
     * Consumed once by finishIfNeeded, which clears it before finishing the activity.
     */
    public boolean finishOnExit;
    public boolean returnOnExit;
    public String searchKey;
    /**
     * Id of the pending traditional request; cleared to null when its reply arrives, so null also
     * means that reply is in.
     */
    public String traditionalRequestId;
    /**
     * Id of the pending type-ahead request; cancelled when a newer type-ahead search starts and
     * cleared when its reply arrives.
     */
    public String typeAheadRequestId;
    /**
     * Text of a traditional search that reported no results; cleared when a new traditional search
     * starts or the type-ahead text moves away from the traditional query.
     */
    public String lastQuery;
    public List typeAheadItems;
    public List filteredTypeGroups;
    /**
     * Type-ahead results of keyed searches, one list per searchKey in insertion order; emptied
     * when an unkeyed type-ahead reply arrives.
     */
    public final Map resultsByKey = new LinkedHashMap<>();
    /**
     * Text of the last traditional search; kept only while it matches typeAheadQuery, which is how
     * the two result sets are paired.
     */
    public String traditionalQuery;
    public String typeAheadQuery;
    /**
     * 1 when the type-ahead products and the traditional result belong to the same query and both
     * replies are in, otherwise 0.
     */
    public int resultMode;
    /**
     * Watchlist choice of a derivative re-pick, handed to selectContract when the matching
     * contract is applied.
     */
    public ContractSelector.QuickAddToWatchlist pendingQuickAdd;
    /**
     * When set, launches add FLAG_ACTIVITY_CLEAR_TOP, skip finishing the current activity, and the
     * option chain pops the top subscription.
     */
    public boolean newTaskFlag;
    /**
     * Contracts of the last add-all request, read later on the UI thread by
     * quickAddToWatchlistNow.
     */
    public List quickAddContracts;
    /**
     * Target of the last quick add; ContractSelectedHandler puts it into the intent of the next
     * contract-select screen.
     */
    public ContractSelector.QuickAddToWatchlist quickAddWatchlist = ContractSelector.QuickAddToWatchlist.NONE;
    /**
     * Set when a single search result is selected automatically, so the pick may go to the
     * watchlist without asking.
     */
    public boolean watchlistAutoAdd;
    /**
     * Tag of the current search, passed to SearchManager and stored with recent searches.
     */
    public String searchSourceTag;
    /**
     * Startup mode for combo web apps opened through the combo quick-search path;
     * launchComboWebApp always uses REGULAR instead.
     */
    public OptionsUtils.ComboWebAppStartupMode comboStartupMode = OptionsUtils.ComboWebAppStartupMode.REGULAR;
    /**
     * Three-valued: null means no choice, and every result reply resets it to null.
     */
    public Boolean keepOpen;
    /**
     * Taken from the redirect string of the last result reply and passed to both exit states.
     */
    public RedirectTarget redirectTarget;
    /**
     * Conids for calls with a null key; cleared together with conidsByKey when an unkeyed
     * type-ahead reply arrives.
     */
    public int[] defaultConids;
    public final Map conidsByKey = new HashMap<>();
    /**
     * Listener of the pending record fetch, so the timeout or the load can detach it from the
     * record.
     */
    public ChartDataSource pendingRecordRequest;

    public QueryContractSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
        searchSourceTag = "";
    }

    /**
     * A null key sets the default conids and any other key stores them per key; for example key
     * "a" with {1, 2} is later returned by getDefaultConids("a").
     */
    public QueryContractSubscription setDefaultConids(String key, int[] conids) {
        if (key == null) {
            defaultConids = conids;
        } else {
            conidsByKey.put(key, conids);
        }
        return this;
    }

    public QueryContractSubscription setKeepOpen(Boolean keepOpen) {
        this.keepOpen = keepOpen;
        return this;
    }

    public int[] getDefaultConids(String key) {
        // Returns null for a key that was never stored.
        return key == null ? defaultConids : (int[]) conidsByKey.get(key);
    }

    public Boolean getKeepOpen() {
        return keepOpen;
    }

    @Override
    public void resetState() {
        // Clears the current state; startSearch and clearSearchCache call it before starting new
        // states.
        setState(null);
    }

    @Override
    public void subscribe() {
        // Sets the general loading state first, then the type-ahead one, so the latter is the
        // state set last.
        setState(loadingState);
        setState(typeAheadLoadingState);
    }

    @Override
    public void unsubscribe() {
    }

    public void setWatchlistAutoAdd(boolean autoAdd) {
        watchlistAutoAdd = autoAdd;
    }

    public boolean needsFinish() {
        return finishOnExit;
    }

    /**
     * Only an unlaunched holder accepts a BaseQueryContractActivity; the super call is required,
     * since calling onActivityAttached here would recurse back into this method.
     */
    public void attachActivity(AbstractContractSelectActivity activity) {
        if (!activityLaunched) {
            if (activity instanceof BaseQueryContractActivity) {
                super.onActivityAttached(activity);
            }
        }
    }

    /**
     * The flag is cleared before finish, so a second call on the same or another activity does
     * nothing.
     */
    public void finishIfNeeded(Activity activity) {
        if (finishOnExit) {
            finishOnExit = false;
            activity.finish();
        }
    }

    @Override
    public void run() {
        // Shows the promo only when an activity is attached; each callback starts its own new
        // state object, one per promo type plus the mode selector.
        AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
        if (activity != null) {
            ImpactPromoManager.INSTANCE.showIfNeeded(activity,
                    new ImpactPromoManager.Callbacks((new ImpactPromoState(ImpactPromoWebAppType.OPTIONS_REQUEST))::start,
                            (new ImpactPromoState(ImpactPromoWebAppType.OPTIONS_PENDING))::start,
                            (new ModeFragmentState())::start));
        }
    }

    @Override
    public void onDismiss() {
        // The reload is posted to the UI thread because the activity reload touches views.
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                reloadActivity();
            }
        });
    }

    /**
     * Other activity types, or no activity, are left unchanged.
     */
    public final void reloadActivity() {
        Activity activity = activity();
        if (activity instanceof ContractSelectActivity) {
            ((ContractSelectActivity) activity).reload();
        }
    }

    @Override
    public void onContractSelected(final ContractSelectedParcelable selected) {
        // Without a selected group nothing is saved, but the exit still runs.
        final OptionChainList group = searchManager.selectedGroup();
        if (group != null) {
            ContractDetails r = selected.contractDetails();
            // Holds the contract's security type code, despite the local name.
            final String exchange = r.secType();
            if (!SecurityType.BOND.matchesCode(exchange)) {
                String title = group.symbol();
                title = StringUtils.isEmpty(title) ? r.symbol() : title;
                saveRecentInstrument(group, title);
            }
        } else {
            logger().err(".finalContractSelected can't save recent instrument");
        }
        // Only stores the pick and target; the start() call below actually runs the exit.
        exitContractState.setExitContractAndRun(selected, redirectTarget);
        exitContractState.start();
    }

    @Override
    public void onSearchCleared() {
        // Puts the screen back into the loading state; fetchRecordAndContinue calls it too.
        loadingState.start();
    }

    /**
     * Adds an entry to recent searches, preferring the source contract's id when the group lacks a
     * conid or secType.
     */
    public final void saveRecentInstrument(OptionChainList group, String title) {
        final int conid = group.conid();
        final String exchange = group.getSecType();

        // In restricted mode event contracts are never saved, whether marked by secType code or by
        // the group itself.
        if (ControlState.isRestricted() && (StringUtils.areEqual(exchange, SecurityType.EVENT_CONTRACT.getCode()) || group.isEventType())) {
            return;
        }

        ContractId conidEx = new ContractId(searchManager.sourceConidEx());
        // With a valid source id and a group missing conid or secType: if both conids match, the
        // group conid and trading class are used, or nothing at all when that conid is -1; if they
        // differ, the source id is kept. For example group conid -1 and source conid 42 keep the
        // source id.
        if (conidEx.isValid() && (conid == -1 || StringUtils.isEmpty(exchange))) {
            if (conidEx.getConId() == conid) {
                if (conid != -1) {
                    conidEx = new ContractId(conid, group.tradingClass());
                } else {
                    conidEx = null;
                }
            }
        } else {
            // Any other case builds the id from the group conid and trading class.
            conidEx = new ContractId(conid, group.tradingClass());
        }

        final Activity activity = activity();
        // Nothing is saved without an id, a non-empty title and an attached activity; the failure
        // is logged instead.
        if (conidEx != null && StringUtils.isNotEmpty(title) && activity != null) {
            RecentSearches.INSTANCE.add(activity, title, conidEx, searchSourceTag);
        } else {
            logger().err(String.format(".saveToRecentInstruments. Record to recent search was not added. ConidEx:%s, Symbol:%s, Activity:%s",
                    conid, title, activity));
        }
    }

    public final void launchActivity(final Intent intent) {
        // Marked before starting, so attachActivity ignores any activity attached from here on.
        activityLaunched = true;
        if (newTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        Activity activity = activity();
        if (activity != null) {
            // Finishing is skipped in new-task mode, where CLEAR_TOP already handles the back
            // stack.
            if (!newTaskFlag) {
                finishIfNeeded(activity);
            }
            // Launched with SELECT_CONTRACT_REQUEST, so the result comes back to the current
            // activity if it is still open.
            activity.startActivityForResult(intent, ActivityResults.SELECT_CONTRACT_REQUEST);
        }
    }

    /**
     * Opens the option chain for the group after saving it as a recent search; securityType names
     * the derivative kind, while the group's own type comes from getSecurityType.
     */
    public final void launchOptionChain(Activity activity, String securityType, OptionChainList group) {
        final int conidEx = group.conid();
        final String tradingClass = group.tradingClass();
        final String symbol = group.symbol();

        final ContractId conid = new ContractId(conidEx, tradingClass);

        saveRecentInstrument(group, symbol);
        // The intent counter extra of the current activity is forwarded, or -1 when it has none.
        final Intent intent = OptionChainActivity.getStartActivityIntent(activity, conid.getKey(), symbol, getSecurityType(group).getCode(),
                securityType, searchManager.isReturnOnExit(), activity.getIntent().getIntExtra("atws.intent.counter", -1));

        // In new-task mode the top subscription is taken off the stack and loses keep-alive before
        // the launch.
        if (newTaskFlag) {
            final BaseSubscription sbs = SubscriptionStack.top();
            if (sbs != null) {
                SubscriptionStack.remove(sbs);
                sbs.setKeepAlive(false);
            }
        }
        launchActivity(intent);
    }

    /**
     * Opens the options dialog for the group; the section's secType is used when present,
     * otherwise the options code.
     */
    public final void launchOptionsDialog(Activity activity, ContractSelector.Section section, OptionChainList group) {
        final String symbol = group.symbol();
        saveRecentInstrument(group, symbol);
        final OptionsRequest request = new OptionsRequest(Integer.toString(group.conid()),
                section.secType() == null ? SecurityType.OPTIONS.getCode() : section.secType(), symbol);
        launchActivity(NavigationHolder.instance().optionsIntent(activity, request));
    }

    /**
     * Opens the combo web app for the group in REGULAR mode, with productType naming the
     * derivative type.
     */
    public final void launchComboWebApp(Activity activity, String productType, OptionChainList group) {
        final int conidEx = group.conid();
        final String symbol = group.symbol();
        final String tradingClass = group.tradingClass();

        saveRecentInstrument(group, symbol);
        final Intent intent = WebAppComboActivity.getStartActivityIntent(
                activity,
                OptionsUtils.ComboRequest.create(OptionsUtils.ComboWebAppStartupMode.REGULAR,
                        new ContractId(conidEx, tradingClass), symbol, getSecurityType(group),
                        SecurityType.fromCode(productType),
                        true),
                searchManager.isReturnOnExit());

        launchActivity(intent);
    }

    /**
     * Checks stock, then index, then forex, and returns UNKNOWN for any other group, for example a
     * futures group.
     */
    public final SecurityType getSecurityType(final OptionChainList group) {
        SecurityType securityType = SecurityType.UNKNOWN;

        if (group.isStock()) {
            securityType = SecurityType.STOCK;
        } else if (group.isIndex()) {
            securityType = SecurityType.INDEX;
        } else if (group.isForex()) {
            securityType = SecurityType.FOREX;
        }
        return securityType;
    }

    /**
     * Starts a search and keeps its query and request id by type; query must be non-null because
     * it is trimmed.
     */
    public void startSearch(final String query, ContractMessage.SearchBy scope, final String exchange,
                            ContractMessage.SearchType st, String searchSourceTag, final String underlyingSecurityType, String searchKey) {
        this.searchSourceTag = searchSourceTag;
        searchText = query.trim();
        searchType = st;
        this.searchKey = searchKey;
        // Clears the current state and makes the next done-check of the loaded state pass once, so
        // stale results are not shown while the new search runs.
        resetState();
        typeGroupLoadedState.markDismissed();

        if (ContractMessage.SearchType.TYPE_AHEAD == searchType) {
            typeAheadLoadingState.start();
        } else {
            loadingState.start();
            lastQuery = null;
        }

        // A new type-ahead search cancels the previous one, and a changed text drops the
        // traditional pairing, e.g. typing "ab" after a traditional search for "abc" clears
        // traditionalQuery and lastQuery.
        if (searchType == ContractMessage.SearchType.TYPE_AHEAD) {
            if (typeAheadRequestId != null) {
                AppController.getInstance().cancelRequest(typeAheadRequestId);
            }
            typeAheadQuery = searchText;
            if (StringUtils.notEquals(traditionalQuery, typeAheadQuery)) {
                traditionalQuery = null;
                lastQuery = null;
            }
        } else if (searchType == ContractMessage.SearchType.TRADITIONAL) {
            // A traditional search keeps the type-ahead text only when it is the same query.
            traditionalQuery = searchText;
            if (StringUtils.notEquals(typeAheadQuery, traditionalQuery)) {
                typeAheadQuery = null;
            }
        }

        String reqId = searchManager.search(searchText, scope, exchange, searchType, this.searchSourceTag, underlyingSecurityType, searchKey);

        // The returned id lets onSearchResults tell which search a reply belongs to.
        switch (searchType) {
            case TYPE_AHEAD:
                typeAheadRequestId = reqId;
                break;
            case TRADITIONAL:
                traditionalRequestId = reqId;
                break;
            default:
                break;
        }
    }

    /**
     * Re-searches the source group so its contract can be picked again once results arrive; the
     * query is symbol and conid joined by a colon, e.g. "XYZ:100".
     */
    public void selectDerivative(ContractSelector.QuickAddToWatchlist quickAdd, OptionChainList chainsData, ChainContract contract,
                                    BaseQueryContractActivity queryContractActivity, final String searchSourceTag) {
        sourceGroup = chainsData;
        sourceContract = contract;
        awaitingFirstResults = true;
        // Kept until applyContractSelection copies it onto the SearchManager.
        returnOnExit = queryContractActivity.getReturnOnExit();
        pendingQuickAdd = quickAdd;
        loadingState.start();
        searchManager.searchContract(chainsData.symbol() + ":" + chainsData.conid(), ContractMessage.SearchBy.NAME, null,
                ContractMessage.SearchType.TRADITIONAL, null, searchSourceTag);
    }

    public void showConfirmation(final FragmentActivity activity, final String conidEx, final String tradingClass, final Runnable afterDismiss) {
        // The runnable opens the pick's screen (contract details by default) with the search's extras; the
        // navigator would open the contract details a second time.
        afterDismiss.run();
    }

    @Override
    public void onItemsSelected(final ContractSelectedParcelable[] selections) {
        exitContractsState.setExitContractsAndRun(selections, redirectTarget);
        exitContractsState.start();
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    /**
     * Keeps only chain keys whose secType code maps to a known security type; every item must be a
     * ChainKey, and an empty input gives an empty list.
     */
    public final List filterByProduct(List items) {
        final List types = SecurityType.getAllTypes();
        final List filtered = new ArrayList<>();

        for (final TypeGroupData.ChainKey key : (List<TypeGroupData.ChainKey>) items) {
            if (types.contains(SecurityType.fromCode(key.secTypeCode()))) {
                filtered.add(key);
            }
        }
        return filtered;
    }

    @Override
    public void onSymbolEntered(final String text, final String typeDescription) {
        // A pending derivative re-pick ends here: the message is shown and the loaded state
        // restarts.
        if (awaitingFirstResults) {
            onTextChanged(typeDescription);
            typeGroupLoadedState.start();
            awaitingFirstResults = false;
        }

        // Reports for an older query are ignored.
        if (text.equals(searchText)) {
            if (searchType == ContractMessage.SearchType.TYPE_AHEAD) {
                typeAheadLoadingState.cancel();
                // An unkeyed type-ahead search clears every result list and the mode; a keyed one
                // only stores an empty list under its key.
                if (StringUtils.isEmpty(searchKey)) {
                    typeAheadItems = new ArrayList<>();
                    typeGroups = null;
                    filteredTypeGroups = null;
                    resultsByKey.clear();
                    resultMode = 0;
                } else {
                    resultsByKey.put(searchKey, new ArrayList<>());
                }
            } else {
                // The failed traditional text is kept as lastQuery and the traditional list is
                // dropped.
                lastQuery = text;
                typeGroups = null;
                resultMode = 0;
            }
            // Started on both branches, so the screen hears of the failure with the current
            // searchType.
            typeGroupLoadFailedState.start();
        }
    }

    @Override
    public void onSearchResults(final String query, final String reqId, final List symbols, final List products, final String redirect) {
        // The first response after selectDerivative is used to re-pick the source contract. A
        // match needs the same group conid and secType, and for bag types the same contract kind
        // as well. If only the qualifiers differ, the contract is kept as a fallback. Every exact
        // match is applied in turn, and the first fallback is used only when there was no exact
        // match.
        if (awaitingFirstResults) {
            // Exact matches are applied one by one as found; the near matches collect here in
            // reply order.
            boolean wasReplaced = false;
            boolean wasAlmostMatched = false;
            List<Pair<ChainContract, OptionChainList>> almostMatchedItems = new ArrayList<>();
            for (BaseContractRequest2 item : (List<BaseContractRequest2>) symbols) {
                if (item instanceof OptionChainList) {
                    final OptionChainList chainSymbol = (OptionChainList) item;
                    if (chainSymbol.conid() == sourceGroup.conid()) {
                        for (final ChainContract i : (List<ChainContract>) chainSymbol.getContracts()) {
                            // The secType must match; for bag types the contract kind must match
                            // too, and other types skip the kind check.
                            if (i.secType().equals(sourceContract.secType())
                                    && (!SecurityType.fromCode(sourceContract.secType()).isBag()
                                    || ContractKind.fromKey(sourceContract.kindKey()).equals(ContractKind.fromKey(i.kindKey())))) {
                                // Qualifiers are compared only when one side has one; two empty
                                // qualifiers count as exact. For example "A" against "B" is a near
                                // match and is skipped by continue.
                                if (StringUtils.isNotEmpty(sourceContract.qualifier()) || StringUtils.isNotEmpty(i.qualifier())) {
                                    if (!StringUtils.areEqual(sourceContract.qualifier(), i.qualifier())) {
                                        almostMatchedItems.add(new Pair<>(i, chainSymbol));
                                        wasAlmostMatched = true;
                                        continue;
                                    }
                                }
                                applyContractSelection(i, chainSymbol);
                                wasReplaced = true;
                            }
                        }
                    }
                }
            }
            if (!wasReplaced && wasAlmostMatched && !almostMatchedItems.isEmpty()) {
                applyContractSelection(almostMatchedItems.get(0).first, almostMatchedItems.get(0).second);
            }
            // Cleared even when nothing matched, so later replies are handled as plain results.
            awaitingFirstResults = false;
        }

        // Only replies to the current text update the result lists and the screen.
        if (query.equals(searchText)) {

            // The reply's id decides its type: the type-ahead id first, then the traditional id,
            // otherwise the current searchType.
            final ContractMessage.SearchType resultsSearchType = StringUtils.areEqual(reqId, typeAheadRequestId)
                    ? ContractMessage.SearchType.TYPE_AHEAD : StringUtils.areEqual(reqId, traditionalRequestId)
                    ? ContractMessage.SearchType.TRADITIONAL : searchType;
            switch (resultsSearchType) {
                case TYPE_AHEAD:
                    typeAheadRequestId = null;
                    // the answer ends the type-ahead's loading state (it would show again over the results)
                    typeAheadLoadingState.cancel();
                    // An unkeyed type-ahead reply replaces the items and products and drops all
                    // keyed results.
                    if (StringUtils.isEmpty(searchKey)) {
                        typeAheadItems = symbols;
                        filteredTypeGroups = filterByProduct(products);
                        resultsByKey.clear();
                        // When the traditional search for the same text has already replied, both
                        // result sets are shown together (mode 1) and the pairing is cleared;
                        // otherwise the traditional list is dropped.
                        if (StringUtils.areEqual(typeAheadQuery, traditionalQuery) && traditionalRequestId == null) {
                            resultMode = 1;
                            typeAheadQuery = null;
                            traditionalQuery = null;
                        } else {
                            typeGroups = null;
                            resultMode = 0;
                        }
                        typeGroupLoadedState.markDismissed();
                        // Default conids belong to the previous results, so both the default and
                        // the per-key sets are cleared.
                        defaultConids = null;
                        conidsByKey.clear();
                    } else {
                        resultsByKey.put(searchKey, symbols);
                    }
                    break;
                case TRADITIONAL:
                    traditionalRequestId = null;
                    // Stays null when no non-header item is found, so an empty reply leaves
                    // typeGroups null rather than empty.
                    List list = null;
                    if (symbols != null && !symbols.isEmpty()) {
                        for (BaseContractRequest2 item : (List<BaseContractRequest2>) symbols) {
                            if (!item.isHeader()) {
                                // Every non-header item is cast to OptionChainList.
                                final OptionChainList symbol = (OptionChainList) item;
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.add(symbol);
                            }
                        }
                    }
                    typeGroups = list;
                    // Mode 1 needs type-ahead products for the same text whose reply has already
                    // arrived; otherwise only the traditional list is shown.
                    if (filteredTypeGroups != null && !filteredTypeGroups.isEmpty()
                            && traditionalQuery != null && traditionalQuery.equals(typeAheadQuery) && typeAheadRequestId == null) {
                        resultMode = 1;
                    } else {
                        resultMode = 0;
                    }
                    typeGroupLoadedState.markDismissed();
                    break;
                default:
                    break;
            }
            // Each processed reply resets keepOpen, replaces the redirect target and records its
            // own search type before the screen is updated.
            keepOpen = null;
            redirectTarget = RedirectTarget.Companion.fromValue(redirect);
            searchType = resultsSearchType;
            typeGroupLoadedState.start();
        }
    }

    public SearchManager getSearchManagerInstance() {
        return searchManager;
    }

    @Override
    public void onTextChanged(final String description) {
        // Posted to the UI thread since search callbacks may come from elsewhere and the message
        // goes into views.
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(description);
            }
        });
    }

    public final void showMessage(String message) {
        // Does nothing when no activity is attached.
        AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
        if (activity != null) {
            activity.showMessage(message);
        }
    }

    /**
     * Cancels whichever searches are still pending and clears the state for each, then drops the
     * type-ahead items.
     */
    public void clearSearchCache() {
        if (null != traditionalRequestId) {
            AppController.getInstance().cancelRequest(traditionalRequestId);
            resetState();
        }
        if (null != typeAheadRequestId) {
            AppController.getInstance().cancelRequest(typeAheadRequestId);
            resetState();
        }
        typeAheadItems = null;
    }

    @Override
    public void onQuickAddToWatchlist(ContractSelector.QuickAddToWatchlist wl) {
        quickAddWatchlist = wl;
        contractSelectedState.start();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // The cast requires an AbstractContractSelectActivity; other activity types fail here.
        attachActivity((AbstractContractSelectActivity) activity);
    }

    public final void quickAddToWatchlistNow(ContractSelector.QuickAddToWatchlist wl) {
        // Uses the contracts stored by onAddAllToWatchlist; nothing happens without an attached
        // activity.
        final AbstractContractSelectActivity sa = (AbstractContractSelectActivity) activity();
        if (sa != null) {
            sa.quickAddToWatchlist(quickAddContracts, wl);
        }
    }

    @Override
    public void onAddAllToWatchlist(List contracts, ContractSelector.QuickAddToWatchlist type) {
        // Stored before the post so the UI-thread task reads this list.
        quickAddContracts = contracts;
        runInUiThread(() -> quickAddToWatchlistNow(type));
    }

    /**
     * Builder-style setters return this so they can be chained at creation.
     */
    public QueryContractSubscription setNewTaskFlag(boolean newTaskFlag) {
        this.newTaskFlag = newTaskFlag;
        return this;
    }

    public QueryContractSubscription setActivityLaunchedFlag(boolean flag) {
        activityLaunched = flag;
        return this;
    }

    @Override
    public String loggerName() {
        return "QueryContractSubscription";
    }

    public QueryContractSubscription setFinishOnExit(boolean finish) {
        finishOnExit = finish;
        return this;
    }

    /**
     * Copies the source contract's ratio and side onto the chosen one, so a re-picked leg keeps
     * them, then replaces the SearchManager's selection with it.
     */
    public final void applyContractSelection(ChainContract selected, OptionChainList group) {
        selected.setRatioAndSide(sourceContract.ratio(), sourceContract.side());
        // Restarting the loaded state resets its loaded flag, so the screen's empty-list check
        // runs again.
        typeGroupLoadedState.start();
        searchManager.setReturnOnExit(returnOnExit);
        // The old selection is cleared before the new one is made, so only the re-picked contract
        // stays selected.
        searchManager.resetSelection();
        searchManager.selectContract(group, selected, pendingQuickAdd);
    }

    public QueryContractSubscription setComboStartupMode(final OptionsUtils.ComboWebAppStartupMode mode) {
        // A null mode throws right away rather than at launch time.
        comboStartupMode = Objects.requireNonNull(mode);
        return this;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public List contracts() {
        return typeGroups;
    }

    public String getSearchTextValue() {
        return searchText;
    }

    public int getResultModeValue() {
        return resultMode;
    }

    public List getTypeAheadItemsList() {
        return typeAheadItems;
    }

    public Map getResultsByKeyMap() {
        return resultsByKey;
    }

    public List getFilteredTypeGroupsList() {
        return filteredTypeGroups;
    }

    public void markTypeGroupLoaded() {
        // setLoaded calls the base start directly, skipping the reset of loaded in start(), so the
        // next show does not run the empty-list check.
        typeGroupLoadedState.setLoaded(true);
    }

    public void launchAfterRecord(final Intent intent, final ContractSelectedParcelable selection) {
        // The market-data result becomes the launch's finish flag: true only when availability is
        // a bundle.
        fetchRecordAndContinue(selection, loaded -> launchIntentLater(intent, loaded));
    }

    // Reports false when the record gives no market data availability within 3 seconds.
    public final void fetchRecordAndContinue(ContractSelectedParcelable selection, ResultCallback onComplete) {
        // Finds the record for the pick's quote key and asks for symbol, availability and secType,
        // then waits for whichever comes first, the load or the timeout.
        Record record = AppController.getInstance().findRecordByName(selection.getQuoteKey());
        final BondFlagsList fields = new BondFlagsList(RequestConstants.SYMBOL, RequestConstants.MARKET_DATA_AVAILABILITY, RequestConstants.SEC_TYPE);
        // Shows the loading state while the record is awaited.
        onSearchCleared();
        // Bound to the main looper, so the timeout runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                // On timeout the listener is detached and false is reported, so a late load cannot
                // report a second time.
                handler.removeCallbacks(this);
                record.removeListener(pendingRecordRequest);
                onComplete.onResult(false);
            }
        };
        // The timeout runnable is also queued as a pending task of the loading state before the
        // delay starts.
        pendingQueue.enqueueAndRun(onTimeout);
        handler.postDelayed(onTimeout, 3000L);
        // The listener is stored in pendingRecordRequest before it is added, so both the timeout
        // and the load can remove it.
        record.addListener(pendingRecordRequest = new ChartDataSource(
                loaded -> onRecordLoaded(handler, onTimeout, record, onComplete, loaded), fields));
    }

    public final void onRecordLoaded(Handler handler, Runnable onTimeout, Record record, ResultCallback onComplete,
            Record loaded) {
        // A null availability means the record is not complete yet; the fetch keeps waiting and
        // the timeout stays armed.
        String type = loaded.marketDataAvailability();
        if (type != null) {
            // Cancels the timeout before reporting, so the result is reported once.
            handler.removeCallbacks(onTimeout);
            record.removeListener(pendingRecordRequest);
            onComplete.onResult(MarketDataAvailability.isBundle(type));
        }
    }

    public final void launchIntentLater(Intent intent, boolean finishActivity) {
        // Posting through the app instance runs the launch after the record callback returns
        // rather than inside it.
        postLaunchIntent(intent, finishActivity);
    }

    public final void postLaunchIntent(final Intent intent, boolean finishActivity) {
        Runnable task = () -> launchIntentNow(intent, finishActivity);
        AppInstance.instance().post(task);
    }

    public final void launchIntentNow(Intent intent, boolean finishActivity) {
        // Goes through the book-trader state so the launch waits for an attached activity.
        openBookTraderState.setBookTraderIntentAndRun(intent, finishActivity);
    }

    /**
     * A loading state used only to queue runnables and start itself.
     */
    public class PendingRunnableQueue extends LoadingState {
        public PendingRunnableQueue() {
            super(true);
        }

        private void enqueueAndRun(Runnable task) {
            // The task is queued before start, so it is already pending when the state starts.
            addPendingTask(task);
            start();
        }
    }

    /**
     * Runs on a quick-add request and opens the screen that fits the selected group and section.
     */
    public class ContractSelectedHandler extends ActivityTaskState {
        @Override
        public void showImpl(Activity activity) {
            handleContractSelected((AbstractContractSelectActivity) activity);
        }

        public void handleContractSelected(AbstractContractSelectActivity activity) {
            // Only query-contract screens route picks; any other activity is logged.
            if (activity instanceof BaseQueryContractActivity) {
                final OptionChainList group = searchManager.selectedGroup();
                // A missing group or section stops routing before the loaded state restarts.
                if (group == null) {
                    logger().err(".m_contractSelected.showImpl group data is absent");
                    return;
                }
                final SecurityType securityType = searchManager.selectedSecType();
                final ContractKind contractKind = searchManager.selectedContractKind();
                final ContractSelector.Section section = searchManager.selectedSection();
                if (section == null) {
                    logger().err(".m_contractSelected.showImpl section data is absent");
                    return;
                }
                Intent intent;
                int resultCode;

                // Bag types with a known kind: the options dialog unless it is a future spread;
                // else, when no combo web app was requested, a future spread or the option chain
                // setting leads to a spread or chain screen; otherwise the combo web app.
                if (SecurityType.isBagType(securityType)) {
                    if (contractKind != null) {
                        if (section.showsOptionsDialog() && !contractKind.isFutureSpread()) {
                            launchOptionsDialog(activity, section, group);
                        } else if (!searchManager.isComboWebAppRequested()
                                && (contractKind.isFutureSpread() || PersistentSettingsRegistry.useOptionChain())) {
                            if (contractKind.isFutureSpread()) {
                                saveRecentInstrument(group, group.symbol());
                                // The spread legs are copied into a new list for the intent.
                                List arr = new ArrayList<>(section.spreadInfo().legs());
                                final Intent futureSpreadIntent = FutureSpreadActivity.getStartActivityIntent(activity,
                                        searchManager.sourceConidEx(), arr, group.symbol(), searchManager.isReturnOnExit(),
                                        activity.getIntent().getIntExtra("atws.intent.counter", -1));
                                launchActivity(futureSpreadIntent);
                            } else if (contractKind.isFuturesOption()) {
                                launchOptionChain(activity, SecurityType.FUTURES_OPTIONS.getCode(), group);
                            } else {
                                launchOptionChain(activity, SecurityType.OPTIONS.getCode(), group);
                            }
                        } else {
                            // The combo product type follows the kind: futures options or options.
                            launchComboWebApp(activity, (contractKind.isFuturesOption() ? SecurityType.FUTURES_OPTIONS : SecurityType.OPTIONS).getCode(), group);
                        }
                    } else if (section.showsOptionsDialog()) {
                        // Bag types without a kind: dialog, then option chain setting, then the
                        // combo web app as the last choice.
                        launchOptionsDialog(activity, section, group);
                    } else if (PersistentSettingsRegistry.useOptionChain()) {
                        launchOptionChain(activity, SecurityType.OPTIONS.getCode(), group);
                    } else {
                        launchComboWebApp(activity, SecurityType.OPTIONS.getCode(), group);
                    }
                } else {
                    // Non-bag types: with combo quick search, options sections that show a dialog
                    // open it unless the kind is a future spread.
                    final boolean comboQS = FeaturesHelper.instance().comboQuickSearch();
                    if (comboQS && section.showsOptionsDialog() && securityType == SecurityType.OPTIONS
                            && (contractKind == null || !contractKind.isFutureSpread())) {
                        launchOptionsDialog(activity, section, group);
                    } else {
                        // With combo quick search, options and futures options open the combo web
                        // app in comboStartupMode; anything else opens another contract-select
                        // screen with the quick-add target.
                        if (comboQS && SecurityType.isOptionOrFop(securityType)) {
                            ContractId contractId = new ContractId(group.conid(), group.tradingClass());
                            intent = WebAppComboActivity.getStartActivityIntent(activity, OptionsUtils.ComboRequest.create(comboStartupMode,
                                    contractId, group.symbol(), getSecurityType(group),
                                    securityType, true), false);
                            resultCode = ActivityResults.WEB_APP_COMBO_REQUEST;
                        } else {
                            intent = new Intent(activity, ContractSelectActivity.class);
                            intent.putExtra("atws.selectcontract.quick_add_to_watchlist", quickAddWatchlist);
                            intent.putExtra("atws.intent.counter", activity.getIntent().getIntExtra("atws.intent.counter", -1));

                            resultCode = ActivityResults.SELECT_CONTRACT_REQUEST;
                        }

                        // Started directly, not through launchActivity, so no finish or CLEAR_TOP
                        // handling applies on this path.
                        activity.startActivityForResult(intent, resultCode);

                        // Marks the launch so attachActivity ignores later activities.
                        searchManager.onActivityStarted();
                        activityLaunched = true;
                    }
                }
            } else {
                logger().err("ContractSelect is called form activity=" + activity + "[" + activity.getClass().getName() + "];");
            }
            // Runs after every routing path that reached this point, including the logged error,
            // to restart the loaded state.
            typeGroupLoadedState.start();
        }
    }

    /**
     * Drives the type-ahead spinner: show turns it on, hide and cancel turn it off.
     */
    public class TypeAheadLoadingState extends LoadingTaskState {
        @Override
        public boolean cancel() {
            // The indicator is cleared on the UI thread before the base cancel runs.
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    clearLoadingIndicator();
                }
            });
            return super.cancel();
        }

        @Override
        public void show() {
            setLoadingIndicator(true);
        }

        public final void clearLoadingIndicator() {
            setLoadingIndicator(false);
        }

        @Override
        public void onCancel() {
        }

        private void setLoadingIndicator(final boolean loading) {
            // Does nothing without an attached activity.
            final AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
            if (activity != null) {
                activity.setTypeAheadLoading(loading);
            }
        }

        @Override
        public void hide() {
            clearLoadingIndicator();
        }
    }

    /**
     * Pushes the current results to the query screen each time it is shown.
     */
    public class TypeGroupLoadedState extends LoadingTaskState {
        /**
         * False after each start(), so the first show runs the empty-list check.
         */
        public boolean loaded;
        /**
         * Makes the next done-check succeed once; startSearch and each processed reply set it.
         */
        public boolean dismissed;

        public void markDismissed() {
            this.dismissed = true;
        }

        /**
         * Sets the flag and starts through the base method, so the reset in start() is not
         * applied.
         */
        public void setLoaded(boolean b) {
            loaded = b;
            super.start();
        }

        @Override
        public boolean isDone() {
            // The dismissed flag is consumed here, so only one check is affected.
            if (dismissed) {
                dismissed = false;
                return true;
            }

            return super.isDone();
        }

        @Override
        public void show() {
            final AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
            if (activity instanceof BaseQueryContractActivity) {
                BaseQueryContractActivity queryActivity = (BaseQueryContractActivity) activity;
                // Hands over every result field at once; the screen picks what to show from
                // searchType and resultMode.
                queryActivity.typeGroupLoaded(
                        typeGroups,
                        typeAheadItems,
                        searchText,
                        resultMode,
                        searchType,
                        filteredTypeGroups,
                        resultsByKey);
                // The empty-list check runs only on the first show after a start.
                if (!loaded) {
                    loaded = true;
                    queryActivity.checkEmptyList();
                }
            } else {
                if (activity != null) {
                    logger().log("TypeGroupLoaded is called form activity=" + activity + "[" + activity.getClass().getName() + "];",
                            true);
                } else {
                    logger().err("Activity is null for TypeGroupLoaded");
                }
                // With no query screen attached the state sets itself as current again.
                setState(this);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void hide() {
        }

        @Override
        public void start() {
            // Resetting loaded here is what makes a started state run the empty-list check once
            // more.
            loaded = false;
            super.start();
        }
    }

    /**
     * Reports a failed search to the query screen with the current searchType.
     */
    public class TypeGroupLoadFailedState extends LoadingTaskState {
        @Override
        public void show() {
            final Activity activity = activity();
            if (activity instanceof BaseQueryContractActivity) {
                BaseQueryContractActivity queryActivity = (BaseQueryContractActivity) activity;
                queryActivity.typeAheadFailed(searchType);
            } else {
                if (activity != null) {
                    logger().log("TypeGroupLoadFailed is called form activity=" + activity + "[" + activity.getClass().getName() + "];", true);
                } else {
                    logger().err("Activity is null for TypeGroupLoadFailed");
                }
                // Without a query screen it sets itself as current again, as the loaded state
                // does.
                setState(this);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void hide() {
        }
    }

    /**
     * Hands a launch intent to the screen, which opens book trader when it is available.
     */
    public class OpenBookTraderState extends ActivityTaskState {

        public Intent bookTraderIntent;
        public boolean finishAfter;

        @Override
        public void showImpl(Activity activity) {
            openBookTraderIfAvailable2((AbstractContractSelectActivity) activity);
        }

        public final void setBookTraderIntentAndRun(final Intent intent, final boolean finishActivity) {
            // Ignores a new request while this state is current, so the pending intent and flag
            // are not overwritten.
            if (currentState() == this) {
                return;
            }
            bookTraderIntent = intent;
            finishAfter = finishActivity;
            start();
        }

        /**
         * Other activity types are left unchanged.
         */
        public void openBookTraderIfAvailable2(AbstractContractSelectActivity activity) {
            if (activity instanceof BaseQueryContractActivity) {
                ((BaseQueryContractActivity) activity).openBookTraderIfAvailable(
                        bookTraderIntent,
                        finishAfter);
            }
        }
    }

    /**
     * Base of both exits: on a query screen it runs onExit and stays current; elsewhere it
     * finishes the activity with RESULT_OK.
     */
    public abstract class AbstractExitState extends OrderStepAction {

        /**
         * True once the exit is done without a query screen; it stays false on the query-screen
         * path, which keeps the state unfinished.
         */
        public boolean exitHandled;

        public AbstractExitState() {
            super(false);
        }

        public abstract void onExit();

        @Override
        public void show() {
            final Activity activity = activity();
            if (activity instanceof BaseQueryContractActivity) {
                exitHandled = false;
                // Clears finishOnExit so a later launch does not finish this activity again.
                setFinishOnExit(false);
                onExit();
                setState(this);
            } else if (activity != null) {
                exitHandled = true;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // With no activity the exit counts as done with nothing to do.
                exitHandled = true;
            }
        }

        @Override
        public boolean isDone() {
            return exitHandled;
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Receives true when the record's market data availability is a bundle, false otherwise or on
     * timeout.
     */
    public interface ResultCallback {
        void onResult(boolean marketDataAvailable);
    }

    /**
     * Shows the promo dialog of one promo type in the attached screen.
     */
    public class ImpactPromoState extends ActivityTaskState {

        public final ImpactPromoWebAppType promoType;

        public ImpactPromoState(final ImpactPromoWebAppType promoType) {
            this.promoType = promoType;
        }

        @Override
        public void showImpl(Activity activity) {
            showImpactPromo((AbstractContractSelectActivity) activity);
        }

        public void showImpactPromo(AbstractContractSelectActivity activity) {
            ImpactPromoManager.showPromo(activity.getSupportFragmentManager(), promoType);
        }
    }

    /**
     * Shows the mode selector from the promo manager in the attached screen.
     */
    public class ModeFragmentState extends ActivityTaskState {
        @Override
        public void showImpl(Activity activity) {
            showModeFragment((AbstractContractSelectActivity) activity);
        }

        public void showModeFragment(AbstractContractSelectActivity activity) {
            ImpactPromoManager.showModeSelector(activity.getSupportFragmentManager());
        }
    }

    public class ExitContractState extends AbstractExitState {

        public ContractSelectedParcelable selected;
        public RedirectTarget redirect;

        /**
         * Only stores the pick and redirect target; the caller starts the state afterwards.
         */
        public final void setExitContractAndRun(ContractSelectedParcelable s, RedirectTarget r) {
            selected = s;
            redirect = r;
        }

        @Override
        public void onExit() {
            // Does nothing without an attached activity.
            final AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
            if (null != activity) {
                ((BaseQueryContractActivity) activity).exitActivity(selected, redirect);
            }
        }
    }

    public class ExitContractsState extends AbstractExitState {

        public ContractSelectedParcelable[] selections;
        public RedirectTarget redirect;

        /**
         * Only stores the picks and redirect target; the caller starts the state afterwards.
         */
        public final void setExitContractsAndRun(ContractSelectedParcelable[] s, RedirectTarget r) {
            selections = s;
            redirect = r;
        }

        @Override
        public void onExit() {
            // Only a query screen takes the picks; other activities are left unchanged.
            final AbstractContractSelectActivity activity = (AbstractContractSelectActivity) activity();
            if (activity instanceof BaseQueryContractActivity) {
                ((BaseQueryContractActivity) activity).exitActivity(selections, redirect);
            }
        }
    }

    /**
     * Asks the server for the session's options capabilities, which the Impact search waits for
     * before it hands a pick on; once they are received the pending pick exits again (the exit state stays shown meanwhile). Without
     * them (an error) the screen stays open.
     */
    @Override
    public void requestOptionsCapabilities() {
        // An error is only logged; a reply marks the session and, when a single pick is stored,
        // posts its exit to the main looper so it runs on the UI thread.
        AppController.getInstance().requestOptionsCapabilities(new ContractMessageAdapter.ResultCallback() {
            @Override
            public void onError(String error) {
                logger().err(".requestOptionsCapabilities failed: " + error);
            }

            @Override
            public void onReply(JSONObject request, Message reply) {
                AppController.getInstance().sessionInfo().setOptionsCapabilitiesReceived(true);
                if (exitContractState.selected != null) {
                    new Handler(Looper.getMainLooper()).post(exitContractState::onExit);
                }
            }
        });
    }

    /**
     * Kinds of content the search screen can show: query results, recent searches, type-ahead
     * results or none stated.
     */
    public enum ScreenState {
        QUERY_RESULT, RECENT_SEARCH, UNSPECIFIED, TYPE_AHEAD_SEARCH
    }
}
