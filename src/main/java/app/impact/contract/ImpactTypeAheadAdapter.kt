/*
 * Drives the typeahead result list of a contract search. buildItems turns search results into a
 * header row followed by one TypeAheadInstrument per result, queues company logos, and replaces
 * the list through setItems. onCreateViewHolder picks ContractHolder for view type 0 and
 * HeaderHolder for view type 5. ContractHolder shows symbol, description, position text, logo and
 * a watchlist toggle, and it keeps the toggle's add-or-remove state from bind until click. Both
 * row clicks and toggle clicks reach the activity only through derivativeClicked, passing the
 * item's first child contract.
 */
package app.impact.contract

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.userdata.WatchlistUtils
import atws.activity.selectcontract.BaseQueryContractActivity
import atws.activity.selectcontract.ContractSearchAdapter
import app.contractsearch.ContractListItem
import app.contractsearch.DerivativeContractItem
import atws.activity.selectcontract.typeahead.TypeAheadInstrument
import atws.app.R
import atws.shared.dialogs.NavigationHolder
import atws.shared.logos.CompanyLogoLoader
import atws.shared.sectype.ContractId
import atws.shared.sectype.OptionChainList
import atws.shared.ui.BaseListAdapter
import atws.shared.util.BaseUIUtil
import atws.shared.util.LogoCacheKey
import atws.shared.util.TradingUtil
import contract.ContractSelector
import contract.Derivative
import contract.OptionsWizardMode
import labels.ImpactStrings
import resources.StringResources
import quote.QuoteItem
import utils.Logger2
import java.util.regex.Pattern

/**
 * Typeahead adapter for Impact search results.
 */
