/*
 * A RecyclerView adapter that draws a flat list of unlimited-trade items (trades, date headers,
 * account headers and a disclaimer footnote), each with its own view holder chosen by the item's
 * type id. On construction it also adds two decorations to the given RecyclerView: a sticky date
 * header drawn from a separately inflated row, and a spacing decoration whose offsets depend on
 * each item and the one after it. Both decorations read currentList, so they follow the last
 * submitted list. Tapping a trade only asks the listener to expand or collapse it; rows change
 * once a new list is submitted.
 */
package atws.activity.trades.unlimited

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.trades.ui.TradeCodeSpans
import app.trades.ui.TradeItemDiffCallback
import app.trades.ui.TradeRowViewHolder
import atws.shared.ui.table.ItemSpacingDecoration
import app.ui.StickyHeaderDecoration
import app.ui.StickyHeaderViewHolder
import atws.app.R
import atws.shared.util.BaseUIUtil
import l8.StringUtils
import utils.NumberUtils
import utils.OrderTextFormatter
import utils.PrivacyModeObserver
import utils.RecordFormatter
import utils.inflate
import resources.StringResources

/**
 * Diffing goes through TradeItemDiffCallback; recyclerView and lifecycle are used only during
 * construction and are not kept.
 */
internal class UnlimitedTradeAdapter(
    private val listener: UnlimitedTradeListener,
    recyclerView: RecyclerView,
    lifecycle: Lifecycle
) : ListAdapter<IUnlimitedTradeItem, RecyclerView.ViewHolder>(TradeItemDiffCallback) {


    init {
        // Inflated without attaching to the RecyclerView, so this row is never a list child; the
        // sticky header decoration draws it.
        val headerView: View = LayoutInflater.from(recyclerView.context)
            .inflate(R.layout.unlimited_trade_date_header_row, recyclerView, false)
        val dateHeaderViewHolder = TradeRowViewHolder(headerView)
        // The sticky header holder is never rebound by the adapter, so privacy changes seen
        // through the lifecycle refresh it here.
        lifecycle.addObserver(PrivacyModeObserver {
            dateHeaderViewHolder.refreshPrivacy()
        })

        val headerCallback = object : StickyHeaderDecoration.Callback {
            override fun isHeader(position: Int): Boolean =
                currentList[position].itemType == IUnlimitedTradeItem.ItemType.DATE_HEADER

            // Binds the sticky header for the given position by scanning backwards; if no header
            // is found down to index 0, the holder keeps its previous content.
            override fun bindHeader(position: Int, vh: StickyHeaderViewHolder) {
                var pos = position
                val holder = vh as TradeRowViewHolder

                // Walk back to the nearest date header, or to the header a trade belongs to
                while (pos >= 0) {
                    // Example: for [date(0), trade(1), trade(2)] at position 2, a non-expandable
                    // trade first asks the listener; if that returns null the scan steps to 1,
                    // then binds the date header at 0.
                    val item = currentList[pos]

                    if (item.itemType == IUnlimitedTradeItem.ItemType.DATE_HEADER) {
                        holder.bind(item as DateHeaderItem)
                        return
                    }

                    if (item.itemType == IUnlimitedTradeItem.ItemType.TRADE) {
                        item as UnlimitedTradeItem
                        // Expandable trades skip the listener lookup and fall through to the
                        // backward scan.
                        if (!item.isExpandable()) {
                            listener.findDateHeader(item)?.let {
                                holder.bind(it)
                                return
                            }
                        }
                    }

                    pos--
                }
            }
        }

        recyclerView.addItemDecoration(StickyHeaderDecoration(headerCallback, dateHeaderViewHolder))

        val spacingCallback = object : ItemSpacingDecoration.ItemSpacingCallback {
            // Both dimensions are read once, when the callback is created.
            private val defaultOffset = StringResources.getDimensionPixelSize(R.dimen.unlimited_trades_horizontal_padding_default)
            private val secondLevelOffset =
                StringResources.getDimensionPixelSize(R.dimen.unlimited_trades_start_padding_indented)

            override fun getOffset(position: Int): Int {
                val item = currentList[position]
                if (item.itemType == IUnlimitedTradeItem.ItemType.TRADE) {
                    // A trade directly followed by an account header gets zero offset, so the last
                    // trade of an account is not inset.
                    if (currentList.size > position + 1
                        && currentList[position + 1].itemType == IUnlimitedTradeItem.ItemType.ACCOUNT_HEADER
                    ) return 0

                    // Child trades get the larger indented offset; other trades and all non-trade
                    // items use the default.
                    return if ((item as UnlimitedTradeItem).isChild())
                        secondLevelOffset
                    else defaultOffset
                }
                return defaultOffset
            }

            // Same zero rule as getOffset for a trade before an account header, but without the
            // extra indentation for child trades.
            override fun getDefaultOffset(position: Int): Int {
                val item = currentList[position]
                if (item.itemType == IUnlimitedTradeItem.ItemType.TRADE
                    && currentList.size > position + 1
                    && currentList[position + 1].itemType == IUnlimitedTradeItem.ItemType.ACCOUNT_HEADER
                ) return 0

                return defaultOffset
            }

            // Spacing is added after a trade unless the next item is a date header; the last trade
            // in the list is always spaced.
            override fun shouldSpace(position: Int): Boolean {
                val item = currentList[position]
                return item.itemType == IUnlimitedTradeItem.ItemType.TRADE
                        && (currentList.size <= position + 1
                        || currentList[position + 1].itemType != IUnlimitedTradeItem.ItemType.DATE_HEADER)
            }
        }

        recyclerView.addItemDecoration(
            ItemSpacingDecoration(spacingCallback, recyclerView.context)
        )
    }

    /**
     * Callbacks into the owner: finding a trade's date header for the sticky header, and toggling
     * expansion by the trade's id.
     */
    interface UnlimitedTradeListener {
        fun findDateHeader(tradeItem: UnlimitedTradeItem): DateHeaderItem?
        fun onCollapseTrade(regExecId: String)
        fun onExpandTrade(regExecId: String)
    }

    /**
     * Casts follow the item type; they match because getItemViewType and onCreateViewHolder use
     * the same type id, and any other type binds nothing.
     */
    fun bindItem(holder: BaseTradeViewHolder, position: Int) {
        val item = currentList[position]

        when (item.itemType) {
            IUnlimitedTradeItem.ItemType.TRADE ->
                (holder as TradeViewHolder).bindTrade(item as UnlimitedTradeItem)

            IUnlimitedTradeItem.ItemType.DATE_HEADER ->
                (holder as DateHeaderViewHolder).bindDateHeader(item as DateHeaderItem)

            IUnlimitedTradeItem.ItemType.ACCOUNT_HEADER ->
                (holder as AccountHeaderViewHolder).bindAccount(item as AccountHeaderItem)

            IUnlimitedTradeItem.ItemType.DISCLAIMER_FOOTNOTE ->
                (holder as DisclaimerFootnoteViewHolder).bindDisclaimer(item as DisclaimerFootnoteItem)

            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTradeViewHolder {
        return when (viewType) {
            // An unknown view type falls back to a trade row.
            IUnlimitedTradeItem.ItemType.TRADE.id -> TradeViewHolder(parent)
            IUnlimitedTradeItem.ItemType.DATE_HEADER.id -> DateHeaderViewHolder(parent)
            IUnlimitedTradeItem.ItemType.ACCOUNT_HEADER.id -> AccountHeaderViewHolder(parent)
            IUnlimitedTradeItem.ItemType.DISCLAIMER_FOOTNOTE.id -> DisclaimerFootnoteViewHolder(parent)
            else -> TradeViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The item type id is the view type that onCreateViewHolder maps back to a holder class.
        return currentList[position].itemType.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BaseTradeViewHolder, position)
    }

    /**
     * Common base so onBindViewHolder can hand every holder to bindItem with a single cast.
     */
    abstract inner class BaseTradeViewHolder(parent: ViewGroup, layout: Int) :
        RecyclerView.ViewHolder(parent.inflate(layout))

    inner class TradeViewHolder(parent: ViewGroup) :
        BaseTradeViewHolder(parent, R.layout.unlimited_trade_row) {
        val symbolExchView: TextView = itemView.findViewById(R.id.tvSymbolExch)
        val tradeCodesView: TextView = itemView.findViewById(R.id.tvTradeCodes)
        val extPosHolderView: TextView = itemView.findViewById(R.id.tvExtPosHolder)
        val contractDescView: TextView = itemView.findViewById(R.id.tvContractDescription)
        val actionView: TextView = itemView.findViewById(R.id.tvAction)
        val orderDescView: TextView = itemView.findViewById(R.id.tvOrderDescription)
        val fillPriceView: TextView = itemView.findViewById(R.id.tvFillPrice)
        val amountView: TextView = itemView.findViewById(R.id.tvAmount)
        val commissionView: TextView = itemView.findViewById(R.id.tvCommission)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val pnlView: TextView = itemView.findViewById(R.id.tvPnl)
        val contentStartGuideline: Guideline = itemView.findViewById(R.id.contentStartGuideline)
        val dropDownArrow: ImageView = itemView.findViewById(R.id.ivDropDownArrow)

        /**
         * Chooses collapse or expand from the item's current state and passes its id to the
         * listener.
         */
        private fun onRowClick(item: UnlimitedTradeItem, adapter: UnlimitedTradeAdapter, v: View) {
            if (item.isExpanded()) {
                adapter.listener.onCollapseTrade(item.id)
            } else {
                adapter.listener.onExpandTrade(item.id)
            }
        }

        fun bindTrade(item: UnlimitedTradeItem) {
            // The click listener is replaced on every bind so a recycled row always acts on its
            // current item.
            itemView.setOnClickListener { v ->
                onRowClick(item, this@UnlimitedTradeAdapter, v)
            }
            dropDownArrow.visibility = if (item.isExpandable()) View.VISIBLE else View.GONE
            // The arrow is flipped 180 degrees while the trade is expanded.
            dropDownArrow.rotation = if (item.isExpanded()) 180f else 0f
            // Child trades start their content at the indented padding, top-level trades at the
            // regular margin.
            contentStartGuideline.setGuidelineBegin(
                StringResources.getDimensionPixelSize(if (item.isChild()) R.dimen.unlimited_trades_start_padding_indented else R.dimen.nav_m)
            )

            //Bind symbol section
            symbolExchView.text = OrderTextFormatter.formatTitle(
                item.symbol(),
                BaseUIUtil.getExchangeText(symbolExchView.context, item.exchange(), item.listingExchange(), null, null),
                !item.isChild()
            )

            val tradeCodes: SpannableString =
                TradeCodeSpans.buildTradeCodeSpans(tradeCodesView.context, item.tradeCodes())
            tradeCodesView.text = tradeCodes
            // The trade codes line is hidden when the built text has no content.
            tradeCodesView.visibility = if (StringUtils.hasText(tradeCodes)) View.VISIBLE else View.GONE
            BaseUIUtil.setExtPosHolder(extPosHolderView, item.extPosHolder())

            // The description is shown without a leading copy of the symbol
            var clearContractDescription = false
            // Example with symbol AAPL: "AAPL Jan 150 Call" shows "Jan 150 Call"; "AAPL" or
            // null/blank stays hidden; a description not starting with "AAPL " is shown unchanged.
            // A bare prefix that leaves blank text is hidden too.
            var contractDescription: String? = item.contractDescription()
            if (contractDescription != null && !contractDescription.isBlank() && contractDescription != item.symbol()) {
                if (contractDescription.startsWith(item.symbol() + " ")) {
                    contractDescription = contractDescription.removePrefix(item.symbol()).trimStart()
                    clearContractDescription = !contractDescription.isBlank()
                } else {
                    clearContractDescription = true
                }
            }

            // The text is set even when the view is hidden.
            contractDescView.text = contractDescription
            contractDescView.visibility = if (clearContractDescription) View.VISIBLE else View.GONE

            //Bind action section
            SpannableStringBuilder(item.action()).also { builder ->
                builder.setSpan(
                    ForegroundColorSpan(RecordFormatter.getSideColor(item.side(), actionView.context)),
                    0,
                    builder.length,
                    0
                )
                // The side colour spans only the action text; the formatted quantity is appended
                // after it.
                builder.append(" ${NumberUtils.formatQuantity(item.quantity())}")
                actionView.text = builder
            }
            orderDescView.text = item.orderDescription()
            // Order description shows only for top-level trades that have one.
            orderDescView.visibility =
                if (item.orderDescription() != null && !item.isChild()) View.VISIBLE else View.GONE

            //Bind value section
            fillPriceView.text = item.fillPrice()
            // Amount and commission are formatted alike, both passing false as the last argument,
            // while pnl below passes true.
            amountView.text = OrderTextFormatter.formatSignedAmount(
                item.currency(), NumberUtils.formatDecimal(item.amount(), 0, 2), false
            )
            commissionView.text = OrderTextFormatter.formatSignedAmount(
                item.currency(), NumberUtils.formatDecimal(item.commission(), 0, 2), false
            )
            // Commission row height depends on whether the contract description line is shown.
            commissionView.layoutParams = commissionView.layoutParams.apply {
                height = StringResources.getDimensionPixelSize(
                    if (clearContractDescription) R.dimen.unlimited_trades_min_second_row_height
                    else R.dimen.unlimited_trades_min_third_row_height
                )
            }

            //Bind time and pnl section
            timeView.text = item.time()
            // The pnl string is formatted once and drives both the text and its colour.
            val pnl = NumberUtils.formatDecimal(item.pnl(), 0, 2)
            pnlView.text = OrderTextFormatter.formatSignedAmount(item.currency(), pnl, true)
            pnlView.setTextColor(BaseUIUtil.getPnlColor(pnl, pnlView.context))
        }
    }

    inner class AccountHeaderViewHolder(parent: ViewGroup) :
        BaseTradeViewHolder(parent, R.layout.unlimited_trade_account_header_row) {
        val accountView: TextView = itemView.findViewById(R.id.tvAccount)


        fun bindAccount(item: AccountHeaderItem) {
            accountView.text = item.accountCode
        }

    }

    inner class DateHeaderViewHolder(parent: ViewGroup) :
        BaseTradeViewHolder(parent, R.layout.unlimited_trade_date_header_row) {
        /**
         * Uses the same binder type as the sticky header, so list date headers and the sticky
         * header are bound alike.
         */
        val headerBinder = TradeRowViewHolder(itemView)

        fun bindDateHeader(item: DateHeaderItem) {
            headerBinder.bind(item)
        }
    }

    /**
     * Shows the footnote text of the disclaimer item; it has no click handling.
     */
    inner class DisclaimerFootnoteViewHolder(parent: ViewGroup) :
        BaseTradeViewHolder(parent, R.layout.unlimited_trades_discalimer_footnote_row) {
        val messageView: TextView = itemView.findViewById(R.id.tvMessage)


        fun bindDisclaimer(item: DisclaimerFootnoteItem) {
            messageView.text = item.message
        }
    }
}
