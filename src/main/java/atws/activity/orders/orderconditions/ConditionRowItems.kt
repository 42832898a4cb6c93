package atws.activity.orders.orderconditions

/**
 * The header row: submit or cancel the order when the conditions are met (isCancel), whether that
 * choice may be changed, and whether the order was already submitted.
 */
data class ConditionHeaderItem(
    override val id: String,
    val isCancel: Boolean,
    val isSubmitAllowed: Boolean,
    val isPostOrderSubmit: Boolean
) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.HEADER
}

data class InfoBannerItem(override val id: String, val message: String) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.INFO_BANNER
}

data class ModificationDisclaimerItem(override val id: String) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.MODIFICATION_DISCLAIMER
}

data class GfisItem(override val id: String) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.GFIS_AD
}

/** The top (isUp) or bottom edge of a condition group. */
data class GroupVerticalEdgeItem(override val id: String, val isUp: Boolean) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.GROUP_VERTICAL_EDGE
}

/**
 * A row of the condition picker: the type it adds, to the group (groupId, AND) or as a new group
 * (no groupId, OR); first and last rows of the picker; a badge when it is not available.
 */
data class AvailableConditionItem(
    override val id: String,
    val groupId: String?,
    val type: OrderConditionType,
    val isFirst: Boolean,
    val isLast: Boolean,
    val badge: String?
) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.AVAILABLE_CONDITION_ITEM
}

/** Stands for the condition cell conditionId until its market data has come. */
data class PlaceholderItem(override val id: String, val conditionId: String) : IConditionItem {
    override fun getType() = IConditionItem.ConditionItemType.PLACEHOLDER
}
