package atws.activity.orders.orderconditions

import atws.shared.sectype.ContractId

/**
 * A condition of a group: its type, the user's input and parameters, and what its cell shows beside
 * them (orderInfo). refId is the id of the row (ConditionCellRef) that holds it.
 */
data class ConditionCellItem(
    override val id: String,
    val refId: String,
    val groupId: String,
    val isReadOnly: Boolean,
    val hasError: Boolean,
    val type: OrderConditionType,
    val inputCellValue: String,
    val param: UIOrderConditionParam,
    val orderInfo: OcaOrderHost
) : IConditionItem {
    /** The contract of a contract condition, none for the others. */
    val contractIdEx: ContractId?
        get() = param.conId?.let { ContractId(it) }

    override fun getType(): IConditionItem.ConditionItemType = type.itemType
}
