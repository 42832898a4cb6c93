package atws.activity.contractdetails.quoteinfopermission

/**
 * One row of the quote info and permission list: an icon (its URL, or the country code of the
 * trading permission row) or a drawable, the access indicator, the title in its colour attribute,
 * the details, the tooltip and the info link. A clickable row reports its id (onItemClick).
 */
data class InfoItem(
    val id: String,
    val icon: String?,
    val accessIndicator: String?,
    val iconRes: Int?,
    val title: CharSequence?,
    val titleColorAttr: Int,
    val details: CharSequence?,
    val tooltipText: String?,
    val clickable: Boolean,
    val infoUrl: String? = null
)

/** The row offering to request the contract's permission, under its own id. */
data class RequestIdItem(val id: String)

/** A clarification text of a permission tag. */
data class ClarificationEntry(val id: String, val text: String)

/** The quote info and permission list. */
object QuoteInfoPermissionList {
    /** What the list's rows report. */
    interface Listener {
        fun onTradingPermissionClick()

        fun onInfoClick(infoUrl: String?, tooltipText: String?)

        fun onItemClick(id: String)
    }
}
