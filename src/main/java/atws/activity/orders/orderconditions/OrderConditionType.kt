package atws.activity.orders.orderconditions

/**
 * The kinds of order condition and the row that shows each; key is the condition's code in the
 * server's condition list ("c"), valueKey the name of its value among the parameters. The codes of
 * CHANGE_PERCENT, SHORTABLE_SHARES and INSTRUMENTS_TRADED are not known from the server's examples:
 * they are the type's name.
 */
enum class OrderConditionType(
    val itemType: IConditionItem.ConditionItemType,
    private val key: String,
    val valueKey: String?
) {
    LAST_PRICE(IConditionItem.ConditionItemType.CONDITION_CELL_PRICE, "LAST", "price"),
    VOLUME(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "VOL", "volume"),
    CHANGE_PERCENT(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "CHANGE_PERCENT", "change_pct"),
    FEE_RATE(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "FR", "fee_rate_pct"),
    SHORTABLE_SHARES(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "SHORTABLE_SHARES", "shortable_shares"),
    INSTRUMENTS_TRADED(IConditionItem.ConditionItemType.CONDITION_CELL_INSTRUMENT_TRADED, "INSTRUMENTS_TRADED", null),
    DAILY_PNL(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS, "DAILY_PNL", "pnl"),
    MARGIN_CUSHION(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS, "MARGIN_C", "margin_cushion_pct"),
    DATE_TIME(IConditionItem.ConditionItemType.CONDITION_CELL_DATE_TIME, "DATETIME", null);

    fun getKey() = key

    /** A condition on a contract: the contract is chosen (tool search) before it is added. */
    fun toolSearchRequired() = this != DAILY_PNL && this != MARGIN_CUSHION && this != DATE_TIME

    /** The value starts from the contract's market data (shown once it has come). */
    fun supportsMarketDataInitialValue() = this == LAST_PRICE || this == VOLUME || this == SHORTABLE_SHARES

    fun isReadyToDisplay(item: ConditionCellItem) = !toolSearchRequired() || item.param.conId != null

    fun getInitialUIOrderConditionParam(timeZoneId: String) = UIOrderConditionParam(operator = ">=", timeZone = timeZoneId)

    fun getInputCellValue(param: UIOrderConditionParam) = param.value.orEmpty()

    fun saveInputCellValue(param: UIOrderConditionParam, value: String) {
        param.value = value
    }

    /** Whether the user's part is filled in; null where the type has no input. */
    fun isInputCellFilled(param: UIOrderConditionParam): Boolean? = when (this) {
        DATE_TIME -> param.date != null && param.time != null
        INSTRUMENTS_TRADED -> null
        else -> !param.value.isNullOrBlank()
    }

    /** The type's own changes when the operator changes: none. */
    fun changeConditionCellItemBasedOnNewSelectorValue(item: ConditionCellItem, lessOrEqual: Boolean) = item

    /** The parameters this type sends, its value under its own name. */
    fun getCleanOrderConditionParamForResult(param: OrderConditionParam): OrderConditionParam {
        val keys = when (this) {
            DATE_TIME -> listOf("value_op", "datetime")
            INSTRUMENTS_TRADED -> listOf("conid_ex", "exchange", "sec_type")
            DAILY_PNL, MARGIN_CUSHION -> listOf("value_op")
            LAST_PRICE -> listOf("conid_ex", "value_op", "trigger_method")
            else -> listOf("conid_ex", "value_op")
        }
        return linkedMapOf<String, String>().apply {
            keys.forEach { k -> param[k]?.let { put(k, it) } }
            valueKey?.let { k -> param["value"]?.let { put(k, it) } }
        }
    }

    companion object {
        @JvmStatic
        fun fromKey(key: String) = entries.first { it.key == key }
    }
}
