package atws.activity.orders.orderconditions

import java.util.UUID

/**
 * What a condition cell shows beside its input: the order rules of its contract. randomId changes
 * whenever the cell has to be shown again.
 */
data class OcaOrderHost(
    val randomId: String = UUID.randomUUID().toString(),
    val orderRulesResult: OrderRulesMarketDataManager.ConditionPriceRuleResult? = null
) {
    /** The unit of the contract's values: the currency its order rules name. */
    fun unitString(): String? = orderRulesResult?.orderRulesResponse?.currency()
}
