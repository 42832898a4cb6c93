/*
 * A suspending block that collects the subscription's detailsFlow and hands each value to
 * TradeDetailsOpener, where collectLatest cancels a still-running handler when a newer value
 * arrives.
 */
package atws.activity.trades.unlimited

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class DetailsFlowCollector(
    private val fragment: UnlimitedTradesFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        (fragment.getOrCreateSubscription() as UnlimitedTradesSubscription).detailsFlow.collectLatest(TradeDetailsOpener(fragment))
    }
}
