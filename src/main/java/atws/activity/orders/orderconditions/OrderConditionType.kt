package atws.activity.orders.orderconditions

/**
 * The kinds of order condition and the row that shows each.
 */
enum class OrderConditionType(val itemType: IConditionItem.ConditionItemType) {
    LAST_PRICE(IConditionItem.ConditionItemType.CONDITION_CELL_PRICE),
    VOLUME(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL),
    CHANGE_PERCENT(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL),
    FEE_RATE(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL),
    SHORTABLE_SHARES(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL),
    INSTRUMENTS_TRADED(IConditionItem.ConditionItemType.CONDITION_CELL_INSTRUMENT_TRADED),
    DAILY_PNL(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS),
    MARGIN_CUSHION(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS),
    DATE_TIME(IConditionItem.ConditionItemType.CONDITION_CELL_DATE_TIME),
}
