package atws.activity.orders.orderconditions

/**
 * The time zone that order-condition times are shown and entered in (TimeZoneReporter): the contract's
 * exchange zone, or the device's when the exchange's is not known in time.
 */
class TimeZoneInfo(val timeZoneId: String)
