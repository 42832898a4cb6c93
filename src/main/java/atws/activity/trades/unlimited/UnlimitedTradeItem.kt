package atws.activity.trades.unlimited

import androidx.core.util.Pair

/**
 * A trade row of the unlimited trades list: one trade (or, when expandable, a group of executions
 * of one order whose children follow it), with what its row shows. A child row has the id of its
 * group as parentId.
 */
data class UnlimitedTradeItem(
    override val id: String,
    private val symbol: String,
    private val exchange: String?,
    private val listingExchange: String?,
    private val tradeCodes: List<Pair<String, String>>,
    private val extPosHolder: String?,
    private val contractDescription: String?,
    private val action: String,
    private val side: Char?,
    private val quantity: Double?,
    private val orderDescription: String?,
    private val fillPrice: String?,
    private val amount: Double?,
    private val commission: Double?,
    private val time: String?,
    private val pnl: Double?,
    private val currency: String?,
    val parentId: String? = null,
    private val expandable: Boolean = false,
    private val expanded: Boolean = false,
) : IUnlimitedTradeItem {
    override val itemType: IUnlimitedTradeItem.ItemType
        get() = IUnlimitedTradeItem.ItemType.TRADE

    fun symbol() = symbol
    fun exchange() = exchange
    fun listingExchange() = listingExchange
    fun tradeCodes() = tradeCodes
    fun extPosHolder() = extPosHolder
    fun contractDescription() = contractDescription
    fun action() = action
    fun side() = side
    fun quantity() = quantity
    fun orderDescription() = orderDescription
    fun fillPrice() = fillPrice
    fun amount() = amount
    fun commission() = commission
    fun time() = time
    fun pnl() = pnl
    fun currency() = currency

    /** A single execution shown under its group row. */
    fun isChild() = parentId != null

    fun isExpandable() = expandable

    fun isExpanded() = expanded
}
