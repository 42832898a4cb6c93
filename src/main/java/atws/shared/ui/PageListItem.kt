package atws.shared.ui

/**
 * One watchlist tab in a list of pages to pick from: its id and name, whether it is checked and
 * whether it can be changed.
 */
data class PageListItem(val id: String, val name: String, val checked: Boolean, val enabled: Boolean)
