/*
 * An observer for the item list that may show or hide the trade list container, then always
 * re-runs the fragment's filter setup.
 */
package atws.activity.trades.unlimited

import android.view.View
import atws.activity.trades.unlimited.UnlimitedTradesSubscription.RequestState

internal class TradeListVisibilityUpdater(
    private val subscription: UnlimitedTradesSubscription,
    private val fragment: UnlimitedTradesFragment,
) : (List<IUnlimitedTradeItem>?) -> Unit {
    override fun invoke(items: List<IUnlimitedTradeItem>?) {
        // Visibility only changes after a SUCCEEDED request: an empty list hides the container,
        // and a null list throws.
        if (subscription.requestState.value == RequestState.SUCCEEDED) {
            fragment.m_tradeListContainer.visibility = if (items!!.isNotEmpty()) View.VISIBLE else View.GONE
        }
        fragment.setupFilters()
    }
}
