package atws.activity.orders.orderconditions

import com.google.gson.annotations.SerializedName

/**
 * A condition's parameters as the server encodes them (e.g. "conid_ex", "value_op", "price").
 */
typealias OrderConditionParam = Map<String, String>

/**
 * An order's conditions as the server stores them:
 * {"condition_list": {"cancel_order", "allow_orth", "list": [{"c", "param", "logic_op"}]}}.
 */
data class OrderConditionsMessage(
    @get:JvmName("conditions") @SerializedName("condition_list") val conditions: OrderConditionDetails = OrderConditionDetails()
) {
    companion object {
        @JvmStatic
        fun empty() = OrderConditionsMessage()
    }
}

/**
 * The condition list: cancel the order (instead of submitting it) when the conditions are met, allow
 * outside regular trading hours, and the conditions in order.
 */
data class OrderConditionDetails(
    @SerializedName("cancel_order") val headerChecked: Boolean = false,
    @SerializedName("allow_orth") val extHoursAllowed: Boolean = false,
    @get:JvmName("items") @SerializedName("list") val items: List<OrderCondition> = emptyList()
)

/**
 * One condition: its type key, its connector to the one before ("and", "or"; none for the first) and
 * its parameters.
 */
data class OrderCondition(
    @SerializedName("c") val key: String = "",
    @SerializedName("logic_op") val connector: String? = null,
    @SerializedName("param") val param: OrderConditionParam = emptyMap()
)
