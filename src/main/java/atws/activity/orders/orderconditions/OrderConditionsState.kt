package atws.activity.orders.orderconditions

import java.time.LocalDate
import java.time.LocalTime

/**
 * What the order conditions screen is opened with: the available conditions (JSON), the saved
 * message (JSON, none for a new order), the account, the contract (conid@exchange, for its time
 * zone) and what the order allows.
 */
class OrderConditionsParams(
    val availableConditionsJson: String,
    val messageJson: String?,
    val accountId: String,
    val subAccountId: String?,
    val conidEx: String,
    val isReadOnly: Boolean,
    val isModifying: Boolean,
    val isCancelAllowed: Boolean,
    val exchanges: List<String>,
    val isExtHoursAllowed: Boolean,
    val extHoursDisclaimer: String?
)

/**
 * Told by the condition cell managers when cells changed (ConditionListener), and started and
 * stopped with the screen.
 */
interface OrderConditionsCallback : ConditionListener {
    fun startMarketData()

    fun stopMarketData()
}

/**
 * The state the order conditions screen shows: its rows and the dialog it asks for. A request stays
 * set until the screen has shown its dialog and cleared it.
 */
data class OrderListener(
    val accountId: String,
    val hasConditions: Boolean,
    val items: List<Any>,
    val isReadOnly: Boolean,
    val isModifying: Boolean,
    val hasNoConditions: Boolean,
    val isLoaded: Boolean,
    var datePickerRequest: DatePickerRequest?,
    var priceMethodRequest: PriceMethodRequest?,
    var disclaimerRequest: DisclaimerRequest?,
    var timePickerRequest: TimePickerRequest?,
    var userMetricsRequest: UserMetricsRequest?,
    var selectorRequest: SelectorRequest?,
    var alertRequest: AlertRequest?,
    var confirmRequest: ConfirmRequest?,
    var timeErrorRequest: TimeErrorRequest?,
    var errorRequest: ErrorRequest?
)

class DatePickerRequest(val cellRefId: String, val date: LocalDate?, val timeZoneId: String)

class TimePickerRequest(val cellRefId: String, val time: LocalTime?, val timeZoneId: String)

class PriceMethodRequest(val cellRefId: String, val priceMethodId: String?, val options: List<String>)

/** A condition that needs a tool search first: its available-condition id, type key and options. */
class UserMetricsRequest(val id: String, val key: String, val options: List<String>?)

class SelectorRequest(val item: ConditionCellItem)

/** The tenth condition was reached: no more can be added. */
class DisclaimerRequest

/** Leave the editor? */
class AlertRequest

/** Some conditions are not filled in. */
class ConfirmRequest

/** The chosen date and time lie in the past. */
class TimeErrorRequest

/** Only a date/time "before" condition: a hard error. */
class ErrorRequest
