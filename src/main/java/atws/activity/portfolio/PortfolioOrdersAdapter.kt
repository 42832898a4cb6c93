/*
 * Table adapter for live orders on the portfolio page, adding a chosen sort order and a local
 * symbol search on top of JaltaVioAdapter. The sort type is read from persistent settings at
 * construction and changed through setSortType, which re-sorts. The nested sorting model reads the
 * adapter's current sortType to pick both the comparator and the extra row tags that comparator
 * needs. Each applyFilter call rebuilds the search predicate from the listener's state and then
 * restores expanded rows. The comparators share one base that falls back to the default row order
 * for headers, other row types and ties.
 */
package atws.activity.portfolio

import android.content.Context
import atws.activity.base.BaseFragment2
import atws.activity.orders.OrderEntryContainer
import atws.app.R
import atws.shared.orders.OrderStatus
import atws.shared.orders.PortfolioOrdersSortType
import atws.shared.persistent.PersistentSettings2
import atws.shared.ui.table.TableLayouts
import control.TransactionType
import db.IdGenerator
import l8.StringUtils
import u7.RowComparator
import u7.SortableTableModel
import m.TableRow
import jaltavio.rows.LiveOrderRow
import jaltavio.rows.JaltaVioAdapter
import jaltavio.rows.RunnableListController

