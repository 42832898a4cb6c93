/*
 * Shows the unlimited trades history by wiring views to UnlimitedTradesSubscription, the single
 * shared state. onCreateViewGuarded inflates the layout and sets up the trade list and the
 * horizontal filter pill row. onViewCreatedGuarded then connects the sort header, has-more notice,
 * filter button, P&L, request state and two flow collectors to the subscription's LiveData and
 * flows, all tied to the view lifecycle. User actions (sort pick, filter removal or reset, tapping
 * a trade) go back to the subscription, whose observers update the screen.
 */
package atws.activity.trades.unlimited

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.trades.ui.FilterPillAdapter
import app.trades.ui.FilterPillsListener
import app.trades.ui.SortHeaderBinder
import atws.activity.base.BaseFragment
import atws.activity.trades.filtertrades.FilterTradesViewModel
import atws.activity.trades.sortselect.SortSelectBottomSheetDialogFragment
import atws.activity.trades.symbolsearch.SymbolFilterButton
import atws.activity.trades.unlimited.UnlimitedTradesSubscription.RequestState
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.ui.component.PrivacyModeTextView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

/**
 * The unlimited trades history, shown in Orders & Trades when the session has the
 * "unlimited_trades" feature: the P&L of the shown trades, the sort header, the filter pills, the
 * "has more" notice and the list (date headers and trades); a tap on a trade opens its details.
 */
