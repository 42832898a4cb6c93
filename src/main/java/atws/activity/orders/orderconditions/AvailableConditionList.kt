package atws.activity.orders.orderconditions

import com.google.gson.annotations.SerializedName

/**
 * The conditions the order may have, as the server lists them: {"conditions": [{"id", "options"}]},
 * id a condition code (OrderConditionType's key), options its choices (a price condition's trigger
 * methods).
 */
class AvailableConditionList(@SerializedName("conditions") val conditions: List<AvailableCondition>)

class AvailableCondition(@SerializedName("id") val id: String, @SerializedName("options") val options: List<String>?)
