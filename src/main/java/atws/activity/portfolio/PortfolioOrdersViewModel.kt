/*
 * View model that turns order-subscription updates into a PortfolioOrdersViewState held in a
 * StateFlow, which the UI reads as flags plus one-shot events. Emit methods publish a copy of the
 * state carrying a newly created event object. Clear methods null that event field in place on the
 * current value, which publishes nothing. The refresh task is registered with the table while the
 * subscription is started and removed on stop or detach. Each run recomputes ordersReceived and
 * attaches a new extra-listener event.
 */
package atws.activity.portfolio

import atws.activity.base.BaseFragment2
import atws.shared.activity.base.BaseSubscription
import atws.shared.persistent.UserPersistentStorage
import atws.shared.sectype.ContractId
import g.OrderRowItem
import app.orders.ui.JaltaVioSubscription
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import orders.LiveOrderStatusFilterFlagType

class PortfolioOrdersViewModel(space: ContractId?, key: BaseSubscription.SubscriptionKey) :
    JaltaVioSubscription(space, key) {

    /**
     * Kept in a field so the exact instance that was added to the table can be removed again.
     */
    private val refreshTask = Runnable { refreshState(this) }

    private val viewState = MutableStateFlow(
        PortfolioOrdersViewState(
            localSearchMode = false,
            ordersReceived = false,
            localSearchModeSetEvent = null,
            extraListenerEmitEvent = null,
            filterTextChangedEvent = null,
            updateSortEvent = null
        )
    )

    fun viewStateValue(): PortfolioOrdersViewState {
        return viewState.value
    }

    val viewStateFlow: StateFlow<PortfolioOrdersViewState>
        get() = viewState

    fun clearLocalSearchModeSetEvent() {
        // Changes the current state object in place; the flow's value reference stays the same, so
        // collectors are not notified.
        viewState.value.localSearchModeSetEvent = null
    }

    override fun isGroupingEnabled(): Boolean {
        return true
    }

    fun emitLocalSearchMode(localSearchMode: Boolean) {
        viewState.value = viewState.value.copy(localSearchMode = localSearchMode, localSearchModeSetEvent = IBaseFragment())
    }

    fun toggleOption() {
        val settings3 = UserPersistentStorage.getInstance()
        // Because of the safe call, nothing is written when getInstance returns null, but the
        // status filter is still reset.
        settings3?.setGroupOrders(!settings3.isSecure)
        resetStatusFilter()
    }

    fun toggleOtherOption() {
        val settings3 = UserPersistentStorage.getInstance()
        settings3?.setKeyboardHidden(!settings3.isExpired)
        resetStatusFilter()
    }

    fun clearExtraListenerEvent() {
        viewState.value.extraListenerEmitEvent = null
    }

    fun emitFilterTextChanged() {
        viewState.value = viewState.value.copy(filterTextChangedEvent = DownloadSuccessCallback())
    }

    fun clearFilterTextChangedEvent() {
        viewState.value.filterTextChangedEvent = null
    }

    fun emitUpdateSort() {
        viewState.value = viewState.value.copy(updateSortEvent = SortUpdateEvent())
    }

    fun clearUpdateSortEvent() {
        viewState.value.updateSortEvent = null
    }

    fun resetStatusFilter() {
        val statusFilterType = (table.presenter as OrderRowItem?)?.statusFilterType
        // Compared by identity. A null presenter also yields a non-default value here, so a
        // refresh is still requested even though nothing is set.
        if (statusFilterType !== LiveOrderStatusFilterFlagType.getDefault()) {
            val presenter = table.presenter as OrderRowItem?
            if (presenter != null) {
                presenter.statusFilterType = LiveOrderStatusFilterFlagType.getDefault()
            }
            requestRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        table.addRunnable(refreshTask)
    }

    override fun onStop() {
        super.onStop()
        table.removeRunnable(refreshTask)
    }

    override fun onFragmentDetached(fragment: BaseFragment2?) {
        // The task is removed before the base detach runs, so a refresh cannot fire during
        // teardown.
        table.removeRunnable(refreshTask)
        super.onFragmentDetached(fragment)
    }

    companion object {
        private fun refreshState(viewModel: PortfolioOrdersViewModel) {
            // ordersReceived is true only while the table is attached and its presenter reports
            // grouping; the presenter must then be an OrderRowItem, or the cast throws.
            viewModel.viewState.value = viewModel.viewState.value.copy(
                ordersReceived = viewModel.table.isAttached() && (viewModel.table.presenter as OrderRowItem).isGrouped,
                extraListenerEmitEvent = OrderView()
            )
        }
    }
}
