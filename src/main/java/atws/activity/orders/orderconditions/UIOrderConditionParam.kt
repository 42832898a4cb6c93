package atws.activity.orders.orderconditions

/**
 * A condition's parameters as the editor holds them; conId is the contract key ("conid@exchange")
 * of a contract condition.
 */
data class UIOrderConditionParam(val conId: String? = null)
