/*
 * Shows a list of trade executions with a strip of day selectors, a local symbol search box and a
 * sort pill, all backed by the TradesSubscription that the base class creates. The subscription
 * holds the server-side filter (a days bit flag, or a contract and order filter), the trades data
 * model, a selected day index and a visible flag that doubles as the local-search switch. The
 * flag's observer toggles the day strip and the search predicate. On resume the fragment binds the
 * data model to the adapter, merges the requested data flags and resubscribes once if the filter
 * or the flags changed. Local search and sort only re-filter or re-order rows the adapter already
 * holds.
 */
package atws.activity.trades;

import amc.datamodel.trades.TradesDataModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.jaltavio.OrdersTradesFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.orderstrades.OrdersTradesUtils;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ViewportPositionHelper;

import com.google.android.material.textfield.TextInputLayout;

import mktdata.BondFlagsList;

import tradefilters.TradesFilter;

import ic.Trade;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import l8.StringUtils;

import org.json.JSONException;

import trades.TradeSortMethod;
import trades.TradesSortBottomSheetDialogFragment;
import trades.TradesSortViewModel;

import utils.TwsLocalBroadcastObserver;
import utils.Logger2;

/**
 * Displays seven days of executions.
 */
public class TradesFragment extends BaseTradesFragment<TradesSubscription> {

    /**
     * Days mask used while the day strip is off. 0x7F sets the low seven bits, so it contains
     * every flag that filterForSelectedDay builds for indices 0 to 6 (1 << 0 = 1 up to 1 << 6 =
     * 64).
     */
    public static final int MAX_DAYS_FLAG = 0x7F;
    /**
     * Fixed set of data flags requested on every resume. onResumeGuarded copies it and adds the
     * adapter's own flags, so this shared instance is never extended.
     */
    private static final BondFlagsList BASE_FLAGS = new BondFlagsList(
            0, 23, 24, 19, 28, 2, 17, 15, 1, 16, 18, 37, 39, 40, 64);

