package atws.activity.contractdetails4

/**
 * Reads one saved web-section choice of a contract details 4 tab: "key:1" (shown) or "key:0" (hidden), as
 * UserPersistentStorage.formatSectionEntry writes it.
 */
object PhoneCallback {
    @JvmStatic
    fun parse(entry: String): Pair<String, Boolean>? {
        val colon = entry.lastIndexOf(':')
        if (colon <= 0) {
            return null
        }
        return Pair(entry.substring(0, colon), entry.substring(colon + 1) == "1")
    }
}
