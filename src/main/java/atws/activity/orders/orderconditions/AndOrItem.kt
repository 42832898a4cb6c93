/*
 * Describes an AND/OR connector row tied to another condition item and a group, with read-only
 * fields, and reports the AND_OR type.
 */
package atws.activity.orders.orderconditions

data class AndOrItem(
    override val id: String,
    val conditionItemRefId: String,
    val isAnd: Boolean,
    val isClicked: Boolean,
    val isClickable: Boolean,
    val groupId: String,
    val isModifyMode: Boolean,
) : IConditionItem {
    override fun getType(): IConditionItem.ConditionItemType {
        return IConditionItem.ConditionItemType.AND_OR
    }
}
