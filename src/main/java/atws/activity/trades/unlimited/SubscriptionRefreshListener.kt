/*
 * A listener that ignores its list argument and asks the subscription to refresh its data.
 */
package atws.activity.trades.unlimited

internal class SubscriptionRefreshListener(
    private val subscription: UnlimitedTradesSubscription,
) : (List<*>?) -> Unit {
    override fun invoke(p1: List<*>?) {
        subscription.refreshData()
    }
}