internal class UnlimitedTradesFragment : BaseFragment<UnlimitedTradesSubscription>(),
    UnlimitedTradeAdapter.UnlimitedTradeListener, FilterPillsListener {

    /**
     * These lateinit views are assigned in onCreateViewGuarded. They must not be read before it
     * runs.
     */
    lateinit var m_pnl: PrivacyModeTextView
    lateinit var m_tradeListContainer: View
    var m_unlimitedTradesAdapter: UnlimitedTradeAdapter? = null
    private var m_filterPillAdapter: FilterPillAdapter? = null
    private var m_filterPills: View? = null
    private var m_progress: View? = null
    private var m_status: TextView? = null

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg params: Any?) =
        UnlimitedTradesSubscription(key)

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.unlimited_trades_fragment, container, false)
        m_pnl = view.findViewById(R.id.unlimited_trades_pnl)
        m_tradeListContainer = view.findViewById(R.id.unlimited_trades_list_container)
        m_progress = view.findViewById(R.id.unlimited_trades_progress)
        m_status = view.findViewById(R.id.unlimited_trades_status)
        val list: RecyclerView = view.findViewById(R.id.unlimited_trades_list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter gets the view lifecycle, not the fragment's, so it follows the view's
        // lifetime.
        m_unlimitedTradesAdapter = UnlimitedTradeAdapter(this, list, viewLifecycleOwner.lifecycle)
        list.adapter = m_unlimitedTradesAdapter
        val pills: RecyclerView = view.findViewById(R.id.unlimited_trades_filter_pills)
        // The filter pills lie in one horizontal row.
        pills.layoutManager = LinearLayoutManager(inflater.context, RecyclerView.HORIZONTAL, false)
        m_filterPillAdapter = FilterPillAdapter(this)
        pills.adapter = m_filterPillAdapter
        m_filterPills = pills
        return view
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        // The same subscription instance serves every observer below.
        val sub = getOrCreateSubscription()
        val owner = viewLifecycleOwner
        SortHeaderBinder(view, R.id.unlimited_trades_sort, R.id.unlimited_trades_sort_label).apply {
            // The header takes both the sort type and the filtered trades from the subscription.
            observe(owner, sub.sortType, sub.filteredTrades)
            setClickListener {
                // The sheet gets the current sort type so that choice starts checked. A null type
                // leaves every choice unchecked. SortSelectedFunction receives the pick.
                SortSelectBottomSheetDialogFragment.newInstance(sub.sortType.value, SortSelectedFunction(this@UnlimitedTradesFragment))
                    .show(childFragmentManager, "sort")
            }
        }
        // The notice reacts to four inputs: list overflow, incomplete list, filters and the
        // account management link. OpenStatementsRunnable is its action.
        HasMoreUIManager(view, R.id.unlimited_trades_has_more, R.id.unlimited_trades_has_more_text,
            R.id.unlimited_trades_has_more_info, OpenStatementsRunnable(this), true)
            .observe(owner, sub.isTradeListOverflowed, sub.isTradeListIncomplete, sub.filters, sub.accountManagementLink)
        sub.trades.observe(owner, Observer(SubscriptionRefreshListener(sub)))
        // Each new filters value, including the set the filter button stores, makes the
        // subscription reload its data.
        sub.filters.observe(owner) { sub.refreshData() }
        SymbolFilterButton.bind(this, view.findViewById(R.id.unlimited_trades_filter), sub)
        // Every observer is registered with the view lifecycle owner, so it stops when the view is
        // destroyed and is not repeated after re-creation.
        sub.items.observe(owner, Observer(TradeListVisibilityUpdater(sub, this)))
        sub.pnlSum.observe(owner, Observer(PnlTextUpdater(sub, this)))
        sub.requestState.observe(owner) { onRequestState(it) }
        // repeatOnLifecycle runs the collector only while the view is at least STARTED. It is
        // cancelled on stop and started again on the next start.
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED, TradesFlowCollector(this@UnlimitedTradesFragment)) }
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED, DetailsFlowCollector(this@UnlimitedTradesFragment)) }
    }

    private fun onRequestState(state: RequestState) {
        // Both in-progress states show the spinner, and FAILED alone shows the status text.
        // IN_PROGRESS_LONG also shows the snackbar below.
        m_progress?.visibility = if (state == RequestState.IN_PROGRESS_SHORT || state == RequestState.IN_PROGRESS_LONG) View.VISIBLE else View.GONE
        m_status?.visibility = if (state == RequestState.FAILED) View.VISIBLE else View.GONE
        if (state == RequestState.IN_PROGRESS_LONG) {
            // RequestStateResetCallback is attached to the snackbar before it is shown.
            Snackbar.make(requireView(), R.string.UNLIMITED_TRADES_LOADING_LONG, Snackbar.LENGTH_LONG)
                .addCallback(RequestStateResetCallback(this)).show()
        }
    }

    /** Shows the filters of the subscription as pills (none: no pill row). */
    fun setupFilters() {
        // The pill adapter's items are replaced with the current filters. With no filters the
        // whole row is GONE.
        val filters = getOrCreateSubscription().filterItems()
        m_filterPillAdapter?.replaceItems(filters.toList())
        m_filterPills?.visibility = if (filters.isEmpty()) View.GONE else View.VISIBLE
    }

    fun sortSelected(sortType: SortSelectBottomSheetDialogFragment.SortType) {
        // The sort choice goes to the subscription, which holds the sortType the header observes.
        getOrCreateSubscription().setSortType(sortType)
    }

    /** Opens the activity statements page that the server linked. */
    fun openActivityStatements() {
        // Nothing opens when there is no link or the link has no URL.
        getOrCreateSubscription().accountManagementLink.value?.url?.let {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }
    }

    /**
     * Date headers are kept by the subscription, so the adapter looks them up there.
     */
    override fun findDateHeader(tradeItem: UnlimitedTradeItem): DateHeaderItem? =
        getOrCreateSubscription().findDateHeader(tradeItem)

    /** Trades are not grouped here (a group row would fold its executions): nothing to fold. */
    override fun onCollapseTrade(regExecId: String) {
    }

    /** A tap on a trade: its details. */
    override fun onExpandTrade(regExecId: String) {
        // The tap only asks the subscription for the details by regExecId. Nothing is shown here.
        getOrCreateSubscription().requestDetails(regExecId)
    }

    override fun removeFilter(filter: FilterTradesViewModel.FilterTradeItem) {
        // Pill changes go back to the subscription, which owns the filters.
        getOrCreateSubscription().removeFilter(filter)
    }

    override fun resetFilters() {
        getOrCreateSubscription().resetFilters()
    }
}
