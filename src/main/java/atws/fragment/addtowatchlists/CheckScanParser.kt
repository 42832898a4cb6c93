package atws.fragment.addtowatchlists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import atws.activity.quotes.QuotesSubscription
import atws.app.R
import atws.shared.activity.quotes.QuotePageType
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr
import atws.shared.persistent.QuotePagePersistentItem
import atws.shared.ui.PageListItem
import atws.shared.util.BaseUIUtil
import atws.shared.util.PageNameValidator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import atws.shared.dialogs.NavigationHolder
import app.quotes.page.QuotePage
import quote.QuoteItem
import resources.StringResources
import app.userdata.WatchlistUtils
import utils.ResponseCallback

/**
 * ViewModel for adding quotes to watchlists.
 * Owns page data, quotes to add, and watchlist selection changes.
 */
class CheckScanParser(savedStateHandle: SavedStateHandle): ViewModel() {

    private val pageItems = LinkedHashMap<String, QuotePagePersistentItem>()
    private val _pageList = MutableStateFlow<List<PageListItem>>(emptyList())
    /**
     * The buffer of one lets tryEmit from non-suspending code hand over a message while a
     * collector is still busy with the previous one; with no collector the message is dropped,
     * since nothing is replayed.
     */
    private val _snackBars = MutableSharedFlow<SnackBarModel>(extraBufferCapacity = 1)
    private val _feedback = MutableSharedFlow<WatchlistUpdateFeedbackModel>(extraBufferCapacity = 1)

    /** Quotes that are waiting to be added to a watchlist. */
    val quoteItems: ArrayList<QuoteItem> = arrayListOf()
    /** One-time messages to show to the user. */
    val snackBars: SharedFlow<SnackBarModel> = _snackBars
    /** Short messages about how many watchlists were updated. */
    val feedback: SharedFlow<WatchlistUpdateFeedbackModel> = _feedback
    /** Lists of watchlist tabs that can receive quotes. */
    val pageList: StateFlow<List<PageListItem>> = _pageList

    /**
     * A missing saved-state key gives no quotes, but the page list is still built.
     */
    init {
        addQuotes(
            savedStateHandle.get<List<String>>("QUOTE_PERSISTENT_ITEM_STRING")
                ?.map { stringRepresentation -> QuoteItem(stringRepresentation) }
                ?: emptyList()
        )
    }

    /** Gives back one stored page item by its id. */
    fun pageItem(localId: String): QuotePagePersistentItem? = pageItems[localId]

    /** Checks the given name and creates a watchlist with it when the name can be used. */
    fun nameValidator() = PageNameValidator { watchlistName ->
        if (watchlistName.isNullOrBlank()) {
            _snackBars.tryEmit(SnackBarModel(false, StringResources.getString(R.string.FAILED_YOUR_WATCHLIST_NAME_IS_EMPTY)))
            false
        } else {
            // Duplicate names are matched exactly, and only against pages already stored here.
            if (pageItems.any { item -> item.value.name == watchlistName }) {
                _snackBars.tryEmit(SnackBarModel(false, StringResources.getString(R.string.PAGE_NAME_ALREADY_USED)))
                false
            } else {
                // Returns true before creation finishes; the outcome arrives in
                // WatchlistCreateCallback.
                WatchlistToCcpStorageMgr.saveNewWatchlist(watchlistName, WatchlistCreateCallback(watchlistName, this))
                true
            }
        }
    }


    /**
     * Adds quotes to the pending quotes and rebuilds the page list.
     * @param quotesToAdd quotes to add
     */
    fun addQuotes(quotesToAdd: List<QuoteItem>) {
        // Quotes are appended without removing duplicates; in the multi-quote capacity check a
        // repeated quote counts more than once.
        quoteItems.addAll(quotesToAdd)
        val buildPageMap = this.buildPageMap()
        // Entries are keyed by id, so rebuilding overwrites matching ids and keeps older ones.
        pageItems.putAll(buildPageMap.map { entry -> entry.key.id to entry.value })
        _pageList.value = buildPageMap.keys.toList()
    }

    /**
     * Creates a map of watchlist pages with checked and enabled state for each page.
     */
    fun buildPageMap(): Map<PageListItem, QuotePagePersistentItem> {
        // Pages without a list id get a generated one
        var generatedIdCount = 0
        return WatchlistUtils
            .getPersistentStorage()
            .entries
            .filter { item -> item.pageType == QuotePageType.WATCHLIST }
            .associate { pageItem ->
                PageListItem(
                    id = pageItem.id?.takeIf(String::isNotEmpty) ?: "ATWVM${generatedIdCount++}",
                    name = pageItem.name,
                    enabled = when (quoteItems.size) {
                        // With one quote, a full page stays enabled if it already holds that
                        // quote, so it can still be unchecked to remove it.
                        1 -> {
                            val quote = quoteItems[0]
                            pageItem.getInstruments().size < QuotePage.maxRows || WatchlistUtils.containsInstrument(quote, pageItem.getInstruments())
                        }

                        else -> quoteItems.count { quoteItem ->
                            !WatchlistUtils.containsInstrument(quoteItem, pageItem.getInstruments())
                        } + pageItem.getInstruments().size <= QuotePage.maxRows
                    },
                    checked = when (quoteItems.size) {
                        // Only a single quote can show its current membership; with several quotes
                        // every page starts unchecked.
                        1 -> WatchlistUtils.containsInstrument(quoteItems[0], pageItem.getInstruments())
                        else -> false
                    },
                ) to pageItem
            }
    }


