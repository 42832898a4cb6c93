package atws.activity.orders.orderconditions

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import atws.app.R
import control.AppController
import mktdata.RequestConstants
import resources.StringResources

/**
 * The kinds of order condition and the row that shows each; key is the condition's code in the
 * server's condition list ("c"), valueKey the name of its value among the parameters. The codes of
 * CHANGE_PERCENT, SHORTABLE_SHARES and INSTRUMENTS_TRADED are not known from the server's examples:
 * they are the type's name.
 */
enum class OrderConditionType(
    val itemType: IConditionItem.ConditionItemType,
    private val key: String,
    val valueKey: String?,
    private val titleResId: Int,
    /** Where the input's unit comes from. */
    val conditionUnitStringSource: ConditionUnitStringSource = ConditionUnitStringSource.NORMAL
) {
    LAST_PRICE(IConditionItem.ConditionItemType.CONDITION_CELL_PRICE, "LAST", "price", R.string.ORDER_CONDITION_PRICE, ConditionUnitStringSource.RECORD_CURRENCY),
    VOLUME(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "VOL", "volume", R.string.ORDER_CONDITION_VOLUME),
    CHANGE_PERCENT(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "CHANGE_PERCENT", "change_pct", R.string.ORDER_CONDITION_CHANGE_PERCENT),
    FEE_RATE(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "FR", "fee_rate_pct", R.string.ORDER_CONDITION_FEE_RATE),
    SHORTABLE_SHARES(IConditionItem.ConditionItemType.CONDITION_CELL_TOOL_WITH_LABEL, "SHORTABLE_SHARES", "shortable_shares", R.string.ORDER_CONDITION_SHORTABLE_SHARES),
    INSTRUMENTS_TRADED(IConditionItem.ConditionItemType.CONDITION_CELL_INSTRUMENT_TRADED, "INSTRUMENTS_TRADED", null, R.string.ORDER_CONDITION_INSTRUMENTS_TRADED),
    DAILY_PNL(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS, "DAILY_PNL", "pnl", R.string.ORDER_CONDITION_DAILY_PNL),
    MARGIN_CUSHION(IConditionItem.ConditionItemType.CONDITION_CELL_USER_METRICS, "MARGIN_C", "margin_cushion_pct", R.string.ORDER_CONDITION_MARGIN_CUSHION),
    DATE_TIME(IConditionItem.ConditionItemType.CONDITION_CELL_DATE_TIME, "DATETIME", null, R.string.ORDER_CONDITION_DATE_TIME);

    fun getKey() = key

    val iconResId: Int
        get() = R.drawable.order_condition_icon

    fun availableConditionRowTitle(): String = StringResources.getString(titleResId)

    fun conditionCellItemHeader(): String = StringResources.getString(titleResId)

    fun conditionCellItemInputLabel(): String = StringResources.getString(titleResId)

    fun userMetricsHintText(): String? = null

    fun hasGteLteSelector() = this != INSTRUMENTS_TRADED

    /** The unit of the typed value, where the type has its own (a percentage). */
    fun inputCellUnitString(): String? = if (this == CHANGE_PERCENT || this == FEE_RATE || this == MARGIN_CUSHION) "%" else null

    fun inputCellInputType(param: UIOrderConditionParam) = when (this) {
        VOLUME, SHORTABLE_SHARES -> InputType.TYPE_CLASS_NUMBER
        else -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

    fun getInputCellInputFilters(param: UIOrderConditionParam): Array<InputFilter>? = null

    fun inputCellPlaceHolderText(param: UIOrderConditionParam): String = conditionCellItemInputLabel()

    /** The contract's current value of what the condition watches, as its record holds it. */
    fun getMarketDataSpannable(item: ConditionCellItem, context: Context): CharSequence {
        val record = item.param.conId?.let { AppController.getInstance().findRecordByName(it) } ?: return ""
        return when (this) {
            LAST_PRICE -> record.last()
            VOLUME -> record.volume()
            CHANGE_PERCENT -> record.field(RequestConstants.CHANGE_PERCENT)
            else -> null
        }.orEmpty()
    }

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

/** Where a condition input's unit comes from: the type, the cell's market data or the contract's currency. */
enum class ConditionUnitStringSource { NORMAL, MARKET_DATA, RECORD_CURRENCY }
