package atws.activity.trades.unlimited

import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import amc.datamodel.trades.TradesDataModel
import app.trades.ui.TradeData
import atws.activity.trades.filtertrades.FilterTradesViewModel.FilterTradeItem
import atws.activity.trades.sortselect.SortSelectBottomSheetDialogFragment.SortType
import atws.shared.activity.base.BaseSubscription
import atws.shared.persistent.PersistentSettings2
import cb.BaseMessage
import cb.ResponseMessage
import commands.BaseCommand
import control.AppController
import control.TransactionType
import ic.Trade
import links.AccountManagementLink
import org.json.JSONObject
import utils.DateUtils
import utils.NumberUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The unlimited trades history: asks the server for every trade of the user ("TR" with the history
 * flag, no seven-day limit), then builds the list rows from them: a date header per day (with the
 * day's realized P&L) and the day's trades, filtered by the filter pills and sorted by the sort type.
 * A tap on a trade puts its data on detailsFlow, which opens the details.
 */
internal class UnlimitedTradesSubscription(key: SubscriptionKey) : BaseSubscription(key) {

    /** The state of the history request: loading (a while: long), loaded, failed. */
    enum class RequestState { IN_PROGRESS_SHORT, IN_PROGRESS_LONG, SUCCEEDED, FAILED }

    private val handler = Handler(Looper.getMainLooper())
    private val longRequest = Runnable {
        if (requestState.value == RequestState.IN_PROGRESS_SHORT) {
            requestState.value = RequestState.IN_PROGRESS_LONG
        }
    }
    private var requestId: String? = null

    val requestState = MutableLiveData<RequestState>()
    val privacyEnabled = MutableLiveData<Boolean>(PersistentSettings2.registry?.isPrivacyMode == true)
    /** The trades of the last reply, newest first. */
    val trades = MutableLiveData<List<Trade>>()
    /** The filter pills (FilterTradeItem): only trades of their symbols show. */
    val filters = MutableLiveData<Set<*>?>(emptySet<FilterTradeItem>())
    val sortType = MutableLiveData(SortType.TIME)
    /** The trades that pass the filters. */
    val filteredTrades = MutableLiveData<List<*>>(emptyList<Any>())
    /** The realized P&L of the filtered trades (NaN when none has one). */
    val pnlSum = MutableLiveData<Double?>()
    val isTradeListOverflowed = MutableLiveData<Boolean?>()
    val isTradeListIncomplete = MutableLiveData<Boolean?>()
    val accountManagementLink = MutableLiveData<AccountManagementLink?>()
    /** The rows of the list. */
    val items = MutableLiveData<List<IUnlimitedTradeItem>>()
    /** The currency of the shown amounts, when all trades have the same one. */
    var currencyCode: String? = null
        private set

    private val itemsState = MutableStateFlow<List<IUnlimitedTradeItem>?>(null)
    val itemsFlow: Flow<List<IUnlimitedTradeItem>?> = itemsState
    private val detailsState = MutableStateFlow<TradeData?>(null)
    val detailsFlow: Flow<TradeData?> = detailsState

    override fun onSubscribe() {
        requestTrades()
    }

    override fun onUnsubscribe() {
        requestId?.let { AppController.getInstance().cancelRequest(it) }
        requestId = null
        handler.removeCallbacks(longRequest)
    }

    /** Asks for the whole history again. */
    fun requestTrades() {
        onUnsubscribe()
        requestState.value = RequestState.IN_PROGRESS_SHORT
        handler.postDelayed(longRequest, LONG_REQUEST_MS)
        val request = BaseMessage(TradesDataModel.TYPE)
        request.assignRequestId()
        request.addField(HISTORY_TAG, "1")
        requestId = AppController.getInstance().sendMessage(request, object : BaseCommand() {
            override fun onMessage(message: ResponseMessage) {
                val list = TradesDataModel.parseTrades(message)
                val overflowed = "1" == message.getString(OVERFLOWED_TAG)
                val incomplete = "1" == message.getString(INCOMPLETE_TAG)
                handler.post {
                    handler.removeCallbacks(longRequest)
                    isTradeListOverflowed.value = overflowed
                    isTradeListIncomplete.value = incomplete
                    requestState.value = RequestState.SUCCEEDED
                    trades.value = list
                }
            }

            override fun onFail(reason: String) {
                handler.post {
                    handler.removeCallbacks(longRequest)
                    requestState.value = RequestState.FAILED
                }
            }
        })
    }

    /** Builds the rows again from the trades, the filters and the sort type. */
    fun refreshData() {
        val all = trades.value ?: return
        val symbols = filterItems().map { it.value }.toSet()
        val shown = all.filter { symbols.isEmpty() || it.symbol in symbols }
        filteredTrades.value = shown
        currencyCode = shown.map { it.currency() }.distinct().singleOrNull()
        val pnls = shown.mapNotNull { it.realizedPnl() }
        pnlSum.value = if (pnls.isEmpty()) Double.NaN else pnls.sum()

        val rows = ArrayList<IUnlimitedTradeItem>()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val byDay = LinkedHashMap<String, MutableList<Trade>>()
        for (trade in shown) {
            val date = localTime(trade)?.let { day.format(it.time) } ?: ""
            byDay.getOrPut(date) { ArrayList() }.add(trade)
        }
        for ((date, dayTrades) in byDay) {
            val dayPnls = dayTrades.mapNotNull { it.realizedPnl() }
            rows.add(DateHeaderItem("d$date", date, if (dayPnls.isEmpty()) Double.NaN else dayPnls.sum(), currencyCode ?: ""))
            sort(dayTrades).forEach { rows.add(item(it)) }
        }
        items.value = rows
        itemsState.value = rows
    }

    private fun sort(list: List<Trade>): List<Trade> = when (sortType.value) {
        SortType.SYMBOL -> list.sortedBy { it.symbol }
        SortType.SYMBOL_REVERSED -> list.sortedByDescending { it.symbol }
        SortType.BUYS -> list.sortedBy { it.sideCode != 'B' }
        SortType.SELLS -> list.sortedBy { it.sideCode == 'B' }
        else -> list
    }

    private fun item(trade: Trade): UnlimitedTradeItem = UnlimitedTradeItem(
        id = tradeId(trade),
        symbol = trade.symbol ?: "",
        exchange = trade.exchange,
        listingExchange = trade.listingExchange(),
        tradeCodes = codes(trade),
        extPosHolder = trade.externalPosition(),
        contractDescription = trade.contractDescription,
        action = TransactionType.fromCode(trade.sideCode).label,
        side = trade.side,
        quantity = NumberUtils.toDouble(trade.quantity),
        orderDescription = trade.shortOrderDescription(),
        fillPrice = trade.avgPrice,
        amount = NumberUtils.toDouble(trade.netAmount()),
        commission = trade.commission,
        time = DateUtils.formatTime(trade.tradeTime, Calendar.getInstance()),
        pnl = trade.realizedPnl(),
        currency = trade.currency(),
    )

    /** The trade codes of the trade's additional info ("code:description;..."), each with its description. */
    private fun codes(trade: Trade): List<Pair<String, String>> =
        trade.additionalInfo.orEmpty().split(';').filter { it.isNotBlank() }
            .map { Pair(it.substringBefore(':').trim(), it.substringAfter(':', "").trim()) }

    /** Puts the trade of the row on detailsFlow (its fields as JSON, its codes' descriptions). */
    fun requestDetails(id: String) {
        val trade = trades.value?.firstOrNull { tradeId(it) == id } ?: return
        val json = JSONObject()
        for (field in 0 until 100) {
            trade.getColumnText(field)?.let { json.put(field.toString(), it) }
        }
        val codes = HashMap<String, Any?>()
        codes(trade).forEach { codes[it.first] = it.second }
        detailsState.value = TradeData(json.toString(), codes)
    }

    fun clearDetailsRequest() {
        detailsState.value = null
    }

    fun removeFilter(filter: FilterTradeItem) {
        val rest: Set<FilterTradeItem> = filterItems() - filter
        filters.value = rest
    }

    fun filterItems(): Set<FilterTradeItem> = filters.value.orEmpty().filterIsInstance<FilterTradeItem>().toSet()

    fun resetFilters() {
        filters.value = emptySet<FilterTradeItem>()
    }

    fun setSortType(type: SortType) {
        sortType.value = type
        refreshData()
    }

    fun findDateHeader(tradeItem: UnlimitedTradeItem): DateHeaderItem? {
        var header: DateHeaderItem? = null
        for (row in items.value.orEmpty()) {
            if (row is DateHeaderItem) {
                header = row
            } else if (row.id == tradeItem.id) {
                return header
            }
        }
        return null
    }

    companion object {
        /** Request: "1" asks for the whole history, not the last seven days. */
        const val HISTORY_TAG = 9805
        /** Reply: "1" when the user has more trades than the server sends. */
        const val OVERFLOWED_TAG = 9807
        /** Reply: "1" when the server could not load all of the history. */
        const val INCOMPLETE_TAG = 9808
        const val LONG_REQUEST_MS = 5000L

        private fun tradeId(trade: Trade): String =
            trade.getColumnText(Trade.EXEC_ID) ?: trade.orderKey ?: trade.tradeTime

        private fun localTime(trade: Trade): Calendar? = try {
            DateUtils.toLocalCalendar(trade.tradeTime, Calendar.getInstance())
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
