package atws.activity.orders.orderconditions

/**
 * A row of the order conditions list: its id (stable across updates) and its type, whose id is the
 * row's view type.
 */
interface IConditionItem {
    val id: String

    fun getType(): ConditionItemType

    /** A condition cell (the other rows of a group are its and/or cells and edges). */
    fun isValid() = this is ConditionCellItem

    enum class ConditionItemType(val id: Int) {
        HEADER(0),
        GFIS_AD(1),
        MODIFICATION_DISCLAIMER(2),
        ALLOW_EXT_HOURS(3),
        AND_OR(4),
        AVAILABLE_CONDITION_ITEM(5),
        CONDITION_CELL_DATE_TIME(6),
        CONDITION_CELL_INSTRUMENT_TRADED(7),
        CONDITION_CELL_PRICE(8),
        CONDITION_CELL_TOOL_WITH_LABEL(9),
        CONDITION_CELL_USER_METRICS(10),
        GROUP_VERTICAL_EDGE(11),
        INFO_BANNER(12),
        PLACEHOLDER(13),
    }
}