    protected TradesListAdapter m_adapter;
    protected ListView m_tradesList;
    private TextInputLayout m_tilFilter;
    private ImageView m_ivFilter;
    private ViewGroup m_sortPill;
    private TextView m_tvSortText;
    private TradesSortViewModel m_tradesSortViewModel;
    private EditText m_etFilter;
    private ViewportPositionHelper m_viewPortRestoreLogic;
    private View m_regulatoryFeesView;
    private View m_filterSortPanel;
    private ViewGroup m_listContainer;
    private ViewGroup m_placeholder;
    private ProgressBar m_progressBar;
    private RecyclerView m_dayRecyclerView;
    /**
     * Exists only when seven-day trades are allowed and enableSevenDaysTrades returns true;
     * otherwise it stays null and the day-strip code skips it.
     */
    private TradeDaysAdapter m_tradesDayAdapter;
    private View m_dayRecyclerViewHolder;
    /**
     * Rebuilds the search predicate after each edit, so the list re-filters on every keystroke.
     * The same instance is removed before it is added in setupLocalSearch, which keeps it from
     * being registered twice across resumes.
     */
    private final TextWatcher m_filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            applyLocalSearch(getLocalSearchPredicate());
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    };

    @Override
    public TradesSubscription createSubscription(final BaseSubscription.SubscriptionKey _subscrKey, Object... _args) {
        return new TradesSubscription(_subscrKey);
    }

    @Override
    public TradesFilter filter() {
        return getOrCreateSubscription().getFilter();
    }

    @Override
    public boolean filter(final TradesFilter _criteria, boolean _resubscribeOnSameSubscrKey) {
        return getOrCreateSubscription().setFilter(_criteria, _resubscribeOnSameSubscrKey);
    }

    /**
     * A null predicate turns local search off. The empty state is recomputed afterwards because
     * filtering can leave no trade rows even when the data model has trades.
     */
    private void applyLocalSearch(Predicate<TradesTableRow> predicate) {
        m_adapter.setLocalSearchPredicate(predicate);
        m_adapter.refilter();
        updateEmptyState();
    }

    private void assignViewReferences(View _rootView) {
        m_listContainer = _rootView.findViewById(R.id.listContainer);
        m_placeholder = _rootView.findViewById(R.id.placeholder);
        m_progressBar = _rootView.findViewById(R.id.progressBar);
        m_dayRecyclerView = _rootView.findViewById(R.id.dayRecyclerView);
        m_dayRecyclerViewHolder = _rootView.findViewById(R.id.dayRecyclerViewHolder);
        m_tradesList = _rootView.findViewById(R.id.trades_list);
        m_filterSortPanel = _rootView.findViewById(R.id.filterSortPanel);
        m_tilFilter = _rootView.findViewById(R.id.tilFilter);
        m_etFilter = _rootView.findViewById(R.id.etFilter);
        m_ivFilter = _rootView.findViewById(R.id.ivFilter);
        m_sortPill = _rootView.findViewById(R.id.sortPill);
        m_tvSortText = _rootView.findViewById(R.id.tvSortText);
    }

    /**
     * The filter text is read and lower-cased once, when the predicate is built, so a later edit
     * needs a new predicate; the text watcher supplies it.
     */
    private Predicate<TradesTableRow> getLocalSearchPredicate() {
        String filterText = m_etFilter.getText().toString().toLowerCase();
        return o -> {
            if (filterText.isEmpty()) {
                return true;
            } else if (o instanceof TradesTableRow.TradesTableRowBase) {
                return true;
            } else if (o.getTradeRow() == null) {
                return false;
            } else {
                String symbol = o.getSymbol();
                if (symbol == null || symbol.isEmpty()) {
                    return false;
                } else {
                    boolean isSearchSatisfied = false;
                    // Both symbol and filter are split on single spaces and matched as word
                    // prefixes. For example, the symbol "AAPL Jun21 Call" and the filter "jun c"
                    // match, because "jun21" starts with "jun". The symbol "MSFT" does not match
                    // that filter.
                    String[] symbolSplitted = symbol.toLowerCase().split(" ");
                    String[] filterTextSplitted = filterText.split(" ");
                    // Any symbol word starting with any filter word satisfies the search
                    for (String symblWord : symbolSplitted) {
                        for (String filterTextWord : filterTextSplitted) {
                            if (!symblWord.isEmpty() && !filterTextWord.isEmpty() && symblWord.startsWith(filterTextWord)) {
                                isSearchSatisfied = true;
                                // Only the inner loop stops here; the outer loop keeps running but
                                // cannot turn the result back to false.
                                break;
                            }
                        }
                    }
                    return isSearchSatisfied;
                }
            }
        };
    }

    /**
     * True when this fragment's or its parent's arguments carry local search text, or this
     * fragment's arguments name a contract and exchange. In that mode the search and filter
     * controls are hidden and the day strip stays off.
     */
    private boolean isInSearchByConIdExOrSearchByExactSymbolMode() {
        Fragment parentFragment = getParentFragment();
        return OrdersTradesUtils.hasLocalSearchText(getArguments()) || ((parentFragment != null) && OrdersTradesUtils.hasLocalSearchText(parentFragment.getArguments())) || OrdersTradesUtils.hasConidExchange(getArguments());
    }

    private boolean isSearchByConIdEx() {
        return OrdersTradesUtils.hasConidExchange(getArguments());
    }

    private void setSevenDaysOfTradeEnabledState(boolean enabled) {
        BaseUIUtil.setVisible(m_dayRecyclerView, enabled);
        // With the strip on, the filter shows only the selected day. With it off (local search, or
        // a contract-specific view), the filter spans all seven days so the search can see every
        // trade.
        TradesFilter filterSpec = enabled ? filterForSelectedDay() : TradesFilter.forDays(MAX_DAYS_FLAG);
        getOrCreateSubscription().setFilter(filterSpec, true);
    }

    private void setupLocalSearch() {
        TradesSubscription subscription = getOrCreateSubscription();
        // The observer is bound to the view lifecycle, so it stops with the view. It fires
        // whenever the subscription's visible flag changes, which is how the search box is opened
        // and closed.
        subscription.observe(getViewLifecycleOwner(), m_localSearchModeEnabledStateObserver);
        m_ivFilter.setOnClickListener(v -> subscription.setVisible(true));
        m_tilFilter.setEndIconOnClickListener(v -> clearLocalSearch());
        m_tilFilter.setStartIconOnClickListener(v -> {
            BaseUIUtil.hideKeyboard(getActivity());
            m_etFilter.clearFocus();
        });
        m_etFilter.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseUIUtil.hideKeyboard(getActivity());
                m_etFilter.clearFocus();
                return true;
            }
            return false;
        });
        // Called on each resume, so the watcher is removed first to keep exactly one registration.
        m_etFilter.removeTextChangedListener(m_filterTextWatcher);
        m_etFilter.addTextChangedListener(m_filterTextWatcher);
    }

    private void updateFilterAndSortIconVisibilities() {
        boolean searchByConIdExOrExactSymbol = isInSearchByConIdExOrSearchByExactSymbolMode();
        boolean localSearchEnabled = getOrCreateSubscription().isVisible();
        // Exactly one of the two controls shows outside contract or exact-symbol mode: the search
        // icon while search is closed, or the text field while it is open. In that mode both are
        // hidden.
        BaseUIUtil.setVisible(m_ivFilter, !searchByConIdExOrExactSymbol && !localSearchEnabled);
        BaseUIUtil.setVisible(m_tilFilter, !searchByConIdExOrExactSymbol && localSearchEnabled);
    }

    /**
     * Keeps at most one fee footer on the list. An existing footer is always removed first. If the
     * model has regulatory fees, it is added back, and the view is inflated only when none exists
     * yet. If not, the view reference is dropped. Example: the first call with fees inflates and
     * adds the view; the next call with fees removes and re-adds the same view; a later call
     * without fees removes it and clears the reference.
     */
    public void addOrRemoveRegulatoryFeeNote() {
        TradesSubscription subscription = getOrCreateSubscription();
        if (m_regulatoryFeesView != null) {
            m_tradesList.removeFooterView(m_regulatoryFeesView);
        } else if (subscription.getTradesDataModel().hasRegulatoryFees()) {
            m_regulatoryFeesView = getLayoutInflater().inflate(R.layout.regulatory_fees_row, null);
        }

        if (subscription.getTradesDataModel().hasRegulatoryFees()) {
            m_tradesList.addFooterView(m_regulatoryFeesView, null, false);
        } else if (m_regulatoryFeesView != null) {
            m_regulatoryFeesView = null;
        }
    }

    /**
     * Clearing the text first fires the watcher with an empty filter; setting the visible flag to
     * false then triggers the observer, which turns the day strip back on.
     */
    public void clearLocalSearch() {
        m_etFilter.setText("");
        applyLocalSearch(null);
        getOrCreateSubscription().setVisible(false);
    }

    public TradesListAdapter createAdapter() {
        return new TradesListAdapter(TradesFragment.this);
    }

    public void dataChanged(TradesDataModel.TradesUpdateEvents updateType) {
        // Only loading and update events switch between the progress bar and the list. The
        // progress bar shows until the model reports loaded, and then the list shows.
        if (supportsCustomEmptyStatesAndCustomLoading() &&
                (updateType == TradesDataModel.TradesUpdateEvents.LOADING || updateType == TradesDataModel.TradesUpdateEvents.UPDATE)) {
            TradesDataModel tdm = getOrCreateSubscription().getTradesDataModel();
            BaseUIUtil.setVisible(m_progressBar, !tdm.isLoaded());
            BaseUIUtil.setVisible(m_listContainer, tdm.isLoaded());
            updateEmptyState();
        }
        // Footers and adapter rows are refreshed for every event type, not only for loading and
        // update.
        updateListFooters();
        m_adapter.reloadTrades();
        m_adapter.notifyDataSetChanged();
    }

    public void dataSetChanged(List<Trade> tradesData) {
        updateEmptyState();
    }

    public boolean enableSevenDaysTrades() {
        return true;
    }

    @Override
    public void filterChanged() {
        // Can be called before the view has been created; without an adapter there is nothing to
        // sync.
        if (m_adapter == null) {
            return;
        }

        TradesSubscription subscription = getOrCreateSubscription();
        TradesFilter curFilter = subscription.getFilter();

        // Keeps the day strip in line with the subscription's filter: no filter selects the first
        // day, a days filter selects the day at the stored filter index, and any other filter
        // (such as a contract filter) hides the strip.
        if (curFilter == null) {
            // Set first day selected when there is no filter specified
            if (m_tradesDayAdapter != null) {
                m_tradesDayAdapter.setSelectedItem(m_tradesDayAdapter.getItemAt(0));
                m_dayRecyclerViewHolder.setVisibility(View.VISIBLE);
            }
        } else if (TradesFilter.isDaysFilter(curFilter)) {
            // Point at selected day according to current filter
            if (m_tradesDayAdapter != null) {
                TradeDaysAdapter.DayItem currentDay = m_tradesDayAdapter.getItemAt(subscription.getFilterIndex());
                m_tradesDayAdapter.setSelectedItem(currentDay);
                m_dayRecyclerViewHolder.setVisibility(View.VISIBLE);
            }
        } else {
            // Hide day strip when filter unrelated to days flag selection
            m_dayRecyclerViewHolder.setVisibility(View.GONE);
        }
    }

    public TradesFilter filterForSelectedDay() {
        TradesSubscription subscription = getOrCreateSubscription();
        // The stored index picks one bit: index 0 gives flag 1, and index 3 gives 1 << 3 = 8.
        int selDaysFlag = 1 << subscription.getFilterIndex();
        return TradesFilter.forDays(selDaysFlag);
    }

    @Override
    public void onCreateGuarded(Bundle _savedInstanceState) {
        if (getActivity() != null) {
            // Scoped to this fragment, so the sort state model outlives view recreation inside the
            // same fragment.
            m_tradesSortViewModel = new ViewModelProvider(this).get(TradesSortViewModel.class);
        }
    }

    private final Observer<Boolean> m_localSearchModeEnabledStateObserver =
            localSearchModeEnabledState -> {
                updateFilterAndSortIconVisibilities();

                // The day strip is off while searching or in contract or exact-symbol mode, which
                // widens the filter to MAX_DAYS_FLAG.
                setSevenDaysOfTradeEnabledState(!localSearchModeEnabledState && !isInSearchByConIdExOrSearchByExactSymbolMode());

                // Opening search applies the current text at once and focuses the field with the
                // keyboard shown. Closing search removes the predicate so all rows return.
                if (localSearchModeEnabledState) {
                    applyLocalSearch(getLocalSearchPredicate());
                    m_etFilter.requestFocus();
                    BaseUIUtil.showSoftKeyboard(m_etFilter);
                } else {
                    applyLocalSearch(null);
                    BaseUIUtil.hideKeyboard(getActivity());
                    m_etFilter.clearFocus();
                }
            };

    @Override
    public View onCreateViewGuarded(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        return _inflater.inflate(R.layout.trades, null);
    }

    @Override
    public void onEnterParameterizedQueryContractSearch() {
        TradesSubscription tradesSubscription = getOrCreateSubscription();
        // The observer is unbound before clearing, so setting the visible flag to false in
        // clearLocalSearch does not re-enable the day strip during the contract search.
        tradesSubscription.unbindObserver(m_localSearchModeEnabledStateObserver);
        clearLocalSearch();
    }

    @Override
    public void onExitFromParameterizedQueryContractSearch() {
        clearLocalSearch();
        updateFilterAndSortIconVisibilities();
        // Rebinds the observer that onEnterParameterizedQueryContractSearch removed, but only when
        // this view supports search and is not contract-specific.
        if (supportsLocalSearchAndLocalSort() && !isInSearchByConIdExOrSearchByExactSymbolMode()) {
            setupLocalSearch();
        }
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        BaseUIUtil.hideKeyboard(getActivity());
        m_etFilter.clearFocus();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        TradesSubscription subscription = getOrCreateSubscription();

        final Bundle arguments = getArguments();
        // Argument keys shared with the screen that opens this fragment. The order id defaults to
        // Long.MAX_VALUE when no id is given.
        final String conidExchString = arguments != null ? arguments.getString("atws.activity.conidExchange") : "";
        final long orderId = arguments != null ? arguments.getLong("atws.act.order.orderId", Long.MAX_VALUE) : Long.MAX_VALUE;
        // The conid filter (with the order id, when one is given) is set only when the arguments
        // name a contract. Without arguments the list keeps its day filter.
        boolean needResubscribe = StringUtils.isNotEmpty(conidExchString) && subscription.setFilter(TradesFilter.forConidExchange(conidExchString).withOrderId(orderId), false);

        TradesDataModel tdm = subscription.getTradesDataModel();
        // The data model is bound before the flags are updated, so the adapter reads from the
        // subscription's current model.
        m_adapter.setDataModel(tdm);

        BondFlagsList bf = new BondFlagsList(BASE_FLAGS);
        bf.addAll(m_adapter.getSubscriptionFlags());
        // An extra data flag is requested only when the auth state allows renewing commission
        // reports.
        if (control.AppController.getInstance().getAuthStateInstance().isRenewCommissionReportAllowed()) {
            bf.add(34);
        }
        // Filter and flag changes are combined so that at most one resubscribe follows.
        needResubscribe |= subscription.updateData(bf);
        m_adapter.reloadTrades();
        m_adapter.notifyDataSetChanged();
        m_adapter.refresh();

        // Posted so the scroll position is restored after the list has processed the adapter
        // changes above. The restore reads from the arguments, where onSaveInstanceGuarded and
        // resubscribed store it.
        m_tradesList.post(
                () -> m_viewPortRestoreLogic.restoreViewportState(getArguments())
        );

        if (needResubscribe) {
            subscription.resubscribe();
        }
        // Runs after any resubscribe so that the day strip reflects the final filter.
        filterChanged();
        if (supportsLocalSearchAndLocalSort() && !isInSearchByConIdExOrSearchByExactSymbolMode()) {
            setupLocalSearch();
        }
        updateFilterAndSortIconVisibilities();
        m_tradesSortViewModel.loadSortState();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle _savedInstanceState) {
        m_viewPortRestoreLogic.saveViewportState(_savedInstanceState);
        // Also written into the arguments so onResumeGuarded can restore the position when the
        // saved state bundle is not passed back.
        m_viewPortRestoreLogic.saveViewportState(getArguments());
        super.onSaveInstanceGuarded(_savedInstanceState);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle _savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, _savedInstanceState);
        assignViewReferences(view);
        {
            // The sort pill, search icon and search field start hidden; updateEmptyState and
            // updateFilterAndSortIconVisibilities show them once data and mode are known.
            BaseUIUtil.setVisible(m_sortPill, false);
            BaseUIUtil.setVisible(m_ivFilter, false);
        }

        m_adapter = createAdapter();

        {
            BaseUIUtil.setVisible(m_tilFilter, false);
        }

        // The day strip requires both the auth permission and enableSevenDaysTrades; otherwise its
        // holder is hidden and m_tradesDayAdapter stays null.
        if (control.AppController.getInstance().getAuthStateInstance().isSevenDaysTradesAllowed() && enableSevenDaysTrades()) {
            m_tradesDayAdapter = new TradeDaysAdapter(getActivity());
            m_dayRecyclerView.setAdapter(m_tradesDayAdapter);
            m_tradesDayAdapter.setSelectionListener((adapter, lSel, tSel) -> {
                TradeDaysAdapter tda = (TradeDaysAdapter) adapter;
                TradeDaysAdapter.DayItem dayItem = (TradeDaysAdapter.DayItem) tda.getSelectedItem();
                TradesSubscription subscription = getOrCreateSubscription();
                // The index is stored even while searching, so filterForSelectedDay returns this
                // day once search closes.
                subscription.setFilterIndex(m_tradesDayAdapter.indexOf(dayItem));
                // While local search is open the filter stays at all seven days; only the index
                // changes.
                if (dayItem != null && !subscription.isVisible()) {
                    subscription.setFilter(TradesFilter.forDays(dayItem.flag), true);
                }
            });

        } else {
            m_dayRecyclerViewHolder.setVisibility(View.GONE);
        }
        m_viewPortRestoreLogic = new ViewportPositionHelper(m_tradesList);
        m_viewPortRestoreLogic.restoreViewportState(_savedInstanceState);
        m_tradesList.setOnItemClickListener((parent, x, position, id) -> {
            TradesTableRow rowItem = (TradesTableRow) m_adapter.getItem(position);

            // Taps on non-trade rows, or positions with no row, are ignored.
            if ((rowItem != null) && rowItem.isTradeRow()) {
                openTradeDetails(rowItem);
            }
        });
        updateListFooters();

        m_sortPill.setOnClickListener(
            v -> {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                BaseUIUtil.hideKeyboard(activity);
                m_etFilter.clearFocus();
                FragmentManager fragmentManager = getChildFragmentManager();
                // The tag lookup stops repeated taps from stacking several sort sheets.
                if (fragmentManager.findFragmentByTag(TradesSortBottomSheetDialogFragment.class.getSimpleName()) == null) {
                    TradesSortBottomSheetDialogFragment fragment = TradesSortBottomSheetDialogFragment.Companion.newInstance();
                    fragment.show(fragmentManager, TradesSortBottomSheetDialogFragment.class.getSimpleName());
                }
            }
        );

        if (!supportsCustomEmptyStatesAndCustomLoading()) {
            BaseUIUtil.setVisible(m_progressBar, false);
            BaseUIUtil.setVisible(m_placeholder, false);
        }
        if (!supportsLocalSearchAndLocalSort()) {
            BaseUIUtil.setVisible(m_filterSortPanel, false);
        }

        m_tradesSortViewModel.observeSortState(
                getViewLifecycleOwner(),
                sortState -> {
                    if (supportsLocalSearchAndLocalSort()) {
                        m_tvSortText.setText(sortState.getSortMethod().getSortName());
                        // The last-state check and setSortMethod's result limit scrolling to the
                        // top to real sort changes on an existing state, not the first emission or
                        // a repeat.
                        if (m_tradesSortViewModel.getLastSortState() != null && m_adapter.setSortMethod(sortState.getSortMethod())) {
                            if (m_tradesList != null) {
                                m_tradesList.smoothScrollToPosition(0);
                            }
                        }
                    } else {
                        // Views without local sort always use the default order, whatever state
                        // the view model holds.
                        m_adapter.setSortMethod(TradeSortMethod.Companion.getDefault());
                    }
                }
        );

        // The scroll-up receiver is tied to the view's lifecycle, not the fragment's, matching the
        // lifetime of m_tradesList.
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        lifecycle.addObserver(
                new TwsLocalBroadcastObserver(
                        Collections.singletonList("atws.SCROLL_UP_ACTION"),
                        (Function2<Context, Intent, Unit>) (context, intent) -> {
                            m_tradesList.smoothScrollToPosition(-10);
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    @Override
    public void refreshUponResumeIfNeeded() {
        // Refreshes on resume only when refresh is not suppressed in settings, the old trades view
        // is not forced, and no filter is applied.
        if (!PersistentSettings2.PersistentSettingsRegistry.isTradesRefreshSuppressed() && !OrdersTradesFragment.forceOldTrades() && !filterApplied()) {
            refreshTradesFragment();
        }
    }

    @Override
    public void resetFilter() {
        // Returns to the day the strip has selected and resubscribes, even if the subscription key
        // is unchanged.
        filter(filterForSelectedDay(), true);
    }

    public void resubscribed() {
        // Null until onViewCreatedGuarded runs. The position is stored in the arguments so a later
        // restore can return to it.
        if (m_viewPortRestoreLogic !=null) {
            m_viewPortRestoreLogic.saveViewportState(getArguments());
        }
    }

    public boolean supportsCustomEmptyStatesAndCustomLoading() {
        return true;
    }

    public boolean supportsLocalSearchAndLocalSort() {
        return true;
    }

    public void updateEmptyState() {
        if (supportsLocalSearchAndLocalSort() && m_adapter != null) {
            // Header rows are dropped so that only trade rows count toward a search with no
            // matches.
            List<TradesTableRow> trs = (List<TradesTableRow>) m_adapter.getRows().stream().filter(t -> !(t instanceof TradesTableRow.TradesTableRowBase)).collect(Collectors.toList());

            TradesSubscription subscription = getOrCreateSubscription();
            boolean isEmpty = subscription.getTradesDataModel().trades().isEmpty();
            boolean loaded = subscription.getTradesDataModel().isLoaded();
            // The placeholder shows when the loaded model has no trades, or when search is open
            // and no trade row matches.
            boolean matchingFailure = subscription.getTradesDataModel().isLoaded() && subscription.isVisible() && trs.isEmpty();
            boolean showErrorAndEmpty = isEmpty && loaded || matchingFailure;
            BaseUIUtil.setVisible(m_placeholder, showErrorAndEmpty);
            // && binds tighter than ||, so the pill shows when loaded trades exist or when not in
            // contract or exact-symbol mode. For example, it stays visible on an empty loaded list
            // in the normal view.
            BaseUIUtil.setVisible(m_sortPill, !isEmpty && loaded || !isInSearchByConIdExOrSearchByExactSymbolMode());
            BaseUIUtil.setVisible(m_listContainer, !showErrorAndEmpty && subscription.getTradesDataModel().isLoaded());
        }
    }

    public void updateListFooters() {
        // Currently the only footer is the regulatory fee note.
        addOrRemoveRegulatoryFeeNote();
    }
}