class ImpactTypeAheadAdapter(
    val activity: BaseQueryContractActivity,
    val listener: ContractSearchAdapter.ListUpdateListener,
) : BaseListAdapter() {
    /**
     * Stays null until the first setItems call; getItem and indexOfItem need it to be set.
     */
    var items: List<ContractListItem>? = null
    val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Returns -1 when the item is not in the list.
     */
    fun indexOfItem(listItem: ContractListItem?): Int = items!!.indexOf(listItem)

    override fun getItemCount() = items?.size ?: 0

    /**
     * The item decides its own view type, which must be 0 or 5 for onCreateViewHolder to accept
     * it.
     */
    override fun getItemViewType(position: Int) = getItem(position).getViewType()

    override fun getItem(position: Int): ContractListItem = items!![position]

    /** No contracts: the header row alone is no result. */
    fun hasNoItems() = items?.none { it !is ImpactRowItem } ?: true

    /**
     * Any view type other than 0 or 5 throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseListAdapter.BaseListHolder {
        return when (viewType) {
            0 -> ContractHolder(viewGroup, inflater, this)
            5 -> HeaderHolder(viewGroup, inflater, this)
            else -> throw IllegalArgumentException("onCreateViewHolder() called with unknown viewType = $viewType")
        }
    }

    /**
     * Forwards both plain row clicks and watchlist toggle clicks to the activity, differing only
     * in the quick-add value.
     */
    private fun derivativeClicked(
        underlyingContract: OptionChainList,
        derivative: Derivative,
        quickaddToWatchlist: ContractSelector.QuickAddToWatchlist,
    ) {
        activity.onDerivativeClicked(underlyingContract, derivative, quickaddToWatchlist)
    }

    /**
     * For example, two results give three items: the header row, then one instrument per result in
     * input order. A null result still gets an instrument row but no logo request.
     */
    fun buildItems(typeGroupObjects: List<OptionChainList?>, highlightPattern: Pattern?, showHeader: Boolean) {
        val itemContracts = mutableListOf<ContractListItem>()
        // The header row always comes first, even when typeGroupObjects is empty.
        itemContracts.add(ImpactRowItem(showHeader))
        typeGroupObjects.forEach { contract ->
            itemContracts.add(TypeAheadInstrument(contract, highlightPattern, showHeader, true, OptionsWizardMode.DO_NOT_ADD))
            // Logos are queued ahead of binding only for non-null results that have leg items.
            if (contract != null && contract.hasLegItems()) {
                CompanyLogoLoader.getInstance().queueLogo(
                    contract.conid(),
                    CompanyLogoLoader.CompanyLogoType.MARK_SMALL,
                    LogoCacheKey.of(NavigationHolder.instance()),
                )
            }
        }
        // The built list is copied into a fresh ArrayList, and setItems triggers a full refresh.
        setItems(ArrayList(itemContracts))
    }

    /**
     * A null contracts list leaves the current items and display unchanged.
     */
    fun updateData(
        contracts: List<OptionChainList?>?,
        highlightPattern: Pattern?,
        showHeader: Boolean,
        filters: IntArray?,
        showFilters: Boolean,
        contractFilterVisible: Boolean,
    ) {
        contracts?.let { buildItems(it, highlightPattern, showHeader) }
    }

    class ContractHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        adapter: ImpactTypeAheadAdapter?,
    ) : BaseListAdapter.BaseListHolder(layoutInflater.inflate(R.layout.impact_search_type_ahead_contract, parent, false), adapter) {
        /**
         * Set during bindInstrument only while the toggle is shown, and read by onQuickAddClicked,
         * so a click sends the state from the last bind.
         */
        var quickAddToWatchlist: ContractSelector.QuickAddToWatchlist = ContractSelector.QuickAddToWatchlist.NONE
        val symbolView: TextView = itemView.findViewById<TextView>(R.id.SYMBOL)
        val descriptionView: TextView = itemView.findViewById<TextView>(R.id.DESCRIPTION)
        val watchListView: ImageView = itemView.findViewById<ImageView>(R.id.add_watchlist_button)
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.icon)
        var extPosView: TextView = itemView.findViewById<TextView>(R.id.ext_pos_holder)
        /**
         * Id of the last logo request; a late callback for an earlier id is ignored after the
         * holder is rebound.
         */
        private var logoConid: Int? = null

        /**
         * Assumes the holder was built with an ImpactTypeAheadAdapter.
         */
        val typeAheadAdapter: ImpactTypeAheadAdapter
            get() = adapter as ImpactTypeAheadAdapter

        /**
         * A position of -1 means the holder is not bound to a row, so the click is dropped. A row
         * tap sends NONE as the quick-add value.
         */
        override fun onItemClicked() {
            if (adapterPosition != -1) {
                val adapter = typeAheadAdapter
                val item = adapter.getItem(adapterPosition) as TypeAheadInstrument
                adapter.derivativeClicked(
                    item.subsection(),
                    (item.children[0] as DerivativeContractItem).getContract(),
                    ContractSelector.QuickAddToWatchlist.NONE,
                )
            }
        }

        override fun bind(item: Any?) {
            bindInstrument(item as ContractListItem?)
        }

        fun bindInstrument(listItem: ContractListItem?) {
            // Only instrument rows reach this holder; header rows are bound by HeaderHolder.
            val contractGroupItem = listItem as TypeAheadInstrument
            val description: String? = contractGroupItem.getCompanyName()
            val symbol = contractGroupItem.getName()
            val underlyingId = contractGroupItem.getUnderlyingId()
            loadCompanyLogo(underlyingId)
            // The first derivative symbol, or else the underlying id as text, serves for both the
            // restriction check and the watchlist lookup below.
            val conId: String = contractGroupItem.getFirstDerivativeSymbol() ?: underlyingId.toString()
            val isRestricted = ContractId(conId).hasLegs()
            // When the check passes, the symbol gets exchange styling; otherwise it shows plain
            // normalized text.
            if (TradingUtil.isEligibleForAction(
                    true,
                    contractGroupItem.getExchange(),
                    contractGroupItem.getConid(),
                    null,
                    contractGroupItem.getSymbol(),
                    contractGroupItem.getFirstSymbol(),
                    isRestricted,
                )
            ) {
                symbolView.let {
                    it.text = BaseUIUtil.normalizeText(
                        TradingUtil.symbolExchangeSpannableForImpact(it.context, symbol, contractGroupItem.getExchange()),
                    )
                }
            } else {
                symbolView.text = BaseUIUtil.normalizeText(symbol)
            }
            descriptionView.text = description
            BaseUIUtil.setTextOrHide(extPosView, contractGroupItem.getSymbol())
            // The toggle appears only if the first child is available, at least one watchlist
            // exists and the subsection is not single-default; in every other case it is GONE.
            val isAvailable = (contractGroupItem.children[0] as DerivativeContractItem).isAvailable()
            if (isAvailable) {
                val watchlists = WatchlistUtils.getPersistentStorage().getEntries()!!
                if (watchlists.isNotEmpty() && !contractGroupItem.subsection().isSingleDefault) {
                    watchListView.visibility = View.VISIBLE
                    // Only the first stored watchlist is checked for the instrument.
                    val watchlistQuotes = watchlists.first().getInstruments()
                    watchListView.setOnClickListener { view ->
                        onQuickAddClicked(view)
                    }
                    val quoteItem = QuoteItem(ContractId(conId)).apply {
                        setExchange(contractGroupItem.getExchange())
                    }
                    // An instrument already in the watchlist shows the checked icon and makes the
                    // next click a remove; otherwise the click adds.
                    if (WatchlistUtils.containsInstrument(quoteItem, watchlistQuotes)) {
                        watchListView.setImageResource(R.drawable.ic_select_checked)
                        quickAddToWatchlist = ContractSelector.QuickAddToWatchlist.REMOVE
                        watchListView.contentDescription = StringResources.getString(R.string.REMOVE_FROM_WATCHLIST)
                    } else {
                        watchListView.setImageResource(R.drawable.ic_select_add)
                        quickAddToWatchlist = ContractSelector.QuickAddToWatchlist.ADD
                        watchListView.contentDescription = StringResources.getString(R.string.IMPACT_ADD_TO_WATCHLIST)
                    }
                } else {
                    watchListView.visibility = View.GONE
                }
            } else {
                watchListView.visibility = View.GONE
            }
        }

        /**
         * Records the id first so the callback can test it. For a valid id, the placeholder is
         * shown until the logo arrives; for an invalid id, only the placeholder is shown.
         */
        fun loadCompanyLogo(conid: Int?) {
            logoConid = conid
            if (!Logger2.isInvalidId(conid)) {
                setCompanyLogo(null)
                // The callback updates this holder's icon while it is still bound to the same id.
                CompanyLogoLoader.getInstance().requestLogoForConid(
                    conid,
                    CompanyLogoLoader.CompanyLogoType.MARK_SMALL,
                    CompanyLogoLoader.CompanyLogoType.MARK_SMALL.largestSupportedSizeDp(),
                ) { logo -> if (logoConid == conid) setCompanyLogo(logo) }
            } else {
                setCompanyLogo(null)
            }
        }

        /**
         * A null bitmap falls back to the empty-company drawable.
         */
        private fun setCompanyLogo(logo: Bitmap?) {
            if (logo != null) {
                iconView.setImageBitmap(logo)
            } else {
                iconView.setImageResource(R.drawable.logo_empty_company)
            }
        }

        private fun onQuickAddClicked(view: View?) {
            if (adapterPosition != -1) {
                val adapter = typeAheadAdapter
                val contractGroupItem = adapter.getItem(adapterPosition) as TypeAheadInstrument
                adapter.derivativeClicked(
                    contractGroupItem.subsection(),
                    (contractGroupItem.children[0] as DerivativeContractItem).getContract(),
                    quickAddToWatchlist,
                )
                // Announces "added" only for ADD; any other value announces "removed".
                view?.announceForAccessibility(
                    StringResources.getString(
                        if (quickAddToWatchlist === ContractSelector.QuickAddToWatchlist.ADD) R.string.X_ADDED_TO_WATCHLIST else R.string.X_REMOVED_FROM_WATCHLIST,
                        contractGroupItem.getName(),
                    ),
                )
            }
        }
    }

    /**
     * Binds the single header row placed first by buildItems.
     */
    class HeaderHolder(
        group: ViewGroup?,
        layoutInflater: LayoutInflater,
        adapter: ImpactTypeAheadAdapter?,
    ) : BaseListAdapter.BaseListHolder(layoutInflater.inflate(R.layout.impact_search_header, group, false), adapter) {
        val stockView: TextView = itemView.findViewById<TextView>(R.id.stock)
        val watchView: View = itemView.findViewById<View>(R.id.watch)

        override fun bind(item: Any?) {
            bindHeader(item as ContractListItem?)
        }

        fun bindHeader(item: ContractListItem?) {
            stockView.text = ImpactStrings.getSymbolLabel()
            // INVISIBLE rather than GONE keeps the watch label's space in the layout; a null item
            // or a hidden ImpactRowItem hides it.
            watchView.visibility = if (item == null || !(item as ImpactRowItem).visible) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Replaces the list reference and refreshes the whole view.
     */
    fun setItems(items: ArrayList<ContractListItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Lookup by equality through indexOfItem, so it gives -1 for an unknown item.
     */
    override fun positionOf(listItem: Any?): Int {
        return indexOfItem(listItem as ContractListItem?)
    }
}
