/*
 * Pushes each emitted item list into the fragment's adapter, and does nothing while the adapter is
 * null.
 */
package atws.activity.trades.unlimited

internal class TradesListCollector(
    private val fragment: UnlimitedTradesFragment,
) : suspend (List<IUnlimitedTradeItem>?) -> Unit {
    override suspend fun invoke(items: List<IUnlimitedTradeItem>?) {
        fragment.m_unlimitedTradesAdapter?.submitList(items)
    }
}
