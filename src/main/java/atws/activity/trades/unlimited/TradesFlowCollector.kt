/*
 * A suspending block that collects the subscription's itemsFlow and passes each list to
 * TradesListCollector, where collectLatest drops an unfinished handler when a newer list arrives.
 */
package atws.activity.trades.unlimited

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class TradesFlowCollector(
    private val fragment: UnlimitedTradesFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        (fragment.getOrCreateSubscription() as UnlimitedTradesSubscription).itemsFlow.collectLatest(TradesListCollector(fragment))
    }
}
