package atws.activity.orders.orderconditions

/**
 * A price condition's trigger method (one of the options the server lists for it); it is shown by
 * its code, the only name the server gives it.
 */
class PriceTriggerMethod private constructor(val code: String, val displayName: String) {
    companion object {
        @JvmStatic
        fun fromCode(code: String) = PriceTriggerMethod(code, code)
    }
}
