package app.trades.ui

import atws.activity.trades.filtertrades.FilterTradesViewModel

/**
 * Told when the user takes filter pills away: one (its x) or all of them.
 */
interface FilterPillsListener {
    fun removeFilter(filter: FilterTradesViewModel.FilterTradeItem)

    /** All pills were cleared; nothing more by default. */
    fun resetFilters() {
    }
}
