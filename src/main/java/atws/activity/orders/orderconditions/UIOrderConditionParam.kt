package atws.activity.orders.orderconditions

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * A condition's parameters as the editor holds them; conId is the contract key ("conid@exchange")
 * of a contract condition, date and time are in timeZone (the exchange's), value is the typed
 * value (kept as the user types it).
 */
data class UIOrderConditionParam(
    val conId: String? = null,
    val operator: String? = null,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val timeZone: String? = null,
    val priceMethodId: String? = null,
    val exchange: String? = null,
    val instrumentType: String? = null,
    val headerLabel: String? = null,
    var value: String? = null
) {
    companion object {
        /** The wire form, every field under its server name (the value as "value"). */
        @JvmStatic
        fun forResult(p: UIOrderConditionParam): OrderConditionParam = linkedMapOf<String, String>().apply {
            p.conId?.let { put("conid_ex", it) }
            p.operator?.let { put("value_op", it) }
            p.priceMethodId?.let { put("trigger_method", it) }
            p.exchange?.let { put("exchange", it) }
            p.instrumentType?.let { put("sec_type", it) }
            p.value?.let { put("value", it) }
            if (p.date != null && p.time != null)
                put("datetime", LocalDateTime.of(p.date, p.time).atZone(ZoneId.of(p.timeZone ?: ZoneId.systemDefault().id))
                    .toInstant().toEpochMilli().toString())
        }

        /** The editor's form of a saved condition; its time is shown in the given zone. */
        @JvmStatic
        fun fromOrderParam(p: OrderConditionParam, timeZoneId: String): UIOrderConditionParam {
            val dateTime = p["datetime"]?.toLongOrNull()?.let { Instant.ofEpochMilli(it).atZone(ZoneId.of(timeZoneId)) }
            return UIOrderConditionParam(
                p["conid_ex"], p["value_op"], dateTime?.toLocalDate(), dateTime?.toLocalTime(), timeZoneId,
                p["trigger_method"], p["exchange"], p["sec_type"], null,
                p["value"] ?: OrderConditionType.entries.firstNotNullOfOrNull { type -> type.valueKey?.let { p[it] } }
            )
        }
    }
}

/** Given the parameters of a condition about to be added (e.g. the contract chosen for it). */
fun interface OrderConditionParamCallback {
    fun accept(param: UIOrderConditionParam)
}
