/*
 * Fetches order rules once per contract for condition cells and writes the outcome into each
 * cell's orderInfo. Cells are grouped by their contract key, with a cached result and a request
 * flag kept per key. A cached result is applied at once; otherwise one request is sent and its
 * answer, or a failure marker, is cached and pushed to every cell then waiting on that key. Both
 * callbacks switch to the UI thread before they touch the maps, so all map changes happen there.
 */
package atws.activity.orders.orderconditions

import atws.shared.app.BaseTwsPlatform
import control.AppController
import orders.OrderRulesCallback
import orders.OrderRulesRequest
import orders.OrderRulesResponse
import utils.Logger
import utils.addToSet
import utils.removeFromSet

class OrderRulesMarketDataManager(private val listener: ConditionListener) : ConditionCellManager {
    /**
     * Cells sharing a contract are grouped so that one response can update all of them.
     */
    private val cellsByConId = mutableMapOf<String?, MutableSet<ConditionCellRef>>()

    private val resultsByConId = mutableMapOf<String?, ConditionPriceRuleResult?>()
    /**
     * Marks a key whose request was sent, so cells added while it is pending wait for that
     * response instead of sending another request.
     */
    private val requestedConIds = mutableMapOf<String, Boolean>()
    private val logger = Logger("OrderRulesMarketDataManager")

    override fun removeItem(cellItem: ConditionCellItem) {
        val contractIdEx = cellItem.contractIdEx?.key ?: return

        cellsByConId.removeFromSet(contractIdEx) { cellRef ->
            cellRef.item.id == cellItem.id
        }

        // Once no set remains for the key, the cached result and the request flag are dropped too,
        // so a later add for that contract sends a fresh request.
        if (!cellsByConId.containsKey(contractIdEx)) {
            resultsByConId.remove(contractIdEx)
            requestedConIds.remove(contractIdEx)
        }
    }

    override fun addItem(cellRef: ConditionCellRef) {
        val cellItem = cellRef.item as? ConditionCellItem ?: return
        val contractIdEx = cellItem.contractIdEx?.key ?: return
        cellsByConId.addToSet(contractIdEx, cellRef)
        // A failed result is cached as well, so after an error later cells get the failure marker
        // straight away and no new request is sent.
        val result = resultsByConId[contractIdEx]
        if (result != null) {
            cellRef.setItem(
                (cellRef.item as ConditionCellItem).copy(
                    orderInfo = cellItem.orderInfo.copy(orderRulesResult = result)
                )
            )
            listener.notifyChanged()
        } else {
            if (requestedConIds[contractIdEx] != true) {
                requestedConIds[contractIdEx] = true

                AppController.getInstance().requestOrderRules(
                    OrderRulesRequest(contractIdEx, 'B', null, null, false, null, null, null),
                    object : OrderRulesCallback {
                        override fun onRules(orderRulesResponse: OrderRulesResponse) {
                            BaseTwsPlatform.runOnUiThread { deliverOrderRules(contractIdEx, orderRulesResponse) }
                        }

                        override fun onError(error: String?) {
                            logger.err("Failed to get OrderRules for conidEx: $contractIdEx, error: $error")
                            BaseTwsPlatform.runOnUiThread {
                                // A failure is stored as a result with no response and isFailed
                                // true, so cells can tell it apart from rules that are still
                                // pending, which show no result.
                                val result = ConditionPriceRuleResult(contractIdEx, null, true)
                                resultsByConId[contractIdEx] = result
                                cellsByConId[contractIdEx]?.forEach { cellRef ->
                                    val refItem = cellRef.item as ConditionCellItem
                                    cellRef.setItem(
                                        refItem.copy(
                                            orderInfo = refItem.orderInfo.copy(orderRulesResult = result)
                                        )
                                    )
                                }
                                listener.notifyChanged()
                            }
                        }
                    })
            }
        }
    }

    private fun deliverOrderRules(conIdEx: String, orderRulesResponse: OrderRulesResponse) {
        val result = ConditionPriceRuleResult(conIdEx, orderRulesResponse, false)
        resultsByConId[conIdEx] = result
        cellsByConId[conIdEx]?.forEach { cellRef ->
            val refItem = cellRef.item as ConditionCellItem
            cellRef.setItem(
                refItem.copy(
                    orderInfo = refItem.orderInfo.copy(orderRulesResult = result)
                )
            )
        }
        listener.notifyChanged()
    }

    override fun clear() {}

    override fun release() {}

    /**
     * Equality and hash use only conIdEx: a failed and a successful result for the same contract
     * compare equal.
     */
    class ConditionPriceRuleResult(val conIdEx: String, val orderRulesResponse: OrderRulesResponse?, val isFailed: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            val that = other as ConditionPriceRuleResult
            return conIdEx == that.conIdEx
        }

        override fun hashCode(): Int {
            return conIdEx.hashCode()
        }

        override fun toString(): String {
            return "ConditionPriceRuleResult(" +
                    "conIdEx=$conIdEx" +
                    ", orderRulesResponse=$orderRulesResponse" +
                    ", isFailed=$isFailed" +
                    ')'
        }
    }
}
