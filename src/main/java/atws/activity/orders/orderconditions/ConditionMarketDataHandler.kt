package atws.activity.orders.orderconditions

import atws.shared.app.BaseTwsPlatform
import control.AppController
import control.Record
import control.RecordListener
import mktdata.BondFlagsList
import mktdata.RequestConstants
import java.util.UUID

/** Told of a condition contract's market data, on the UI thread (the initial-value handlers). */
fun interface ConditionRecordListener {
    fun onRecordChanged(cellRef: ConditionCellRef, record: Record)
}

/**
 * Subscribes the market data (fields) of the conditions' contracts while started; on each change
 * the contract's cells are shown again (a fresh orderInfo), recordListeners are told, then the
 * listener.
 */
class ConditionMarketDataHandler(
    private val listener: ConditionListener,
    private val fields: BondFlagsList,
    private val recordListeners: List<ConditionRecordListener> = emptyList()
) : ConditionCellManager {
    private val cellsByConId = mutableMapOf<String, MutableSet<ConditionCellRef>>()
    private val subscriptions = mutableMapOf<String, RecordListener>()
    private var started = false

    override fun addItem(cellRef: ConditionCellRef) {
        val conId = (cellRef.item as? ConditionCellItem)?.param?.conId ?: return
        cellsByConId.getOrPut(conId) { mutableSetOf() }.add(cellRef)
        if (started) subscribe(conId)
    }

    override fun removeItem(cellItem: ConditionCellItem) {
        val conId = cellItem.param.conId ?: return
        val cells = cellsByConId[conId] ?: return
        cells.removeIf { it.item.id == cellItem.id || it.id == cellItem.refId }
        if (cells.isEmpty()) {
            cellsByConId.remove(conId)
            unsubscribe(conId)
        }
    }

    override fun start() {
        started = true
        cellsByConId.keys.forEach { subscribe(it) }
    }

    override fun stop() {
        started = false
        subscriptions.keys.toList().forEach { unsubscribe(it) }
    }

    override fun clear() {
        stop()
        cellsByConId.clear()
    }

    override fun release() = clear()

    private fun subscribe(conId: String) {
        if (subscriptions.containsKey(conId)) return
        val recordListener = object : RecordListener {
            override fun flags() = fields

            override fun onRecordChanged(record: Record) {
                BaseTwsPlatform.runOnUiThread(Runnable { onData(conId, record) })
            }
        }
        subscriptions[conId] = recordListener
        val record = AppController.getInstance().getRecord(conId)
        if (record.addListener(recordListener, true)) AppController.getInstance().resubscribe(record)
    }

    private fun unsubscribe(conId: String) {
        val recordListener = subscriptions.remove(conId) ?: return
        val record = AppController.getInstance().getRecord(conId)
        if (record.removeListener(recordListener, true)) AppController.getInstance().resubscribe(record)
    }

    private fun onData(conId: String, record: Record) {
        val cells = cellsByConId[conId] ?: return
        cells.forEach { cellRef ->
            val item = cellRef.item as ConditionCellItem
            cellRef.item = item.copy(orderInfo = item.orderInfo.copy(randomId = UUID.randomUUID().toString()))
            recordListeners.forEach { it.onRecordChanged(cellRef, record) }
        }
        listener.notifyChanged()
    }

    companion object {
        private val description = intArrayOf(RequestConstants.SYMBOL, RequestConstants.CONTRACT_SEC_TYPE, RequestConstants.CURRENCY)

        @JvmStatic
        fun priceFields() = BondFlagsList(*description, RequestConstants.LAST, RequestConstants.VOLUME)

        @JvmStatic
        fun volumeFields() = BondFlagsList(*description, RequestConstants.VOLUME)

        @JvmStatic
        fun changePercentFields() = BondFlagsList(*description, RequestConstants.CHANGE_PERCENT)

        /** The fee rate has no market data field here: the contract's description only. */
        @JvmStatic
        fun feeRateFields() = BondFlagsList(*description)

        /** The shortable share count has no market data field here: the contract's description only. */
        @JvmStatic
        fun shortableFields() = BondFlagsList(*description)

        @JvmStatic
        fun instrumentsFields() = BondFlagsList(*description, RequestConstants.EXCHANGE, RequestConstants.SEC_TYPE)
    }
}

/**
 * Gives a price condition its starting value: the contract's last price, once it comes, where the
 * user has typed none. getEntry(cell ref id).isPending stays true until the contract's market data
 * has come.
 */
open class ActivationGuard(
    private val listener: ConditionListener,
    private val type: OrderConditionType = OrderConditionType.LAST_PRICE
) : ConditionCellManager, ConditionRecordListener {
    class Entry(var isPending: Boolean = true)

    private val entries = mutableMapOf<String, Entry>()

    fun getEntry(cellRefId: String) = entries[cellRefId]

    override fun addItem(cellRef: ConditionCellRef) {
        entries.getOrPut(cellRef.id) { Entry() }
    }

    override fun removeItem(cellItem: ConditionCellItem) {
        entries.remove(cellItem.refId)
    }

    override fun clear() = entries.clear()

    override fun release() = clear()

    override fun onRecordChanged(cellRef: ConditionCellRef, record: Record) {
        val entry = entries[cellRef.id] ?: return
        if (!entry.isPending) return
        val value = valueOf(record)
        if (value.isNullOrEmpty()) return
        entry.isPending = false
        val item = cellRef.item as ConditionCellItem
        if (item.type == type && !value.isNullOrEmpty() && item.param.value.isNullOrEmpty()) {
            item.type.saveInputCellValue(item.param, value)
            cellRef.item = item.copy(inputCellValue = value)
        }
        listener.notifyChanged()
    }

    protected open fun valueOf(record: Record): String? = record.last()
}

/** Gives a volume condition its starting value: the contract's volume, once it comes. */
class VolumeConditionHandler(listener: ConditionListener) : ActivationGuard(listener, OrderConditionType.VOLUME) {
    override fun valueOf(record: Record): String? = record.volume()
}

/**
 * The account's daily P&L beside a daily P&L condition: this build has no account P&L feed, so the
 * cells show none; it keeps no state.
 */
class DailyPnlMarketDataHandler(private val listener: ConditionListener, private val subAccountId: String?) : ConditionCellManager {
    override fun addItem(cellRef: ConditionCellRef) {}

    override fun removeItem(cellItem: ConditionCellItem) {}

    override fun clear() {}

    override fun release() {}
}

/**
 * The account's margin cushion beside a margin cushion condition: this build has no margin cushion
 * feed, so the cells show none; it keeps no state.
 */
class MarginCushionMarketDataHandler(private val listener: ConditionListener, private val subAccountId: String?) : ConditionCellManager {
    override fun addItem(cellRef: ConditionCellRef) {}

    override fun removeItem(cellItem: ConditionCellItem) {}

    override fun clear() {}

    override fun release() {}
}
