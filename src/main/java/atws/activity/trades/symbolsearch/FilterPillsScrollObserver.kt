package atws.activity.trades.symbolsearch

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the pill row to a pill that was just added, so the user sees it.
 */
class FilterPillsScrollObserver(private val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView.scrollToPosition(positionStart)
    }
}
