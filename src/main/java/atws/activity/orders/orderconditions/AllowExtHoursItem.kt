/*
 * Holds one condition-list row's checked and allowed flags and always reports the ALLOW_EXT_HOURS
 * type.
 */
package atws.activity.orders.orderconditions

data class AllowExtHoursItem(override val id: String, var isChecked: Boolean, val isAllowed: Boolean) : IConditionItem {
    override fun getType(): IConditionItem.ConditionItemType {
        return IConditionItem.ConditionItemType.ALLOW_EXT_HOURS
    }
}