    /**
     * Adds the pending quotes to the selected watchlists and removes them from the unselected ones.
     *
     * @param selected list of selected pages
     * @param unselected list of unselected pages
     */
    fun updateSelection(selected: List<QuotePagePersistentItem>, unselected: List<QuotePagePersistentItem>) {
        // The change runs only once watchlists are allowed for the selected pages, then is posted
        // to the UI thread.
        WatchlistToCcpStorageMgr.runWhenWatchlistsAllowed(selected) {
            deferSelectionUpdate(selected, unselected)
        }
    }

    private fun deferSelectionUpdate(selected: List<QuotePagePersistentItem>, unselected: List<QuotePagePersistentItem>) {
        BaseUIUtil.runOnUiThread { applySelectionChange(selected, unselected) }
    }

    private fun applySelectionChange(selected: List<QuotePagePersistentItem>, unselected: List<QuotePagePersistentItem>) {
        var addedCnt = 0
        var removedCnt = 0
        // These defaults are reported unchanged when no watchlist was updated.
        var lastUpdatedWatchlistTitle = ""
        var indexOnWatchlistsScreen = -1

        quoteItems.let { items ->
            selected.forEach { item ->
                WatchlistUtils.findWatchlist(item)?.let { watchlist ->
                    val updatedIndex = WatchlistUtils.addAllAndGetIndex(watchlist, items)
                    // -1 means the watchlist was not changed, so it is not counted and does not
                    // set the title or index.
                    if (updatedIndex != -1) {
                        lastUpdatedWatchlistTitle = watchlist.name
                        indexOnWatchlistsScreen = updatedIndex
                        addedCnt++
                    }
                }
            }
            // Removals run after additions, so when both change something, the reported title and
            // index come from the last page a quote was removed from.
            unselected.forEach { item ->
                WatchlistUtils.findWatchlist(item)?.let { watchlist ->
                    val updatedIndex = WatchlistUtils.removeAllInstruments(watchlist, items)
                    if (updatedIndex != -1) {
                        lastUpdatedWatchlistTitle = item.name
                        indexOnWatchlistsScreen = updatedIndex
                        removedCnt++
                    }
                }
            }
        }
        _feedback.tryEmit(
            WatchlistUpdateFeedbackModel(
                addedCnt = addedCnt,
                removedCnt = removedCnt,
                lastUpdatedWatchlistTitle = lastUpdatedWatchlistTitle,
                indexOnWatchlistsScreen = indexOnWatchlistsScreen
            )
        )
    }

    /** Message that shows the result of adding or removing quotes. */
    data class WatchlistUpdateFeedbackModel(
        /** How many watchlists the quotes were added to. */
        val addedCnt: Int,
        /** How many watchlists the quotes were removed from. */
        val removedCnt: Int,
        /** Name of the last updated watchlist. */
        val lastUpdatedWatchlistTitle: String,
        /** Index of the last updated watchlist in the list. */
        val indexOnWatchlistsScreen: Int,
    )

    /** Message shown to the user with extra text message.
     * @param isSuccess if this is a success message
     * @param text text of the message
     */
    data class SnackBarModel(val isSuccess: Boolean, val text: String)

    class WatchlistCreateCallback(private val watchlistName: String, private val viewModel: CheckScanParser): ResponseCallback {

        override fun onFail(reason: String) {
            // Every failure is shown as the name-in-use message; the reason text is not shown.
            viewModel._snackBars.tryEmit(SnackBarModel(false, StringResources.getString(R.string.PAGE_NAME_ALREADY_USED)))
        }

        override fun onSuccess(page: Any?) {
            QuotePagePersistentItem(
                QuotePage(
                    watchlistName,
                    false,
                    WatchlistUtils.PAGE_DEFAULTS)
                ).let { item ->
                    "ATWVM${viewModel.pageItems.size}".let { itemId ->
                        viewModel.pageItems[itemId] = item
                        viewModel._pageList.value.let { pages ->
                            viewModel._pageList.value = List(pages.size + 1) { index ->
                                if (index == 0) {
                                    PageListItem(itemId, watchlistName, checked = true, enabled = true)
                                } else {
                                    pages[index - 1]
                                }
                            }
                            viewModel._snackBars.tryEmit(SnackBarModel(true, StringResources.getString(R.string.WATCHLIST_HAS_BEEN_ADDED_TO_YOUR_TABS_).format(watchlistName)))
                        }
                        (NavigationHolder.getSubscriptionNavigation().quotesSubscription() as? QuotesSubscription)?.reloadPages(false)
                    }
                }
        }
    }
}