class PortfolioOrdersAdapter(context: BaseFragment2, model: RunnableListController, val listener: LocalSearchListener)
    : JaltaVioAdapter(context, model, R.layout.portfolio_order_row, TableLayouts.defaultLayout()) {

    /**
     * Only the initial value comes from settings; setSortType changes this field but nothing here
     * writes it back.
     */
    private var sortType: PortfolioOrdersSortType = PersistentSettings2.registry.portfolioOrdersSortType()

    override fun sortRows() {
        sortedRows = OrderEntryContainer.sortWith(rows, sortModel as JaltaVioAdapter.OrdersSortedList)
    }

    override fun applyFilter(): Boolean {
        // The predicate is cleared first so that switching search mode off removes the old filter
        // instead of keeping it.
        setLocalSearchPredicate(null)
        if (listener.isLocalSearchModeEnabled()) {
            setLocalSearchPredicate { row -> matchesLocalSearch(this, row as LiveOrderRow) }
        }
        // After the base filtering, expansion state is restored on the resulting rows, and only
        // when data is non-null.
        return super.applyFilter().also {
            data?.let { rows -> OrderEntryContainer.restoreExpanded(rows) }
        }
    }

    /**
     * Returns true only when the type actually changed and a re-sort was triggered; passing the
     * current type is a no-op that returns false.
     */
    fun setSortType(sortType: PortfolioOrdersSortType): Boolean {
        return if (sortType != this.sortType) {
            this.sortType = sortType
            applySort()
            true
        } else {
            false
        }
    }

    override fun isExpandable(): Boolean {
        return false
    }

    override fun createTableModel(context: Context?): SortableTableModel {
        return PortfolioOrdersSortingModel(context, this)
    }

    init {
        // Runs after sortType is initialised, because it comes later in declaration order.
        notifyChange()
    }

    class PortfolioOrdersSortingModel(context: Context?, private val adapter: PortfolioOrdersAdapter)
        : JaltaVioAdapter.OrdersSortedList(context, adapter) {

        /**
         * Adds the row fields the selected comparator reads; for example, ORDER_STATUS adds only
         * the status tag, and MOST_RECENT falls to else and adds nothing beyond the base set.
         */
        override fun requiredTags(): Set<String> {
            return super.requiredTags().toMutableSet().apply {
                when (adapter.sortType) {
                    PortfolioOrdersSortType.ALPHABETICAL_SYMBOL, PortfolioOrdersSortType.ALPHABETICAL_SYMBOL_REVERSED -> {
                        add(IdGenerator.SYMBOL.requiredTag)
                        add(IdGenerator.SEC_TYPE.requiredTag)
                        add(IdGenerator.CURRENCY.requiredTag)
                        add(IdGenerator.CONID.requiredTag)
                        add(IdGenerator.DESCRIPTION.requiredTag)
                        add(IdGenerator.LOCAL_SYMBOL_TAG.requiredTag)
                    }

                    PortfolioOrdersSortType.ORDER_STATUS -> add(IdGenerator.ORD_STATUS.requiredTag)
                    PortfolioOrdersSortType.BUYS_SELLS, PortfolioOrdersSortType.SELLS_BUYS -> add(IdGenerator.SIDE.requiredTag)
                    else -> {}
                }
            }
        }

        /**
         * This when has no else branch, so a new sort type must be handled here; the tag when
         * above has an else branch and would silently add nothing.
         */
        override fun createComparator(): RowComparator {
            return when (adapter.sortType) {
                PortfolioOrdersSortType.ALPHABETICAL_SYMBOL -> AlphabeticalSymbolComparator(ascending = true)
                PortfolioOrdersSortType.ALPHABETICAL_SYMBOL_REVERSED -> AlphabeticalSymbolComparator(ascending = false)
                PortfolioOrdersSortType.ORDER_STATUS -> OrderStatusComparator()
                PortfolioOrdersSortType.BUYS_SELLS -> BuysSellsComparator()
                PortfolioOrdersSortType.SELLS_BUYS -> SellsBuysComparator()
                PortfolioOrdersSortType.MOST_RECENT -> OrderRowComparator()
            }
        }
    }

    open class OrderRowComparator : RowComparator() {
        protected fun asOrderRow(o: TableRow) = o as LiveOrderRow
        /**
         * Header rows and rows that are not LiveOrderRow never take the specialised path and use
         * the base comparison.
         */
        protected fun bothAreOrderRows(o1: TableRow, o2: TableRow) = !o1.isHeader && !o2.isHeader && o1 is LiveOrderRow && o2 is LiveOrderRow
    }

    class AlphabeticalSymbolComparator(private val ascending: Boolean): OrderRowComparator() {

        override fun compare(o1: TableRow, o2: TableRow): Int {
            return if (bothAreOrderRows(o1, o2)) {
                // Descending order comes from swapping the operands, but ties fall back to
                // super.compare(o1, o2) in the original order, so equal symbols keep the base
                // order in both directions.
                val (r1, r2) = if (ascending) {
                    asOrderRow(o1) to asOrderRow(o2)
                } else {
                    asOrderRow(o2) to asOrderRow(o1)
                }

                val symbol1 = OrderEntryContainer.symbolOf(r1)
                val symbol2 = OrderEntryContainer.symbolOf(r2)

                symbol1.compareTo(symbol2).takeIf { it != 0 } ?: super.compare(o1, o2)
            } else {
                super.compare(o1, o2)
            }
        }

        /**
         * Two comparators are equal exactly when they share the same direction, and hashCode
         * agrees with that.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true else if (other?.javaClass != javaClass) false else ascending == (other as AlphabeticalSymbolComparator).ascending
        }

        override fun hashCode(): Int {
            return ascending.hashCode()
        }
    }

    class OrderStatusComparator : OrderRowComparator() {
        override fun compare(o1: TableRow, o2: TableRow): Int {
            return if (bothAreOrderRows(o1, o2)) {
                // A null order or status ranks 3, the same as any status not listed in statusRank.
                val statusRank1 = statusRank(asOrderRow(o1).order?.status())
                val statusRank2 = statusRank(asOrderRow(o2).order?.status())
                // Example: FILLED ranks 1 and SUBMITTED ranks 0, so the filled row gets 1 and
                // sorts after; equal ranks defer to the base order.
                if (StringUtils.areEqual(statusRank1, statusRank2)) {
                    super.compare(o1, o2)
                } else if (statusRank1 > statusRank2) {
                    1
                } else {
                    -1
                }
            } else {
                super.compare(o1, o2)
            }
        }

        private fun statusRank(status: String?): Int {
            return when {
                // Working statuses rank 0, filled 1 and inactive 2, with everything else last at
                // 3.
                status == OrderStatus.PENDING_SUBMIT.id || status == OrderStatus.PRE_SUBMITTED.id || status == OrderStatus.SUBMITTED.id -> 0
                status == OrderStatus.FILLED.id -> 1
                status == OrderStatus.INACTIVE.id -> 2
                else -> 3
            }
        }
    }

    abstract class SideComparator : OrderRowComparator() {
        override fun compare(o1: TableRow, o2: TableRow): Int {
            return if (bothAreOrderRows(o1, o2)) {
                val row1 = o1 as LiveOrderRow
                val row2 = o2 as LiveOrderRow
                val sideCode1 = row1.sideCode
                val sideCode2 = row2.sideCode
                if (sideCode1 != null && sideCode2 != null) {
                    val transactionType1 = TransactionType.fromCode(sideCode1)
                    val transactionType2 = TransactionType.fromCode(sideCode2)
                    // Rows whose types differ and where at least one is a buy or sell are ranked
                    // here. When both are buys or sells, the subclass decides. Otherwise the buy
                    // or sell row comes first. Equal types, or neither side being a buy or sell,
                    // fall through to the base order. fromCode must return non-null for these
                    // codes, or the !! throws.
                    if (transactionType1 != transactionType2 && (isBuyOrSell(transactionType1!!) || isBuyOrSell(transactionType2!!))) {
                        return if (isBuyOrSell(transactionType1) && isBuyOrSell(transactionType2!!)) {
                            compareSides(transactionType1, transactionType2)
                        } else if (isBuyOrSell(transactionType1)) {
                            -1
                        } else 1
                    }
                    super.compare(o1, o2)
                } else {
                    super.compare(o1, o2)
                }
            } else {
                super.compare(o1, o2)
            }
        }

        protected abstract fun compareSides(side1: TransactionType, side2: TransactionType): Int

        private fun isBuyOrSell(transactionType: TransactionType): Boolean {
            return transactionType.isBuy || transactionType.isSell
        }
    }

    class BuysSellsComparator : SideComparator() {
        override fun compareSides(side1: TransactionType, side2: TransactionType): Int {
            // Only called with two different buy-or-sell types, so if side1 is a buy then side2 is
            // the sell, and -1 puts buys first.
            return if (side1.isBuy) -1 else 1
        }
    }

    class SellsBuysComparator : SideComparator() {
        override fun compareSides(side1: TransactionType, side2: TransactionType): Int {
            // Same reasoning as BuysSellsComparator, but a sell on side1 gives -1, so sells come
            // first.
            return if (side1.isSell) -1 else 1
        }
    }

    /**
     * Supplies the adapter with the search text and whether local search mode is on; both are read
     * again on every filter pass.
     */
    interface LocalSearchListener {
        fun currentLocalSearchText(): String
        fun isLocalSearchModeEnabled(): Boolean
    }

    companion object {
        private fun matchesLocalSearch(adapter: PortfolioOrdersAdapter, row: LiveOrderRow): Boolean {
            val text = adapter.listener.currentLocalSearchText()

            // An empty query keeps every row.
            if (text.isEmpty()) {
                return true
            }

            // Group headers that cannot expand are always kept, whatever the query.
            if (row.isGroupHeader && !row.isExpandable) {
                return true
            }

            val symbols: MutableSet<String> = mutableSetOf()
            // An expandable row is matched on all of its children's symbols, so a group stays
            // visible if any child matches; children must be non-null here.
            if (row.isExpandable) {
                symbols.addAll(row.children!!.map { OrderEntryContainer.symbolOf(it as LiveOrderRow) })
            } else {
                symbols.add(OrderEntryContainer.symbolOf(row))
            }

            // Splitting on single spaces gives empty words for repeated spaces; those are skipped
            // below. Example: the query "aa ms" keeps a row with symbol MSFT, because "ms" is a
            // case-insensitive prefix of it.
            val words = text.split(" ")

            for (word in words) {
                if (word.length > 0 && symbols.isNotEmpty() && symbols.any { it.startsWith(word, true) }) {
                    return true
                }
            }

            return false
        }
    }
}
